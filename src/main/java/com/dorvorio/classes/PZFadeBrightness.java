/*
 * Fades the activity window's brightness in, from near zero up to the system brightness read at
 * construction, or out from that level down to 0.01. The constructor sets fullscreen and
 * keep-screen-on flags and stores that level as cb. Each start method cancels any running timer,
 * resets the step count and makes a Handler on the calling thread and a 200 ms timer. Ticks post
 * fadeIn or fadeOut, chosen by isFadeIn, to that Handler, which writes screenBrightness. The field
 * f carries the current level from one fade to the next.
 */
package com.dorvorio.classes;

import android.app.Activity;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class PZFadeBrightness {
	Activity activity;
	int	totalSecond;
	WindowManager.LayoutParams layoutParams;
	Timer				timer;
	PZTimerTask	timerTask;
	int					elapseSecond;
	Handler handler;
	int delay=0;
	
	/**
	 * The level last applied. It starts at 0.02, so a fade-in stops at once if cb is not above
	 * that.
	 */
	float f=0.02f;
	/**
	 * Target for a fade-in and starting point for a fade-out, in the range 0 to 1.
	 */
	float cb;
	
	boolean isFadeIn=false;
	public PZFadeBrightness(Activity activity,double fadeDuration) {
		this.activity=activity;
		layoutParams = this.activity.getWindow().getAttributes();
		this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.totalSecond = (int) (fadeDuration / 1000);	
		cb=currentBrightness();
	 
	}

	public void startFadeIn() {
		 
	    	if (timer != null)
	    			timer.cancel();
	    			elapseSecond = 0;
	    			handler = new Handler();
	    			timer = new Timer();
	    			timerTask = new PZTimerTask();
	    			// Ticks every 200 ms, five a second, and each tick adds 1/(5*totalSecond). With
	    			// totalSecond 5 and cb 0.6, f goes 0.01, 0.05, 0.09 and so on, is clamped to 0.6
	    			// after 3 s, and the next tick stops the timer.
	    			timer.scheduleAtFixedRate(timerTask, 0, 200);
	    			isFadeIn=true;
	 }
	public void startFadeOut(int delay) {
    	if (timer != null)
    		timer.cancel();
    	this.delay=delay;
    	elapseSecond = 0;
    	handler = new Handler();
    	timer = new Timer();
    	timerTask = new PZTimerTask();
    	isFadeIn=false;
    	// The first tick comes after delay ms, then one every 200 ms.
    	timer.scheduleAtFixedRate(timerTask, delay, 200);
	}
	
	
	Runnable fadeInRunnable=new Runnable() {
		
		@Override
		public void run() {
			fadeIn();
		}
	};
	Runnable fadeOutRunnable=new Runnable() {
		
		@Override
		public void run() {
			fadeOut();
		}
	};
	
	private void fadeIn()
	{
		if (f >= cb)
			timer.cancel();
		else {
			// A totalSecond of 0 makes f at least cb, so the first tick jumps straight to full
			// level.
			f = 0.01f + (totalSecond == 0 ? cb : elapseSecond / (totalSecond * 5.0f));

			if (f >= cb)
				f = cb;
			layoutParams.screenBrightness = f;
			activity.getWindow().setAttributes(layoutParams);
			elapseSecond++;
		}
	}
	private void fadeOut()
	{
		if(f<=0.01)
		{
			timer.cancel();
		}
		else
		{	
			// With totalSecond 5 and cb 0.6, f goes 0.6, 0.56, 0.52 and so on. At step 15 it
			// reaches 0 and is raised to 0.01, and the next tick stops the timer. A totalSecond of
			// 0 goes straight to 0.01.
			f = cb - (totalSecond == 0 ? cb : elapseSecond / (totalSecond * 5.0f));
			
			if (f <= 0.0)
				f=0.01f;
						
			layoutParams.screenBrightness = f;
			activity.getWindow().setAttributes(layoutParams);
			elapseSecond++;
		}
	}
	

	 private class PZTimerTask extends TimerTask {
			@Override
			public void run() {
				if(isFadeIn)
				handler.post(fadeInRunnable);
			else
				handler.post(fadeOutRunnable);
			}
		}
		/**
		 * The SCREEN_BRIGHTNESS setting runs from 0 to 255 and is scaled to 0 to 1, so 153 gives
		 * 0.6. If the setting is missing, the result is 0.
		 */
		public float currentBrightness() {
			int cb = 0;
			try {
				cb = Settings.System.getInt(activity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return ((cb * 1.0f) / 255);

		}

		/**
		 * Stops the ticks and leaves the window at its current brightness.
		 */
		public void cancleTimer() {
			if (this.timer != null)
				timer.cancel();
		}

}
