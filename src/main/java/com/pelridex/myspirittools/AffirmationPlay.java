/*
 * Plays a chain of up to four affirmation audio tracks one after another, showing an image for
 * each, a once-a-second digital clock and an instruction text. All settings live in the integer
 * list itemConfig, which comes from intent extras (Config and Alarm callers) or from a database
 * row (Playlist callers). onCreate must fill itemConfig before the view setup, the audio start and
 * the status labels read it. Each time a track finishes, its completion listener calls
 * prepairMusic again, which advances arrayIndex to the next enabled module. Alarm callers loop the
 * modules until an alarm button or the duration timer ends them, and local broadcasts can pause or
 * stop playback.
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
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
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
import java.util.TimerTask;

/**
 * The two SeekBarListener fields are built with this activity, and onProgressChanged below tells
 * the two bars apart by identity.
 */
public class AffirmationPlay extends PzActivity implements SeekBarImplementation {
	
	float instrFadeSpeed;
	float musicFadeSpeed;
	
	/**
	 * instrPlayer holds the current module's track and is released and replaced each time
	 * prepairMusic starts a module, so one such player exists at a time; chimePlayer is created
	 * only at the end of a chain whose chime flag is 1.
	 */
	MediaPlayer instrPlayer, chimePlayer ;
	Button button, button2, button3;
	ImageView moduleGraphic;
	/**
	 * Opened and closed within each use, in getItemConfig and the save handler, rather than kept
	 * open.
	 */
	SQLiteDatabase mydb;
	PZAvoidAutoLock pzAvoidAutoLock;
	/**
	 * Next itemConfig index prepairMusic will examine: 0 to 3 are modules and 4 is the end step.
	 * It is advanced after a track starts, so the completion listener's call moves on to the
	 * following module.
	 */
	int arrayIndex = 0;
	/**
	 * Read from the "Caller" extra in onCreate; it decides where the config comes from, which
	 * buttons show, and what happens at the end of the chain.
	 */
	public AffirmationPC AffirmationCaller;
	Handler fadeHandler = new Handler();

	WebView webView;
	/**
	 * Volumes as fractions from 0.0 to 1.0, taken from slider progress divided by 100 (progress 75
	 * gives 0.75). instrCurrentVol is applied to each new player so the level carries over between
	 * modules.
	 */
	float instrCurrentVol, musicCurrentVol;
	SeekBarListener instrSeekListner = new SeekBarListener(this);
	SeekBarListener musicSeekListner = new SeekBarListener(this);
	
	//clock state
	Calendar mCalendar;
	/**
	 * Written on the clock thread by updateText and then read and adjusted on the UI thread.
	 */
	int hour, minute, second, amPm;
	/**
	 * Volatile because the clock thread polls it while onDestroy sets it on the main thread; the
	 * loop ends after its next one-second sleep.
	 */
	volatile boolean isClockStopped = false;
	/**
	 * Set by each alarm button handler; the delayed start and the duration timer both check it, so
	 * neither acts after the user has responded.
	 */
	boolean alarmEnded;
	
	
	//define views 
	LinearLayout tellMeMoreContainor;
	SeekBar seekInstr, seekMusic;
	Modules lastModule;
	
