package com.pelridex.myspirittools;

import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row per text; the row layout is a single TextView.
 */
public class ArrayAdapterCustom extends ArrayAdapter<String> {

	public ArrayAdapterCustom(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}
}
