/*
 * Callback that receives a wheel view and two int values, old and new.
 */
package com.prilatro.studyabroad.application.view.wheel;

/**
 * 轮滚改变监听器
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
