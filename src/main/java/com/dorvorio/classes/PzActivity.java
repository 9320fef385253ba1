/*
 * Base Activity that gives buttons a pressed tint. Each time the activity starts, it walks the
 * whole window view tree and attaches one shared touch listener to every Button and ImageButton.
 * The listener tints the control dark red while the finger is down and clears the tint on release
 * or cancel. It returns false, so normal press and click handling still run.
 */
package com.dorvorio.classes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

public class PzActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.w("Parent", "On Start.");
		// The decor view is the root of the window, so the walk covers the layout and every nested
		// group.
		ViewGroup m= (ViewGroup)this.getWindow().getDecorView();
		fontizeForm(m);
	}

	/**
	 * Depth-first walk. Each child that is a Button or ImageButton gets the listener, and each
	 * child group that has children is walked in turn.
	 */
	private void fontizeForm(ViewGroup vg) {
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ImageButton) {
				ImageButton b = (ImageButton) v;
				// The same listener instance is set again on each onStart, which replaces the one
				// set before.
				b.setOnTouchListener(touchListener);

			} else if (v instanceof Button) {
				Button b = (Button) v;
				b.setOnTouchListener(touchListener);
			}

			if (v instanceof ViewGroup){
				ViewGroup vq = (ViewGroup) v;
				if(vq.getChildCount()>0)
				fontizeForm((ViewGroup) v);
			}

		}
	}

	View.OnTouchListener	touchListener	= new View.OnTouchListener() {

										@Override
										public boolean onTouch(View v, MotionEvent ev) {

											if (v instanceof ImageButton) {
												ImageButton view = (ImageButton) v;
												// The cast picks the overload. An ImageButton is
												// tinted on its image, and a Button is tinted on its
												// background drawable.
												showIllusion(view, ev);
											} 

											else if (v instanceof Button) {
												Button view = (Button) v;
												showIllusion(view, ev);
											}
											// Returning false leaves the event unconsumed, so the
											// button still gets its press and click.
											return false;
										}
									};

	View.OnClickListener	clickListener	= new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Log.w("Click", "click");

											if (v instanceof Button) {
												Button view = (Button) v;
												showIllusion(view);
											}

										}
									};

	/**
	 * Tints a button while it is pressed down and clears the tint when it is released.
	 */
	private void showIllusion(ImageButton btn, MotionEvent ev) {
		// Multiplying by 0xff660000 darkens toward red, and multiplying by white leaves colors
		// unchanged. A cancelled touch, e.g. when a scrolling parent takes over, clears it too.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			btn.setColorFilter(0xff660000, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			btn.setColorFilter(0xffffffff, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
		}
	}

	/**
	 * Tints the image the same way as the ImageButton overload; only down and up events change the
	 * filter here.
	 */
	private void showIllusion(ImageView imgView, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imgView.setColorFilter(0xff660000, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
		case MotionEvent.ACTION_UP:
			imgView.setColorFilter(0xffffffff, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
		}
	}

	private void showIllusion(Button btn, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The filter goes on the background drawable, not the text.
			btn.getBackground().setColorFilter(0xff660000, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			btn.getBackground().setColorFilter(0xffffffff, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
		}
	}

	/**
	 * This sets the pressed tint and never clears it.
	 */
	private void showIllusion(Button btn) {
		btn.getBackground().setColorFilter(0xff660000, android.graphics.PorterDuff.Mode.MULTIPLY);

	}
}
