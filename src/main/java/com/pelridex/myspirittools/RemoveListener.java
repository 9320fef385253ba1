/*
 * Callback carrying the list position of an item to remove.
 */
package com.pelridex.myspirittools;

public interface RemoveListener {

	public void onRemove(int position);
	
}//i
