/*
 * Shows a dialog with a title and an editable text field pre-filled from the given message, and
 * hands the entered text to a shared listener. newInstance writes the title, message and button
 * labels into the arguments bundle and stores the listener in a static field. onCreateDialog reads
 * the bundle, fills the views and wires the buttons. OK passes the field's current text, the other
 * button passes null, and onDestroy clears the static listener only if this instance set it last.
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
import android.widget.EditText;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.utils.StrUtils;

/**
 * Instances are built only through newInstance. The framework uses the public no-arg
 * constructor when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class CommonDialogEditTextFragment extends DialogFragment {
    /**
     * Keys used both by newInstance to write the arguments and by onCreateDialog to read them.
     */
    private static final String EXTRA_DIALOG_FRAGMENT_TITLE = "title";
    private static final String EXTRA_DIALOG_FRAGMENT_CONTENT = "message";
    private static final String EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT = "leftBtnText";
    private static final String EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT = "rightBtnText";

    /**
     * Shared by every instance of this class and replaced on each newInstance call; it is not kept
     * in the bundle, so when it is null the buttons only dismiss the dialog.
     */
    public static CommonDialogClickListener mListener;

    /**
     * Lets onDestroy tell whether a newer dialog has since taken over mListener.
     */
    private static CommonDialogEditTextFragment sListenerOwner;

    public CommonDialogEditTextFragment() {
    }

    /**
     * Null button labels keep the texts from the layout.
     */
    public static CommonDialogEditTextFragment newInstance(String title, String message, CommonDialogClickListener listener) {
        return newInstance(title, message, listener, null, null);
    }

    public static CommonDialogEditTextFragment newInstance(String title, String message, CommonDialogClickListener listener, String leftBtnText, String rightBtnText) {
        CommonDialogEditTextFragment frag = new CommonDialogEditTextFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_DIALOG_FRAGMENT_TITLE, title);
        b.putString(EXTRA_DIALOG_FRAGMENT_CONTENT, message);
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
        // Only the instance that set the listener last clears it, so destroying an older dialog
        // leaves a newer one working.
        if (sListenerOwner == this) {
            mListener = null;
            sListenerOwner = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.common_dialog_edittext, null, false);

        final TextView titleTextView = (TextView) view.findViewById(R.id.common_dialog_edittext_title_textview);
        final EditText contentEditText = (EditText) view.findViewById(R.id.common_dialog_edittext_contect_edittext);
        final TextView okButton = (TextView) view.findViewById(R.id.common_dialog_edittext_btn_yes);
        final TextView cancelButton = (TextView) view.findViewById(R.id.common_dialog_edittext_btn_no);

        final String title = getArguments().getString(EXTRA_DIALOG_FRAGMENT_TITLE);
        final String message = getArguments().getString(EXTRA_DIALOG_FRAGMENT_CONTENT);
        final String leftBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT);
        final String rightBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT);
        if (!StrUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        // A null or empty message leaves the field as the layout defines it.
        if (!StrUtils.isEmpty(message)) {
            contentEditText.setText(message);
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
                    // Looks the field up through the dialog, whose content view is the inflated
                    // view set below, so it finds the same field as contentEditText.
                    EditText contentEditText = (EditText) dialog.findViewById(R.id.common_dialog_edittext_contect_edittext);
                    // Always passes a String, which is empty if the user cleared the field; for
                    // message "Tokyo" left untouched, the listener gets "Tokyo".
                    mListener.doPositiveClick(contentEditText.getText().toString());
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
