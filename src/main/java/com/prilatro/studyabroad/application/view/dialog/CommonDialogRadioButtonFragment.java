/*
 * Shows a single-choice dialog with one radio button per option inside a RadioGroup, pre-selects
 * the option equal to the default, and reports the chosen text through a shared listener.
 * newInstance puts the title, options, default and button labels into the arguments bundle and
 * keeps the listener in a static field. onCreateDialog reads the bundle, adds the buttons to the
 * group and wires OK and cancel. OK sends the selected text, or null when nothing is selected;
 * cancel sends null; and onDestroy clears the static listener only for the instance that set it
 * last.
 */
package com.prilatro.studyabroad.application.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.utils.StrUtils;

/**
 * Instances are built only through newInstance. The public no-argument constructor exists so
 * the system can re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class CommonDialogRadioButtonFragment extends DialogFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreateDialog.
     */
    private static final String EXTRA_DIALOG_FRAGMENT_TITLE = "title";
    private static final String EXTRA_DIALOG_FRAGMENT_CONTENT = "message";
    private static final String EXTRA_DIALOG_FRAGMENT_DEFAULT = "defaultValue";
    private static final String EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT = "leftBtnText";
    private static final String EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT = "rightBtnText";

    /**
     * Static, shared by every instance and replaced by each newInstance call; with no listener
     * set, the buttons only dismiss.
     */
    public static CommonDialogClickListener mListener;

    /**
     * Records which instance set mListener last, so an older dialog's onDestroy cannot clear a
     * newer one's listener.
     */
    private static CommonDialogRadioButtonFragment sListenerOwner;

    public CommonDialogRadioButtonFragment() {
    }

    /**
     * Unlike the check-box dialog, the default here is one string, not an array.
     */
    public static CommonDialogRadioButtonFragment newInstance(String title, String[] message, String defaultSelected, CommonDialogClickListener listener) {
        return newInstance(title, message, defaultSelected, listener, null, null);
    }

    public static CommonDialogRadioButtonFragment newInstance(String title, String[] message, String defaultSelected, CommonDialogClickListener listener, String leftBtnText, String rightBtnText) {
        CommonDialogRadioButtonFragment frag = new CommonDialogRadioButtonFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_DIALOG_FRAGMENT_TITLE, title);
        b.putStringArray(EXTRA_DIALOG_FRAGMENT_CONTENT, message);
        b.putString(EXTRA_DIALOG_FRAGMENT_DEFAULT, defaultSelected);
        b.putString(EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT, leftBtnText);
        b.putString(EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT, rightBtnText);
        frag.setArguments(b);
        mListener = listener;
        sListenerOwner = frag;
        return frag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sListenerOwner == this) {
            mListener = null;
            sListenerOwner = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.common_dialog_radio_button, null, false);

        final TextView titleTextView = (TextView) view.findViewById(R.id.common_dialog_radio_button_title_textview);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.common_dialog_radio_button_contect_radio_group);
        final TextView okButton = (TextView) view.findViewById(R.id.common_dialog_radio_button_btn_yes);
        final TextView cancelButton = (TextView) view.findViewById(R.id.common_dialog_radio_button_btn_no);

        final String title = getArguments().getString(EXTRA_DIALOG_FRAGMENT_TITLE);
        final String[] messageArray = getArguments().getStringArray(EXTRA_DIALOG_FRAGMENT_CONTENT);
        final String leftBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT);
        final String rightBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT);
        final String defaultValue = getArguments().getString(EXTRA_DIALOG_FRAGMENT_DEFAULT);
        if (!StrUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        // A null option array leaves the group empty, so OK can only report null.
        if (messageArray != null) {
            for (int i = 0; i < messageArray.length; i++) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(messageArray[i]);
                radioGroup.addView(radioButton);
                // Called on the option, so a null defaultValue matches nothing and no button
                // starts checked; for options {"Spring","Fall"} and default "Fall", Fall starts
                // selected.
                if (messageArray[i].equals(defaultValue)) {
                    radioButton.setChecked(true);
                }
            }
        }

        if (!StrUtils.isEmpty(leftBtnText)) {
            okButton.setText(leftBtnText);
        }
        if (!StrUtils.isEmpty(rightBtnText)) {
            cancelButton.setText(rightBtnText);
        }

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                    int checkRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    String selectedValue = null;
                    if (checkRadioButtonId != -1) {
                        // Looks the checked button up by the id the group reports, searching
                        // within the inflated view that holds the group.
                        RadioButton radioButton = (RadioButton) view.findViewById(checkRadioButtonId);
                        selectedValue = radioButton.getText().toString();
                    }
                    // Example: options {"Spring","Fall"} with Fall checked gives "Fall"; with none
                    // checked, the listener receives null.
                    mListener.doPositiveClick(selectedValue);
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.doNegativeClick(null);
                }
            }
        });

        dialog.setContentView(view);
        return dialog;
    }
}
