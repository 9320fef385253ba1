package com.pelridex.myspirittools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PzActivity;

import java.util.List;

/**
 * Playback screen for one chosen prayer, opened from its config screen or a playlist; the "Caller"
 * extra decides which buttons and data sources are used.
 */
public class PrayersPlay extends PzActivity implements SeekBarImplementation{
	// Recordings and texts in the order of R.array.name_of_prayers, indexed by prayerID
	static final int[] PRAYERS = {R.drawable.prayer_loving_kindness, R.drawable.prayer_cherokee_blessing,
			R.drawable.prayer_peace, R.drawable.prayer_gift_of_today, R.drawable.prayer_rig_veda,
			R.drawable.prayer_hermes, R.drawable.prayer_laurel, R.drawable.prayer_olove};
	static final int[] DETAILS = {R.string.PrayerDetails0, R.string.PrayerDetails1, R.string.PrayerDetails2,
			R.string.PrayerDetails3, R.string.PrayerDetails4, R.string.PrayerDetails5,
			R.string.PrayerDetails6, R.string.PrayerDetails7};
	MediaPlayer prayerPlayer;
	float playerVolume;
	boolean isPaused;
	SQLiteDatabase mydb;
	public enum PrayersCA{Config, Playlist}
	public PrayersCA callerClassName;
	PZAvoidAutoLock pzAvoidAutoLock; //avoid the app going to sleep
	SeekBar volume;
	LinearLayout tellMeMoreContainor;//The view that holds details about the prayer
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	PrayersConfigHolder config = new PrayersConfigHolder();
	CountDownTimerWithPause countDown; //The command that call the chime
	Button playBtn;

