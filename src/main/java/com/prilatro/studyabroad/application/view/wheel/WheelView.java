/*
 * Draws a vertical picker itself instead of holding child views: row views come from the adapter,
 * are cached by index and painted at translated positions around a centre band marked by two
 * lines. A drag moves mScrollingOffset and, through doScroll, steps the current item every half
 * row; release snaps back to rest, and a tap selects the row under the finger. Adapter changes
 * arrive through mDataObserver, which drops the cached rows and re-clamps the selection, and each
 * change of the current item is reported to the changing listeners.
 */
package com.prilatro.studyabroad.application.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prilatro.studyabroad.application.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮滚控件：竖直滚动的选择列，中间一行为当前项。拖动滚动，松手对齐到最近的一项，点击某一项则选中该项。
 * The rows come from a WheelViewAdapter; rows outside the data are its empty items.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int MIN_WIDTH_DP = 48;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	/**
	 * Five visible rows set the measured height; onDraw paints one more row on each side so a
	 * dragged offset shows no gap.
	 */
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;

	private final int mItemHeight;
	private final int mMinWidth;
	private final int mTouchSlop;
	/** Pixels the rows are moved down from their rest position while dragging. */
	private int mScrollingOffset = 0;
	/**
	 * mDownY is kept for the slop test over the whole gesture, mLastTouchY for the step between
	 * two moves.
	 */
	private float mDownY;
	private float mLastTouchY;
	private boolean mIsScrollingPerformed = false;

	private final Paint mLinePaint = new Paint();
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private View mEmptyItemView;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * The cache must be cleared because rows are kept by index, and setCurrentItem pulls the
	 * selection into the new row count.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearItemViews();
			setCurrentItem(mCurrentItem);
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mItemHeight = (int) (ITEM_HEIGHT_DP * density + 0.5f);
		mMinWidth = (int) (MIN_WIDTH_DP * density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStrokeWidth(Math.max(1, density));
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		// Runs the observer at once, so a new adapter starts with an empty cache and a clamped
		// selection without having signalled a change.
		mDataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Selects the row. An index outside the data is clamped to the first or last row.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Example: with three rows, 7 becomes 2 and -1 becomes 0; an empty adapter returns earlier
		// and keeps the old selection.
		index = Math.max(0, Math.min(index, count - 1));
		// Any drag offset is dropped so the selected row rests in the band; doScroll stores its
		// remaining offset again after this call.
		mScrollingOffset = 0;
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private void clearItemViews() {
		mItemViews.clear();
		mEmptyItemView = null;
	}

	/** The row view for an index, made once by the adapter and kept; an empty row outside the data. */
	private View getItemView(int index) {
		int count = getItemsCount();
		View view;
		if (index >= 0 && index < count) {
			view = mItemViews.get(index);
			if (view == null) {
				view = mViewAdapter.getItem(index, null, null);
				mItemViews.put(index, view);
			}
		} else {
			if (mEmptyItemView == null) {
				// One empty view serves every padding row; it can be drawn several times per frame
				// because each draw is only translated.
				mEmptyItemView = mViewAdapter.getEmptyItem(null, null);
			}
			view = mEmptyItemView;
		}
		return view;
	}

	private void layoutItem(View view, int width) {
		// Rows are laid out once at the origin and placed by translation in onDraw; they are
		// remeasured only when the width or row height differs.
		if (view.getWidth() != width || view.getHeight() != mItemHeight) {
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, mItemHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = mMinWidth;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The width is the widest row measured without limits, at least 48dp, plus padding; the
		// height is visible rows times row height, e.g. 5 × 40dp = 200dp, plus padding.
		for (int i = 0; i < getItemsCount(); i++) {
			View view = getItemView(i);
			view.measure(unspecified, unspecified);
			width = Math.max(width, view.getMeasuredWidth());
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = (getHeight() - mItemHeight) / 2;
		// With five visible rows half is 3, so rows -3 to 3 around the current item are painted;
		// indexes outside the data give the empty row.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			View view = getItemView(mCurrentItem + i);
			layoutItem(view, width);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * mItemHeight + mScrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps ancestors from taking the drag as their own scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsScrollingPerformed && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mIsScrollingPerformed = true;
			}
			if (mIsScrollingPerformed) {
				doScroll((int) (event.getY() - mLastTouchY));
			}
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The current item already moved during the drag, so only the offset is dropped.
			if (mIsScrollingPerformed) {
				// 松手后对齐到当前项
				mIsScrollingPerformed = false;
				mScrollingOffset = 0;
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Tap example with 40px rows in a 200px wheel: y = 175 is 75 from the centre, 75 /
				// 40 = 1.875 rounds to 2, so the item two below is chosen; taps within 20px of the
				// centre keep it, and taps on padding rows are ignored.
				int distance = (int) event.getY() - getHeight() / 2;
				int items = Math.round((float) distance / mItemHeight);
				int index = mCurrentItem + items;
				if (index >= 0 && index < getItemsCount()) {
					setCurrentItem(index);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the rows by delta pixels; every half row passed changes the current item by one.
	 */
	private void doScroll(int delta) {
		int offset = mScrollingOffset + delta;
		// Example with 40px rows at item 5: a drag of +25 gives offset 25, rounding 0.625 to 1
		// step, so item 4 is selected and drawn at offset -15.
		int itemsMoved = Math.round((float) offset / mItemHeight);
		int count = getItemsCount();
		int pos = mCurrentItem - itemsMoved;
		// At either end the steps are limited to what remains, and an offset pulling past the
		// first or last row is set to 0.
		if (pos < 0) {
			itemsMoved = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			itemsMoved = mCurrentItem - (count - 1);
			pos = count - 1;
		}
		offset -= itemsMoved * mItemHeight;
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
		}
		// setCurrentItem resets the offset, so the remainder is stored after it.
		setCurrentItem(pos);
		mScrollingOffset = offset;
		invalidate();
	}
}
