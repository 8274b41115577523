/*
 * Builds a score picker in code: a bar with cancel and confirm buttons above a centred row of
 * WheelViews, one per digit column from the chosen highest digit down to the chosen decimal
 * places. Each wheel's selected row times its column weight is summed in getValue, and confirm
 * hands that sum to the WheelOnClickFeedback. Changing an integer column swaps the row array of
 * the column below it through updateLowerColumn and columnArray, so the lower column is limited
 * only while the one above sits on its last row.
 */
package com.prilatro.studyabroad.application.view.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.wheel.adapter.WheelViewAdapter;

/**
 * 调分控件：每一位数字一个轮滚，确定后把各位组成的分数交给 WheelOnClickFeedback。
 * A column's value is the index of its row, not the text shown: the SAT parts show "3".."8" in the
 * hundreds and report 0..5, the IELTS half point shows "5" and reports .1. A null array leaves its
 * column out.
 */
public class SetScoreWheelView extends LinearLayout {

	public static final String[] NUMBER_ARRAY_ZERO_TO_ONE = { "0", "1" };
	public static final String[] NUMBER_ARRAY_ZERO_TO_TWO = { "0", "1", "2" };
	public static final String[] NUMBER_ARRAY_ZERO_TO_FOUR = { "0", "1", "2", "3", "4" };
	public static final String[] NUMBER_ARRAY_ZERO_TO_NIGHT = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	public static final String[] NUMBER_ARRAY_THREE_TO_EIGHT = { "3", "4", "5", "6", "7", "8" };

	/** 最高位：千位为 10001，百位、十位、个位依次加一 */
	public static final int DIGITAL_NUMBER_THOUSAND = 10001;
	/** 小数位数：无为 20000，一位、两位依次加一 */
	public static final int DICIMAL_PLACE_NONE = 20000;

	/** Columns: thousand, hundred, ten, unit, first and second decimal place. */
	private static final int COLUMN_COUNT = 6;
	/**
	 * Columns 0 to 3 are the integer digits and 4 and 5 the decimals; a dot is drawn before column
	 * 4, and only integer columns limit the column below them.
	 */
	private static final int FIRST_DECIMAL_COLUMN = 4;
	/**
	 * Weights are in hundredths: a row in column 0 adds 100000, which is 1000 once getValue
	 * divides by 100.
	 */
	private static final int[] COLUMN_WEIGHTS = { 100000, 10000, 1000, 100, 10, 1 };

	private final WheelView[] mWheels = new WheelView[COLUMN_COUNT];
	private final String[][] mArrays = new String[COLUMN_COUNT][];
	private final WheelOnClickFeedback mFeedback;

