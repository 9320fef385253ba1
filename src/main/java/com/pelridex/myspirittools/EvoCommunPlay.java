/*
 * Plays the evolutionary communion audio track in a screen opened from a config screen, a playlist
 * or an alarm, and runs a pausable countdown alongside it. onCreate reads the caller, loads the
 * settings (getConfig), wires the volume bar and info panel (showConfig), starts the player and
 * countdown (prepairPlayer), and then sets up the header buttons, save button and detail toggle.
 * The player, the countDown timer and isPaused are shared by the header buttons, the back key,
 * onPause and two local broadcast receivers, and each of these pauses or stops both together. When
 * the countdown ends, the track fades out, an optional chime plays and the screen closes.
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

public class EvoCommunPlay extends PzActivity implements SeekBarImplementation {
	enum EvoCommunCallerActivity {
		EvoCommunConfig, Playlist, Alarm
	}

	/**
	 * Set from the "Caller" extra in onCreate, and used by every switch below to pick behaviour;
	 * the Alarm caller gets no title or save action.
	 */
	public EvoCommunCallerActivity callerClassName;
	MediaPlayer evoCommunPlayer;
	/**
	 * Volume on MediaPlayer's 0.0–1.0 scale, which onProgressChanged sets from the bar and
	 * fadeSound lowers.
	 */
	float playerVolume;
	CountDownTimerWithPause countDown;
	Button playBtn;
	/**
	 * True while playback is halted, so the play button and onPause know whether the player and
	 * timer should be resumed or paused.
	 */
	boolean isPaused;
	SeekBar volume;
	SQLiteDatabase mydb;
	/**
	 * The alpha and corner radius passed to ImageHelper.roundCorner for the header picture.
	 */
	int mImageAlpha = 200;
	int roundCorner = 15;
	WebView webView;
	LinearLayout tellMeMoreContainor;
	ContentValues contentValue = new ContentValues();
	PZAvoidAutoLock pzAvoidAutoLock;

	SeekBarListener volumeSlidListner = new SeekBarListener(this);

	/**
	 * getConfig points config at the same object as configCopy, so after onCreate both names refer
	 * to one settings object.
	 */
	EvoCommunConfigPass config = new EvoCommunConfigPass();
	EvoCommunConfigPass configCopy = new EvoCommunConfigPass();

	View.OnClickListener alarmStopClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// stop() releases the player and timer, and for playlists raises the shared stop flag,
			// before this screen goes back to the bottom tabs on tab 2.
			stop();

			// run when user stop cultivation from the alarm
			Intent bottomTabTrigger = new Intent(
					EvoCommunPlay.this,
					com.pelridex.myspirittools.BottomTabs.class);
			bottomTabTrigger.putExtra("TabID", 2);

			// CLEAR_TOP removes the activities above an existing BottomTabs instance instead of
			// stacking a new one on them.
			bottomTabTrigger.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bottomTabTrigger.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			EvoCommunPlay.this.startActivity(bottomTabTrigger);
		}
	};

	View.OnClickListener alarmSnoozClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		}
	};

	/**
	 * Releases the separate chime player once its sound ends; the chime outlives finish(), so this
	 * listener is what frees it.
	 */
	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			try {
				mp.stop();
				mp.release();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * On the local "phoneRingingEvent" broadcast, it pauses the audio and the timer together and
	 * shows the play icon so the user can resume.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			evoCommunPlayer.pause();
			countDown.pause();
			isPaused = true;
			playBtn.setBackgroundResource(R.drawable.play_btn);
		}
	};

	/**
	 * On the local "alarmReceived" broadcast, it stops playback and closes this screen.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isPaused = true;
			stop();
			EvoCommunPlay.this.finish();
		}
	};

	public void stop() {
		EvoCommunPlay.this.stopPlayer();
		// PlaylistItems.stopPlaying is a static flag shared with the playlist code, so it is set
		// only when a playlist launched this screen.
		if (callerClassName == EvoCommunCallerActivity.Playlist) {
			PlaylistItems.stopPlaying = true;
		}
	}

	@Override
	protected void onPause() {
		// This runs only when another package's activity is on top and playback is running, so
		// switching between this app's own screens leaves playback alone.
		if (this.isApplicationBroughtToBackground() == true && !isPaused) {
			playBtn.setBackgroundResource(R.drawable.play_btn);
			evoCommunPlayer.pause();
			countDown.pause();
			isPaused = true;
			// Once paused, it also brings up the home screen.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers are unregistered in onDestroy to match these registrations.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, new IntentFilter("alarmReceived"));

		// Start Google Analytics
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);

		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		if (SplashScreen.isStayAwake == true) {
			pzAvoidAutoLock.avoidBrightScreenLock();
		}

		setContentView(R.layout.evo_commun_play);
		// The "Caller" extra must be present and hold an EvoCommunCallerActivity; the switches
		// below depend on it.
		callerClassName = (EvoCommunCallerActivity) getIntent().getExtras()
				.get("Caller");
		// The order matters: showConfig finds tellMeMoreContainor, which prepairPlayer resizes,
		// and when setProgress moves the bar it rescales the volume into playerVolume before
		// prepairPlayer applies it.
		getConfig();
		showConfig();
		prepairPlayer();
		header();
		saveDefaults();
		showDetails();
	}

	void showDetails() {
		TextView textView = (TextView) findViewById(R.id.textView13);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);
	}

	View.OnClickListener detailListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// isShown() is true only when the panel and all its ancestors are visible, so a tap
			// toggles it between VISIBLE and INVISIBLE, and INVISIBLE keeps its layout space.
			if (tellMeMoreContainor.isShown()) {
				tellMeMoreContainor.setVisibility(LinearLayout.INVISIBLE);
			} else {
				tellMeMoreContainor.setVisibility(LinearLayout.VISIBLE);
			}
		}
	};

	// Counts down the playback and fades the sound out in the last seconds.
	void evoCommunCountDown(long durationTimer) {
		// Ticks every 1000 ms over the track's full duration, so onFinish fires when the audio
		// should end.
		countDown = new CountDownTimerWithPause(durationTimer, 1000, true) {
			public void onTick(long millisUntilFinished) {
				long minutes = millisUntilFinished / 1000 / 60;
				long seconds = millisUntilFinished / 1000 % 60;

				// The seconds are floored, so with 3,500 ms left the tick passes 3. fadeSound(3)
				// then cuts 0.9 to 0.6, fadeSound(2) cuts it to 0.3 and fadeSound(1) to 0.0.
				if (minutes == 0 && seconds < 4) {
					fadeSound((int) seconds);
				}

			}

			public void onFinish() {
				chimePlayer();
			}
		}.create();

	}

	void chimePlayer() {
		try {
			// The player may already be released, for example by stopPlayer, so the
			// IllegalStateException from stop() is swallowed.
			evoCommunPlayer.stop();
			evoCommunPlayer.release();
		} catch (Exception e) {
		}
		if (config.isChime) {
			// A separate MediaPlayer keeps playing after finish(); mediaPlayerCompleted frees it.
			MediaPlayer chimePlayer = MediaPlayer
					.create(EvoCommunPlay.this, R.drawable.chime_sound);
			chimePlayer.start();
			chimePlayer.setOnCompletionListener(mediaPlayerCompleted);
			onCompleteToast();
			finish();
		} else {
			onCompleteToast();
			this.finish();

		}
	}

	void onCompleteToast() {
		// Only a run started from the config screen shows the finished toast; playlist and alarm
		// runs end silently.
		switch (callerClassName) {
		case EvoCommunConfig:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This method runs in the same thread as the UI.
					Toast.makeText(EvoCommunPlay.this,
							"Evolutionary communion finished",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}

	void saveDefaults() {
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		// The save button stores the bar's raw progress, not the scaled playerVolume. Config runs
		// write it to the "EvoCommunDefaults" preferences, playlist runs write it to the current
		// item's database row, and alarm runs leave the button without a listener.
		switch (callerClassName) {
		case EvoCommunConfig:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					SharedPreferences settings = getSharedPreferences(
							"EvoCommunDefaults",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editors = settings.edit();

					editors.putInt("Volume", volume.getProgress());
					editors.commit();
					Toast.makeText(EvoCommunPlay.this,
							"Volumes saved as Default", Toast.LENGTH_SHORT)
							.show();
				}
			});
			break;
		case Playlist:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
							MODE_PRIVATE, null);
					contentValue.clear();
					contentValue.put("Volume", volume.getProgress());
					// Updates only the row whose ItemID matches the one passed in the intent, the
					// same row getConfig read.
					mydb.update(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE,
							contentValue,
							"ItemID = "
									+ getIntent().getExtras().getInt("ItemID"),
							null);
					mydb.close();
					Toast.makeText(EvoCommunPlay.this,
							"Saved to Current Playlist", Toast.LENGTH_SHORT)
							.show();
				}
			});
			break;
		default:
			break;
		}
	}

	void prepairPlayer() {
		// Initializing MediaPlayer manager to play evolutionary communion
		if (evoCommunPlayer != null) {
			try {
				evoCommunPlayer.stop();
				evoCommunPlayer.release();
			} catch (Exception e) {
			}
		}

		Bitmap source = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pic_evo_communion);
		source = ImageHelper.roundCorner(source, roundCorner, mImageAlpha);
		ImageView circledImageView = (ImageView) findViewById(R.id.imageView2);
		circledImageView.setImageBitmap(source);
		// The info panel is sized to the picture's height plus its top and bottom margins, so when
		// shown it covers the picture area.
		if (source != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) circledImageView
					.getLayoutParams();
			final int width = source.getWidth() + lp.leftMargin + lp.rightMargin;
			final int height = source.getHeight() + lp.bottomMargin
					+ lp.topMargin;
			FrameLayout.LayoutParams tellMeParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, height);
			tellMeMoreContainor.setLayoutParams(tellMeParams);

		}

		evoCommunPlayer = MediaPlayer.create(EvoCommunPlay.this,
				R.drawable.evo_communion);
		evoCommunPlayer.setVolume(playerVolume, playerVolume);
		evoCommunPlayer.start();
		// The countdown length is taken from the track itself; start() comes first, so the timer
		// and audio begin together.
		evoCommunCountDown((long) evoCommunPlayer.getDuration());
	}

	@SuppressWarnings("unused")
	private void fontizeForm(ViewGroup group) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = group.getChildAt(i);

			// TextViews tagged "useNormalFont" keep their font
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				// A TextView gets sans-serif and black text unless its tag's text is
				// "useNormalFont"; nested groups are walked recursively.
				if (tv.getTag() == null || (tv.getTag() != null
						&& !tv.getTag().toString().equals("useNormalFont"))) {
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}

			// look at children of current view
			if (view instanceof ViewGroup) {
				if (((ViewGroup) view).getChildCount() > 0) {
					fontizeForm((ViewGroup) view);
				}
			}
		}
	}

	void stopPlayer() {

		// Errors are swallowed because this runs from several paths (stop, back key, onDestroy)
		// and the player may already be stopped or released.
		try {
			evoCommunPlayer.stop();
			evoCommunPlayer.release();

		} catch (Exception e) {
		}

		// countDown is null until prepairPlayer creates it.
		if(countDown!=null){
			countDown.cancel();
		}

	}

	void header() {
		Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				stopPlayer();
				if (callerClassName == EvoCommunCallerActivity.Playlist) {
					PlaylistItems.stopPlaying = true;
					Toast.makeText(EvoCommunPlay.this, "Playlist Stoped!",
							Toast.LENGTH_SHORT).show();
				}
				EvoCommunPlay.this.finish();

			}
		});

		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The toggle keeps the player, the timer and the button icon in step; pausing one
				// without the other would let the chime fire early or late.
				if (isPaused == false) {
					playBtn.setBackgroundResource(R.drawable.play_btn);
					evoCommunPlayer.pause();
					countDown.pause();
					isPaused = true;
				} else {
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					evoCommunPlayer.start();
					countDown.resume();
					isPaused = false;
				}

			}
		});
		TextView textView = (TextView) findViewById(R.id.textview01);

		// Initialize SkipButton
		Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);
		// The third header button is "add to playlist" for config runs and "skip" for playlist
		// runs; for alarms it is visible but gets no text or listener.
		switch (callerClassName) {
		case EvoCommunConfig:
			textView.setText(formateTitleText("Evolutionary Communion"));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(skipBtn);
			break;
		case Playlist:
			textView.setText(formateTitleText(getIntent().getExtras().getString(
					"PlaylistName")));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(skipBtn);
			break;
		default:
			break;
		}

	}

	String formateTitleText(String text) {
		String catText;
		// Titles longer than 17 characters are cut and get "..." added, so "Evolutionary
		// Communion" (22) becomes "Evolutionary Comm...".
		if ((text).length() > 17) {
			catText = new StringBuilder().append(text.toString().substring(0, 17)).append("...")
					.toString();
		} else {
			catText = text;
		}
		return catText;
	}

	void headerButton03(Button button) {
		switch (callerClassName) {
		case EvoCommunConfig:
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent addToPlaylist = new Intent(EvoCommunPlay.this,
							com.pelridex.myspirittools.EvoCommunAddToPlaylist.class);
					// Passes the settings object that getConfig loaded, so the playlist entry uses
					// the settings for this session.
					addToPlaylist.putExtra("Config", configCopy);
					addToPlaylist.putExtra("PriviousActivity", "PlayScreen");
					startActivity(addToPlaylist);

				}
			});
			break;
		case Playlist:
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skip stops the service named by this screen's own intent and closes the
					// screen without setting PlaylistItems.stopPlaying, unlike the stop button.
					stopService(getIntent());
					stopPlayer();
					finish();
				}
			});
			break;
		default:
			break;
		}

	}

	private void showAleart(String title, String message, final String url,
			final View view) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No", null);
		// "Yes" sends the link to whichever app handles ACTION_VIEW for it, and "No" just closes
		// the dialog.
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}).show();
	}

	void showConfig() {
		volume = (SeekBar) findViewById(R.id.seekBar1);
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		volume.setProgress((int) configCopy.volume);

		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);

		String html = getResources().getString(R.string.EvoCommInstruction);
		// The instruction HTML is wrapped in a light-coloured div so it reads over the WebView's
		// transparent background.
		html = "<div style=\"color:#f8f0d0;\">" + html + "</div>";
		String mime = "text/html";
		String encoding = "utf-8";

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL(null, html, mime, encoding, null);

		final WebViewClient mWebClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("TAG", url);
				boolean result = false;
				if (url != null && url.startsWith("http://")) {
					EvoCommunPlay
							.this.showAleart(
									"Close My Spirit Tools?",
									"This link will open the Browser. Whould you link to continue?",
									url, view);
					result = true;
				}

				return result;

			}

		};

		webView.setWebViewClient(mWebClient);

	}

	void getConfig() {

		switch (callerClassName) {
		case EvoCommunConfig:
			// Get config for the new playlist
			configCopy = (EvoCommunConfigPass) getIntent().getSerializableExtra(
					"Config");
			break;
		case Playlist:
			// Get config for the existing playlist
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					MODE_PRIVATE, null);
			Cursor myplaylist = mydb
					.rawQuery("SELECT * FROM "
							+ SplashScreen.EVOLUTIONARY_COMMUNION_TABLE
							+ " WHERE itemId = '"
							+ getIntent().getExtras().getInt("ItemID") + "'",
							null);
			// With no matching row, moveToFirst fails and isFirst is false, so configCopy keeps
			// its defaults; with several rows, the last one wins.
			if (myplaylist != null) {
				myplaylist.moveToFirst();
				if (myplaylist.isFirst()) {
					do {
						configCopy.isChime = intToBool(myplaylist
								.getInt(myplaylist.getColumnIndex("Chime")));
						configCopy.volume = (float) myplaylist
								.getInt(myplaylist.getColumnIndex("Volume"));
					} while (myplaylist.moveToNext());
				}
			}
			myplaylist.close();
			mydb.close();
			break;
		case Alarm:
			// Start screen displays when the alarm goes off
			// Shows start/stop option for the alarm display
			LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.alarm_view);
			// An alarm run takes its settings from the intent and also shows the stop and snooze
			// controls.
			configCopy = (EvoCommunConfigPass) getIntent().getSerializableExtra(
					"Config");
			alarmLayout.setVisibility(View.VISIBLE);
			Button alarmStopBtn = (Button) findViewById(R.id.alarm_button2);
			alarmStopBtn.setOnClickListener(alarmStopClick);
			Button alarmSnoozBtn = (Button) findViewById(R.id.alarm_button3);
			alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
			break;
		default:
			break;
		}
		config = configCopy;
		// This is the stored value, not yet scaled to 0–1; if showConfig moves the bar,
		// onProgressChanged replaces it with the scaled value.
		playerVolume = config.volume;
	}

	boolean intToBool(int iVal) {
		boolean boolVal = true;
		// Only 0 maps to false, so 1, 2 or -1 all read as true.
		if (iVal == 0) {
			boolVal = false;
		}
		return boolVal;
	}

	void fadeSound(int duration) {
		float f = playerVolume;
		// Each call removes an equal share of what is left over the remaining seconds: 0.9 with 3
		// seconds left drops by 0.3.
		float fadeSpeed = f / duration;
		playerVolume -= fadeSpeed;
		try {
			evoCommunPlayer.setVolume(playerVolume, playerVolume);
		} catch (Exception e) {
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 75 becomes volume 0.75. The null check covers changes made before prepairPlayer
		// has created the player.
		playerVolume = (float) progress / 100;
		if (evoCommunPlayer != null) {
			evoCommunPlayer.setVolume(playerVolume, playerVolume);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				broadcastReceiver);

		// Stop Google Analytics
		EasyTracker.getInstance().activityStop(this);

		/*
		 * Auto Lock Screen off
		 */
		pzAvoidAutoLock.cancleAvoidLock();

		stopPlayer();
		super.onDestroy();
	}

	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Looks only at the front task, and returns true when its top activity belongs to another
		// package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(this.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back halts playback as the stop button does, then still passes the key to the
			// default handler.
			isPaused = true;
			stopPlayer();
			if (callerClassName == EvoCommunCallerActivity.Playlist) {
				PlaylistItems.stopPlaying = true;
				Toast.makeText(EvoCommunPlay.this, "Playlist Stoped!",
						Toast.LENGTH_SHORT).show();
			}
			this.finish();

		}
		return super.onKeyDown(keyCode, event);

	}

}
