package com.pelridex.myspirittools;

/**
 * You can implement this interface if you are interested in getting notified
 * about drop events.
 */
public interface DropListener {
	
	
	/**
	 * Called when the drop occured.
	 * 
	 * @param from is the index where the item is removed.
	 * @param to is the index where the item is inserted.
	 */
	public void onDrop(final int from, final int to);
	
}
