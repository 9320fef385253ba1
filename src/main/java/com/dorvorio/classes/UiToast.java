/*
 * Shows text messages as toasts through the Context given when the object is built.
 */
package com.dorvorio.classes;

import android.content.Context;
import android.widget.Toast;

public class UiToast {
	Context context;

	public UiToast(Context context) {
		this.context = context;
	}

	/**
	 * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public void showToast(String text, int duration) {
		// No reference to the toast is kept, so it cannot be cancelled later.
		Toast.makeText(context, text, duration).show();
	}
}
