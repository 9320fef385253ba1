/*
 * Plays one chakra meditation track and runs a countdown matched to the track length, which fades
 * the volume over the last few seconds and then, if configured, plays a chime before closing the
 * screen. onCreate registers local broadcast receivers and then needs a fixed call order:
 * getConfig, showConfig, prepairPlayer, header, saveDefaults, showDetails. getConfig fills
 * configCopy and playerVolume from whichever screen launched this one, and the later steps read
 * them. The player, the countdown and isPaused are shared by the play/pause button, the stop
 * paths, the phone-ringing receiver and onPause, and these must keep them in step.
 */
package com.pelridex.myspirittools;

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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PzActivity;

import java.util.List;

public class EvoChakraPlay extends PzActivity implements SeekBarImplementation {
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Dividing by 100.0 keeps the result a float; a progress of 75 gives a volume of 0.75.
		playerVolume = (float) (progress / 100.0);
		
		// The slider can move before prepairPlayer has created the player, so only the stored
		// volume is updated then.
		if(evoChakraPlayer != null ){
			
			evoChakraPlayer.setVolume(playerVolume, playerVolume);
		}
		
	}

	// variable declaration =====================================================
	MediaPlayer evoChakraPlayer;
	CountDownTimerWithPause countDown;
	SeekBar volume;
	/**
	 * Player volume as a 0 to 1 float; it is lowered step by step near the end by fadeSound.
	 */
	float playerVolume;
	Button playBtn;
	/**
	 * Set to true before every stop path that finishes the activity, so the background check in
	 * onPause does not pause a player that has already been released.
	 */
	boolean isPaused;
	boolean isRunning;
	SeekBarListener volumeSlidListner = new SeekBarListener(EvoChakraPlay.this);
	EvoChakraConfigPass config = new EvoChakraConfigPass();
	/**
	 * Filled by getConfig; once getConfig runs, config refers to this same object.
	 */
	EvoChakraConfigPass configCopy = new EvoChakraConfigPass();

	/**
	 * Alpha and corner radius passed to ImageHelper.roundCorner for the background picture.
	 */
	int mImageAlpha = 150;
	int roundCorner = 15;

	SQLiteDatabase mydb;
	/**
	 * Reused for each database update and cleared before every use.
	 */
	ContentValues contentValue = new ContentValues();

	PZAvoidAutoLock pzAvoidAutoLock;

	WebView webView;
	LinearLayout tellMeMoreContainor;

	// self variable declaration================================================
	enum CallerActivity {
		EvoChakraConfig, Playlist, Alarm
	}

	/**
	 * Read from the "Caller" intent extra; it picks where the config is read from, which header
	 * buttons appear and where volume defaults are saved.
	 */
	public CallerActivity callerClassName;

	// Alarm specefic variable==================================================

	View.OnClickListener alarmStopClick = new View.OnClickListener() {

		public void onClick(View arg0) {

			stop();
			
			// Returns to BottomTabs with TabID 2, and CLEAR_TOP drops the activities above it in
			// the back stack.
			Intent intent = new Intent(EvoChakraPlay.this, BottomTabs.class);
			intent.putExtra("TabID", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};

	View.OnClickListener alarmSnoozClick = new View.OnClickListener() {

		public void onClick(View arg0) {

		}
	};

	// method implementation====================================================

	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {

			try {

				// Releases the chime player once its sound ends; any exception from a player
				// already in a bad state is ignored.
				mp.stop();
				mp.release();

			} catch (Exception e) {

			}

		}
	};

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A ringing phone pauses the track and the countdown together and shows the play icon,
			// so the user can resume with the same button.
			evoChakraPlayer.pause();
			countDown.pause();
			isPaused = true;
			playBtn.setBackgroundResource(R.drawable.play_btn);
		}
	};

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An incoming alarm stops playback and closes this screen; isPaused keeps onPause from
			// acting on the released player.
			isPaused = true;
			stop();
			finish();
		}
	};

	// activity override implementation=========================================
	
	@Override
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				broadcastReceiver);

		EasyTracker.getInstance().activityStop(this);

		// The player may already have been released by chimePlayer or a stop path; stopPlayer
		// ignores the exception this can cause.
		stopPlayer();

		pzAvoidAutoLock.cancleAvoidLock();

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// This only runs when another app's activity is on top and playback is still running;
		// leaving within this app does not pause anything.
		if (isApplicationBroughtToBackground() && !isPaused) {

			playBtn.setBackgroundResource(R.drawable.play_btn);
			evoChakraPlayer.pause();
			countDown.pause();
			isPaused = true;

			Intent startMain = new Intent(Intent.ACTION_MAIN); // Launch Home
																// Screen
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}

		super.onPause();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, new IntentFilter("alarmReceived"));
		
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);

		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		
		if (SplashScreen.isStayAwake) {

			pzAvoidAutoLock.avoidBrightScreenLock();
			
		
		}
		
		setContentView(R.layout.evo_chakra_play);

		webView = (WebView) findViewById(R.id.webView1);
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);

		String html = getResources().getString(R.string.EvoChakraInstruction);
		html = "<div style=\"color:#f8f0d0;\">" + html + "</div>";
		String mime = "text/html";
		String encoding = "utf-8";

		WebView webView = (WebView) findViewById(R.id.webView1);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL(null, html, mime, encoding, null);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {

				Log.w("TAG", url); // the url the user clicked
				if (url != null && url.startsWith("http://")) {

					showAleart("Close My Spirit Tools?",
							"This link will open the Browser. Whould you link to continue?",
							url, view);

					return true;
				} else {
					return false;
				}

			}
		});

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = true;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_ground_heart, opts);

		bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
		ImageView imageView = (ImageView) findViewById(R.id.imageView2);
		imageView.setImageBitmap(bitmap);

		// Makes the details panel as tall as the picture plus its top and bottom margins; a 300
		// pixel image with 10 pixel margins gives 320.
		if (bitmap != null) {

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			int w = bitmap.getWidth();
			w += lp.leftMargin + lp.rightMargin;
			int h = bitmap.getHeight();
			h += lp.bottomMargin + lp.topMargin;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, h);

			tellMeMoreContainor.setLayoutParams(params);

		}

		// Throws if the intent has no extras; every caller is expected to supply "Caller".
		callerClassName = (CallerActivity) getIntent().getExtras().get(
				"Caller");

		getConfig();
		showConfig();
		prepairPlayer();
		header();
		saveDefaults();
		showDetails();
	}

	private void showAleart(String title, String message, final String url,
			final View view) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);
		alert.setMessage(message);

		alert.setNegativeButton("No", null);

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				// Opens the link in an outside activity only after the user taps Yes.
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});

		alert.show();

	}

	private void showDetails() {

		TextView textView = (TextView) findViewById(R.id.textView13);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);

		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);

	}

	View.OnClickListener detailListner = new View.OnClickListener() {

		public void onClick(View v) {

			// Toggles the instruction panel; INVISIBLE keeps its space in the layout.
			if (tellMeMoreContainor.isShown())
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			else
				tellMeMoreContainor.setVisibility(View.VISIBLE);

		}
	};

	void evoChakraCountDown(final long durationTimer) {

		countDown = new CountDownTimerWithPause(durationTimer, 1000, true) {

			@Override
			public void onFinish() {

				chimePlayer();
			}

			@Override
			public void onTick(long millisUntilFinished) {

				// Splits the remaining time into minutes and seconds; 3500 ms remaining gives 0
				// minutes and 3 seconds, which falls inside the fade window.
				long duration = millisUntilFinished;

				long minutes = (duration / 1000) / 60;
				long seconds = (duration / 1000) % 60;

				// fade the sound out during the last seconds
				if (minutes == 0) {

					if (seconds < 4) {

						fadeSound((int) seconds);
					}
				}
			}
		}

		.create();

	}

	/**
	 * Runs when the countdown finishes; the meditation player is released first so the chime does
	 * not overlap it.
	 */
	void chimePlayer() {

		try {

			evoChakraPlayer.stop();
			evoChakraPlayer.release();

		} catch (Exception e) {

		}

		if (config.isChime) {

			MediaPlayer chimePlayer = MediaPlayer.create(EvoChakraPlay.this,
					R.drawable.chime_sound);
			chimePlayer.start();
			chimePlayer.setOnCompletionListener(mediaPlayerCompleted);

			Toast.makeText(EvoChakraPlay.this,
					"Evolutionary Chakra Meditation finished",
					Toast.LENGTH_SHORT).show();
			// finish does not wait for the chime; the completion listener releases the chime
			// player when its sound ends.
			finish();

		} else {

			finish();
		}
	}

	void saveDefaults() {

		Button saveDefaultVolume = (Button) findViewById(R.id.button1);

		// Alarm callers get no listener, so the button does nothing for them.
		switch (callerClassName) {

		case Playlist:

			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					mydb = EvoChakraPlay.this.openOrCreateDatabase(
							SplashScreen.DB_NAME, Context.MODE_PRIVATE,
							null);

					contentValue.clear();

					contentValue.put("Volume", volume.getProgress());

					// Playlist callers save to their own table row, keyed by the ItemID extra,
					// instead of to the shared defaults.
					long id = getIntent().getExtras().getInt("ItemID");

					mydb.update(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE,
							contentValue, "ItemID = " + id, null);

					mydb.close();

					Toast.makeText(EvoChakraPlay.this,
							"Saved to Current Playlist", Toast.LENGTH_SHORT)
							.show();
				}

			});

			break;

		case EvoChakraConfig:

			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					SharedPreferences prefs = getSharedPreferences(
							"EvoChakraDefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					// The slider progress is stored as is, the same 0 to 100 style value that
					// getConfig later reads as the volume.
					editor.putInt("Volume", volume.getProgress());
					editor.commit();

					Toast.makeText(EvoChakraPlay.this,
							"Volumes saved as Default", Toast.LENGTH_SHORT)
							.show();

				}
			});
			break;
		}

	}

	void prepairPlayer() {

		// Releases any earlier player so calling this twice does not leave two tracks playing.
		if (evoChakraPlayer != null) {
			try {
				evoChakraPlayer.stop();
				evoChakraPlayer.release();

			} catch (Exception e) {
			}

		}

		evoChakraPlayer = MediaPlayer.create(EvoChakraPlay.this,
				R.drawable.evo_chakra);
		evoChakraPlayer.setVolume(playerVolume, playerVolume);
		evoChakraPlayer.start();

		// The countdown runs for exactly the track length in milliseconds, so its onFinish lines
		// up with the end of the audio.
		evoChakraCountDown(evoChakraPlayer.getDuration());

	}

	/**
	 * Walks the view tree recursively and sets every TextView to black sans-serif, except those
	 * tagged "useNormalFont".
	 */
	private void fontizeForm(ViewGroup form) {
		int childCount = form.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = form.getChildAt(i);
			if (v instanceof TextView) {
				TextView text = (TextView) v;

				if (text.getTag() == null
						|| (text.getTag() != null && !text.getTag().toString()
								.equals("useNormalFont"))) {

					text.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					text.setTextColor(Color.BLACK);

				}
			}

			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
				fontizeForm((ViewGroup) v);
		}
	}

	public void stop() {

		stopPlayer();

		// For playlist callers this also raises the flag that tells PlaylistItems not to start the
		// next item.
		if (callerClassName == CallerActivity.Playlist) {

			PlaylistItems.stopPlaying = true;
		}

	}

	void stopPlayer() {

		try {

			evoChakraPlayer.stop();
			evoChakraPlayer.release();

		} catch (Exception e) {

		}

		// The countdown is cancelled separately, because release alone would leave its onFinish
		// free to run chimePlayer later.
		if (countDown != null) {

			countDown.cancel();
		}

	}

	void header() {

		Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				isPaused = true;

				stopPlayer();

				if (callerClassName == CallerActivity.Playlist) {

					PlaylistItems.stopPlaying = true;
					Toast.makeText(EvoChakraPlay.this, "Playlist Stoped!",
							Toast.LENGTH_SHORT).show();
				}

				finish();

			}
		});

		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		// Shows the pause icon at start because prepairPlayer has already begun playback and
		// isPaused starts out false.
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Player and countdown are paused and resumed together so the fade and chime stay
				// aligned with the audio.
				if (isPaused != true) {

					playBtn.setBackgroundResource(R.drawable.play_btn);
					evoChakraPlayer.pause();
					countDown.pause();
					isPaused = true;

				} else {

					playBtn.setBackgroundResource(R.drawable.pause_btn);
					evoChakraPlayer.start();
					countDown.resume();
					isPaused = false;

				}
			}
		});

		TextView textView = (TextView) findViewById(R.id.textview01);
		Button button03 = (Button) findViewById(R.id.button03);
		button03.setVisibility(View.VISIBLE);

		switch (callerClassName) {

		case Alarm:

			break;

		case Playlist:

			textView.setText(formateTitleText(getIntent().getExtras().getString(
					"PlaylistName")));
			button03.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(button03);
			break;

		case EvoChakraConfig:

			textView.setText(formateTitleText("Evolutionary Chakra Meditation"));
			button03.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(button03);

			break;

		}

	}
	
	String formateTitleText(String text) {

		// Titles longer than 17 characters are cut to 17 and "..." is added; a 30 character name
		// becomes 20 characters.
		if (text.length() > 17) {

			text = text.toString().substring(0, 17) + "...";

		}
		return text;
	}
	
	void headerButton03(Button button) {

		switch (callerClassName) {

		case EvoChakraConfig:

			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(EvoChakraPlay.this,
							EvoChakraAddToPlaylist.class);
					intent.putExtra("Config", configCopy);
					intent.putExtra("PriviousActivity", "PlayScreen");
					startActivity(intent);

				}
			});

			break;

		case Playlist:

			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Skip stops the service named by this intent and closes the screen; unlike
					// stop, it leaves PlaylistItems.stopPlaying unchanged.
					stopService(getIntent());
					stopPlayer();
					finish();
				}
			});

			break;

		}
	}

	void showConfig() {

		volume = (SeekBar) findViewById(R.id.seekBar1);
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		volume.setProgress((int) configCopy.volume);

	}

	void getConfig() {

		switch (callerClassName) {

		case Alarm:

			LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.alarm_view);

			// Alarm and config callers pass a serialized EvoChakraConfigPass under "Config"; a
			// missing extra leaves configCopy null.
			configCopy = (EvoChakraConfigPass) getIntent().getSerializableExtra(
					"Config");

			alarmLayout.setVisibility(View.VISIBLE);

			Button alarmStopBtn = (Button) findViewById(R.id.alarm_button2);
			alarmStopBtn.setOnClickListener(alarmStopClick);

			Button alarmSnoozBtn = (Button) findViewById(R.id.alarm_button3);
			alarmSnoozBtn.setOnClickListener(alarmSnoozClick);

			break;

		case Playlist:

			// get data from database
			mydb = this.openOrCreateDatabase(SplashScreen.DB_NAME,
					Context.MODE_PRIVATE, null);

			// Reads the chime flag and volume from the row for this ItemID; the loop keeps the
			// last matching row, and if no row matches configCopy keeps its default values.
			String selectQuery = "SELECT * FROM "
					+ SplashScreen.EVOLUTIONARY_CHAKRA_TABLE
					+ " WHERE itemId = '"
					+ getIntent().getExtras().getInt("ItemID") + "'";

			Cursor cursor = mydb.rawQuery(selectQuery, null);

			if (cursor != null) {

				cursor.moveToFirst();

				if (cursor.isFirst()) {

					do {

						configCopy.isChime = intToBool(cursor.getInt(cursor
								.getColumnIndex("Chime")));
						configCopy.volume = cursor.getInt(cursor
								.getColumnIndex("Volume"));

					} while (cursor.moveToNext());

				}

			}

			cursor.close();
			mydb.close();

			break;

		case EvoChakraConfig:

			configCopy = (EvoChakraConfigPass) getIntent().getSerializableExtra(
					"Config");

			break;

		}

		// Both fields now point at one object, so changes through either one are seen by both.
		config = configCopy;
		playerVolume = config.volume;

	}

	/**
	 * Any nonzero value counts as true, matching how the Chime column stores booleans.
	 */
	boolean intToBool(int iVal) {

		boolean bReturn = true;

		if (iVal == 0)
			bReturn = false;

		return bReturn;

	}

	void fadeSound(int duration) {

		// Each tick removes an equal share of what is left, so the volume reaches zero around the
		// last second; starting at 0.6, ticks at 3, 2 and 1 seconds give 0.4, 0.2 and 0.
		float fadeSpeed = playerVolume / duration;

		playerVolume = playerVolume - fadeSpeed;

		try {

			evoChakraPlayer.setVolume(playerVolume, playerVolume);

		} catch (Exception e) {
		}

	}

	private boolean isApplicationBroughtToBackground() {

		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the most recent task; its top activity from another package means the user
		// has left this app.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back works like the stop button: playback stops, a playlist is told to stop, and the
		// screen closes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			isPaused = true;

			stopPlayer();

			if (callerClassName == CallerActivity.Playlist) {

				PlaylistItems.stopPlaying = true;
				Toast.makeText(EvoChakraPlay.this, "Playlist Stoped!",
						Toast.LENGTH_SHORT).show();
			}

			finish();
			
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
