/*
 * Declares three dialog calls that all take a click listener, a title and a tag; one shows a
 * single message string, the other two a message array with one or several default selections.
 */
package com.prilatro.studyabroad.application.view;

import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;

/**
 * The shared dialogs an activity can show; BaseActivity implements them.
 */
public interface DialogActivityInterface {

	void showDialogEditTextFragement(CommonDialogClickListener dialogClickListener, String title,
			String message, String dialogTag);

	void showDialogRadioButtonFragement(CommonDialogClickListener dialogClickListener, String title,
			String[] message, String defaultSelected, String dialogTag);

	void showDialogCheckboxFragement(CommonDialogClickListener dialogClickListener, String title,
			String[] message, String[] defaultSelected, String dialogTag);
}
