/*
 * Shows a confirmation dialog with a title, a message and two buttons, and reports which button
 * was pressed to a shared listener. newInstance writes the texts into the arguments bundle and
 * stores the listener in a static field. onCreateDialog reads them back, sets any non-empty text
 * over the layout's own and wires both buttons. Neither button sends data: each passes null, so
 * the listener learns only whether the positive or the negative path was taken.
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
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.utils.StrUtils;

/**
 * newInstance builds instances together with their arguments; the public no-arg constructor lets
 * the framework recreate the fragment, which then reads the same bundle.
 */
@SuppressLint("ValidFragment")
public class CommonDialogFragment extends DialogFragment {
    private static final String EXTRA_DIALOG_FRAGMENT_TITLE = "title";
    private static final String EXTRA_DIALOG_FRAGMENT_CONTENT = "message";
    private static final String EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT = "leftBtnText";
    private static final String EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT = "rightBtnText";

    /**
     * Static and therefore shared by all instances of this class; each newInstance call overwrites
     * it, and it is kept outside the bundle.
     */
    public static CommonDialogClickListener mListener;

    /**
     * Instance that last set mListener; onDestroy uses it so that only that instance clears the
     * listener.
     */
    private static CommonDialogFragment sListenerOwner;

    public CommonDialogFragment() {
    }

    public static CommonDialogFragment newInstance(String title, String message, CommonDialogClickListener listener) {
        return newInstance(title, message, listener, null, null);
    }

    /**
     * Any of the texts may be null; onCreateDialog skips those.
     */
    public static CommonDialogFragment newInstance(String title, String message, CommonDialogClickListener listener, String leftBtnText, String rightBtnText) {
        CommonDialogFragment frag = new CommonDialogFragment();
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
        // Example: newInstance builds B while A is still showing; A's later onDestroy sees B as
        // owner and leaves B's listener set.
        if (sListenerOwner == this) {
            mListener = null;
            sListenerOwner = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.common_dialog_confirm, null, false);

        final TextView titleTextView = (TextView) view.findViewById(R.id.common_dialog_confirm_title_textview);
        final TextView contentTextView = (TextView) view.findViewById(R.id.common_dialog_confirm_contect_textview);
        final TextView okButton = (TextView) view.findViewById(R.id.common_dialog_confirm_btn_yes);
        final TextView cancelButton = (TextView) view.findViewById(R.id.common_dialog_confirm_btn_no);

        final String title = getArguments().getString(EXTRA_DIALOG_FRAGMENT_TITLE);
        final String message = getArguments().getString(EXTRA_DIALOG_FRAGMENT_CONTENT);
        final String leftBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_LEFT_BUTTON_TEXT);
        final String rightBtnText = getArguments().getString(EXTRA_DIALOG_FRAGMENT_RIGHT_BUTTON_TEXT);
        // Null or empty texts keep whatever the layout defines for that view.
        if (!StrUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (!StrUtils.isEmpty(message)) {
            contentTextView.setText(message);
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
                // The dialog is dismissed whether or not a listener is set.
                dialog.dismiss();
                if (mListener != null) {
                    mListener.doPositiveClick(null);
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
