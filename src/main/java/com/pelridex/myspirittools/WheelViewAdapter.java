/*
 * Contract for supplying item views by index, reusing convertView, plus an empty-item view and
 * registration of data-set observers.
 */
package com.pelridex.myspirittools;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {	
		
	View getItem(int index, View convertView, ViewGroup parent);
	
	int getItemsCount();
	
	View getEmptyItem(View convertView, ViewGroup parent);
	
	void registerDataSetObserver(DataSetObserver observer);
	
	void unregisterDataSetObserver(DataSetObserver observer);
}
