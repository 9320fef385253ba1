package com.pelridex.myspirittools;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the tutorial video screen over the Tutorial; the Back key closes it.
 */
public class VideoPlay extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_videoplay);
	}
}