	/**
	 * Layout: indices 0 to 3 are on/off flags for the modules in Modules order, 4 is the chime
	 * flag, 5 and 6 are volumes in percent, and 7 is the alarm duration in seconds, read only for
	 * Alarm callers. Playlist rows supply indices 0 to 6.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	int mImageAlpha = 200;
	int roundCorner = 15 ;

	
	/**
	 * Registered in onCreate for the local "phoneRingingEvent" action. It acts only while a track
	 * is playing, and the play icon lets playBtnClick resume the paused track.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		//pauses playback when the phone rings
		@Override
		public void onReceive(Context context, Intent intent) {
			if (instrPlayer.isPlaying()) {
				pausePlayer();
				button2.setBackgroundResource(R.drawable.play_btn);
			}
		}
	};
	
	/**
	 * Registered for the local "alarmReceived" action; ends playback, and for Playlist callers the
	 * playlist, when an alarm arrives.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	        	stop();
	        }
	};  

	/**
	 * Stops without releasing the player. Only Playlist callers set the shared
	 * PlaylistItems.stopPlaying flag here.
	 */
	public void stop(){
		stopPlayer();
		if(AffirmationCaller == AffirmationPC.Playlist){
			PlaylistItems.stopPlaying = true;
		}
	}
	
	
	/**
	 * Each alarm button handler sets alarmEnded before anything else so the pending timers do
	 * nothing afterwards. view may be null, as when the back key calls this.
	 */
	public void stopAlarm(View view){
		alarmEnded = true;
		stop();
		SplashScreen.checkAlarm.stopAlarm();
		SplashScreen.checkAlarm.stopPZFadeAudio();
		Intent in = new Intent(AffirmationPlay.this,BottomTabs.class);
		in.putExtra("TabID", 3);
		// CLEAR_TOP drops the activities above an existing BottomTabs. TabID 3 selects the Alarm
		// tab.
		in.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
	}
	/**
	 * Also called with null by the alarm duration timer. It closes this screen instead of
	 * navigating elsewhere.
	 */
	public void snoozeAlarm(View view){
		alarmEnded = true;
		stop();
		SplashScreen.checkAlarm.snoozeAlarm();
		SplashScreen.checkAlarm.stopPZFadeAudio();
		finish();
	}
	/**
	 * Unlike the other two alarm handlers, this one leaves finishing the screen to others.
	 */
	public void beginPlaylist(View view){
		alarmEnded = true;
		stop();
		SplashScreen.checkAlarm.stopAlarm();
		SplashScreen.checkAlarm.stopPZFadeAudio();
		SplashScreen.checkAlarm.beginPlaylist();
	}

	
	
