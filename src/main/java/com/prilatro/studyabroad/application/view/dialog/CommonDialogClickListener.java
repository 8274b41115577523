/*
 * Callback for a dialog's confirm and cancel buttons, carrying optional result data.
 */
package com.prilatro.studyabroad.application.view.dialog;

public interface CommonDialogClickListener {
    public void doPositiveClick(Object o);
    public void doNegativeClick(Object o);
}