	//stops the player, and the playlist when started from one
	public void stop(){
		stopPlayer();
		if(callerClassName == PrayersCA.Playlist)PlaylistItems.stopPlaying = true;
	}
	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try
			{
				mp.stop();
				mp.release();
			}
			catch(Exception ex){}
		}
	};
	@Override
	protected void onPause() {
		// Pauses when another package's task comes to the top while playing.
		if(isApplicationBroughtToBackground() && !isPaused){
			playBtn.setBackgroundResource(R.drawable.play_btn);
			prayerPlayer.pause();
			countDown.pause();
			isPaused = true;
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//for catching incoming call
		LocalBroadcastManager.getInstance(this)
			.registerReceiver(mMessageReceiver,
			new IntentFilter("phoneRingingEvent"));
		//for catching alarm events
		LocalBroadcastManager.getInstance(this)
			.registerReceiver(broadcastReceiver,
			new IntentFilter("alarmReceived"));
		//for Google analitics
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);

		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		if (SplashScreen.isStayAwake) pzAvoidAutoLock.avoidBrightScreenLock();

		setContentView(R.layout.prayers_play);
		callerClassName = (PrayersCA) getIntent().getExtras().get("Caller");
		// getConfig sets config and playerVolume, which showConfig and prepairPlayer use.
		getConfig();
		showConfig();
		prepairPlayer();
		header();
		saveDefaults();
		showDetails();
	}

	void showDetails(){
		TextView textView = (TextView)findViewById(R.id.textView13);
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);
		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);
	}
	//toggle the tell me more details
	View.OnClickListener detailListner = new View.OnClickListener(){
		public void onClick(View v){
			if(tellMeMoreContainor.isShown()){
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			}else{
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}
		}
	};

	void prayerCountDown(long timer){
		countDown = new CountDownTimerWithPause(timer, 1000L, true) {
			public void onTick(long millisUntilFinished) {
				long min = millisUntilFinished/1000L/60;
				long sec = (millisUntilFinished/1000L)%60;
				if(min == 0 && sec <4)fadeSound((int) sec); //fade out during the last seconds
			}
			public void onFinish() {
				chimePlayer();
			}
		}.create();
	}

	void chimePlayer(){
		try
		{
			prayerPlayer.stop();
			prayerPlayer.release();
		}
		catch(Exception ex){}
		// The chime outlives the screen and releases itself when done.
		if (config.isChime){
			MediaPlayer mp = MediaPlayer.create(this, R.drawable.chime_sound);
			mp.start();
			mp.setOnCompletionListener(mediaPlayerCompleted);
		}
		finish();
	}
	void saveDefaults(){
		final Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		switch (callerClassName){
		case Config:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences Settings_ = getSharedPreferences("PrayersDefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = Settings_.edit();
					editor.putInt("PrayerID", config.prayerID);
					editor.putInt("Volume",volume.getProgress());
					editor.commit();
					Toast.makeText(PrayersPlay.this,"Settings saved as Default", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case Playlist:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
					ContentValues contentValue = new ContentValues();
					contentValue.put("Volume", volume.getProgress());
					// Writes the slider value to this playlist item only.
					mydb.update(SplashScreen.PRAYERS_TABLE, contentValue, "ItemID = ?", new String[]{String.valueOf(getIntent().getExtras().getInt("ItemID"))});
					mydb.close();
					Toast.makeText(PrayersPlay.this,"Saved to Current Playlist", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
	}

	void prepairPlayer(){
		prayerPlayer = MediaPlayer.create(this, PRAYERS[config.prayerID]);
		prayerPlayer.setVolume(playerVolume, playerVolume);
		prayerPlayer.start();
		// The countdown spans the track, so the chime arrives as the music ends.
		prayerCountDown(prayerPlayer.getDuration());
	}

	void stopPlayer(){
		try
		{
			prayerPlayer.stop();
			prayerPlayer.release();
		}
		catch(Exception ex){}
		if (countDown != null)countDown.cancel();
	}
	void header(){
		final Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stopAndFinish();
			}
		});

		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isPaused){
					playBtn.setBackgroundResource(R.drawable.play_btn);
					prayerPlayer.pause();
					countDown.pause();
					isPaused = true;
				}
				else{
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					prayerPlayer.start();
					countDown.resume();
					isPaused = false;
				}
			}
		});
		TextView textView = (TextView) findViewById(R.id.textview01);

		final Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);

		switch (callerClassName){
		case Config:
			textView.setText(formateTitleText(config.prayerName));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			skipBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					Intent intent = new Intent(PrayersPlay.this, PrayersATP.class);
					intent.putExtra("Config", config);
					intent.putExtra("PriviousActivity", "PlayScreen");//returning activty
					startActivity(intent);
				}
			});
			break;
		case Playlist:
			textView.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);//Show the Skip button for playlist only
			skipBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					stopPlayer();
					finish();
				}
			});
			break;
		}
	}

	/**
	 * Stops playback and closes the screen; on a playlist the rest of the playlist stops too.
	 */
	void stopAndFinish(){
		isPaused = true;
		stopPlayer();
		if(callerClassName == PrayersCA.Playlist){
			PlaylistItems.stopPlaying = true;//Stop Playing, it will turn itself to FALSE
			Toast.makeText(PrayersPlay.this,"Playlist Stoped!", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	String formateTitleText(String text){//cut the text to 17 characters
		String catText = text;
		if(text.length() > 17) catText = text.substring(0, 17) + "...";
		return catText;
	}

	void showConfig(){
		volume = (SeekBar) findViewById(R.id.seekBar1);
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		volume.setProgress(config.volume);

		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setBackgroundColor(0x00000000);
		webView.loadDataWithBaseURL(null, "<div style=\"color:#f8f0d0;\">" + getString(DETAILS[config.prayerID]) + "</div>", "text/html", "utf-8", null);
	}

	void getConfig(){
		//gets configuration from the intent or the playlist database, depending on the caller
		switch (callerClassName){
		case Config:
			config = (PrayersConfigHolder) getIntent().getSerializableExtra("Config");
			break;
		case Playlist:
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
			Cursor cursor = mydb.rawQuery("SELECT Chime, Volume, PrayerID FROM " + SplashScreen.PRAYERS_TABLE + " WHERE ItemID = ?", new String[]{String.valueOf(getIntent().getExtras().getInt("ItemID"))});
			// With no matching row, config keeps the defaults of a new PrayersConfigHolder.
			if (cursor.moveToFirst()) {
				config.isChime = cursor.getInt(0) != 0;
				config.volume = cursor.getInt(1);
				config.prayerID = cursor.getInt(2);
			}
			cursor.close();
			mydb.close();
			break;
		}
		// config.volume is the slider progress, 0 to 100
		playerVolume = config.volume / 100f;
	}

	void fadeSound(int lastSeconds){
		// Linear fade over the last ticks, down to silence at sec 1.
		float division = playerVolume/lastSeconds;
		playerVolume = (playerVolume - division);
		try
		{
			prayerPlayer.setVolume(playerVolume, playerVolume);
		}
		catch(Exception ex){}
	}
	//change the sound level
	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		playerVolume = (float) (i / 100.0);
		if (prayerPlayer != null)prayerPlayer.setVolume(playerVolume, playerVolume);
	}
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		//For Google analitics
		EasyTracker.getInstance().activityStop(this);
		pzAvoidAutoLock.cancleAvoidLock();
		stopPlayer();
		super.onDestroy();
	}
	//when an incoming call arrives, pause playing
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			prayerPlayer.pause();
			countDown.pause();
			isPaused = true;
			playBtn.setBackgroundResource(R.drawable.play_btn);
		}
	};
	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
	//Stop playing alarm
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isPaused = true;
			stop();
			finish();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops playback like the stop button.
		if (keyCode == KeyEvent.KEYCODE_BACK)stopAndFinish();
		return super.onKeyDown(keyCode, event);
	}
}
