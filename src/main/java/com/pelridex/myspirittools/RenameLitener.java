/*
 * Callback carrying the list position of an item to rename.
 */
package com.pelridex.myspirittools;

public interface RenameLitener {
	
	public void onRename(int position);

}//i