	/**
	 * Unregisters both receivers added in onCreate, and setting isClockStopped lets the clock
	 * thread leave its loop.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		EasyTracker.getInstance().activityStop(AffirmationPlay.this);
		pzAvoidAutoLock.cancleAvoidLock();
		stopPlayer();
		if(instrPlayer != null) instrPlayer.release();
		isClockStopped = true;
		super.onDestroy();
	}
	
	/**
	 * Acts only when another package's task is on top and a track is playing: it pauses and sends
	 * the user to the home screen. Moving to another screen of this app leaves playback running.
	 */
	@Override
	protected void onPause() {	
		if(isApplicationBroughtToBackground()){
			if(instrPlayer != null && instrPlayer.isPlaying()){	
				pausePlayer();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
			    startMain.addCategory(Intent.CATEGORY_HOME);
			    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(startMain);
			}
			
		}
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affirmations_play);
		
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("phoneRingingEvent"));
		
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
			      new IntentFilter("alarmReceived"));
		
		EasyTracker.getInstance().setContext(AffirmationPlay.this);
		EasyTracker.getInstance().activityStart(AffirmationPlay.this);
		// The "Caller" extra must be present, because getExtras() is dereferenced directly and the
		// value is cast to the enum.
		AffirmationCaller = (AffirmationPC)getIntent().getExtras().get("Caller");
		pzAvoidAutoLock = new PZAvoidAutoLock(AffirmationPlay.this);
		
		// Alarm callers always request the screen lock avoidance; other callers do so only when
		// SplashScreen.isStayAwake is set.
		if(AffirmationCaller == AffirmationPC.Alarm){
			pzAvoidAutoLock.avoidBrightScreenLock();
		} else {
			if(SplashScreen.isStayAwake){
				pzAvoidAutoLock.avoidBrightScreenLock();
			}
		} 
		// getConfig fills itemConfig, which configItems (indices 5 and 6), startAlarmDurationCount
		// (7) and configStatus (0 to 3) read, so it must run first. configItems assigns
		// moduleGraphic and webView, which prepairMusic uses, so it must run before playSound.
		Header();
		getConfig();
		configItems();
		saveDefaults();
		playSound();
		
		if(AffirmationCaller == AffirmationPC.Alarm){
			// Seconds become milliseconds: a stored 60 gives 60000 ms before the auto-snooze.
			startAlarmDurationCount(itemConfig.get(7)*1000);
		}
		
		showDetails();
		configStatus();
		
		digitalClock();
		
	}
	
	/**
	 * The Calendar is created once and reused. The update is split across threads: the background
	 * thread reads the time into fields and posts the formatting to the UI thread.
	 */
	private void digitalClock() {
		 
		if (mCalendar == null) {
		        mCalendar = Calendar.getInstance();
	    }
	    // The clock digits use a font file loaded from the app's assets.
	    Typeface tf = Typeface.createFromAsset(getAssets(),"DOTLRG__.TTF");
		final TextView viewHH = (TextView) findViewById(R.id.hh);
		final TextView viewMM = (TextView) findViewById(R.id.mm);
		final TextView viewSS = (TextView) findViewById(R.id.ss);
		final TextView viewAA = (TextView) findViewById(R.id.aa);
		
		viewHH.setTypeface(tf);
		viewMM.setTypeface(tf);
		viewSS.setTypeface(tf);
		viewAA.setTypeface(tf);
		
		
		final Runnable updateText = new Runnable() {
		 		public void run() {
		 		    mCalendar.setTimeInMillis(System.currentTimeMillis());
		 		 	hour = mCalendar.get(Calendar.HOUR);
		  		 	minute = mCalendar.get(Calendar.MINUTE);
		  		 	second = mCalendar.get(Calendar.SECOND);
		  		 	amPm = mCalendar.get(Calendar.AM_PM);
		  		 	runOnUiThread(new Runnable() {
					public void run() {
						// Calendar.HOUR runs from 0 to 11, so the zero case maps midnight and noon
						// to 12. For example, 12:05 AM reads HOUR 0 and shows "12:", while 3 PM
						// reads HOUR 3 and AM_PM 1 and shows "03:" and " PM".
						if(hour > 12){
							hour = hour-12;
						}
					    if(hour==12){
							hour=12;
						  }
						 if(hour==0){
							hour=12;
						  }
	  		 			
						viewHH.setText(String.format("%02d", hour) +":");
						viewMM.setText(String.format("%02d", minute) +":");
						viewSS.setText(String.format("%02d", second));
						viewAA.setText((amPm == 1)?" PM":" AM");
						
						
					}
				});
		 		}
		 	};
		 	// Refreshes the clock once a second until the screen is destroyed.
		 	new Thread(new Runnable() {
				public void run() {
					// The flag is checked only after each sleep, so one more update can run after
					// onDestroy sets it.
					do{
						updateText.run(); 
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}while(!isClockStopped);
				}
			}).start();
	}
	
	/**
	 * Config and Alarm callers take the list from the "Config" extra, while Playlist callers load
	 * it from the database. Alarm callers also reveal the alarm panel, whose begin-playlist button
	 * is labelled from an extra and hidden when checkAlarm.leadPlaylist is 0.
	 */
	public void getConfig(){
		RelativeLayout alarmLayout;
		Button btnBPlaylist;
		switch (AffirmationCaller) {
		case Config:
			//call from the config screen 
			itemConfig = getIntent().getExtras().getIntegerArrayList("Config");
			break;
		case Playlist:
			//call from the playlist
			getItemConfig();
			break;
		case Alarm:
			alarmLayout = (RelativeLayout) findViewById(R.id.alarm_view);
			itemConfig = getIntent().getExtras().getIntegerArrayList("Config");
			alarmLayout.setVisibility(View.VISIBLE);
			
			btnBPlaylist = (Button) alarmLayout.findViewById(R.id.alarm_button4);
			btnBPlaylist.setText("Begin \n"+ getIntent().getStringExtra("leandIntoPlaylistName"));
			if(SplashScreen.checkAlarm.leadPlaylist == 0){
				btnBPlaylist.setVisibility(View.GONE);
			} else {
				btnBPlaylist.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Scans the module flags from index 3 down and returns the first non-zero index, also setting
	 * lastModule. For flags 1,0,1,0 it skips 3, stops at 2 and picks Pranic. With no flag set it
	 * returns 0 and leaves lastModule unchanged.
	 */
	int getLastModual(){
		//check loop from back and get index 	
		for(int i = 3 ; i>=0 ; i--){
			if(intToBool(itemConfig.get(i))){
				lastModule = Modules.values()[i];
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Any non-zero value counts as true, so a stored 2 is treated as on here.
	 */
	boolean intToBool(int integer){
		return  integer != 0;
	}
	
	/**
	 * Rebuilds itemConfig from the row whose ItemID matches the extra. The seven columns are
	 * appended in the fixed layout order; each further matching row would append seven more after
	 * them. The isFirst check skips an empty result and leaves the list empty, and any exception
	 * is printed with the list holding whatever was added so far.
	 */
	void getItemConfig(){
		
		itemConfig.clear();
		try {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
			String query = "SELECT * FROM "+SplashScreen.AFFIRAMATION_TABLE+" WHERE ItemID = " + getIntent().getExtras().getInt("ItemID");
			Cursor cursor = mydb.rawQuery(query, null);
			if(cursor!=null){
				cursor.moveToFirst();
				if(cursor.isFirst()){
					do{
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("Earth")));
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("Cosmic")));
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("Pranic")));
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("Heart")));
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("Chime")));
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("InstrVol")));
						itemConfig.add(cursor.getInt(cursor.getColumnIndex("MusicVol")));
					} while(cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Alarm callers start the music only after a 2000 ms countdown with a 1000 ms interval, and
	 * only if no alarm button was pressed meanwhile; other callers start at once.
	 */
	private void playSound(){			
		if(AffirmationCaller == AffirmationPC.Alarm){
			CountDownTimerWithPause timerWithPause = new CountDownTimerWithPause(2000,1000,true) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					if (!alarmEnded) {
						prepairMusic();
					}
				}
			};
			timerWithPause.create();
		}else {
			prepairMusic();
		}
	}
	
	/**
	 * Called right after each player is created, so a new module starts at the slider's current
	 * level on both channels.
	 */
	void setPlayersVolume(MediaPlayer mp){
		mp.setVolume(instrCurrentVol, instrCurrentVol);
	}
	
	/**
	 * Once millis have passed, the alarm is snoozed unless the user has already ended it.
	 */
	private void startAlarmDurationCount(int millis){
		CountDownTimerWithPause timer = new CountDownTimerWithPause(millis, 1000,true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				if (!alarmEnded) {
					snoozeAlarm(null);
				}
			}
		}.create();
	}
	
	/**
	 * Steps through itemConfig by arrayIndex. An enabled module (flag exactly 1) releases the old
	 * player, starts its own track and image, and advances the index. A disabled one advances and
	 * recurses at once. Index 4 ends the chain. For flags 0,1,0,1 with chime 1, the first call
	 * plays index 1; its completion skips 2 and plays 3; the next completion reaches 4, plays the
	 * chime and finishes.
	 */
	void prepairMusic(){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inScaled lets the decoder scale the bitmap for the screen density.
		opts.inScaled=true;
		Bitmap bitmap = null;
		


		switch (arrayIndex) {
		case 0:
			//Earth
			if(itemConfig.get(arrayIndex) ==  1){
				if(instrPlayer != null) instrPlayer.release();
				instrPlayer = MediaPlayer.create(AffirmationPlay.this, R.drawable.affirmation_equanimity);
				setPlayersVolume(instrPlayer);
				bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.pic_equanimity, opts);
				bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
				moduleGraphic.setImageBitmap(bitmap);
				try{
					// The returned index is ignored; the call is made so that lastModule gets set.
					getLastModual();
					instrPlayer.start();
					instrPlayer.setOnCompletionListener(instrCompleteListener);
				}catch(Exception e){
					e.printStackTrace();
				}
				// Advancing only after start means the completion listener's next call looks at
				// the following module.
				arrayIndex++;
			} else {
				arrayIndex++;
				// A disabled module is skipped within the same call, with no pause between tracks.
				prepairMusic();
			}
			break;

		case 1:
			//cosmic
			if(itemConfig.get(arrayIndex)==1){
				if(instrPlayer != null) instrPlayer.release();
				instrPlayer = MediaPlayer.create(AffirmationPlay.this, R.drawable.affirmation_vision);
				setPlayersVolume(instrPlayer);
				bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.pic_vision);
				bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
				moduleGraphic.setImageBitmap(bitmap);
				try{
					getLastModual();
					instrPlayer.start();
					instrPlayer.setOnCompletionListener(instrCompleteListener);
				}catch(Exception e){
					e.printStackTrace();
				}
				arrayIndex++;
			} else {
				arrayIndex++;
				prepairMusic();
			}
			break;
			
		case 2:	
			//Pranic
			if(itemConfig.get(arrayIndex)==1){
				if(instrPlayer != null) instrPlayer.release();
				instrPlayer = MediaPlayer.create(AffirmationPlay.this, R.drawable.affirmation_mbwb);
				setPlayersVolume(instrPlayer);
				bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.pic_mind_body_well_being);
				bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
				moduleGraphic.setImageBitmap(bitmap);
				try{
					getLastModual();
					instrPlayer.start();
					instrPlayer.setOnCompletionListener(instrCompleteListener);
				}catch(Exception e){
					e.printStackTrace();
				}
				arrayIndex++;
			} else {
				arrayIndex++;
				prepairMusic();
			}
			break;
			
		case 3:	
			//Heart
			if(itemConfig.get(arrayIndex)==1){
				if(instrPlayer != null) instrPlayer.release();
				instrPlayer = MediaPlayer.create(AffirmationPlay.this, R.drawable.instr_ground_earth);
				setPlayersVolume(instrPlayer);
				bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.pic_ground_heart);
				bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
				moduleGraphic.setImageBitmap(bitmap);
				try{
					getLastModual();
					instrPlayer.start();
					instrPlayer.setOnCompletionListener(instrCompleteListener);
				}catch(Exception e){
					e.printStackTrace();
				}
				arrayIndex++;
			} else {
				arrayIndex++;
				prepairMusic();
			}
			break;
		case 4:
			// Alarm callers wrap back to the first module, so playback repeats until an alarm
			// button or the duration timer stops it.
			if(AffirmationCaller == AffirmationPC.Alarm){
				arrayIndex = 0;
				prepairMusic();
				return;
			}
			if(itemConfig.get(arrayIndex) ==  1){
				stopPlayer();
				chimePlayer = MediaPlayer.create(AffirmationPlay.this, R.drawable.chime_sound);
				chimePlayer.start();
				onCompleteToast();
				finish();
			} else {
				stopPlayer();
				onCompleteToast();
				finish();
			}
			break;
		}

		// bitmap is non-null only when this very call started a module; a recursive call resizes
		// on its own. The web view gets the image height plus the vertical margins, so a 300 px
		// image with 10 px margins above and below gives 320.
		if(bitmap!=null){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moduleGraphic.getLayoutParams();
			int width = lp.leftMargin + bitmap.getWidth() + lp.rightMargin;
			int height = lp.bottomMargin + bitmap.getHeight() + lp.topMargin;
			LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
			webView.setLayoutParams(params);
		}
	}
	
	/**
	 * Stops without releasing; exceptions such as MediaPlayer's IllegalStateException are printed
	 * rather than thrown.
	 */
	void stopPlayer(){
		try {
			if(instrPlayer!=null) {
				instrPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Before the first track exists instrPlayer is null; the resulting exception is caught, and
	 * the button icon is then left unchanged.
	 */
	void pausePlayer(){
		try {
			instrPlayer.pause();
			button2.setBackgroundResource(R.drawable.play_btn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Config callers store the slider positions in the "AffirmationDefaults" preferences. Other
	 * callers write them into the playlist row for the current ItemID. commit writes synchronously
	 * before the toast.
	 */
	void saveDefaults(){
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(AffirmationCaller == AffirmationPC.Config){
					SharedPreferences prefs = getSharedPreferences("AffirmationDefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("instrVol", seekInstr.getProgress());
					editor.putInt("musicVol", seekMusic.getProgress());
					editor.commit();
					Toast.makeText(AffirmationPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
				} else {
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
					ContentValues contentValue = new ContentValues();
					contentValue.clear();
					contentValue.put("instrVol", seekInstr.getProgress());
					contentValue.put("musicVol", seekMusic.getProgress());
					mydb.update(SplashScreen.AFFIRAMATION_TABLE, contentValue, 
							"ItemID = " + getIntent().getExtras().getInt("ItemID") , null);
					mydb.close();
					Toast.makeText(AffirmationPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Both the label and the icon toggle the same details container.
	 */
	void showDetails(){
		TextView textView = (TextView)findViewById(R.id.textView13);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);
	}
	/**
	 * A label reads ON only when the flag is exactly 1.
	 */
	void configStatus(){
		TextView earth= (TextView) findViewById(R.id.textView6);
		TextView cosmic= (TextView) findViewById(R.id.textView7);
		TextView pranic= (TextView) findViewById(R.id.textView8);
		TextView heart= (TextView) findViewById(R.id.textView9);
		
		if(itemConfig.get(0)==1){
			earth.setText("ON");
		} else {
			earth.setText("OFF");
		}
		if(itemConfig.get(1)==1){
			cosmic.setText("ON");
		} else {
			cosmic.setText("OFF");
		}
		if(itemConfig.get(2)==1){
			pranic.setText("ON");
		} else {
			pranic.setText("OFF");
		}
		if(itemConfig.get(3)==1){
			heart.setText("ON");
		} else {
			heart.setText("OFF");
		}	
	}
	/**
	 * The play/pause button starts with the pause icon because playback begins right away. The
	 * third button shares one listener: it adds to a playlist for Config callers and skips for the
	 * others.
	 */
	void Header(){
		button = (Button) findViewById(R.id.button01);
		button2 = (Button) findViewById(R.id.button02);
		
		button3 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		
		button.setVisibility(View.VISIBLE);
		button.setBackgroundResource(R.drawable.stop_btn);
		button.setOnClickListener(stopBtnClick);
		
		button2.setVisibility(View.VISIBLE);
		button2.setBackgroundResource(R.drawable.pause_btn);
		button2.setOnClickListener(playBtnClick);
		
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(addToPlaylist);
		if(AffirmationCaller == AffirmationPC.Config){
			button3.setBackgroundResource(R.drawable.add_to_playlist_btn);
		} else {
			button3.setBackgroundResource(R.drawable.skip_btn);
		}
		
		
		//set title
		switch (AffirmationCaller) {
		case Config:
			textView.setText(formateTitleText("Affirmations"));
			break;
		case Playlist:
			textView.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
		default:
			break;
		}
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Longer text keeps its first 17 characters plus "...", so a 20-character name becomes 17
	 * characters and the ellipsis. Text of 17 characters or fewer is returned unchanged.
	 */
	String formateTitleText(String text){
		String catText = text;
		if(text.length()>17){
			catText = text.toString().substring(0, 17);
			catText += "...";
		}
		return catText;
	}
	void configItems(){
		seekInstr = (SeekBar) findViewById(R.id.seekBar1);
		seekMusic = (SeekBar) findViewById(R.id.seekBar2);
		moduleGraphic = (ImageView) findViewById(R.id.imageView2);
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		String html = getResources().getString(R.string.AffirmationInstruction);
		String color = "#f8f0d0";
		// The instruction HTML is wrapped in a div so its text uses the light colour against the
		// transparent background.
		html="<div style=\"color:"+color+";\">"+html+"</div>";
		String mime = "text/html";
		String encoding = "utf-8";
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL(null, html, mime, encoding, null);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("TAG", url);
				boolean redirect = false;
	            if (url != null && url.startsWith("http://")) {
	            	redirect = true;
	                showAleart("Close My Spirit Tools?" , "This link will open the Browser. Whould you link to continue?", url, view);
	            }
				return redirect;
			}
		});
		instrCurrentVol = (float) (itemConfig.get(5) / 100.0);
		musicCurrentVol = (float)(itemConfig.get(6) / 100.0);
		
		// Progress is set before the listeners are attached, so these calls do not reach
		// onProgressChanged while instrPlayer is still null.
		seekInstr.setProgress(itemConfig.get(5));
		seekMusic.setProgress(itemConfig.get(6));
		Log.w("instrCurrentVol", ""+instrCurrentVol);
		Log.w("musicCurrentVol", ""+musicCurrentVol);
		seekInstr.setOnSeekBarChangeListener(instrSeekListner);
		seekMusic.setOnSeekBarChangeListener(musicSeekListner);
	}
	
	/**
	 * Yes opens the URL with ACTION_VIEW from the view's context, and No only dismisses the
	 * dialog.
	 */
	private void showAleart(String title, String message, final String url, final View view){ 
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No", null);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				view.getContext()
				.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		})
		.show();
	}
	
	/**
	 * Each call removes the current volume divided by the seconds left, which reaches zero at one
	 * second left. From 0.8, with times 4, 3, 2 and 1, it goes to 0.6, 0.4, 0.2 and 0.0.
	 */
	void fadeInstr(int time){
		float insSpeed = instrCurrentVol/time;
		Log.w("faded Vol 1", ""+instrCurrentVol);
		this.instrCurrentVol = instrCurrentVol - insSpeed;
		instrPlayer.setVolume(instrCurrentVol, instrCurrentVol);
		
		Log.w("fade", ""+insSpeed);
		Log.w("faded Vol 2", ""+ instrCurrentVol);
	}
	
	/**
	 * Same arithmetic as fadeInstr, but the result is only stored.
	 */
	void fadeMusic(int time){
		float musicSpeed = musicCurrentVol/time;
		musicCurrentVol = musicCurrentVol -musicSpeed;
		
	}
	
	/**
	 * Both bars report here; an identity comparison picks which volume to change. Moving the
	 * instruction bar before any track exists throws on the null player, and that exception is
	 * caught.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			if(seekBar == seekInstr){
				 instrCurrentVol =(float) (progress / 100.0);
				instrPlayer.setVolume(instrCurrentVol, instrCurrentVol);
			} else if(seekBar == seekMusic){
				musicCurrentVol = (float)(progress / 100.0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * isShown is also false when an ancestor is hidden. INVISIBLE keeps the container's layout
	 * space.
	 */
	View.OnClickListener detailListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(tellMeMoreContainor.isShown()){
				tellMeMoreContainor.setVisibility(LinearLayout.INVISIBLE);
			} else {
				tellMeMoreContainor.setVisibility(LinearLayout.VISIBLE);
			}
		}
	};
	
	/**
	 * Playlist and Alarm callers also set the shared stop flag and show a toast before finishing.
	 */
	View.OnClickListener stopBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(AffirmationCaller == AffirmationPC.Config){
				stopPlayer();
				finish();
			} else {
				stopPlayer();
				PlaylistItems.stopPlaying = true;
				Toast.makeText(AffirmationPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	
	/**
	 * Does nothing before the first track is created, for example during the alarm's two-second
	 * delay.
	 */
	View.OnClickListener playBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(instrPlayer == null) return;
			if(instrPlayer.isPlaying()){
				pausePlayer();
			} else {
				try {
					instrPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				button2.setBackgroundResource(R.drawable.pause_btn);
			}
		}
	};
	
	/**
	 * For Config callers it copies the four module flags and the chime flag, adds the current
	 * slider positions, and opens AffirmationATP with that list. For others it acts as skip and
	 * ends this item.
	 */
	View.OnClickListener addToPlaylist = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(AffirmationCaller == AffirmationPC.Config){
				ArrayList<Integer> itemConfiguration = new ArrayList<Integer>();
				itemConfiguration.add(itemConfig.get(0));
				itemConfiguration.add(itemConfig.get(1));
				itemConfiguration.add(itemConfig.get(2));
				itemConfiguration.add(itemConfig.get(3));
				itemConfiguration.add(itemConfig.get(4));
				itemConfiguration.add(seekInstr.getProgress());
				itemConfiguration.add(seekMusic.getProgress());
				Intent i = new Intent(AffirmationPlay.this, AffirmationATP.class);
				i.putIntegerArrayListExtra("Config", itemConfiguration);
				i.putExtra("PriviousActivity", "PlayScreen");
				startActivity(i);
			}
			else {
				stopPlayer();
				finish();
			}
		}
	};
	
	MediaPlayer.OnCompletionListener chimeCompleteListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			stopPlayer();
			onCompleteToast();
			finish();
		}
	};
	
	/**
	 * Each finished track calls prepairMusic, which advances along itemConfig.
	 */
	MediaPlayer.OnCompletionListener instrCompleteListener =  new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			prepairMusic();
		}
	};
	
	
	/**
	 * Order matches itemConfig indices 0 to 3; getLastModual maps an index to its entry through
	 * values()[i].
	 */
	enum Modules{
		Earth, Cosmic, Pranic, Heart
	}
	
	
	/**
	 * Values travel in the "Caller" extra.
	 */
	enum AffirmationPC{
		Config, Playlist, Alarm;
	}
	
	/**
	 * Seconds left use integer division: duration 60000 and position 56500 give 3, so both volumes
	 * are faded.
	 */
	class FadeTimeTask extends TimerTask{
		@Override
		public void run() {
			int time = (instrPlayer.getDuration() - instrPlayer.getCurrentPosition())/1000;
			if(time < 5){
				fadeInstr(time);
				fadeMusic(time);
			}
		}
	}
	
	/**
	 * Only Config callers get the toast. runOnUiThread lets it be shown whichever thread the call
	 * comes from.
	 */
	void onCompleteToast(){
		switch (AffirmationCaller) {
		case Config:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AffirmationPlay.this, "Affirmation finished", Toast.LENGTH_SHORT).show();
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the single top running task and reports true when it belongs to another package. An
	 * empty task list reports false.
	 */
	private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.getPackageName())) {
            	return true;
            }
        }

        return false;
	}
	
	/**
	 * Back is handled per caller, and the event is still passed on to super.onKeyDown afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(AffirmationCaller == AffirmationPC.Alarm){
				stopAlarm(null);
			} else if(AffirmationCaller == AffirmationPC.Config){
				stopPlayer();
				finish();
			} else {
				stopPlayer();
				PlaylistItems.stopPlaying = true;
				Toast.makeText(AffirmationPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
