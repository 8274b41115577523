package com.prilatro.studyabroad.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame a CommonPullRefreshListView sits in for pull-down refresh. A downward drag that starts
 * with the list at its top moves the list down and tells the list it is being pulled (the list then
 * hands its moves here); a release after a long enough pull starts the list's header refresh. The
 * list locks the frame while it refreshes and unlocks it when it resets.
 */
public class CommonPullRefreshView extends FrameLayout {

	public interface OnRefreshStateChangedListener {
		void onRefreshStateChanged(boolean isRefreshing);
	}

	private static final int REFRESH_PULL_DP = 60;

	private final List<OnRefreshStateChangedListener> mListeners = new ArrayList<OnRefreshStateChangedListener>();
	private boolean mIsLocked = false;
	private boolean mIsPulling = false;
	private float mLastY;
	private int mPullDistance = 0;

	public CommonPullRefreshView(Context context) {
		super(context);
	}

	public CommonPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnRefreshStateChangedListener(OnRefreshStateChangedListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void lock() {
		mIsLocked = true;
	}

	public void unlock() {
		mIsLocked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsLocked && event.getY() - mLastY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && isListAtTop()) {
				mLastY = event.getY();
				setPulling(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			processTouchActionMove(event, (int) (event.getY() - mLastY), true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			processTouchActionUp();
			break;
		}
		return true;
	}

	public void processTouchActionMove(MotionEvent event, int deltaY, boolean isPullDown) {
		if (mIsLocked || !isPullDown) {
			return;
		}
		mPullDistance = Math.max(0, mPullDistance + deltaY);
		setScrollY(-mPullDistance / 2);
	}

	public void processTouchActionUp() {
		boolean refresh = !mIsLocked && mPullDistance / 2 >= REFRESH_PULL_DP * getResources().getDisplayMetrics().density;
		mPullDistance = 0;
		setScrollY(0);
		setPulling(false);
		View list = getChildAt(0);
		if (refresh && list instanceof CommonPullRefreshListView) {
			((CommonPullRefreshListView) list).setRefreshing();
		}
	}

	private void setPulling(boolean isPulling) {
		if (mIsPulling != isPulling) {
			mIsPulling = isPulling;
			for (OnRefreshStateChangedListener listener : mListeners) {
				listener.onRefreshStateChanged(isPulling);
			}
		}
	}

	private boolean isListAtTop() {
		View list = getChildAt(0);
		if (!(list instanceof CommonPullRefreshListView)) {
			return false;
		}
		CommonPullRefreshListView listView = (CommonPullRefreshListView) list;
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
	}
}
