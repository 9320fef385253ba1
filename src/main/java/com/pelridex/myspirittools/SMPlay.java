/*
 * Plays the self-massage audio track for one session, with a countdown that fades the volume over
 * the last seconds and, when the timer ends, optionally starts a chime and closes the screen.
 * onCreate reads the Caller extra. getConfig then loads settings from an intent extra or the
 * database, showConfig binds the volume slider and instruction page, and prepairPlayer starts
 * playback and the timer. That order matters because later steps use fields the earlier ones set.
 * Stop, pause, the back key, local broadcasts and leaving the app all act on the shared player,
 * timer and isPaused flag.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import java.util.List;

public class SMPlay extends PzActivity implements SeekBarImplementation{

	/**
	 * Which screen launched this one; read from the Caller extra and used to pick the settings
	 * source, the button actions and the title.
	 */
	enum  SMCallerActivity {Config, Playlist, Alarm };

	public SMCallerActivity callerClassName;
	/**
	 * Shared pause state, set by the play button, onPause and the phone-ringing receiver, and also
	 * by the stop and back handlers just before they finish the screen.
	 */
	boolean isPaused;
	LinearLayout tellMeMoreContainor;

	Button playBtn;
	SeekBar volume;
	MediaPlayer choKuReiPlayer;
	float playerVolume;
	CountDownTimerWithPause countDown;
	SQLiteDatabase mydb; 
	WebView webView;
	PZAvoidAutoLock pzAvoidAutoLock;

	int mImageAlpha= 200;
	int roundCorner = 15;
	/**
	 * Reused for each playlist volume update and cleared before every use, so only the Volume
	 * column is written.
	 */
	ContentValues contentValue = new ContentValues();
	SeekBarListener volumeSlidListner = new SeekBarListener(this); 

	SMConfigHolder config = new SMConfigHolder();
	SMConfigHolder configCopy = new SMConfigHolder();

	//Alarm on click Listener
	OnClickListener alarmStopClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			stop();
			Intent myStatesActivity = new Intent(SMPlay.this,BottomTabs.class);
			myStatesActivity.putExtra("TabID", 2);
			myStatesActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myStatesActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myStatesActivity);
		}
	};

	OnClickListener alarmSnoozClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			

		}
	};

	/**
	 * Stops audio and timer without finishing the screen; for a playlist caller it also sets the
	 * static flag PlaylistItems.stopPlaying.
	 */
	public void stop(){
		stopPlayer();
		if(callerClassName == SMCallerActivity.Playlist)
			PlaylistItems.stopPlaying = true;
	}
	
	@Override
	protected void onPause() {
		// Acts only when another app's activity is on top, playback is not already paused and the
		// player still exists, so moving within this app leaves playback untouched.
		if (isApplicationBroughtToBackground() && !isPaused && choKuReiPlayer != null) {
			//below code to stop the player, call stop only pause the player.
			playBtn.setBackgroundResource(R.drawable.play_btn);
			choKuReiPlayer.pause();
			countDown.pause();
			isPaused = true;
			//press home to send to BG non rootable phone
		    startActivity(new Intent(Intent.ACTION_MAIN)
		        .addCategory(Intent.CATEGORY_HOME)
		        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		super.onPause();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers are unregistered in onDestroy; the ringing event pauses playback and the
		// alarm event stops it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent"));
	    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);
		pzAvoidAutoLock = new PZAvoidAutoLock(SMPlay.this);
		// SplashScreen.isStayAwake decides whether the screen is kept from locking; onDestroy
		// releases the lock.
		if(SplashScreen.isStayAwake)
			pzAvoidAutoLock.avoidBrightScreenLock();
		setContentView(R.layout.self_massage_play);
		
		// Assumes the launching intent carries extras with a Caller enum value; every later setup
		// step branches on it.
		callerClassName = (SMCallerActivity)getIntent().getExtras().get("Caller");
		// Order matters: getConfig fills playerVolume, showConfig creates webView and sets the
		// slider (which rescales playerVolume), prepairPlayer needs both, and header assigns
		// playBtn, which the pause handlers use.
		getConfig();
		showConfig();
		prepairPlayer();
		header();
		saveDefaults();
		showDetails();
	}

	void showDetails(){

		TextView tellMeMoreTxt = (TextView)findViewById(R.id.textView13);
		ImageView tellMeMoreArrow = (ImageView)findViewById(R.id.imageView1);

		tellMeMoreTxt.setOnClickListener(detailListner);
		tellMeMoreArrow.setOnClickListener(detailListner);
	}

	OnClickListener detailListner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the details panel; INVISIBLE keeps its space in the layout, unlike GONE.
			if(tellMeMoreContainor.isShown()){
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			}else{
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}
		}
	}; 

	// to start chimePlayer();
	void evoCommunCountDown(long durationTimer){
		// Ticks once per second over the given duration. Example: 2,500 ms left gives min 0 and
		// sec 2, so fadeSound(2) runs; only ticks with under four seconds left change the volume.
		countDown  = new CountDownTimerWithPause(durationTimer, 1000 , true) {	
			@Override
			public void onTick(long millisUntilFinished) {
				long min =  ((millisUntilFinished/1000)/60);
				long sec = (millisUntilFinished/1000)%60;
				if(min==0 && sec < 4){
					fadeSound((int)sec);
				}				
			}	
			
			@Override
			public void onFinish() {
				chimePlayer();
			}
		}.create();
	}

	// to start chimePlayer();
	void chimePlayer(){		
		// The main player may already be released and cleared by stopPlayer. Calling stop on it
		// then throws, which is absorbed here.
		try {
			choKuReiPlayer.stop();
			choKuReiPlayer.release();
		}catch(Exception e){e.printStackTrace();}
		// With chime enabled, a separate player plays the chime and releases itself on completion,
		// so the sound continues after the activity finishes; both branches close the screen.
		if(config.isChime){
			MediaPlayer chimePlayer = MediaPlayer.create(SMPlay.this, R.drawable.chime_sound);
			chimePlayer.start();
			chimePlayer.setOnCompletionListener(mediaPlayerCompleted);
			Toast.makeText(SMPlay.this, "5-Minute Self-Massage finished", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			finish();
		}
	}
	
	//inner class listen Media complection
	MediaPlayer.OnCompletionListener mediaPlayerCompleted  = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			try{
				mp.stop();
				mp.release();
			}catch(Exception e){}
		}
	};

	/**
	 * Binds the save button per caller. Config writes the slider value (0 to 100) to
	 * SharedPreferences SMDefaults under Volume, and Playlist updates the Volume column of the row
	 * matching the ItemID extra. An Alarm caller gets no listener.
	 */
	void saveDefaults(){
		Button saveDefaultVolume = (Button)findViewById(R.id.button1);
		switch (callerClassName) {
		case Config:
			saveDefaultVolume.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					SharedPreferences prefs = getSharedPreferences("SMDefaults",Context.MODE_PRIVATE);		
					SharedPreferences.Editor editor = prefs.edit();		 		 
					editor.putInt("Volume", volume.getProgress());
					editor.commit();
					Toast.makeText(SMPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case Playlist:
			saveDefaultVolume.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
					contentValue.clear();
					contentValue.put("Volume", volume.getProgress());
					// The ItemID extra is concatenated into the where clause; when no row matches,
					// nothing is updated.
					mydb.update(SplashScreen.SELFMASSAGE_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);					
					mydb.close();
					Toast.makeText(SMPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
				}		
			});
			break;
		}
	}

	/*preparing the player via config settings
	 * assign details of the SM */
	void prepairPlayer(){
		// Releases any earlier player before a new one is created.
		if(choKuReiPlayer != null)
			try{
				choKuReiPlayer.stop();
				choKuReiPlayer.release();
			}catch (Exception e) {

			}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_self_message);
		// Rounds the picture's corners with radius roundCorner and alpha mImageAlpha.
		bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
		//set the image icon
		ImageView imageView = ((ImageView)findViewById(R.id.imageView2));
		imageView.setImageBitmap(bitmap);
		// Sizes the instruction WebView to the image height plus the image's top and bottom
		// margins; webView must already be set by showConfig.
		if(bitmap!= null){
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)imageView.getLayoutParams();
			int marginWidth=lp.leftMargin+lp.rightMargin;
			int marginHeight=lp.bottomMargin+lp.topMargin;
			int width = (bitmap.getWidth()+marginWidth);
			int height = (bitmap.getHeight()+marginHeight);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
			webView.setLayoutParams(params);
		}
		choKuReiPlayer = MediaPlayer.create(SMPlay.this, R.drawable.self_massage);
		// playerVolume is already on the 0 to 1 scale here if showConfig's setProgress fired the
		// slider listener.
		choKuReiPlayer.setVolume(playerVolume, playerVolume);
		choKuReiPlayer.start();
		// The countdown runs for the track's duration, so the fade and chime line up with the end
		// of the audio.
		evoCommunCountDown(choKuReiPlayer.getDuration());
	}

	/**
	 * Walks the view tree recursively and sets each TextView to normal sans-serif black, except
	 * those tagged useNormalFont.
	 */
	private void fontizeForm( ViewGroup vg ) {
		int n = vg.getChildCount();
		for ( int i = 0; i < n; i++ ){
			View v = vg.getChildAt(i);
			if( v instanceof TextView ){
				TextView tv = (TextView)v;
				if( tv.getTag() != null ){
					if( ! tv.getTag().toString().equals("useNormalFont") ) {
						tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL );
						tv.setTextColor(Color.BLACK);
					}
				}
				else {
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL );
					tv.setTextColor(Color.BLACK);
				}
			}
			if( v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0 )
				fontizeForm( (ViewGroup) v );
		}
	}

	void stopPlayer(){
		// Exceptions from a null or already released player are ignored. Clearing the field lets
		// the other handlers see that playback ended, and cancelling the timer keeps onFinish and
		// the chime from running.
		try{
			choKuReiPlayer.stop();
			choKuReiPlayer.release();
		}catch (Exception e) {
		}
		choKuReiPlayer = null;
		if(countDown != null)
			countDown.cancel();	
	}

	void header(){

		Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before finishing so that onPause does not pause playback and redirect to the
				// home screen.
				isPaused =true;
				stopPlayer();
				if(callerClassName == SMCallerActivity.Playlist){
					PlaylistItems.stopPlaying = true;
					Toast.makeText(SMPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});

		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//by default isPaused is false, thus the first tap pauses.
				if(choKuReiPlayer == null) return;
				// Pauses or resumes the player and the countdown together, so the fade still lines
				// up with the end of the audio.
				if(isPaused == false){
					playBtn.setBackgroundResource(R.drawable.play_btn);
					choKuReiPlayer.pause();
					countDown.pause();
					isPaused =  true;
				}else{
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					choKuReiPlayer.start();
					countDown.resume();
					isPaused =  false;
				}
			}
		});

		TextView titleText = (TextView)findViewById(R.id.textview01);
		Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);

		// Only Config and Playlist callers get a title and a third-button action; for Alarm the
		// button is shown with no listener or background set here.
		switch (callerClassName) {
		case Config:
			titleText.setText(formateTitleText("5-Minute Self-Massage"));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(skipBtn);
			break;
		case Playlist:
			titleText.setText(getIntent().getExtras().getString("PlaylistName"));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(skipBtn);
			break;
		}
	}

	/**
	 * Cuts text longer than 15 characters to its first 15 plus an ellipsis, e.g. 5-Minute
	 * Self-Massage becomes 5-Minute Self-M... .
	 */
	String formateTitleText(String text){		
		if(text.length()>15)
			text= text.toString().substring(0, 15)+"...";
		return text;		
	}

	/**
	 * For Config the button opens SMATP with the current settings. For Playlist it ends this item
	 * and closes the screen, leaving PlaylistItems.stopPlaying unset, unlike the stop button.
	 */
	void headerButton03(Button skipBtn){		
		switch (callerClassName) {
		case Config:
			skipBtn.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SMPlay.this,SMATP.class);
					intent.putExtra("Config", configCopy);
					intent.putExtra("PriviousActivity", "PlayScreen");
					startActivity(intent);
				}
			});
			break;
		case Playlist:
			skipBtn.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent i = getIntent();
					stopService(i);
					stopPlayer();
					finish();					
				}
			});
			break;
		}
	}

	void showConfig(){

		volume = (SeekBar)findViewById(R.id.seekBar1);
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		// setProgress calls onProgressChanged when the value changes, which converts playerVolume
		// to the 0 to 1 scale before prepairPlayer uses it.
		volume.setProgress((int)configCopy.volume);

		tellMeMoreContainor = (LinearLayout)findViewById(R.id.tellMeMoreContainor);

		// NOTE: the colors are hard coded here, the best way is to add info to the colors.xml 
		// file. For simplicity it is done this way
		String html = getResources().getString(R.string.SelfMassageInstruction);
		// Wraps the instruction text in a div so it renders in a light color over the transparent
		// WebView background.
		html =  "<div style=\"color:#f8f0d0;\">" +  html + "</div>" ;
		String mime = "text/html";
		String encoding = "utf-8";

		webView = (WebView)findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 00000000 is an octal zero, which is a fully transparent color.
		webView.setBackgroundColor(00000000);
		webView.loadDataWithBaseURL(null, html, mime, encoding, null);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean returnVal = false;

				Log.w("TAG", url);
				if (url != null && url.startsWith("http://")) { 
					showAleart("Close My Spirit Tools?","This link will open the Browser. Whould you link to continue?",url, view);
					returnVal = true;
				} else {
				}
				return returnVal;
			}
		});

	}

	/**
	 * No just dismisses the dialog; Yes hands the URL to whatever app handles ACTION_VIEW.
	 */
	private void showAleart(String title, String message,final String url, final View view){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No", null);   
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
			}
		}).show();
	}

	/**
	 * Config and Alarm take the settings from the serializable Config extra. Playlist reads the
	 * database rows for the ItemID extra, and if several match the last one wins. With no match,
	 * the defaults of the new holder remain.
	 */
	void getConfig(){
		switch (callerClassName) {
		case Config:
			configCopy = (SMConfigHolder)getIntent().getSerializableExtra("Config");
			break;
		case Playlist:
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.SELFMASSAGE_TABLE+" WHERE itemId = '"+getIntent().getExtras().getInt("ItemID")+"'",null);
			if(cursor != null){
				cursor.moveToFirst();
				if(cursor.isFirst()){ 
					do{
						configCopy.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
						configCopy.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
					}while(cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
			break;
		case Alarm:
			LinearLayout alarmLayout = (LinearLayout)findViewById(R.id.alarm_view);
			configCopy = (SMConfigHolder)getIntent().getSerializableExtra("Config");
			alarmLayout.setVisibility(View.VISIBLE);
			Button alarmStopBtn = (Button)findViewById(R.id.alarm_button2);
			alarmStopBtn.setOnClickListener(alarmStopClick);
			Button alarmSnoozBtn = (Button)findViewById(R.id.alarm_button3);
			alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
			break;
		}
		// config and configCopy now refer to the same object; playerVolume gets the stored value,
		// which showConfig's slider then rescales.
		config= configCopy;
		playerVolume = config.volume;
	}

	/**
	 * 0 maps to false and any other value to true.
	 */
	boolean intToBool(int iVal){
		boolean isTrue = true;
		return (iVal == 0)? isTrue = false:true;
	}

	/**
	 * Lowers the volume by its current value divided by the seconds left. Example: 0.6 with 3 s
	 * left drops to 0.4, then to 0.2 at 2 s, then to 0 at 1 s.
	 */
	void fadeSound(int duration){
		float fadeSpeed = playerVolume/duration;
		playerVolume =playerVolume-fadeSpeed;
		try{
			choKuReiPlayer.setVolume(playerVolume,playerVolume);
		}catch (Exception e){}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Maps slider 0 to 100 onto player volume 0 to 1, e.g. 75 gives 0.75; moving the slider
		// during the fade restarts the fade from the new level.
		playerVolume = (float) (progress/100.0);
		if(choKuReiPlayer!= null)
			choKuReiPlayer.setVolume(playerVolume,playerVolume);	
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate; stopPlayer cancels the timer so no chime starts after the
		// screen is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		EasyTracker.getInstance().activityStop(this);
		pzAvoidAutoLock.cancleAvoidLock();
		stopPlayer();
		super.onDestroy();
	}
	
	/**
	 * On the phoneRingingEvent broadcast, pauses audio and timer and shows the play icon so the
	 * user can resume.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(choKuReiPlayer == null) return;
			choKuReiPlayer.pause();
			countDown.pause();
			isPaused = true;
			playBtn.setBackgroundResource(R.drawable.play_btn);
		}
	};

	/**
	 * On alarmReceived, stops playback without closing the screen.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stop();
		}
	};
	
	//check for  App is brought to back ground 
	@SuppressWarnings("deprecation")
	private boolean isApplicationBroughtToBackground() {
	    // Returns true when the top activity of the most recent task belongs to another package;
	    // an empty task list counts as still in the foreground.
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(this.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the stop button, then the key is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPaused =true;
			stopPlayer();
			if(callerClassName == SMCallerActivity.Playlist){
				PlaylistItems.stopPlaying = true;
				Toast.makeText(SMPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
