package com.pelridex.myspirittools;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows each element of an array as a one-line text row.
 * 
 * @param <T>
 *            the element type; a row shows the element's toString()
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	/** Row text size in sp */
	private int textSize = 15;
	/** Longest text shown, in characters; 0 shows the whole text */
	private int textCutLength;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextCutLength(int textCutLength) {
		this.textCutLength = textCutLength;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView row = (TextView) getEmptyItem(convertView, parent);
		String text = String.valueOf(items[index]);
		if (textCutLength > 0 && text.length() > textCutLength)
			text = text.substring(0, textCutLength);
		row.setText(text);
		return row;
	}

	public int getItemsCount() {
		return items.length;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setText("");
		row.setTextSize(textSize);
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER);
		row.setMaxLines(1);
		int pad = (int) (textSize * context.getResources().getDisplayMetrics().density / 2);
		row.setPadding(0, pad, 0, pad);
		return row;
	}

	// The array is never changed, so there is nothing to tell observers.
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
