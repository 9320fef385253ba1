/*
 * Plays a spaciousness meditation: ten audio tracks with a silent pause after each of the first
 * nine, then an optional chime, beside instruction HTML and a rounded image. onCreate builds the
 * views, then loads settings according to which screen launched it, sets the volume bar and starts
 * the first track. Each track's completion raises a counter and calls setSilenceConfiguration.
 * That releases the finished player, starts a pausable silence timer and creates the next player,
 * which the timer starts when it finishes. Stop, pause/resume, the back key, local broadcasts and
 * leaving the app all act on shared state: isModualPaused, pausePlayers and timerWithPause.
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
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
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

import java.util.ArrayList;
import java.util.List;

public class SpaciousnessPlay extends PzActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBarImplementation {
	// VIEWS
	SeekBar barVolume;
	/**
	 * The three header buttons are stop, pause/play, and either skip or add-to-playlist; Header()
	 * picks the third one's role from the caller.
	 */
	Button buttonSaveVolumes, buttonHeader1, buttonHeader2, buttonHeader3;
	TextView textViewHeader;
	ImageView imageView;
	// OBJECTS
	SQLiteDatabase mydb;
	/**
	 * The configHolder supplies volume and chime. It starts with default values, is replaced by
	 * the intent's "Config" extra for Configuration callers and is filled from the database for
	 * Playlists callers.
	 */
	SpaciousnessConfigHolder configHolder;
	SeekBarListener barListener;
	/**
	 * The playerSpecious field is reassigned to a new MediaPlayer for every track, so any code
	 * holding the old reference holds a released player.
	 */
	MediaPlayer playerSpecious, playerChime;
	ContentValues contentValue;
	PZAvoidAutoLock pzAvoidAutoLock;
	/**
	 * This timer times the current silence gap; it is null until the first track completes.
	 */
	CountDownTimerWithPause timerWithPause;
	/**
	 * The isModualPaused flag is true while playback is paused or being stopped; buttonPlayClick
	 * toggles it and onPause reads it.
	 */
	boolean isModualPaused;
	/**
	 * This list holds only the players that were actually playing at pause time, so resume
	 * restarts exactly those.
	 */
	ArrayList<MediaPlayer> pausePlayers;
	// VARRIABLES & OTHER
	int layoutResID = R.layout.spaciousness_layout_play, itemID, no, mImageAlpha = 200, roundCorner = 15;
	// silence durations in seconds between the spaciousness tracks
	int silenceDurationArray[];
	String playlsitName;
	
	WebView webView;
	
	// FOR WEB VIEW
	LinearLayout tellMeMoreContainor;
	
	/**
	 * Identifies the launching screen, read from the "Caller" extra. It decides where settings
	 * come from, what the third header button does and where the volume is saved.
	 */
	enum SpaciousnessPlayEnum {
		
		Configuration, Playlists, Alarm
	}
	
	public SpaciousnessPlayEnum SpaciousnessPlayCallerClass;
	
	// for phone ringing
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		
		// A phone-ring broadcast toggles pause/resume rather than only pausing, so a second ring
		// event resumes playback.
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonPlayClick();
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		// An alarm broadcast ends this meditation through the same path as the stop button.
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonStopClick();
		}
	};
	
	/**
	 * Must run before Header() and modualConfiguration(), because both read the caller enum and
	 * the views it sets. getExtras() must be non-null here.
	 */
	private void initilization() {
		
		// IDs
		barVolume = (SeekBar) findViewById(R.id.seekBar1);
		buttonSaveVolumes = (Button) findViewById(R.id.button1);
		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		imageView = (ImageView) findViewById(R.id.imageView2);
		//
		SpaciousnessPlayCallerClass = (SpaciousnessPlayEnum) getIntent().getExtras().get("Caller");
		
		configHolder = new SpaciousnessConfigHolder();
		// Both players are created up front; the chime player stays idle until track ten finishes.
		playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness1);
		playerChime = MediaPlayer.create(this, R.drawable.chime_sound);
		barListener = new SeekBarListener(this);
		contentValue = new ContentValues();
		
		// FOR WEB VIEW
		webView = (WebView) findViewById(R.id.webView1);
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		
		// text color for the html content
		String theme = "<div style=\"color:#f8f0d0;\">";
		String htmlTextString = getResources().getString(R.string.SpaciousnessInstruction);
		
		String htmlString = theme + htmlTextString + "</div>";
		
		String mimeType = "text/html";
		String encoding = "utf-8";
		
		WebView myWebView = (WebView) findViewById(R.id.webView1);
		
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// for transparent background color of web view
		myWebView.setBackgroundColor(0x00000000); 
		// A null base URL with inline data makes the instruction string render directly as HTML,
		// wrapped in the coloured div.
		myWebView.loadDataWithBaseURL(null, htmlString, mimeType, encoding, null);
		
		myWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				boolean checkURLInString = false;
				Log.w("TAG", url);
				if ((url != null) && (url.startsWith("http://"))) { 
					
					showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);
					checkURLInString = true; 
				}
				
				return checkURLInString;
			}

		});
		
		// set listeners
		buttonHeader1.setOnClickListener(this);
		buttonHeader2.setOnClickListener(this);
		buttonHeader3.setOnClickListener(this);
		buttonSaveVolumes.setOnClickListener(this);
		playerSpecious.setOnCompletionListener(this);
		playerChime.setOnCompletionListener(this);
		barVolume.setOnSeekBarChangeListener(barListener);
		
		// for image round corner
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_spaciousness);
		bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
		
		imageView.setImageBitmap(bitmap);
		
		// image size with top,bottom & tellMeMoreContainor size
		if (bitmap != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			
			int width = (bitmap.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
			int heigth = (bitmap.getHeight() + layoutParams.bottomMargin + layoutParams.topMargin);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heigth);
			webView.setLayoutParams(params);
		}
		
		pausePlayers = new ArrayList<MediaPlayer>();
		silenceDurationArray = new int[] { 24, 31, 45, 28, 50, 34, 57, 100, 37 };
		
		// A missing "ItemID" gives 0, which only matters for the Playlists database read and save.
		itemID = getIntent().getIntExtra("ItemID", 0);
		playlsitName = formateTitleText(getIntent().getExtras().getString("PlaylistName"));
		
	}
	
	/**
	 * "Yes" hands the link to whatever app handles ACTION_VIEW for it; "No" just dismisses the
	 * dialog.
	 */
	private void showAleart(String title, String message, final String url, final View view) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(title);
		alert.setMessage(message);
		
		alert.setNegativeButton("No", null);
		
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		
		alert.show();
	}
	
	/**
	 * Reads configHolder, so it must run after modualConfiguration has replaced or filled it.
	 */
	private void setConfiguration() {
		// set seek bar volume
		barVolume.setProgress(configHolder.volume);
		
	}
	
	private void Header() {
		
		// Buttons Set visibu = visible.
		buttonHeader1.setVisibility(View.VISIBLE);
		buttonHeader2.setVisibility(View.VISIBLE);
		buttonHeader3.setVisibility(View.VISIBLE);
		
		buttonHeader1.setBackgroundResource(R.drawable.stop_btn);
		buttonHeader2.setBackgroundResource(R.drawable.pause_btn);
		if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Playlists) {
			buttonHeader3.setBackgroundResource(R.drawable.skip_btn);
			
			textViewHeader.setText(playlsitName);
			textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			
		} else {
			buttonHeader3.setBackgroundResource(R.drawable.add_to_playlist_btn);
			
			textViewHeader.setText("Spaciousness");
			textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}
	}
	
	// /1.modual initilization---
	private void modualConfiguration() {
		if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Configuration) {
			this.configHolder = (SpaciousnessConfigHolder) getIntent().getExtras().get("Config");
			
		} else if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Playlists) {
			getConfiguration();
			
		} else if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Alarm) {
			
		}
		
	}
	
	private void getConfiguration() {
		Cursor cursor = null;
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// The ItemID is concatenated into the SQL text. The loop overwrites the holder for
			// each row, so if several rows match, the last one wins. With no rows, isFirst() is
			// false and the defaults stay.
			cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.SPACIOUSNESS_MEDITATION_TABLE + " WHERE ItemID = " + itemID, null);
			
			if (cursor != null) {
				
				cursor.moveToFirst();
				
				if (cursor.isFirst()) {
					do {
						configHolder.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
						configHolder.chime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
					} while (cursor.moveToNext());
				}
				
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			// On failure the holder keeps whatever values were read before the exception, and both
			// handles are closed if they were opened.
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			if (mydb != null) {
				mydb.close();
			}
		}
		
	}
	
	private boolean intToBool(int value) {
		return (value == 0) ? false : true;
	}
	
	/**
	 * Each player gets its own try block, so a failure releasing the main player still lets the
	 * chime player be released.
	 */
	private void stopPlayers() {
		// try to realease the all the player in case any exceptions.
		try {
			stopReleasePlayer(playerSpecious);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			stopReleasePlayer(playerChime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onFinish reads the playerSpecious field when the timer ends, not when it is built. It
	 * therefore starts the player that setSilenceConfiguration assigns right after this call. The
	 * duration is in milliseconds and ticks every second.
	 */
	private void startSilence(int silenceDuration, final int playerStartAfter) {
		// for silence (sound wait):
		timerWithPause = new CountDownTimerWithPause(silenceDuration, 1000, true) {
			
			public void onTick(long millisUntilFinished) {
				
			}
			
			public void onFinish() {
				startPlayers(playerSpecious);
			}
		}.create(); // Don't forget to call create() to actually construct the
					// CountDownTimer object
	}
	
	/**
	 * isPlaying() can throw in some player states, so the stop is guarded separately and release()
	 * still runs. After this the player object must not be reused.
	 */
	private void stopReleasePlayer(MediaPlayer player) {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			player.release();
		}
	}
	
	/**
	 * Clearing first ensures a resume only restarts players paused by this latest pause.
	 */
	private void pausePlayers() {
		
		pausePlayers.clear();
		
		try {
			if (playerSpecious != null) {
				if (playerSpecious.isPlaying()) {
					playerSpecious.pause();
					pausePlayers.add(playerSpecious);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (playerChime != null) {
				if (playerChime.isPlaying()) {
					playerChime.pause();
					pausePlayers.add(playerChime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resumePlayers() {
		for (MediaPlayer pausePlayer : pausePlayers) {
			if (pausePlayer != null) {
				try {
					pausePlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * The completion listener and volume are set on every start because each track is a new
	 * MediaPlayer from MediaPlayer.create. Volume comes from the bar, so a progress of 75 plays at
	 * 0.75f on both channels.
	 */
	private void startPlayers(MediaPlayer player) {
		
		if (player.equals(playerSpecious)) {
			// if current playing player is specious then playe the specious.
			playerSpecious.start();
			float volume = (float) barVolume.getProgress() / 100;
			playerSpecious.setVolume(volume, volume);
			playerSpecious.setOnCompletionListener(this);
		} else {
			// if current playing player isn't specious then play the chime if
			// enable by the user & finish.
			if (configHolder.chime) {
				playerChime.start();
			} else {
				finishModule();
			}
		}
	}
	
	// /------3.modual button functions--///
	private void buttonStopClick() {
		// Setting the paused flag first makes onPause, which runs as the activity finishes, skip
		// its pause-and-go-home branch.
		isModualPaused = true;
		
		stopPlayers();
		// cancle timer
		if (timerWithPause != null) {
			timerWithPause.cancel();
		}
		// halt the thread incase of playlsit thread
		if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Playlists) {
			PlaylistItems.stopPlaying = true;
			Toast.makeText(this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
			
		}
		
		finish();
	}
	
	private void buttonPlayClick() {
		
		if (!isModualPaused) {
			buttonHeader2.setBackgroundResource(R.drawable.play_btn);
			pausePlayers();
			
			// FOR PAUSE TIMER
			// timer Puse
			if ((timerWithPause != null) && (timerWithPause.isRunning())) {
				timerWithPause.pause();
			}
			
			isModualPaused = true;
		} else {
			buttonHeader2.setBackgroundResource(R.drawable.pause_btn);
			resumePlayers();
			
			// FOR RESUME TIMER
			// timer resume
			if ((timerWithPause != null) && (timerWithPause.isPaused())) {
				timerWithPause.resume();
			}
			
			isModualPaused = false;
		}
		
	}
	
	/**
	 * The same button adds to a playlist from the configuration screen but acts as skip in a
	 * playlist. Skip stops and finishes without touching PlaylistItems.stopPlaying. Alarm callers
	 * get no action.
	 */
	private void buttonAddToPlaylistClick() {
		if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Configuration) {
			startActivity(new Intent(this, SpaciousnessAddToPlaylist.class).putExtra("Config", updatedModualConfiguration()).putExtra("PriviousActivity", "PlayScreen"));
		} else if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Playlists) {
			// stop the current modual
			stopPlayers();
			// cancle timer
			if (timerWithPause != null) {
				timerWithPause.cancel();
			}
			
			finish();
		}
		
	}
	
	/**
	 * Builds a fresh holder instead of handing over the field, taking volume from the bar and
	 * chime from the current settings.
	 */
	private SpaciousnessConfigHolder updatedModualConfiguration() {
		SpaciousnessConfigHolder configHolder = new SpaciousnessConfigHolder();
		
		configHolder.volume = barVolume.getProgress();
		configHolder.chime = this.configHolder.chime;
		return configHolder;
	}
	
	// ///4. area button save to.........;
	private void buttonSaveVolumesClick() {
		
		if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Configuration) {
			// 4.1 save as the default settings to preference.
			SharedPreferences myPrefs = getSharedPreferences("SpaciousnessConfiguration", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("Volume", barVolume.getProgress());
			prefsEditor.commit();
			
			Toast.makeText(this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
		} else if (SpaciousnessPlayCallerClass == SpaciousnessPlayEnum.Playlists) {
			
			// / 4.2 save to the current item in the playlist
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			
			contentValue.clear();
			contentValue.put("Volume", barVolume.getProgress());
			
			mydb.update(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE, contentValue, "ItemID = " + itemID, null);
			mydb.close();
			
			Toast.makeText(this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void finishModule() {
		Toast.makeText(this, "Spaciousness Meditation Finished.", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	// / 2.player modual ---///
	private void updatePlayerVolume(float volume) {
		try {
			playerSpecious.setVolume(volume, volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The finished player is released first. For counts 1 to 9, silence entry no-1 is used and
	 * track no+1 is prepared: after track 1, 24 s of silence, then spaciousness2. Count 10 hands
	 * over to the chime logic and count 11 ends the module. Any other count does nothing.
	 */
	private void setSilenceConfiguration(MediaPlayer player, int playerNo) {
		stopReleasePlayer(player);
		
		switch (playerNo) {
			case 1:
				
				startSilence(silenceDurationArray[0] * 1000, 2);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness2);
				break;
			case 2:
				startSilence(silenceDurationArray[1] * 1000, 3);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness3);
				break;
			case 3:
				startSilence(silenceDurationArray[2] * 1000, 4);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness4);
				break;
			case 4:
				startSilence(silenceDurationArray[3] * 1000, 5);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness5);
				break;
			case 5:
				startSilence(silenceDurationArray[4] * 1000, 6);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness6);
				break;
			case 6:
				startSilence(silenceDurationArray[5] * 1000, 7);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness7);
				break;
			case 7:
				startSilence(silenceDurationArray[6] * 1000, 8);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness8);
				break;
			case 8:
				startSilence(silenceDurationArray[7] * 1000, 9);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness9);
				break;
			case 9:
				startSilence(silenceDurationArray[8] * 1000, 10);
				playerSpecious = MediaPlayer.create(this, R.drawable.spaciousness10);
				break;
			// for chime sound
			case 10:
				// play the chime if enabled and finish
				startPlayers(playerChime);
				break;
			case 11:
				finishModule();
				break;
		}
		
	}
	
	// /5.TITLE FORMATER
	private String formateTitleText(String title) {
		String strTemp;
		if (title == null) {
			strTemp = "";
		} else if (title.length() > 17) {
			strTemp = title.toString().substring(0, 17) + "...";
		} else {
			strTemp = title;
		}
		return strTemp;
	}
	
	void showDetails() {
		TextView tellMeMore = (TextView) findViewById(R.id.textView13);
		ImageView detailBtn = (ImageView) findViewById(R.id.imageView1);
		tellMeMore.setOnClickListener(detailListner);
		detailBtn.setOnClickListener(detailListner);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the container's layout space when it is hidden.
	 */
	View.OnClickListener detailListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (tellMeMoreContainor.isShown()) {
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			} else {
				tellMeMoreContainor.setVisibility(LinearLayout.VISIBLE);
			}
			
		}
	};
	
	/////// OVER-RIDES //////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		
		// for phone ringing
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent")); // Each message needs a
																															// different IntentFilter
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));
		
		// / google analytics ///
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);
		//
		
		// keep screen on
		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		if (SplashScreen.isStayAwake) {
			pzAvoidAutoLock.avoidBrightScreenLock();
		}
		
		//
		initilization();
		Header();
		// 1.modual configuration
		modualConfiguration();
		// 2.player configuration
		setConfiguration();
		
		// start the player
		startPlayers(playerSpecious);
		
		// FOR WEB VIEW
		showDetails();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		// release the players and cancel the silence timer
		stopPlayers();
		if (timerWithPause != null) {
			timerWithPause.cancel();
		}
		// stop google Analytics tracker
		EasyTracker.getInstance().activityStop(this);
		// release the screen lock
		pzAvoidAutoLock.cancleAvoidLock();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Only when another app's task is on top and playback is running does this pause
		// everything. It then launches the home screen in a new task.
		if (isApplicationBroughtToBackground() && !isModualPaused) {
			
			buttonHeader2.setBackgroundResource(R.drawable.play_btn);
			pausePlayers();
			
			// FOR PAUSE TIMER
			// timer Puse
			if ((timerWithPause != null) && (timerWithPause.isRunning())) {
				timerWithPause.pause();
			}
			
			isModualPaused = true;
			
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		super.onPause();
	}
	
	/**
	 * Looks at the single topmost running task. It reports background only when that task's top
	 * activity belongs to a different package. An empty task list counts as foreground.
	 */
	private boolean isApplicationBroughtToBackground() {
		boolean status = false;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(this.getPackageName())) {
				status = true;
			}
		}
		return status;
	}
	
	// for exit from the module
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and finishes this screen before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			buttonStopClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// /-------3.ovverides-------//
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float volume = (float) progress / 100;
		updatePlayerVolume(volume);
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		// Each completion, track or chime, advances the shared counter, which drives which gap and
		// player come next.
		no++;
		// for setting the next player
		setSilenceConfiguration(player, no);
	}
	
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		
		if (viewID == buttonHeader1.getId()) {
			buttonStopClick();
		} else if (viewID == buttonHeader2.getId()) {
			buttonPlayClick();
		} else if (viewID == buttonHeader3.getId()) {
			buttonAddToPlaylistClick();
		} else if (viewID == buttonSaveVolumes.getId()) {
			buttonSaveVolumesClick();
		}
		
	}
}
