/*
 * Plays a timed shamanic drumming session with optional spoken guide tracks, using a configuration
 * that comes from the intent, a database row or the default holder, depending on which screen
 * started the activity. onCreate builds the views and seven MediaPlayers, loads the configuration,
 * sets the sliders, works out how many drum loops to play and starts the sequence.
 * CountDownTimerWithPause instances drive the sequence: they watch guide playback positions,
 * alternate two drum loop players, then play a callback track and, in guided modes, a closing
 * guide track whose completion ends the activity. The header buttons, two local broadcasts and the
 * back key all act on the same player and timer fields.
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

public class ShamanJourneyPlay extends PzActivity implements View.OnClickListener,MediaPlayer.OnCompletionListener,SeekBarImplementation {

	enum ShamanJourneyPlayEnum{
		Configuration,Playlists,Alarm
	}
	/**
	 * Read from the "Caller" intent extra in initilization; it picks the header look, where the
	 * configuration comes from, and what the third header button and the save button do.
	 */
	public ShamanJourneyPlayEnum ShamansPlayCallerClass;

	ShamanJourneyConfigHolder configHolder;
	int layoutResID=R.layout.shamanjourney_layout_play;
	MediaPlayer playerLowerGuided1,playerUperGuided1,playerDrumLoop1;
	MediaPlayer playerLowerGuided2,playerUperGuided2,playerDrumLoop2,playerDrumCallback;
	/**
	 * Holds the player references captured in initilization, so stopPlayers and pausePlayers still
	 * reach a player after it has been released elsewhere.
	 */
	MediaPlayer[] players;
	Button buttonHeader1,buttonHeader2,buttonHeader3;
	Button  buttonSaveVolumes;
	TextView textViewHeader;
	SeekBar barVoice,barDrum;
	SeekBarListener barListener;
	/**
	 * Number of extra drum loop plays after the first, taken from getNoOfDrumLoopInConfiguration;
	 * countPlayerDrumLoop counts up to it across both drum players.
	 */
	int totalCountPlayerDrumLoop;
	int countPlayerDrumLoop;
	/**
	 * Timer 1 watches guide and callback positions, timers 2 and 3 follow drum players 1 and 2,
	 * and timer 4 waits out the gap before the next drum loop.
	 */
	CountDownTimerWithPause timerWithPause1,timerWithPause2,timerWithPause3,timerWithPause4;
	/**
	 * Filled by pauseTimers and pausePlayers with only what was running, so a resume restarts
	 * exactly those and nothing that had already stopped.
	 */
	ArrayList<CountDownTimerWithPause> pauseTimers;
	ArrayList<MediaPlayer> pausePlayers;
	ImageView imageView;
	int mImageAlpha=200;
	/**
	 * True while paused and also set by buttonStopClick; buttonPlayClick toggles on it, and
	 * onPause only auto-pauses when it is false.
	 */
	boolean isModualPaused;
	ContentValues contentValue;
	SQLiteDatabase mydb;
	String playlsitName;
	int itemID;
	int roundCorner=15;
	LinearLayout tellMeMoreContainor;
	WebView webView;

	PZAvoidAutoLock pzAvoidAutoLock;

	/**
	 * The "phoneRingingEvent" local broadcast toggles pause exactly as the pause button does, so a
	 * second event resumes playback.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonPlayClick();
		}
	};
	/**
	 * The "alarmReceived" local broadcast stops all playback and closes the activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonStopClick();
		}
	};
	/**
	 * Must run after setContentView, since every findViewById here needs the inflated layout; it
	 * also creates all players once, which the sequence methods reuse.
	 */
	private void initilization(){
		barVoice=(SeekBar)findViewById(R.id.seekBar1);
		barDrum=(SeekBar)findViewById(R.id.seekBar2);
		buttonSaveVolumes=(Button)findViewById(R.id.button1);
		buttonHeader1=(Button)findViewById(R.id.button01);
		buttonHeader2=(Button)findViewById(R.id.button02);
		buttonHeader3=(Button)findViewById(R.id.button03);
		textViewHeader=(TextView)findViewById(R.id.textview01);
		imageView=(ImageView)findViewById(R.id.imageView2);
		ShamansPlayCallerClass =(ShamanJourneyPlayEnum)getIntent().getExtras().get("Caller");
		 configHolder=new ShamanJourneyConfigHolder();
		playerLowerGuided1=MediaPlayer.create(this, R.drawable.shaman_lower_guided_1);
		playerLowerGuided2=MediaPlayer.create(this, R.drawable.shaman_lower_guided_2);
		playerUperGuided1=MediaPlayer.create(this, R.drawable.shaman_upper_guided_1);
		playerUperGuided2=MediaPlayer.create(this, R.drawable.shaman_upper_guided_2);
		playerDrumLoop1=MediaPlayer.create(this, R.drawable.shaman_drum_loop_1);
		 // Both drum loop players are built from the same drum loop resource, so the sequence can
		 // start one copy while the other is finishing.
		 playerDrumLoop2=MediaPlayer.create(this, R.drawable.shaman_drum_loop_1);
		 playerDrumCallback=MediaPlayer.create(this, R.drawable.shaman_drum_callback_1);
		 barListener=new SeekBarListener(this);
		 contentValue=new ContentValues();
		 tellMeMoreContainor=(LinearLayout)findViewById(R.id.tellMeMoreContainor);

		 String html=getResources().getString(R.string.ShamanInstruction);
		 // Wraps the instruction string in a div with a text colour, because the web view
		 // background is made transparent just below.
		 html = "<div style=\"color:#f8f0d0;\">" + html + "</div>";
		 String mime = "text/html";
		 String encoding = "utf-8";

		 webView=(WebView)findViewById(R.id.webView1);
		 webView.getSettings().setJavaScriptEnabled(true);
		 webView.setBackgroundColor(0x00000000);
		 webView.loadDataWithBaseURL(null, html, mime, encoding, null);
		webView.setWebViewClient( 
				 new WebViewClient() {
		            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		                Log.w("TAG", url);
		              
		                if (url != null && url.startsWith("http://")) {
		                	showAleart("Close My Spirit Tools?",
									"This link will open the Browser. Whould you link to continue?", url, view);
		                    return true;
		                } else {
		                    return false;
		                }
		            }
		        });
	
		buttonHeader1.setOnClickListener(this);
		buttonHeader2.setOnClickListener(this);
		buttonHeader3.setOnClickListener(this);
		buttonSaveVolumes.setOnClickListener(this);
		// The drum loop players get no completion listener, so onCompletion never releases them
		// and they can be restarted for each loop.
		playerLowerGuided1.setOnCompletionListener(this);
		playerLowerGuided2.setOnCompletionListener(this);
		playerUperGuided1.setOnCompletionListener(this);
		playerUperGuided2.setOnCompletionListener(this);
		playerDrumCallback.setOnCompletionListener(this);
		barDrum.setOnSeekBarChangeListener(barListener);
		barVoice.setOnSeekBarChangeListener(barListener);
		//getting image from resources
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.pic_shamans_journey);
		//rounding corner of recevied image
		bitmap=ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
					
		imageView.setImageBitmap(bitmap);
		// Gives the web view the rounded image's height plus its top and bottom margins, so the
		// instruction text area matches the picture.
		if(bitmap!=null){
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) imageView.getLayoutParams();
			int w=bitmap.getWidth()+lp.leftMargin+lp.rightMargin;
			int h=bitmap.getHeight()+lp.bottomMargin+lp.topMargin;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
			webView.setLayoutParams(params);
		}
		 pausePlayers=new ArrayList<MediaPlayer>();	 
	     players=new MediaPlayer[] {playerLowerGuided1,playerLowerGuided2,playerUperGuided1,playerUperGuided2,playerDrumLoop1, playerDrumLoop2,playerDrumCallback};
	     pauseTimers=new ArrayList<CountDownTimerWithPause>();
		 // Playlist callers pass ItemID, which selects the database row read by getConfiguration
		 // and updated by buttonSaveVolumesClick; 0 is used when the extra is absent.
		 itemID=getIntent().getIntExtra("ItemID", 0);
         playlsitName=formateTitleText(getIntent().getExtras().getString("PlaylistName"));
		 countPlayerDrumLoop=0;
	}
	private void showAleart(String title, String message, final String url, final View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No", null);
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

					}
				}).show();

	}
	/**
	 * Both the text and the image toggle the instruction container between visible and invisible.
	 */
	void showDetails(){
		TextView textView=(TextView)findViewById(R.id.textView13);
		ImageView imageView=(ImageView)findViewById(R.id.imageView1);
		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);
	}
	View.OnClickListener detailListner=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 if(tellMeMoreContainor.isShown()){
				 tellMeMoreContainor.setVisibility(View.INVISIBLE);
            
			 }else {
				 tellMeMoreContainor.setVisibility(View.VISIBLE);
			 }
		}
	};
	/**
	 * Runs after modualConfiguration, so the sliders show the stored volumes; the sequence methods
	 * later read the sliders, not the holder, for volume.
	 */
	private void setConfiguration(){
		barDrum.setProgress(configHolder.drumVolume);
		barVoice.setProgress(configHolder.voiceVolume);
	}

	private void Header(){
		buttonHeader1.setVisibility(View.VISIBLE);
		buttonHeader2.setVisibility(View.VISIBLE);
		buttonHeader3.setVisibility(View.VISIBLE);
		buttonHeader1.setBackgroundResource(R.drawable.stop_btn);
		buttonHeader2.setBackgroundResource(R.drawable.pause_btn);
		// Playlist callers get a skip button and the playlist name; every other caller gets an
		// add-to-playlist button and a fixed title.
		if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Playlists){

			buttonHeader3.setBackgroundResource(R.drawable.skip_btn);
			textViewHeader.setText(playlsitName);
			textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			
		}else {
			buttonHeader3.setBackgroundResource(R.drawable.add_to_playlist_btn);
			textViewHeader.setText("Shaman's Journey");
			textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}
	}
	/**
	 * Shortens titles longer than 17 characters: a 20-character name becomes its first 17
	 * characters plus "...", 20 characters in all; null gives an empty string.
	 */
	private String formateTitleText(String text){
		if (text==null) {
			return "";
		}else if(text.length()>17)
				return text.toString().substring(0, 17)+"...";
			else
				return text;
	}
	/**
	 * Configuration callers pass the whole holder in the "Config" extra, playlist callers load it
	 * from the database, and alarm callers keep the holder built in initilization.
	 */
	private void modualConfiguration(){
		if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Configuration){
			 configHolder=(ShamanJourneyConfigHolder) getIntent().getExtras().get("Config");
		}else if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Playlists){
			 getConfiguration();
		}else if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Alarm){
		}	
	}
	/**
	 * Reads the row for itemID from the database at SplashScreen's path; if several rows match,
	 * the last one wins. On any exception the trace is printed and the holder keeps what it
	 * already had.
	 */
	private void getConfiguration(){
		try {
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
				+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

	     Cursor cursor = mydb.rawQuery("SELECT * FROM "
	     		+ SplashScreen.SHAMANS_JOURNEY_TABLE
				+ " WHERE ItemID = " + itemID, null);

	     if(cursor != null) {
	           cursor.moveToFirst();
	           if(cursor.isFirst()) {
	               do {
	            	   configHolder.drummingDuration = cursor.getInt(cursor.getColumnIndex("DrummingDuration"));
	            	   configHolder.guideDuration=cursor.getInt(cursor.getColumnIndex("GuideDuration"));
	            	   configHolder.voiceVolume=cursor.getInt(cursor.getColumnIndex("VoiceVolume"));
	            	   configHolder.drumVolume=cursor.getInt(cursor.getColumnIndex("DrumVolume"));
	            	   configHolder.chime=intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));

	               } while (cursor.moveToNext());
	           }
	     }
	     cursor.close();
	     mydb.close();
				
		   } catch(Exception e) {
			 e.printStackTrace();
		}
	}
	private boolean intToBool(int i){
		return (i!=0)? true : false;
	}
	/**
	 * Stops and releases every player, including ones already released, relying on
	 * stopReleasePlayer's catch for those.
	 */
	private void stopPlayers(){
		for (MediaPlayer player : players) {
			if(player!=null)
			stopReleasePlayer(player);
		}
		
	}
	/**
	 * Records only the players that were playing, so a player that had finished or not yet started
	 * is not restarted by resumePlayers; exceptions from a player in a bad state are caught and
	 * logged.
	 */
	private void pausePlayers(){
		pausePlayers.clear();
		for (MediaPlayer player : players) {
			if(player!=null){
				try {
					if(player.isPlaying()){
						player.pause();
						pausePlayers.add(player);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
	}
	private void resumePlayers(){
		for (MediaPlayer player : pausePlayers) {
			if(player!=null){
				try {
						player.start();					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Pauses the timers running at the moment of pausing and records them, so that resumeTimers
	 * later calls resume on just those.
	 */
	private void pauseTimers(){
		pauseTimers.clear();
		if(timerWithPause1!=null && timerWithPause1.isRunning()){
			pauseTimers.add(timerWithPause1);
			timerWithPause1.pause();
		}
		if(timerWithPause2!=null && timerWithPause2.isRunning()){
			pauseTimers.add(timerWithPause2);
			timerWithPause2.pause();
		}
		if(timerWithPause3!=null && timerWithPause3.isRunning()){
			pauseTimers.add(timerWithPause3);
			timerWithPause3.pause();
		}
		if(timerWithPause4!=null && timerWithPause4.isRunning()){
			pauseTimers.add(timerWithPause4);
			timerWithPause4.pause();
		}
	}
	/**
	 * Exceptions from resume are swallowed, so one failing timer does not keep the others from
	 * resuming.
	 */
	private void resumeTimers(){
		for (CountDownTimerWithPause timerWithPause : pauseTimers) {
			if(timerWithPause!=null){
				try {
				 timerWithPause.resume();
				} catch (Exception e) {
				
				}
			}
		}
	}
	/**
	 * guideDuration 0 goes straight to the drum loop, 102 starts the first lower guide track and
	 * 51 the first upper guide track; any other value starts nothing.
	 */
	private void startPlayers(){
		if(configHolder.guideDuration==0){
			playDrumOnly1();
		}else if(configHolder.guideDuration==102) {
			playDrumWithLowerWorldGuide1();
		}else if(configHolder.guideDuration==51) {
			playDrumWithUperWorldGuide1();
		}
	}
	/**
	 * Schedules drum player 1 or 2 to start after mills milliseconds, or starts it at once when
	 * mills is zero or negative; an earlier running gap timer is cancelled first so only one gap
	 * is pending.
	 */
	private void addDelayToDrums(final long mills,final int which){
		Log.w("delay", "delay: "+mills);
		if(mills<=0){
			if(which==1){
				playDrumOnly1();
			}
			if(which==2){
				playDrumOnly2();
			}
		}else {
			if (timerWithPause4!=null && timerWithPause4.isRunning()) {
				timerWithPause4.cancel();
			}
		
			timerWithPause4=new CountDownTimerWithPause(mills, 50, true) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					Log.w("delay", millisUntilFinished+"");
				}
				
				@Override
				public void onFinish() {
					Log.w("delay", "going to start player of drum no: "+which);
					if(which==1){
						playDrumOnly1();
					}
					if(which==2){
						playDrumOnly2();
					}
					
				}
			}.create();
		}
	}
	/**
	 * Starts drum player 1 and a one-second timer over its length. When the remaining time first
	 * falls between 1000 and 1999 ms, either drum 2 is queued to start 50 ms after this loop
	 * should end, or the loop limit has been reached and the callback begins. With a limit of 3,
	 * the count goes 1, 2, 3, so four loops play in turn before the callback.
	 */
	private void playDrumOnly1(){
		Log.w("Loop", "Drum "+"1");
		playerDrumLoop1.setVolume(barDrum.getProgress()/(float)100, barDrum.getProgress()/(float)100);
		playerDrumLoop1.start();
		timerWithPause2=new CountDownTimerWithPause(playerDrumLoop1.getDuration(), 1000, true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				Log.w("Loop", millisUntilFinished+"");
				if(millisUntilFinished/1000==1){
					Log.w("Loop", "Drum "+"1");
					if(countPlayerDrumLoop<totalCountPlayerDrumLoop){
						countPlayerDrumLoop++;	
					// The extra 50 ms lets this loop end before the other drum player starts.
					addDelayToDrums(millisUntilFinished+50, 2);	
					}else {
						stopReleasePlayer(playerDrumLoop1);
						startCallBack();
					}
				}
			}
			
			@Override
			public void onFinish() {
			}
		}.create();	
	}
	/**
	 * Mirror of playDrumOnly1 for drum player 2, queueing drum 1 next, so the two players
	 * alternate until the count reaches the limit.
	 */
	private void playDrumOnly2(){
		Log.w("Loop", "Drum "+"2");
		playerDrumLoop2.setVolume(barDrum.getProgress()/(float)100, barDrum.getProgress()/(float)100);
		playerDrumLoop2.start();
		timerWithPause3=new CountDownTimerWithPause(playerDrumLoop2.getDuration(), 1000, true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				Log.w("Loop", millisUntilFinished+"");
				if(millisUntilFinished/1000==1){
					Log.w("Loop", "Drum "+"2");
					if(countPlayerDrumLoop<totalCountPlayerDrumLoop){
						countPlayerDrumLoop++;		
						addDelayToDrums(millisUntilFinished+50, 1);
						
					}else {
						stopReleasePlayer(playerDrumLoop2);
						startCallBack();						
					}
				}
			}
			
			@Override
			public void onFinish() {
			}
		}.create();
	}
	/**
	 * Plays the first lower guide track; once its position reaches 63 seconds, the watcher timer
	 * is cancelled and the drum loop starts while the guide keeps playing.
	 */
	private void playDrumWithLowerWorldGuide1(){
		playerLowerGuided1.setVolume(barVoice.getProgress()/(float)100, barVoice.getProgress()/(float)100);
		playerLowerGuided1.start();
		timerWithPause1=new CountDownTimerWithPause(playerLowerGuided1.getDuration(), 1000, true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(playerLowerGuided1.getCurrentPosition()/1000==63){
					timerWithPause1.cancel();
					playDrumOnly1();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
		}.create();
	}
	/**
	 * Same as the lower guide, but the drum loop starts at 46 seconds into the first upper guide
	 * track.
	 */
	private void playDrumWithUperWorldGuide1(){
		playerUperGuided1.setVolume(barVoice.getProgress()/(float)100, barVoice.getProgress()/(float)100);
		playerUperGuided1.start();
		timerWithPause1=new CountDownTimerWithPause(playerUperGuided1.getDuration(), 1000, true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(playerUperGuided1.getCurrentPosition()/1000==46){
					timerWithPause1.cancel();
					playDrumOnly1();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
		}.create();
	}
	/**
	 * Chooses the ending by the same guideDuration values as startPlayers: callback alone for 0,
	 * or callback followed by a second guide track for 102 and 51.
	 */
	private void startCallBack(){
		if(configHolder.guideDuration==0){
			playCallbackInDrumOnly();
		}else if(configHolder.guideDuration==102) {
			playCallbackInLowerWorldGuide();
		}else if(configHolder.guideDuration==51) {
			playCallbackInUperWorldGuide();
		}
	}
	private void playCallbackInDrumOnly(){
		playerDrumCallback.start();
	}
	/**
	 * Plays the callback and, at 16 seconds into it, starts the second lower guide track, whose
	 * completion finishes the activity.
	 */
	private void playCallbackInLowerWorldGuide(){
		playCallbackInDrumOnly();
		timerWithPause1=new CountDownTimerWithPause(playerDrumCallback.getDuration(), 1000, true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(playerDrumCallback.getCurrentPosition()/1000==16){
					timerWithPause1.cancel();
					playLowerWorldGuide2();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
		}.create();
	}
	/**
	 * Plays the callback and, at 39 seconds into it, starts the second upper guide track.
	 */
	private void playCallbackInUperWorldGuide(){
		playCallbackInDrumOnly();
		timerWithPause1=new CountDownTimerWithPause(playerDrumCallback.getDuration(), 1000, true) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(playerDrumCallback.getCurrentPosition()/1000==39){
					timerWithPause1.cancel();
					playUperWorldGuide2();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
		}.create();
	}
	private void playLowerWorldGuide2(){
		playerLowerGuided2.start();
	}
	private void playUperWorldGuide2(){
		playerUperGuided2.start();
	}
	private void setPlayerDrumLoop(){
		if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Configuration){
			 totalCountPlayerDrumLoop=getNoOfDrumLoopInConfiguration();
		}else {
			totalCountPlayerDrumLoop=getNoOfDrumLoopInConfiguration();
		}
	}
	/**
	 * Maps drummingDuration to the loop limit: 11 gives 3, 14 gives 4, 17 gives 5, 20 gives 6, and
	 * any other value gives 0, which plays one loop before the callback.
	 */
	private int getNoOfDrumLoopInConfiguration(){
		return (configHolder.drummingDuration==11 ? 3 : configHolder.drummingDuration==14 ? 4 : 
			(configHolder.drummingDuration==17 ? 5 :  configHolder.drummingDuration==20 ? 6 : 0));
	}

	/**
	 * Marks the module paused, stops and releases every player, then cancels all four timers so no
	 * pending tick or gap starts a released player before finish.
	 */
	private void buttonStopClick(){
		isModualPaused=true;
		stopPlayers();
		if(timerWithPause1!=null)
			timerWithPause1.cancel();
		if(timerWithPause2!=null)
			timerWithPause2.cancel();
		if(timerWithPause3!=null)
			timerWithPause3.cancel();
		if(timerWithPause4!=null)
			timerWithPause4.cancel();
		if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Playlists){
			 // A static flag set only for playlist playback, which the playlist screen can read.
			 PlaylistItems.stopPlaying=true;
			 Toast.makeText(ShamanJourneyPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();;
		}

		finish();
	}
	/**
	 * Toggles between pausing and resuming both players and timers, swapping the middle header
	 * button icon between play and pause.
	 */
	private void buttonPlayClick(){
		if(!isModualPaused){
			buttonHeader2.setBackgroundResource(R.drawable.play_btn);
			pausePlayers();
			pauseTimers();
			isModualPaused=true;	
		}else {
			buttonHeader2.setBackgroundResource(R.drawable.pause_btn);
			resumePlayers();
			resumeTimers();
			isModualPaused=false;
		}		
	}
	/**
	 * For configuration callers, opens the add-to-playlist screen with the current settings; for
	 * playlist callers it stops everything and finishes, acting as skip; alarm callers get no
	 * action.
	 */
	private void buttonAddToPlaylistClick(){
		if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Configuration){
			startActivity(new Intent(this, ShamanJourneyAddToPlaylist.class)
		    	.putExtra("Config",updatedModualConfiguration())
			    	.putExtra("PriviousActivity", "PlayScreen"));
		}else if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Playlists){
			stopPlayers();
			if(timerWithPause1!=null)
				timerWithPause1.cancel();
			if(timerWithPause2!=null)
				timerWithPause2.cancel();
			if(timerWithPause3!=null)
				timerWithPause3.cancel();
			if(timerWithPause4!=null)
				timerWithPause4.cancel();
			finish();
		}
	}
	/**
	 * Builds a new holder with the loaded durations, the sliders' current volumes and chime set to
	 * false, leaving the activity's own holder untouched.
	 */
	private ShamanJourneyConfigHolder updatedModualConfiguration(){
		ShamanJourneyConfigHolder configHolder=new ShamanJourneyConfigHolder();
		configHolder.drummingDuration=this.configHolder.drummingDuration;
		configHolder.guideDuration=this.configHolder.guideDuration;
		configHolder.drumVolume=barDrum.getProgress();
		configHolder.voiceVolume=barVoice.getProgress();
		configHolder.chime=false;
		return configHolder;
	}
	/**
	 * Configuration callers save the slider volumes as defaults in SharedPreferences, with commit
	 * writing them at once; playlist callers write them into the current item's database row;
	 * alarm callers save nothing.
	 */
	private void buttonSaveVolumesClick(){
		if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Configuration){
			SharedPreferences myPrefs =
				    this.getSharedPreferences("ShamanJourneyConfiguration", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("DrumVolume", barDrum.getProgress());
				prefsEditor.putInt("VoiceVolume", barVoice.getProgress());
				prefsEditor.putBoolean("Chime", false);
				prefsEditor.commit();
				
				Toast.makeText(this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
				
		}else if(ShamansPlayCallerClass==ShamanJourneyPlayEnum.Playlists){
			   mydb = this.openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		       contentValue.clear();
		       contentValue.put("VoiceVolume", barVoice.getProgress());
		       contentValue.put("DrumVolume",barDrum.getProgress());
		       mydb.update(SplashScreen.SHAMANS_JOURNEY_TABLE, contentValue,"ItemID = "+itemID,null);
		       mydb.close();
			   Toast.makeText(this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Stops only a player that is playing, catching errors from one in a bad state, and always
	 * releases it afterwards.
	 */
	private void stopReleasePlayer(MediaPlayer player){
		if(player!=null){
			try {
	      		if(player.isPlaying())
					player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			   player.release();
		}
	}
	private void finishModule(){
		Toast.makeText(this, "Shamans Journey Finished.", Toast.LENGTH_SHORT).show();
		finish();
	}
	private void udatePlayerVolume(MediaPlayer player,float value){
		try {
			player.setVolume(value, value);	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * The order matters: the views must exist before initilization, the configuration must load
	 * before the sliders and loop limit are set, and the loop limit must be known before the drum
	 * timers start checking it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
				new IntentFilter("alarmReceived"));
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);
		pzAvoidAutoLock=new PZAvoidAutoLock(this);
		// A static setting from SplashScreen decides whether the screen is kept from locking
		// during the session.
		if(SplashScreen.isStayAwake)
			pzAvoidAutoLock.avoidBrightScreenLock();
		setContentView(layoutResID);	
		initilization();
		Header();
		modualConfiguration();
		setConfiguration();
		setPlayerDrumLoop();
  		startPlayers();
		showDetails();
	}
	/**
	 * Unregisters both receivers and cancels the timers before releasing the players, so no late
	 * broadcast or tick reaches a released player.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		EasyTracker.getInstance().activityStop(ShamanJourneyPlay.this);
		pzAvoidAutoLock.cancleAvoidLock();
		if(timerWithPause1!=null)
			timerWithPause1.cancel();
		if(timerWithPause2!=null)
			timerWithPause2.cancel();
		if(timerWithPause3!=null)
			timerWithPause3.cancel();
		if(timerWithPause4!=null)
			timerWithPause4.cancel();
		stopPlayers();
		super.onDestroy();
	}
	/**
	 * When another app's task is on top and playback is running, this pauses everything as the
	 * pause button does and then sends the user to the home screen.
	 */
	@Override
	protected void onPause() {
		if(isApplicationBroughtToBackground() && !isModualPaused){
			buttonHeader2.setBackgroundResource(R.drawable.play_btn);
			pausePlayers();
			pauseTimers();
			isModualPaused=true;
			startActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		    }
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int buttonId=v.getId();
		if(buttonId==buttonHeader1.getId()){
			buttonStopClick();
		}else if(buttonId==buttonHeader2.getId()){
			buttonPlayClick();
		}else if(buttonId==buttonHeader3.getId()){
			buttonAddToPlaylistClick();
		}else if(buttonId==buttonSaveVolumes.getId()){
			buttonSaveVolumesClick();
		}
	}
	/**
	 * Completion of the last track for the active guideDuration releases it and ends the activity
	 * with a toast; any other completing player, such as a first guide track, is just stopped and
	 * released.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mp.equals(playerDrumCallback) && configHolder.guideDuration==0){
			stopReleasePlayer(mp);
			finishModule();
		}else if(mp.equals(playerLowerGuided2) && configHolder.guideDuration==102){
			stopReleasePlayer(mp);
			finishModule();
		}else if(mp.equals(playerUperGuided2) && configHolder.guideDuration==51){
			stopReleasePlayer(mp);
			finishModule();
		}else {
			mp.stop();
			mp.release();
		}
	}
	/**
	 * Slider progress is scaled to a 0 to 1 volume, so 75 gives 0.75 on both channels; the drum
	 * slider sets the two drum loops and the callback, and the voice slider sets all four guide
	 * players.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int seekId=seekBar.getId();
		if(seekId==barDrum.getId()){
			if(playerDrumLoop1!=null)
				udatePlayerVolume(playerDrumLoop1,progress/(float)100);
			if(playerDrumLoop2!=null)
				udatePlayerVolume(playerDrumLoop2,progress/(float)100);
			if(playerDrumCallback!=null)
				udatePlayerVolume(playerDrumCallback,progress/(float)100);
		}else if(seekId==barVoice.getId()){
			if(playerLowerGuided1!=null)
				udatePlayerVolume(playerLowerGuided1,progress/(float)100);
			if(playerLowerGuided2!=null)
				udatePlayerVolume(playerLowerGuided2,progress/(float)100);
			if(playerUperGuided1!=null)
				udatePlayerVolume(playerUperGuided1,progress/(float)100);
			if(playerUperGuided2!=null)
				udatePlayerVolume(playerUperGuided2,progress/(float)100);
		}
	}
	/**
	 * Reports true when the top activity of the most recent task belongs to another package.
	 */
	private boolean isApplicationBroughtToBackground() {
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * The back key stops and finishes the activity through buttonStopClick before the default
	 * handling also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			buttonStopClick();
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
