package com.prilatro.studyabroad.application.view.wheel;

/**
 * 轮滚文字列表点击监听器
 */
public interface OnWheelClickedListener {
	/**
	 * 轮滚点击方法
	 * 
	 * @param wheel 当前轮滚对象
	 * @param itemIndex 点击子项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
