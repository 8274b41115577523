/*
 * Shows a dialog with one check box per option string, pre-checks the options that also appear in
 * a default list, and reports the checked texts through a shared listener. newInstance packs the
 * title, options, defaults and button labels into the arguments bundle and stores the listener in
 * a static field. onCreateDialog later reads the bundle back, builds the check boxes and wires the
 * two buttons. OK sends an array aligned with the options, the other button sends null, and
 * onDestroy clears the static listener only when this instance was the last one to set it.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are built only through newInstance, which stores the options in the arguments bundle.
 * The framework uses the public no-arg constructor when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class CommonDialogCheckBoxFragment extends DialogFragment {
    /**
     * Bundle keys shared by newInstance, which writes the values, and onCreateDialog, which reads
     * them; changing one side alone leaves the dialog reading null values.
     */
    private static final String EXTRA_DIALOG_FRAGMENT_TITLE = "title";
    private static final String EXTRA_DIALOG_FRAGMENT_CONTENT = "message";
    private static final String EXTRA_DIALOG_FRAGMENT_DEFAULT = "defaultValue";
    private static final String EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT = "leftBtnText";
    private static final String EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT = "rightBtnText";

    /**
     * Static, so one listener serves every instance of this class, and each newInstance call
     * replaces the previous one. It is not saved in the bundle, so a fragment recreated through
     * the no-arg constructor may find it null, and its buttons then only dismiss.
     */
    public static CommonDialogClickListener mListener;

    /**
     * Instance that last set mListener, so that onDestroy of an older dialog does not clear the
     * listener of a newer one.
     */
    private static CommonDialogCheckBoxFragment sListenerOwner;

    /**
     * Check boxes in the same order as the option array, rebuilt on every onCreateDialog call; the
     * OK handler reads it by index.
     */
    private List<CheckBox> allCheckBoxList;

    public CommonDialogCheckBoxFragment() {
    }

    public static CommonDialogCheckBoxFragment newInstance(String title, String[] message, String[] defaultSelected, CommonDialogClickListener listener) {
        return newInstance(title, message, defaultSelected, listener, null, null);
    }

    public static CommonDialogCheckBoxFragment newInstance(String title, String[] message, String[] defaultSelected, CommonDialogClickListener listener, String leftBtnText, String rightBtnText) {
        CommonDialogCheckBoxFragment frag = new CommonDialogCheckBoxFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_DIALOG_FRAGMENT_TITLE, title);
        b.putStringArray(EXTRA_DIALOG_FRAGMENT_CONTENT, message);
        b.putStringArray(EXTRA_DIALOG_FRAGMENT_DEFAULT, defaultSelected);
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
        // Example: dialog A is shown, then newInstance builds B before A is destroyed; A's
        // onDestroy finds B as owner and leaves B's listener in place.
        if (sListenerOwner == this) {
            mListener = null;
            sListenerOwner = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.common_dialog_checkbox, null, false);

        final TextView titleTextView = (TextView) view.findViewById(R.id.common_dialog_checkbox_title_textview);
        final LinearLayout checkboxsLayout = (LinearLayout) view.findViewById(R.id.common_dialog_checkbox_contect_checkbox_layout);
        final TextView okButton = (TextView) view.findViewById(R.id.common_dialog_checkbox_btn_yes);
        final TextView cancelButton = (TextView) view.findViewById(R.id.common_dialog_checkbox_btn_no);

        final String title = getArguments().getString(EXTRA_DIALOG_FRAGMENT_TITLE);
        final String[] messageArray = getArguments().getStringArray(EXTRA_DIALOG_FRAGMENT_CONTENT);
        final String leftBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT);
        final String rightBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT);
        final String[] defaultArray = getArguments().getStringArray(EXTRA_DIALOG_FRAGMENT_DEFAULT);
        if (!StrUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        allCheckBoxList = new ArrayList<CheckBox>();
        // A null option array leaves the layout without check boxes, and OK then reports an empty
        // array.
        if (messageArray != null) {
            for (int i = 0; i < messageArray.length; i++) {
                CheckBox checkbox = new CheckBox(getActivity());
                checkbox.setText(messageArray[i]);
                checkboxsLayout.addView(checkbox);
                allCheckBoxList.add(checkbox);
                // Each option is compared with every default; for options {"A","B","C"} and
                // defaults {"C","X"}, only C starts checked and "X" is ignored.
                if (defaultArray != null) {
                    for (int j = 0; j < defaultArray.length; j++) {
                        if (messageArray[i].equals(defaultArray[j])) {
                            checkbox.setChecked(true);
                        }
                    }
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
                    // Unchecked entries stay null, keeping positions aligned with the options
                    String[] selectedValue = new String[allCheckBoxList.size()];
                    // With A and C checked out of {"A","B","C"}, the listener receives {"A", null,
                    // "C"}.
                    for(int i=0;i<allCheckBoxList.size();i++) {
                        if (allCheckBoxList.get(i).isChecked()) {
                            selectedValue[i] = allCheckBoxList.get(i).getText().toString();
                        }
                    }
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
