package com.prilatro.studyabroad.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that a CommonPullRefreshListView may sit in. The list registers itself for the frame's
 * refresh state, locks the frame while it refreshes and unlocks it when it resets. The frame
 * follows the list's pull with its content while it is unlocked and refreshing.
 */
public class CommonPullRefreshView extends FrameLayout {

	public interface OnRefreshStateChangedListener {
		void onRefreshStateChanged(boolean isRefreshing);
	}

	private final List<OnRefreshStateChangedListener> mListeners = new ArrayList<OnRefreshStateChangedListener>();
	private boolean mIsLocked = false;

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

	public void processTouchActionMove(MotionEvent event, int deltaY, boolean isPullDown) {
		if (!mIsLocked && isPullDown) {
			setScrollY(Math.min(0, getScrollY() - deltaY / 2));
		}
	}

	public void processTouchActionUp() {
		setScrollY(0);
		for (OnRefreshStateChangedListener listener : mListeners) {
			listener.onRefreshStateChanged(false);
		}
	}
}
