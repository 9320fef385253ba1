/*
 * Contract for supplying indexed string items, their count and a maximum length.
 */
package com.pelridex.myspirittools;

public interface WheelAdapter {
	
	int getItemsCount();	
	String getItem(int index);
	
	int getMaximumLength();
}
