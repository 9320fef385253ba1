package com.dorvorio.geture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Set as a view's touch listener; calls onBottomToTop() for an upward fling of over 120 pixels at
 * over 200 pixels per second, the thresholds of GestureListener.
 */
public abstract class OnFlingGestureListener implements View.OnTouchListener {
	private final int SWIPE_MIN_DISTANCE = 120;
	private final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(v.getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDown(MotionEvent e) {
							return true;
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
								float velocityY) {
							if (e1 != null && e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
									&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
								onBottomToTop();
								return true;
							}
							return false;
						}
					});
		}
		return gestureDetector.onTouchEvent(event);
	}

	public abstract void onBottomToTop();
}
