package com.pelridex.myspirittools;

/**
 * Wheel clicked listener interface. {@link #onItemClicked(WheelView, int)} is
 * called if user click some item on wheel
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked item clicked on wheel
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
