/*
 * Runs a timed breathing session that plays paired breath and music clips in alternating 6-second
 * exhale and inhale phases while an image moves up and down. onCreate reads a five-value
 * configuration for the caller, builds the clock, seek bars and buttons, and then chooses a path.
 * Alarm starts breathing at once. Other callers wait for a wall-clock second that is a multiple of
 * 12, play a 12-second prepare clip, then start the phases and the session countdown, which ends
 * in chimePlayer. Pause, resume and stop go through shared lists of paused players and animations
 * and four pausable countdowns.
 */
package com.pelridex.myspirittools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Implementing SeekBarImplementation lets the three SeekBarListener instances call back into
 * onProgressChanged here with volume changes.
 */
public class BAOPlay extends PzActivity implements SeekBarImplementation {

	Button playBtn, stopBtn;
	WebView webView;
	/**
	 * stopTimer and startTimer walk all four countdowns. breathCountdown times the whole session,
	 * exhaleCountdown the prepare clip, appStarterCountdown each 6-second phase, and sycnCountdown
	 * the wait for the 12-second boundary.
	 */
	CountDownTimerWithPause breathCountdown, exhaleCountdown,
			appStarterCountdown, sycnCountdown;
	SeekBar seekInstr, seekMusic, seekBreath;
	/**
	 * Volumes run from 0 to 1 and come from seek-bar progress divided by 100. Each newly created
	 * player takes them, and the fade methods lower the breath and music values.
	 */
	float instrCurrentVol, musicCurrentVol, breathCurrentVol;
	float isntrFadeSpeed, musicFadeSpeed, breathFadeSpeed;
	/**
	 * breathPlayer and musicPlayer are released and recreated by prepairPlayer for every phase;
	 * instrPlayer holds the prepare clip.
	 */
	MediaPlayer instrPlayer, musicPlayer, breathPlayer, chimePlayer;
	/**
	 * Spoken instruction players, each started at most once, guarded by the isFirst flags.
	 */
	MediaPlayer playerInhale, playerExhale;
	TextView currentModual, excelCountDown, countDown;
	ImageView glowingBall;
	/**
	 * Kept as fields so pausePlayer can pause and record each moving part on its own.
	 */
	PausableTranslateAnimation set1, set2, set3, set4, set5;
	PZAvoidAutoLock pzAvoidAutoLock;

	/**
	 * Written by the clock thread and read inside the Runnable it posts to the UI thread.
	 */
	int hour;
	int minute;
	int second;
	int amPm;

	/**
	 * Durations in milliseconds, indexed by itemConfig.get(0) for non-alarm callers; index 2 gives
	 * 300000, shown as 5:00. The last entry works out to more than 60 minutes, so the display
	 * shows "--:--" and "Continuous".
	 */
	int[] countDownArray = { 60000, 180000, 300000, 600000, 1200000, 1800000,
			3600000, 1000000000 };

	/***************************** Animation sets **************************************************************/

	AnimationSet centerToTop = new AnimationSet(false);
	/**
	 * Runs during inhale phases; topToBottom runs during exhale phases and centerToTop during the
	 * prepare clip.
	 */
	AnimationSet bottomToTop = new AnimationSet(false);
	AnimationSet topToBottom = new AnimationSet(false);

	AnimationSet animSet = new AnimationSet(false);

	/**
	 * Opened and closed inside each database use rather than kept open.
	 */
	SQLiteDatabase mydb;

	/***************************** Boolean operations */

	boolean isPaused, isDetailsShow, isBreathOut;

	Timer fadeTimer = new Timer();
	Handler fadeHandler = new Handler();
	/**
	 * secondsLeft and synkSecLeft hold the last whole second shown, so the 250 ms ticks change the
	 * label only once per second.
	 */
	int timeLeft = 0, secondsLeft = 0, synkSecLeft = 0;
	/************************************* Others ***************************************************/
	public static boolean isVisible = false;
	ContentValues contentValue = new ContentValues();
	Calendar mCalendar;
	LinearLayout tellMeMoreContainor;
	public BAOPlayCaller BAOCaller;

	SeekBarListener instSeekBarListner = new SeekBarListener(this);
	SeekBarListener breathSeekBarListner = new SeekBarListener(this);
	SeekBarListener musicSeekBarListner = new SeekBarListener(this);
	/**
	 * Layout: [0] duration (an index into countDownArray, or seconds for Alarm), [1] chime flag,
	 * [2] instruction volume, [3] breath volume, [4] music volume, each volume 0 to 100.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	/**
	 * Filled by pausePlayer with exactly what was running at pause time, so startPlayer resumes
	 * only those.
	 */
	ArrayList<MediaPlayer> pausedPlayers = new ArrayList<MediaPlayer>();
	ArrayList<PausableTranslateAnimation> pausedAnimaton = new ArrayList<PausableTranslateAnimation>();
	RelativeLayout alarmLayout;

	boolean isAlarmStoped = false;

	/**
	 * Volatile because the clock thread reads it in its loop while onDestroy writes it on the UI
	 * thread.
	 */
	volatile boolean isClockStopped = false;

	/**
	 * Make the spoken exhale and inhale prompts play only on the first phase of each kind.
	 */
	boolean isFirstExhale = true, isFirstInhale = true;

	/*------------- Object Functions and Life Class -------------- */

