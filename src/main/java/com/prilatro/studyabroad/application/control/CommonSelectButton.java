/*
 * A button with a check icon that toggles its own selected state when tapped. It inflates
 * common_button_select_view into itself, and the inner Button receives the taps. Each tap flips
 * mIsSelected and shows or hides the icon, then forwards the click to the listener given to
 * setOnClickListener. Initial selection, text and text colour come from the CommonSelectButtonView
 * XML attributes; when built from code they are unselected, empty text and green. Enabled and
 * clickable changes go to the inner button as well as to this layout.
 */
package com.prilatro.studyabroad.application.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;

public class CommonSelectButton extends LinearLayout {

    /**
     * Own selection flag; the View's built-in selected state is not used.
     */
    private boolean mIsSelected = false;

    private View mParentLayout;

    private Button mSelectButton;

    private ImageView mSelectedImageView;

    /**
     * Outside listener, called only after the toggle.
     */
    private OnClickListener mButtonListener;

    private String mButtonText = "";

    private int mButtonTextColor;

    private Context mContext;

    public CommonSelectButton(Context context) {
        super(context);
        mContext = context;
        // Default colour for code-built buttons; the text stays "" and selection stays false.
        mButtonTextColor = StudyAbroadApp.getColorByResId(R.color.green);
        initView();
    }

    public CommonSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attributes are read before initView so that the first inflate can apply them.
        initAttrValues(attrs);
        initView();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Overrides View.setSelected without calling super, so only the icon follows the state;
     * INVISIBLE keeps its space in the layout.
     */
    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
        if (mIsSelected) {
            mSelectedImageView.setVisibility(View.VISIBLE);
        } else {
            mSelectedImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        mSelectButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * The listener is stored instead of being registered on this layout, so the inner button's
     * click handler can call it after toggling.
     */
    public void setOnClickListener(OnClickListener listener) {
        mButtonListener = listener;
    }

    @Override
    public void setClickable(boolean clickable) {
        mSelectButton.setClickable(clickable);
        super.setClickable(clickable);
    }

    public void setText(String value) {
        mSelectButton.setText(value);
    }

    public String getText() {
        return mSelectButton.getText().toString();
    }

    private void initView() {
        // The null checks make any call after the first do nothing.
        if (mParentLayout == null) {
            // With this as the root, inflate attaches the layout's children here and returns this
            // view, so the transparent background applies to the whole control.
            mParentLayout =
                LayoutInflater.from(getContext()).inflate(R.layout.common_button_select_view, this);
            mParentLayout.setBackgroundColor(StudyAbroadApp.getColorByResId(R.color.transparent));
        }

        if (mSelectButton == null) {
            mSelectButton = (Button) findViewById(R.id.common_select_button);
            mSelectedImageView =
                (ImageView) findViewById(R.id.common_select_button_selected_icon);
            if (mIsSelected) {
                mSelectedImageView.setVisibility(View.VISIBLE);
            } else {
                mSelectedImageView.setVisibility(View.INVISIBLE);
            }
            // If the text attribute is absent, mButtonText is null and the button shows no text.
            // When built from code, mButtonTextColor is the default green.
            mSelectButton.setText(mButtonText);
            mSelectButton.setTextColor(mButtonTextColor);
            mSelectButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle happens first, so the listener sees the new state through
                    // isSelected.
                    setSelected(!mIsSelected);
                    if (mButtonListener != null) {
                        mButtonListener.onClick(v);
                    }
                }
            });
        }
    }

    private void initAttrValues(AttributeSet attrs) {
        TypedArray typedArr =
            mContext.obtainStyledAttributes(attrs, R.styleable.CommonSelectButtonView);
        // attribute indices: 0 = selected state, 1 = button text, 2 = button text color
        mIsSelected = typedArr.getBoolean(0, false);
        mButtonText = typedArr.getString(1);
        mButtonTextColor =
            typedArr.getColor(2,
                StudyAbroadApp.getColorByResId(R.color.green));
        // The TypedArray must be recycled once its values have been read.
        typedArr.recycle();
    }
}
