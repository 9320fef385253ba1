/*
 * Forwards each view click to the HeaderButtonImplementation stored at construction.
 */
package com.pelridex.myspirittools;

import android.view.View;

public class HeaderButtonClickListener implements View.OnClickListener{
	
	HeaderButtonImplementation childActivity;
	
	
	public HeaderButtonClickListener(HeaderButtonImplementation activity)
	{
	childActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// If the listener was built with null, every click throws a NullPointerException here.
		childActivity.onClick(v);
	}
	

	

}
