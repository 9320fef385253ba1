/*
 * Treats a fling as a recognised swipe when it travels more than 120 pixels along one axis and its
 * speed on that same axis is above 200, in any of the four directions, and reports every other
 * fling as not handled.
 */
package com.dorvorio.geture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final int SWIPE_MIN_DISTANCE = 120;
	private final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Each direction pairs distance and speed on one axis: moving 150 pixels left at a
		// horizontal speed of 250 passes, but 150 pixels left with only vertical speed does not.
		if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math
				.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				|| (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math
						.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				|| (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math
						.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				|| (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math
						.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY))
			return true;

		return false;
	}

}
