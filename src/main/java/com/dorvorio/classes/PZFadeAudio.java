/*
 * Fades the music stream up from silence to its maximum over a duration given in milliseconds. The
 * constructor mutes the stream at once and works out how many seconds pass between volume steps.
 * startFade starts a one-second timer whose ticks are posted to a Handler made on the calling
 * thread, so volume changes run there. Each tick reports progress to SplashScreen.checkAlarm, and
 * once the fade is done it reports completion. cancleTimer stops the ticks and sets the stream to
 * maximum.
 */
package com.dorvorio.classes;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.pelridex.myspirittools.SplashScreen;

import java.util.Timer;
import java.util.TimerTask;

public class PZFadeAudio {
	String				TAG				= "FadeAutdio";
	Context				context;
	MediaPlayer			mediaPlayer;
	int					totalSecond;
	Timer				timer			= null;
	int					elapseSecond	= 0;

	int					incressValue;
	int					totalIncrese;
	
	/** SystemSound */
	int					systemMaxVolume;
	AudioManager audioManager;

	public PZFadeAudio(Context context, MediaPlayer mPlayer, double fadeDuration) {
		this.context = context;
		this.mediaPlayer = mPlayer;
		// This is whole seconds, so any duration under 1000 ms gives 0, which means no fade.
		this.totalSecond = (int) (fadeDuration / 1000);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	 	systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// seconds between volume steps, at least one
		incressValue = Math.max(1, totalSecond / systemMaxVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
	}

	Handler	handler;

	public void startFade() {
		handler = new Handler();
		if(totalSecond==0)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemMaxVolume, 0);
		}
		timer = new Timer();
		// The first tick comes after one second. The timer keeps ticking after the fade completes,
		// and each later tick reports completion again until cancleTimer.
		timer.scheduleAtFixedRate(systemSoundTimer, 1000, 1000);
	 }

	TimerTask	systemSoundTimer	= new TimerTask() {

										@Override
										public void run() {
											handler.post(systemSoundRunnable);

										}
									};
	Runnable	systemSoundRunnable	= new Runnable() {

										@Override
										public void run() {
											increseSystemSound();

										}
									};
	/**
	 * The next volume to apply; it is set to the stream before being incremented.
	 */
	int systemCurrentVolume=0;
	public void increseSystemSound() {
		 SplashScreen.checkAlarm.fadeInProgress();
		if (totalSecond == 0){
			SplashScreen.checkAlarm.fadeCompleted();
		}
		else if(totalIncrese >= systemMaxVolume)
		{
			SplashScreen.checkAlarm.fadeCompleted();
		}

		else
		{
			// With 30 s and a maximum of 15, incressValue is 2. Steps fall at elapsed seconds 0,
			// 2, 4 and so on, setting volumes 0, 1, 2 and so on. Volume 15 is set at second 30,
			// and the next tick completes.
			if (elapseSecond % incressValue == 0) {
				totalIncrese = systemCurrentVolume++;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, totalIncrese, 0);
			}

			elapseSecond++;
		}

	}
	
	TimerTask playerSoundTimer = new   TimerTask() {
		
		@Override
		public void run() {
			handler.post(playerSoundRunnable);
			
		}
	}; 
	Runnable	playerSoundRunnable		= new Runnable() {

		@Override
		public void run() {
			incresePlayerSound();
		}
	};
	
	public void incresePlayerSound()
	{
	}

	public void cancleTimer() {
		if (this.timer != null)
			timer.cancel();
		// The stream goes to full volume however far the fade had got.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemMaxVolume, 0);

	}
}
