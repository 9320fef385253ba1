package com.pelridex.myspirittools;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down like android.os.CountDownTimer that can be paused and resumed. onTick and onFinish
 * run on the UI thread. Nothing runs until create() is called.
 */
public abstract class CountDownTimerWithPause {

	private final long millisOnTimer;
	private final long countDownInterval;
	private final boolean runAtStart;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Time left when paused; while running the time left is measured from stopTime */
	private long timeLeft;
	private long stopTime;
	private boolean running;
	private boolean paused;

	private final Runnable tick = new Runnable() {
		public void run() {
			long left = stopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				running = false;
				onFinish();
			} else if (left < countDownInterval) {
				// No tick for the last part shorter than an interval, as in CountDownTimer
				handler.postDelayed(this, left);
			} else {
				long tickStart = SystemClock.elapsedRealtime();
				onTick(left);
				long delay = tickStart + countDownInterval - SystemClock.elapsedRealtime();
				while (delay < 0)
					delay += countDownInterval;
				if (running)
					handler.postDelayed(this, delay);
			}
		}
	};

	/**
	 * @param millisOnTimer
	 *            the time to count down, in ms
	 * @param countDownInterval
	 *            the time between two onTick calls, in ms
	 * @param runAtStart
	 *            true to start counting on create(), false to create it paused
	 */
	public CountDownTimerWithPause(long millisOnTimer, long countDownInterval, boolean runAtStart) {
		this.millisOnTimer = millisOnTimer;
		this.countDownInterval = countDownInterval;
		this.runAtStart = runAtStart;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	/**
	 * Sets the full time on the timer and starts it when runAtStart was given.
	 * 
	 * @return this timer
	 */
	public CountDownTimerWithPause create() {
		handler.removeCallbacks(tick);
		running = false;
		paused = true;
		timeLeft = millisOnTimer;
		if (runAtStart)
			resume();
		return this;
	}

	/** Freezes the time left. Has no effect unless the timer is running. */
	public void pause() {
		if (running) {
			handler.removeCallbacks(tick);
			timeLeft = stopTime - SystemClock.elapsedRealtime();
			running = false;
			paused = true;
		}
	}

	/** Counts on from the time left at pause(). Has no effect unless the timer is paused. */
	public void resume() {
		if (paused) {
			paused = false;
			running = true;
			stopTime = SystemClock.elapsedRealtime() + timeLeft;
			handler.post(tick);
		}
	}

	/** Stops the timer for good; onFinish is not called. */
	public void cancel() {
		handler.removeCallbacks(tick);
		running = false;
		paused = false;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isPaused() {
		return paused;
	}
}