	@Override
	protected void onDestroy() {
		// Tear-down mirrors onCreate: the ringing receiver, tracker and screen-lock hold are
		// released before timers and players.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		EasyTracker.getInstance().activityStop(this);
		pzAvoidAutoLock.cancleAvoidLock();
		// Ends the clock thread's loop within at most one second, at its next check.
		isClockStopped = true;
		stopTimer();
		stopPlayer();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_play);
		isVisible = true;

		// A local "phoneRingingEvent" broadcast pauses playback through mMessageReceiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("phoneRingingEvent"));

		EasyTracker.getInstance().setContext(this);

		EasyTracker.getInstance().activityStart(this);

		// The "Caller" extra must be a BAOPlayCaller, and every later switch branches on it.
		BAOCaller = (BAOPlayCaller) getIntent().getExtras().get("Caller");

		pzAvoidAutoLock = new PZAvoidAutoLock(BAOPlay.this);

		// Alarm sessions always keep the screen bright; other callers do so only when
		// SplashScreen.isStayAwake is set.
		if (BAOCaller == BAOPlayCaller.Alarm) {
			pzAvoidAutoLock.avoidBrightScreenLock();
		} else {
			if (SplashScreen.isStayAwake) {
				pzAvoidAutoLock.avoidBrightScreenLock();
			}
		}

		glowingBall = (ImageView) findViewById(R.id.glowing_ball);

		// Looked up before getItemConfig, whose Alarm branch makes this layout visible.
		alarmLayout = (RelativeLayout) findViewById(R.id.alarm_view);

		currentModual = (TextView) findViewById(R.id.textView9);

		currentModual.setText("Breathe as One");

		digitalClock();

		showDetails();

		ballAnim();

		// Must run before configItems, which reads itemConfig entries 0 to 4.
		getItemConfig();

		// Creates the first inhale pair and leaves isBreathOut true, so the prepare path's next
		// prepairPlayer call yields the exhale pair.
		prepairPlayer();

		mHeader();

		configItems();
		addToPlaylist();
		saveDefaults();

