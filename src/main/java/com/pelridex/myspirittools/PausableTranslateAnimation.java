package com.pelridex.myspirittools;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * A TranslateAnimation whose progress can be frozen with pause() and continued with resume(),
 * also as a child of an AnimationSet. The time spent paused is taken off every frame time.
 */
public class PausableTranslateAnimation extends TranslateAnimation {

	private boolean paused;
	/** Frame time at which the progress was frozen, or -1 while running */
	private long pausedAt = -1;
	/** Total time spent paused so far */
	private long pausedTime;

	public PausableTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		if (paused && pausedAt < 0)
			pausedAt = currentTime;
		else if (!paused && pausedAt >= 0) {
			pausedTime += currentTime - pausedAt;
			pausedAt = -1;
		}
		return super.getTransformation((paused ? pausedAt : currentTime) - pausedTime, outTransformation);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