	public SetScoreWheelView(Context context, int digitalNumber, int dicimalPlaceNumber, NumberObject number,
			String[] thousandArr, String[] handredArr, String[] tenArr, String[] unitArr, String[] decimalUnitArr,
			String[] decimalTenArr, WheelOnClickFeedback feedback) {
		super(context);
		mFeedback = feedback;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout buttonBar = new LinearLayout(context);
		Button cancelButton = new Button(context);
		cancelButton.setText(R.string.common_button_no);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消：收起调分面板，分数不变
				if (getParent() instanceof View) {
					((View) getParent()).setVisibility(View.GONE);
				}
			}
		});
		Button confirmButton = new Button(context);
		confirmButton.setText(R.string.common_button_yes);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFeedback != null) {
					mFeedback.confirm(getValue());
				}
			}
		});
		buttonBar.addView(cancelButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttonBar.addView(confirmButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(buttonBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheelBar = new LinearLayout(context);
		wheelBar.setGravity(Gravity.CENTER);
		addView(wheelBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		String[][] arrays = { thousandArr, handredArr, tenArr, unitArr, decimalUnitArr, decimalTenArr };
		int[] indexes = { number.thousand, number.handard, number.ten, number.unit, number.decimalUnit,
				number.decimalTen };
		// For example, the hundreds digit passed as DIGITAL_NUMBER_THOUSAND + 1 with
		// DICIMAL_PLACE_NONE + 1 gives firstColumn 1 and lastColumn 4: hundreds, tens, units and
		// the first decimal.
		int firstColumn = digitalNumber - DIGITAL_NUMBER_THOUSAND;
		int lastColumn = FIRST_DECIMAL_COLUMN - 1 + (dicimalPlaceNumber - DICIMAL_PLACE_NONE);
		for (int i = firstColumn; i <= lastColumn && i < COLUMN_COUNT; i++) {
			// A highest digit below DIGITAL_NUMBER_THOUSAND yields negative columns, which are
			// skipped, and a null array leaves no wheel, so that column counts as 0.
			if (i < 0 || arrays[i] == null) {
				continue;
			}
			if (i == FIRST_DECIMAL_COLUMN) {
				TextView point = new TextView(context);
				point.setText(".");
				point.setTextSize(24);
				point.setTextColor(Color.BLACK);
				wheelBar.addView(point);
			}
			// The array is stored before columnArray reads it, and the column above is already
			// built because the loop ascends, so the first rows chosen follow its selection.
			mArrays[i] = arrays[i];
			WheelView wheel = new WheelView(context);
			mWheels[i] = wheel;
			wheel.setViewAdapter(new NumberWheelAdapter(context, columnArray(i)));
			// The starting row is clamped to the adapter's row count; it is set before the
			// listener is added, so it does not re-choose the lower column, which reads this
			// selection when it is built.
			wheel.setCurrentItem(indexes[i]);
			final int column = i;
			wheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView w, int oldValue, int newValue) {
					updateLowerColumn(column);
				}
			});
			wheelBar.addView(wheel);
		}
	}

	/**
	 * A short integer column below another one (TOEFL tens 0-2 under hundreds 0-1, SAT total
	 * hundreds 0-4 under thousands 0-2) only limits the top of the range: it applies while the
	 * column above is at its last row, otherwise the column runs 0-9.
	 */
	private String[] columnArray(int column) {
		String[] array = mArrays[column];
		WheelView higher = column > 0 && column < FIRST_DECIMAL_COLUMN ? mWheels[column - 1] : null;
		// Example: TOEFL hundreds {0, 1} at row 0 is below its last row 1, so the tens column gets
		// 0-9; at row 1 it gets {0, 1, 2}.
		if (higher != null && mArrays[column - 1] != null
				&& higher.getCurrentItem() < mArrays[column - 1].length - 1) {
			return NUMBER_ARRAY_ZERO_TO_NIGHT;
		}
		return array;
	}

	private void updateLowerColumn(int column) {
		int lower = column + 1;
		// Decimal columns keep their own arrays, so a change in the units column or a decimal
		// column touches nothing.
		if (lower >= FIRST_DECIMAL_COLUMN || mWheels[lower] == null) {
			return;
		}
		// The cast holds because the constructor gives every wheel a NumberWheelAdapter.
		NumberWheelAdapter adapter = (NumberWheelAdapter) mWheels[lower].getViewAdapter();
		// A new array makes the wheel clamp its row, such as tens at 7 turning into 2; that change
		// fires the lower wheel's own listener, which repeats this for the next column.
		adapter.setItems(columnArray(lower));
	}

	/**
	 * 各位的行号组成的分数，例如百位 1、十位 0、个位 5 得 105，个位 6、小数第一位 1 得 6.1。
	 */
	public float getValue() {
		long hundredths = 0;
		for (int i = 0; i < COLUMN_COUNT; i++) {
			if (mWheels[i] != null) {
				// Example: units row 3, first decimal row 2 and second decimal row 5 sum to 300 +
				// 20 + 5 = 325 hundredths, returned as 3.25.
				hundredths += (long) mWheels[i].getCurrentItem() * COLUMN_WEIGHTS[i];
			}
		}
		return hundredths / 100f;
	}

	/**
	 * Rows are the array's texts; empty rows pad the top and bottom of the wheel.
	 */
	private static class NumberWheelAdapter implements WheelViewAdapter {
		private final Context mContext;
		private final DataSetObservable mObservable = new DataSetObservable();
		private String[] mItems;

		NumberWheelAdapter(Context context, String[] items) {
			mContext = context;
			mItems = items;
		}

		void setItems(String[] items) {
			// Only a different array object notifies, so passing the same array again keeps the
			// wheel's cached row views.
			if (items != mItems) {
				mItems = items;
				mObservable.notifyChanged();
			}
		}

		@Override
		public int getItemsCount() {
			return mItems.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
			textView.setText(getItemText(index));
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
			textView.setText("");
			return textView;
		}

		@Override
		public CharSequence getItemText(int index) {
			return mItems[index];
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		private TextView newTextView() {
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(24);
			textView.setTextColor(Color.BLACK);
			// Side padding is 12dp in pixels; the wheel measures rows without limits, so text plus
			// this padding sets the column width.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, 0, padding, 0);
			return textView;
		}
	}
}
