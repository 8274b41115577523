package com.prilatro.studyabroad.application.view.wheel;

/**
 * 调分控件确认回调
 */
public interface WheelOnClickFeedback {
	/**
	 * Called when the user confirms the wheels, with the value they build.
	 */
	void confirm(float value);
}