		// Alarm skips the sync and prepare steps and starts on the inhale pair at once; its
		// duration is in seconds, so 90 becomes 90000 ms.
		if (BAOCaller == BAOPlayCaller.Alarm) {
			breathPlayer.start();
			musicPlayer.start();
			soundTimer();
			breathCountTimer(itemConfig.get(0) * 1000);
		} else {
			int currentSecond = Calendar.getInstance().get(Calendar.SECOND);
			// A second of 0, 12, 24, 36 or 48 starts the prepare clip now; second 40, for example,
			// goes to sycnCountDown and waits 8 seconds.
			if ((currentSecond % 12) == 0) {
				prepairExhale();
			} else {
				sycnCountDown();
			}
		}

	}

	@Override
	protected void onPause() {
		isVisible = false;

		// Acts only when another package's task is on top and playback is not already paused. It
		// pauses players and timers, shows the play icon and sends the user to the home screen.
		if (isApplicationBroughtToBackground() && !isPaused) {
			if (playBtn != null) playBtn.setBackgroundResource(R.drawable.play_btn);
			pausePlayer();
			stopTimer();
			startActivity(new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME).setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		isVisible = true;
	}

	/*------------- END: Object Functions and Life Class -------------- */

	/******************************* Digital Clock ************************************/

	private void digitalClock() {

		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();

		}
		Typeface tf = Typeface.createFromAsset(getAssets(), "DOTLRG__.TTF");
		TextView viewHH = (TextView) findViewById(R.id.hh);
		TextView viewMM = (TextView) findViewById(R.id.mm);
		TextView viewSS = (TextView) findViewById(R.id.ss);
		TextView viewAA = (TextView) findViewById(R.id.aa);

		viewHH.setTypeface(tf);
		viewMM.setTypeface(tf);
		viewSS.setTypeface(tf);
		viewAA.setTypeface(tf);

		// A background thread samples the time once per second and posts the text update to the UI
		// thread; it stops when isClockStopped turns true.
		new Thread(new Runnable() {
			public void run() {
				while (!isClockStopped) {
					mCalendar.setTimeInMillis(System.currentTimeMillis());
					hour = mCalendar.get(Calendar.HOUR);
					minute = mCalendar.get(Calendar.MINUTE);
					second = mCalendar.get(Calendar.SECOND);
					amPm = mCalendar.get(Calendar.AM_PM);

					runOnUiThread(new Runnable() {
						public void run() {
							if (hour > 12)
								hour = hour - 12;
							if (hour == 12)
								hour = 12;
							// Calendar.HOUR runs 0 to 11, so 0 is shown as 12.
							if (hour == 0)
								hour = 12;

							viewHH.setText(String.format("%02d", hour) + ":");
							viewMM.setText(String.format("%02d", minute) + ":");
							viewSS.setText(String.format("%02d", second));
							// Calendar.AM_PM is 1 for PM.
							viewAA.setText(amPm == 1 ? " PM" : " AM");
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/*************** BALL ANIMATIONS **************************************************/

	public void ballAnim() {
		topToBottom();
		bottomToTop();
		centerToTop();
	}

	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the single most recent task; an empty list yields false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/********************************* Button Clicks ****************************************************/

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back marks the session paused, releases the main players and pauses the timers. A
		// playlist is told to stop, and an alarm session opens BottomTabs on tab 3 instead of
		// calling finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPaused = true;
			stopPlayer();
			stopTimer();
			if (BAOCaller == BAOPlayCaller.Playlists) {
				PlaylistItems.stopPlaying = true;
				Toast.makeText(BAOPlay.this, "Playlist Stoped!",
						Toast.LENGTH_SHORT).show();
			}
			if (BAOCaller == BAOPlayCaller.Alarm) {
				Intent intent = new Intent(BAOPlay.this, BottomTabs.class);
				intent.putExtra("TabID", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Full stop used by the alarm buttons; it also cancels the fade timer and flags playlists to
	 * stop.
	 */
	public void stop() {
		stopPlayer();
		stopTimer();
		stopFadeTimer();
		if (BAOCaller == BAOPlayCaller.Playlists) {
			PlaylistItems.stopPlaying = true;
		}
	}

	private void showAleart(String title, String message, final String url,
			final View view) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No", null);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The Yes button opens the URL with ACTION_VIEW through the clicked view's
				// context.
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

			}
		}).show();
		;

	}

	/********************* Instruction *********************/

	void showDetails() {
		webView = (WebView) findViewById(R.id.webView1);
		TextView view1 = (TextView) findViewById(R.id.textView10);

		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);

		String html = getResources().getString(R.string.BAOInstruction);
		// Wraps the instruction HTML in a div that sets a light text colour; it is loaded with a
		// null base URL.
		html = "<div style=\"color:#f8f0d0;\">" + html + "</div>";
		String mime = "text/html";
		String encoding = "utf-8";
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);

		// 0x000000 has zero alpha, so the WebView is transparent over the layout background.
		webView.setBackgroundColor(0x000000);
		webView.loadDataWithBaseURL(null, html, mime, encoding, null);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("TAG", url);
				boolean isLinkLoaded = false;

				if (url != null && url.startsWith("http://")) {
					showAleart("Close My Spirit Tools?",
							"This link will open the Browser. Whould you link to continue?",
							url, view);
					isLinkLoaded = true;
				}

				return isLinkLoaded;
			}
		});

		final TextView detailsInstruction = (TextView) findViewById(R.id.detailInstText);
		ImageView infoBtn = (ImageView) findViewById(R.id.imageView1);

		// The label and the info icon share one listener that toggles the details container.
		detailsInstruction.setOnClickListener(showDetailsListner);
		infoBtn.setOnClickListener(showDetailsListner);

	}

	/********************* Button Clicks *********************/
	private void playPausePlayer() {

		// Chooses pause or play by whether either main clip is playing at that moment.
		if (breathPlayer.isPlaying() || musicPlayer.isPlaying()) {
			playBtn.setBackgroundResource(R.drawable.play_btn);
			pausePlayer();
			stopTimer();
			stopFadeTimer();
		} else {
			playBtn.setBackgroundResource(R.drawable.pause_btn);
			startPlayer();
			startTimer();
		}
	}

	void saveDefaults() {
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		// BAOConfig saves the three seek-bar values to the "BAODefaults" preferences, and
		// Playlists writes them to this item's database row. Alarm sets no listener.
		switch (BAOCaller) {
		case BAOConfig:

			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SharedPreferences prefs = getSharedPreferences(
							"BAODefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("InstrVol", seekInstr.getProgress());
					editor.putInt("BreathVol", seekBreath.getProgress());
					editor.putInt("MusicVol", seekMusic.getProgress());
					editor.commit();

					Toast.makeText(BAOPlay.this, "Volumes saved as Default",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case Playlists:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
							MODE_PRIVATE, null);
					contentValue.clear();

					contentValue.put("InstrVol", seekInstr.getProgress());
					contentValue.put("BreathVol", seekBreath.getProgress());
					contentValue.put("MusicVol", seekMusic.getProgress());

					// Updates only the row whose ItemID matches the intent extra.
					mydb.update(
							SplashScreen.BREATH_AS_ONE_TABLE,
							contentValue,
							"ItemID = "
									+ getIntent().getExtras().getInt("ItemID"),
							null);

					mydb.close();
					Toast.makeText(BAOPlay.this, "Saved to Current Playlist",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;

		}

	}

	/************************** Sound Operations Function ****************************************************/

	// prepair exhale
	void prepairExhale() {

		// Plays the 12-second prepare clip and moves the image with centerToTop. The 12200 ms
		// countdown shows 12 down to 1, because a rounded 0 is never displayed.
		instrPlayer = MediaPlayer.create(this, R.drawable.instr_12sec_prepare);
		instrPlayer.setVolume(instrCurrentVol, instrCurrentVol);
		instrPlayer.start();
		instrPlayer.setOnCompletionListener(mediaPlayerCompleted);
		glowingBall.startAnimation(centerToTop);
		excelCountTimer(12200);

	}

	// alternates between the exhale and inhale players
	void prepairPlayer() {

		// The previous pair may already be released by mediaPlayerCompleted, so stop() can throw;
		// the empty catches let the new pair be created anyway.
		if (musicPlayer != null) {
			try {
				musicPlayer.stop();
				musicPlayer.release();
			} catch (Exception e) {
			}
		}

		if (breathPlayer != null) {
			try {
				breathPlayer.stop();
				breathPlayer.release();
			} catch (Exception e) {
			}
		}

		// Each call flips isBreathOut, so calls alternate between the out and in clip pairs.
		if (isBreathOut) {

			breathPlayer = MediaPlayer.create(this, R.drawable.breath_6_sec_out);
			musicPlayer = MediaPlayer.create(this, R.drawable.music_6_sec_out);
			breathPlayer.setVolume(breathCurrentVol, breathCurrentVol);
			musicPlayer.setVolume(musicCurrentVol, musicCurrentVol);
			breathPlayer.setOnCompletionListener(mediaPlayerCompleted);
			musicPlayer.setOnCompletionListener(mediaPlayerCompleted);

			/* set in/ exhale */

			try {
				// On the first call from onCreate, excelCountDown is still null because
				// configItems assigns it later, so the catch logs instead of the call failing.
				excelCountDown.setText("Exhale");
			} catch (Exception e) {
				Log.d("inhale/exhale", " text not set!");
			}
			isBreathOut = false;
		}

		else {
			// inhale
			breathPlayer = MediaPlayer.create(this, R.drawable.breath_6_sec_in);
			musicPlayer = MediaPlayer.create(this, R.drawable.music_6_sec_in);
			breathPlayer.setVolume(breathCurrentVol, breathCurrentVol);
			musicPlayer.setVolume(musicCurrentVol, musicCurrentVol);
			breathPlayer.setOnCompletionListener(mediaPlayerCompleted);
			musicPlayer.setOnCompletionListener(mediaPlayerCompleted);

			/* set in/ exhale */

			try {
				excelCountDown.setText("Inhale");
			} catch (Exception e) {
				Log.d("inhale/exhale", " text not set!");
			}
			isBreathOut = true;
		}

	}

	/**
	 * Adds the spoken inhale prompt on top of the first inhale phase only.
	 */
	private void playInhaleAtFirst() {
		if (isFirstInhale) {
			playerInhale = MediaPlayer.create(this, R.drawable.instr_inhale);
			playerInhale.setVolume(instrCurrentVol, instrCurrentVol);
			playerInhale.setOnCompletionListener(mediaPlayerCompleted);
			isFirstInhale = false;
			playerInhale.start();

		}

	}

	private void playExhaleAtFirst() {
		if (isFirstExhale) {
			playerExhale = MediaPlayer.create(this, R.drawable.instr_exhale);
			playerExhale.setVolume(instrCurrentVol, instrCurrentVol);
			playerExhale.setOnCompletionListener(mediaPlayerCompleted);
			isFirstExhale = false;
			playerExhale.start();

		}
	}

	void topToBottom() {
		// Each coordinate goes through convertPixelsToDp. set2 starts at offset 3000, so the two
		// 3-second legs fill one 6-second phase, and fillAfter holds the end position.
		set1 = new PausableTranslateAnimation(convertPixelsToDp(0),
				convertPixelsToDp(9.5f), convertPixelsToDp(-68.5f),
				convertPixelsToDp(0.5f));
		set1.setDuration(3000);

		set1.setInterpolator(new LinearInterpolator());
		set2 = new PausableTranslateAnimation(convertPixelsToDp(0),
				convertPixelsToDp(-9), convertPixelsToDp(0),
				convertPixelsToDp(75f));

		set2.setStartOffset(3000);
		set2.setDuration(3000);
		set2.setInterpolator(new LinearInterpolator());

		topToBottom.addAnimation(set1);
		topToBottom.addAnimation(set2);

		topToBottom.setFillAfter(true);
	}

	float convertPixelsToDp(float px) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Multiplies by densityDpi/160; at 240 dpi the factor is 1.5, so -68.5 becomes -102.75
		// pixels.
		float dp = px * (metrics.densityDpi / 160f);
		return dp;
	}

	void centerToTop() {
		// A single 2-second move, started with the prepare clip.
		set5 = new PausableTranslateAnimation(convertPixelsToDp(0),
				convertPixelsToDp(1), convertPixelsToDp(0),
				convertPixelsToDp(-68.5f));

		set5.setDuration(2000);
		set5.setInterpolator(new LinearInterpolator());
		centerToTop.addAnimation(set5);
		centerToTop.setFillAfter(true);
	}

	void bottomToTop() {
		// The inhale counterpart of topToBottom: two 3-second legs, the second delayed by 3000 ms.
		set3 = new PausableTranslateAnimation(convertPixelsToDp(0),
				convertPixelsToDp(-4), convertPixelsToDp(75.5f),
				convertPixelsToDp(0));
		set3.setDuration(3000);
		set3.setInterpolator(new LinearInterpolator());
		set4 = new PausableTranslateAnimation(convertPixelsToDp(0),
				convertPixelsToDp(4), convertPixelsToDp(0),
				convertPixelsToDp(-68.5f));
		set4.setStartOffset(3000);
		set4.setDuration(3000);
		set4.setInterpolator(new LinearInterpolator());

		bottomToTop.addAnimation(set3);
		bottomToTop.addAnimation(set4);

		bottomToTop.setFillAfter(true);

	}

	/**
	 * Runs when the session countdown finishes; it pauses timers, releases the main players and
	 * hides the image.
	 */
	void chimePlayer() {

		stopTimer();
		stopPlayer();

		glowingBall.setVisibility(View.INVISIBLE);

		switch (BAOCaller) {
		case BAOConfig:
			// BAOConfig plays the chime only when the chime flag itemConfig[1] is non-zero, while
			// Playlists always plays it. The chime player releases itself through
			// mediaPlayerCompleted.
			if (intToBool(itemConfig.get(1))) {

				chimePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
				chimePlayer.start();
				chimePlayer
						.setOnCompletionListener(BAOPlay.this.mediaPlayerCompleted);

			}
			break;
		case Playlists:

			chimePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
			chimePlayer.start();
			chimePlayer.setOnCompletionListener(BAOPlay.this
					.mediaPlayerCompleted);

			break;
		case Alarm:
			// Alarm sessions snooze the alarm instead of chiming.
			SplashScreen.checkAlarm.snoozeAlarm();
			finish();
			break;
		}
		finish();

	}

	boolean intToBool(int value) {
		boolean result;
		if (value == 0) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	void startPlayer() {

		// Resumes only the players recorded by pausePlayer; one released since then throws, and
		// the error is logged.
		for (MediaPlayer mediaPlayer : pausedPlayers) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				Log.w("Relesed Player", "Player not resuming.." + e);
			}

		}

		for (PausableTranslateAnimation translateAnim : pausedAnimaton) {
			translateAnim.resume();
		}

		isPaused = false;
	}

	void pausePlayer() {
		// Clearing first means only what is playing now gets recorded.
		pausedPlayers.clear();
		pausedAnimaton.clear();

		// The chime player is not part of this list.
		MediaPlayer[] allPlayers = { instrPlayer, musicPlayer, breathPlayer,
				playerInhale, playerExhale };
		PausableTranslateAnimation[] allAnimationSet = { set1, set2, set3,
				set4, set5 };
		for (MediaPlayer mediaPlayer : allPlayers) {
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						pausedPlayers.add(mediaPlayer);
					}
				} catch (Exception e) {
					Log.w("Relesed Player", "Player not playing.." + e);
				}
			}
		}
		// set1 to set5 exist after ballAnim, and only animations that have started are paused and
		// recorded.
		for (PausableTranslateAnimation translateAnim : allAnimationSet) {
			if (translateAnim.hasStarted()) {
				translateAnim.pause();
				pausedAnimaton.add(translateAnim);
			}
		}

		isPaused = true;
	}

	void stopPlayer() {
		// Releases only the three main players; exceptions from players already released on
		// completion are swallowed.
		MediaPlayer[] allPlayers = { instrPlayer, musicPlayer, breathPlayer };
		for (MediaPlayer mediaPlayer : allPlayers) {
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.release();
				} catch (Exception e) {
				}
			}
		}

	}

	/**************************************** TIMER OPERATION **************************************************/

	void startTimer() {
		try {
			CountDownTimerWithPause[] allTimers = { breathCountdown,
					exhaleCountdown, appStarterCountdown, sycnCountdown };
			for (CountDownTimerWithPause countDownTimerWithPause : allTimers) {
				if (countDownTimerWithPause != null) {
					// Only paused timers are resumed and only running ones are paused, and timers
					// not yet created are skipped.
					if (countDownTimerWithPause.isPaused()) {
						countDownTimerWithPause.resume();
					}
				}

			}
		} catch (Exception e) {
			Log.d("StartTimer", "Timer can not start reasion: " + e);
		}
	}

	void stopTimer() {
		try {
			CountDownTimerWithPause[] allTimers = { breathCountdown,
					exhaleCountdown, appStarterCountdown, sycnCountdown };
			for (CountDownTimerWithPause countDownTimerWithPause : allTimers) {
				if (countDownTimerWithPause != null) {
					if (countDownTimerWithPause.isRunning()) {
						countDownTimerWithPause.pause();
					}
				}

			}

		} catch (Exception e) {
			Log.d("StopTimer", "Error in Stop Timer: " + e);
		}
	}

	void stopFadeTimer() {
		try {
			fadeTimer.cancel();
		} catch (Exception e) {
			Log.d("FadeTimerCancle", "Error in cancle fadetimer!");
		}
	}

	// sync with the world: wait until the next second that is a multiple of 12.
	void sycnCountDown() {
		// Rechecks the current second, so a caller landing on a boundary skips the wait.
		int currentSecond = Calendar.getInstance().get(Calendar.SECOND);
		if ((currentSecond % 12) == 0) {
			excelCountDown.setText("");
			prepairExhale();
		} else {

			// The wait is (12 - second % 12) seconds; at second 40 that is 8000 ms, with ticks
			// every 250 ms.
			sycnCountdown = new CountDownTimerWithPause(
					(12 - currentSecond % 12) * 1000, 250, true) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Rounds the remaining time to whole seconds and redraws only when that value
					// changes; 0 is never shown.
					if (Math.round((float) millisUntilFinished / 1000.0f) != synkSecLeft) {

						synkSecLeft = Math
								.round((float) millisUntilFinished / 1000.0f);
						if (synkSecLeft != 0) {
							excelCountDown.setText("Synchronizing with the World... "
									+ synkSecLeft);
						}

					}

				}

				@Override
				public void onFinish() {
					prepairExhale();
				}

			}.create();

		}

	}

	// Breathe as one timer

	void breathCountTimer(long durationTimer) {
		// Ticks once per second for the whole session and calls chimePlayer at the end.
		breathCountdown = new CountDownTimerWithPause(durationTimer, 1000, true) {
			@Override
			public void onTick(long millisUntilFinished) {

				// For 185000 ms left, m = 3 and s = 5, shown as "3:05"; more than 60 minutes shows
				// "--:--".
				long m = (millisUntilFinished / 1000) / 60;
				long s = (millisUntilFinished / 1000) % 60;
				if (m > 60) {
					countDown.setText("--:--");
				} else {
					countDown.setText(m + ":" + String.format("%02d", s));
				}
				// fade command when countDown reach 3 seconds
				if (m == 0 && s <= 3) {
					fadeBreath((int) s);
					fadeMusic((int) s);
				}
			}

			@Override
			public void onFinish() {
				chimePlayer();
			}
		}.create();

	}

	// excel count
	void excelCountTimer(long excelCount) {
		// Ticks every 250 ms and shows "Prepare to exhale in..." with the rounded seconds left.
		exhaleCountdown = new CountDownTimerWithPause(excelCount, 250, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				if (Math.round((float) millisUntilFinished / 1000.0f) != secondsLeft) {
					secondsLeft = Math
							.round((float) millisUntilFinished / 1000.0f);

					if (secondsLeft != 0) {
						excelCountDown
								.setText("Prepare to exhale in... " + secondsLeft);
					}

				}
			}

			@Override
			public void onFinish() {
				exhaleCountdown.cancel();

				// isBreathOut was left true by onCreate's call, so this creates the exhale pair
				// and labels it "Exhale".
				prepairPlayer();

				if (instrPlayer != null) {
					try {
						instrPlayer.stop();
						instrPlayer.release();
					} catch (Exception e) {
					}
				}

				breathPlayer.start();
				musicPlayer.start();
				playExhaleAtFirst();
				soundTimer();
				// Non-alarm duration is the countDownArray entry at index itemConfig[0].
				breathCountTimer(countDownArray[itemConfig.get(0)]);
			}
		}.create();
	}

	// sound timer - to play the next inhale excel audio within 6 seconds
	void soundTimer() {

		// prepairPlayer has just flipped isBreathOut, so true here means the inhale pair is
		// loaded; it gets bottomToTop, and the exhale pair gets topToBottom.
		if (isBreathOut) {
			glowingBall.startAnimation(bottomToTop);
		} else {
			glowingBall.startAnimation(topToBottom);
		}

		// A 6-second timer whose onFinish creates and starts the next pair and calls soundTimer
		// again. Phases chain this way, and each call replaces appStarterCountdown, so stopTimer
		// pauses the latest one.
		appStarterCountdown = new CountDownTimerWithPause(6000, 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// stop() throws IllegalStateException when the completion listener has already
				// released the player; that is caught and logged.
				if (musicPlayer != null && breathPlayer != null) {
					try {
						breathPlayer.stop();
					} catch (IllegalStateException e) {
						Log.w("breathPlayer Released", "Player already released");
					}
					try {
						musicPlayer.stop();
					} catch (IllegalStateException e) {
						Log.w("musicPlayer Released", "Player already released");
					}
				}
				prepairPlayer();
				musicPlayer.start();
				breathPlayer.start();
				playInhaleAtFirst();
				soundTimer();

			}
		}.create();
	}

	/****************************** Button Clicks *******************************/

	void addToPlaylist() {
		Button addToPlaylist = (Button) findViewById(R.id.button03);

		// BAOConfig sends the duration index, the chime flag and the current volumes to
		// BAOAddPlaylist. Playlists uses the same button as a skip that stops and finishes this
		// screen.
		switch (BAOCaller) {
		case BAOConfig:
			addToPlaylist.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(BAOPlay.this,
							BAOAddPlaylist.class);
					ArrayList<Integer> config = new ArrayList<Integer>();
					config.add(itemConfig.get(0));
					config.add(itemConfig.get(1));
					config.add(seekInstr.getProgress());
					config.add(seekBreath.getProgress());
					config.add(seekMusic.getProgress());
					intent.putIntegerArrayListExtra("Config", config);
					intent.putExtra("PriviousActivity", "PlayScreen");
					startActivity(intent);

				}
			});
			break;
		case Playlists:
			addToPlaylist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Activity activity = (BAOPlay) BAOPlay.this;
					activity.stopService(getIntent());
					stopTimer();
					stopPlayer();

					finish();
				}
			});
			break;
		}
	}

	/**************** Media Audio Listener ************************/

	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {

		// Every player here uses this listener, which releases the player on completion; that is
		// why later stop() calls elsewhere are wrapped in catches.
		public void onCompletion(MediaPlayer mp) {
			if (mp.equals(chimePlayer)) {
				if (BAOCaller == BAOPlayCaller.BAOConfig) {
					Toast.makeText(BAOPlay.this, "Breathe as One finished",
							Toast.LENGTH_SHORT).show();
				}
			}
			mp.stop();
			mp.release();
		}

	};

	// Receiver receives message when phone recives RINGING message
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Returning while paused keeps a second pausePlayer call from clearing the recorded
			// lists and losing what startPlayer should resume.
			if (isPaused) return;
			pausePlayer();
			stopTimer();
			stopFadeTimer();

			if (playBtn != null) playBtn.setBackgroundResource(R.drawable.play_btn);

		}

	};

	/*
	 * 
	 * Alarm Click Event - Event Listners
	 */

	View.OnClickListener showDetailsListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Visibility toggles on isShown, and isDetailsShow is flipped alongside it.
			tellMeMoreContainor
					.setVisibility(tellMeMoreContainor.isShown() ? View.GONE
							: View.VISIBLE);
			isDetailsShow = !isDetailsShow;

		}
	};

	View.OnClickListener alarmSnoozClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			stop();

			// Snooze stops the session, snoozes the alarm, stops its fading audio and closes this
			// screen.
			SplashScreen.checkAlarm.snoozeAlarm();
			SplashScreen.checkAlarm.stopPZFadeAudio();
			finish();

		}
	};

	View.OnClickListener alarmBeginPlaylistClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Stops this session and the alarm, then hands off to the playlist the alarm leads
			// into.
			stop();
			SplashScreen.checkAlarm.stopAlarm();
			SplashScreen.checkAlarm.stopPZFadeAudio();
			SplashScreen.checkAlarm.beginPlaylist();

		}
	};

	View.OnClickListener alarmStopClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stops everything and returns to BottomTabs on tab 3, clearing activities above it.
			stop();

			SplashScreen.checkAlarm.stopAlarm();
			SplashScreen.checkAlarm.stopPZFadeAudio();

			Intent intent = new Intent(BAOPlay.this, BottomTabs.class);
			intent.putExtra("TabID", 3);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
	};

	/*
	 * 
	 * PlayScreen all fields intents and methods
	 */

	// Playlist Arraylist mapping

	void getItemConfig() {
		Cursor cursor;
		switch (BAOCaller) {
		case BAOConfig:
			itemConfig = getIntent().getExtras().getIntegerArrayList("Config");
			break;

		// getting item config from sqlite
		case Playlists:
			// Reads the row for the ItemID extra; each row appends five values and configItems
			// reads entries 0 to 4, so the first row's values are the ones used. With no matching
			// row the list stays empty.
			itemConfig.clear();
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE,
					null);
			cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.BREATH_AS_ONE_TABLE + " WHERE itemId = '"
					+ getIntent().getExtras().getInt("ItemID") + "'", null);
			if (cursor != null) {
				cursor.moveToFirst();

				if (cursor.isFirst()) {
					do {

						itemConfig.add(cursor.getInt(cursor
								.getColumnIndex("Duration")));
						itemConfig.add(cursor.getInt(cursor
								.getColumnIndex("Chime")));
						itemConfig.add(cursor.getInt(cursor
								.getColumnIndex("InstrVol")));
						itemConfig.add(cursor.getInt(cursor
								.getColumnIndex("BreathVol")));
						itemConfig.add(cursor.getInt(cursor
								.getColumnIndex("MusicVol")));

					} while (cursor.moveToNext());

				}
			}
			;
			cursor.close();
			mydb.close();
			break;

		// getting item config from the intent extras
		case Alarm:
			// Alarm shows its own button panel and takes its config from the extras.
			alarmLayout.setVisibility(View.VISIBLE);

			itemConfig = getIntent().getExtras().getIntegerArrayList("Config");

			Button alarmStopBtn = (Button) findViewById(R.id.alarm_button2);
			alarmStopBtn.setOnClickListener(alarmStopClick);

			Button alarmSnoozBtn = (Button) findViewById(R.id.alarm_button3);
			alarmSnoozBtn.setOnClickListener(alarmSnoozClick);

			Button alarmBeginPlaylist = (Button) findViewById(R.id.alarm_button4);
			alarmBeginPlaylist.setText("Begin \n"
					+ getIntent().getStringExtra("leandIntoPlaylistName"));
			// The Begin button is hidden when SplashScreen.checkAlarm.leadPlaylist is 0.
			if (SplashScreen.checkAlarm.leadPlaylist == 0) {
				alarmBeginPlaylist.setVisibility(View.GONE);
			} else {
				alarmBeginPlaylist.setVisibility(View.VISIBLE);
			}

			alarmBeginPlaylist.setOnClickListener(alarmBeginPlaylistClick);

			break;
		}

	}

	private void showAleart(String title, String message) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("OK", null).show();
		;

	}

	void mHeader() {
		TextView editText = (TextView) findViewById(R.id.textview01);
		switch (BAOCaller) {
		case BAOConfig:
			editText.setText(formateTitleText("Breathe as One"));
			break;

		case Playlists:
			editText.setText(formateTitleText(getIntent().getExtras().getString(
					"PlaylistName")));
			break;
		// Alarm returns early, so the stop, play and skip buttons below are never made visible or
		// wired for it.
		case Alarm:
			editText.setText(formateTitleText("Breathe as One"));
			return;
		}

		stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same handling as the back key.
				isPaused = true;
				stopPlayer();
				stopTimer();
				if (BAOCaller == BAOPlayCaller.Playlists) {
					PlaylistItems.stopPlaying = true;
					Toast.makeText(BAOPlay.this, "Playlist Stoped!",
							Toast.LENGTH_SHORT).show();
				}
				if (BAOCaller == BAOPlayCaller.Alarm) {
					Intent intent = new Intent(BAOPlay.this, BottomTabs.class);
					intent.putExtra("TabID", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					finish();
				}

			}
		});

		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles on isPaused; unlike playPausePlayer it leaves the fade timer alone.
				if (!isPaused) {
					playBtn.setBackgroundResource(R.drawable.play_btn);
					pausePlayer();
					stopTimer();
				} else {
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					startPlayer();
					startTimer();
				}

			}
		});

		// Shares button03 with addToPlaylist, which sets its click handling; this method sets only
		// its background.
		Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);

		switch (BAOCaller) {
		case BAOConfig:
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			break;
		case Playlists:
			skipBtn.setBackgroundResource(R.drawable.skip_btn);
			break;
		}

	}

	String formateTitleText(String text) {
		String catText = text;
		// Names longer than 17 characters are cut to 17 characters plus "..."; a 20-character name
		// becomes 20 characters long.
		if (text.length() > 17) {
			catText = text.toString().substring(0, 17) + "...";
		}
		return catText;
	}

	/****************************** Seek Bar configurations ****************************************** */

	public void configItems() {
		/* Registaring all Seekbar */
		seekInstr = (SeekBar) findViewById(R.id.seekBar1);
		seekBreath = (SeekBar) findViewById(R.id.seekBar2);
		seekMusic = (SeekBar) findViewById(R.id.seekBar3);

		/* loading seekbar value for volume */
		instrCurrentVol = (float) (itemConfig.get(2) / 100.0);
		breathCurrentVol = (float) (itemConfig.get(3) / 100.0);
		musicCurrentVol = (float) (itemConfig.get(4) / 100.0);

		/* setting progress value to vlome */
		seekInstr.setProgress(itemConfig.get(2));
		seekBreath.setProgress(itemConfig.get(3));
		seekMusic.setProgress(itemConfig.get(4));

		/* declare seekbar listners */
		seekInstr.setOnSeekBarChangeListener(instSeekBarListner);
		seekBreath.setOnSeekBarChangeListener(breathSeekBarListner);
		seekMusic.setOnSeekBarChangeListener(musicSeekBarListner);

		/* Setting Duration time initial */

		excelCountDown = (TextView) findViewById(R.id.textView8);
		TextView durationText = (TextView) findViewById(R.id.textView2);
		countDown = (TextView) findViewById(R.id.textView4);
		long m, s;

		// calculates alarm duration

		if (BAOCaller == BAOPlayCaller.Alarm) {
			// Alarm durations are seconds (90 shows 1:30). Other callers use the array, where
			// index 3 gives 600000 ms, shown as 10:00 and "10Min".
			m = itemConfig.get(0) / 60;
			s = itemConfig.get(0) % 60;
		} else {
			m = (countDownArray[itemConfig.get(0)] / 1000) / 60;
			s = (countDownArray[itemConfig.get(0)] / 1000) % 60;
		}

		if (m > 60) {
			countDown.setText("--:--");
			durationText.setText("Continuous");
		} else {
			countDown.setText(m + ":" + String.format("%02d", s));
			durationText.setText(m + "Min");
		}

	}

	/**
	 * Recurses through nested groups and makes every TextView black unless its tag is
	 * "useNormalFont".
	 */
	private void fontizeForm(ViewGroup group) {
		int count = group.getChildCount();

		for (int i = 0; i < count; i++) {
			View view = group.getChildAt(i);

			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				if (tv.getTag() == null
						|| (tv.getTag() != null && !tv.getTag().toString()
								.equals("useNormalFont"))) {
					tv.setTextColor(Color.BLACK);
				}

			}
			if (view instanceof ViewGroup
					&& ((ViewGroup) view).getChildCount() > 0) {

				fontizeForm((ViewGroup) view);
			}

		}

	}

	/******************************** Fade In/Out Configuration ***********************************/

	void fadeBreath(int duration) {
		float breathSpeed;
		// Removes 1/duration of the current volume, so the volume reaches 0 when duration is 1.
		breathSpeed = breathCurrentVol / duration;
		breathCurrentVol = breathCurrentVol - breathSpeed;
		try {
			breathPlayer.setVolume(breathCurrentVol, breathCurrentVol);
		} catch (IllegalStateException e) {
			Log.w("breathPlayer Released", "Player already released");
		}
	}

	void fadeMusic(int duration) {
		float musicSpeed;
		musicSpeed = musicCurrentVol / duration;
		musicCurrentVol = musicCurrentVol - musicSpeed;
		try {
			musicPlayer.setVolume(musicCurrentVol, musicCurrentVol);
		} catch (IllegalStateException e) {
			Log.w("musicPlayer Released", "Player already released");
		}
	}

	/******************************** Enumerations ********************************/

	enum BAOPlayCaller {
		BAOConfig, Playlists, Alarm,
	}

	/****************************** Seekbar change Volume ************************/
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The bar is picked by reference. The stored volume changes so players created later use
		// it, and a current player is updated at once, with an IllegalStateException from a
		// released player logged.
		if (seekBar == seekInstr) {
			instrCurrentVol = (float) (progress / 100.0);
			if (instrPlayer != null) {
				try {
					instrPlayer.setVolume(instrCurrentVol, instrCurrentVol);
				} catch (IllegalStateException e) {
					Log.w("TAG", "MediaPlayer not available.");
				}
			}
		}
		if (seekBar == seekBreath) {
			breathCurrentVol = (float) (progress / 100.0);
			if (breathPlayer != null) {
				try {
					breathPlayer.setVolume(breathCurrentVol, breathCurrentVol);
				} catch (IllegalStateException e) {
					Log.w("TAG", "MediaPlayer not available.");
				}
			}
		}
		if (seekBar == seekMusic) {
			musicCurrentVol = (float) (progress / 100.0);
			if (musicPlayer != null) {
				try {
					musicPlayer.setVolume(musicCurrentVol, musicCurrentVol);
				} catch (IllegalStateException e) {
					Log.w("TAG", "MediaPlayer not available.");
				}
			}

		}

	}
}
