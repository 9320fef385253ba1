/*
 * Plays the bundled Eternal Perspective track on a screen whose behaviour depends on which screen
 * launched it, read from the "Caller" extra as an EPCallerActivity. onCreate reads that caller,
 * loads volume and chime settings from the intent or the playlist database, wires the volume bar
 * and instruction web view, and starts the MediaPlayer with a pausable countdown of the track's
 * length. The countdown fades the volume over the last seconds, then releases the player, may play
 * a chime and closes the activity. The play button, local broadcasts, onPause, the back key and
 * onDestroy share EPPlayer, countDown and isPaused to pause, resume or stop playback.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class EPPlay extends PzActivity implements SeekBarImplementation {
	WebView webView;
	MediaPlayer EPPlayer;
	LinearLayout tellMeMoreContainor; 
	
	/**
	 * Set once in onCreate from the intent extras; every switch in this class branches on it, so
	 * it must be read before getConfig and the other setup calls.
	 */
	public EPCallerActivity callerClassName;
	
	enum EPCallerActivity { EPConfig, Playlist, Alarm };
	
	/**
	 * Corner radius passed to ImageHelper.roundCorner when the wallpaper bitmap is prepared.
	 */
	int roundCorner = 15;
	/**
	 * Reused by the Playlist save button; it is cleared before each update so no stale columns are
	 * written.
	 */
	ContentValues contentValue = new ContentValues();	
	SeekBar volume;
	/**
	 * Holds the configured volume until onProgressChanged rescales it; fadeSound also lowers it
	 * step by step near the end of the track.
	 */
	float playerVolume;
	SeekBarListener volumeSlidListner = new SeekBarListener(this);	
	EPConfigPass config = new EPConfigPass();
	/**
	 * Filled by getConfig; config is then pointed at this same object, so both names refer to one
	 * settings instance.
	 */
	EPConfigPass configCopy = new EPConfigPass();
	
	PZAvoidAutoLock pzAvoidAutoLock;
	SQLiteDatabase mydb;
	Button playBtn;
	/**
	 * True while playback is paused or being stopped; onPause and the play button read it to
	 * decide whether to pause or resume.
	 */
	boolean isPaused;
	CountDownTimerWithPause countDown;
	
	/**
	 * Wired by getConfig only when the caller is Alarm. It stops playback before opening
	 * BottomTabs with the clear-top and new-task flags.
	 */
	OnClickListener alarmStopClick = new OnClickListener() 
	{
		@Override
		public void onClick(View arg0) {
			stop();
			
			//go back to alarm tab
			Intent myIntent = new Intent(EPPlay.this, BottomTabs.class);
			myIntent.putExtra("TabID", 2);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);			
		}		
	};
	
	OnClickListener alarmSnoozClick = new OnClickListener() 
	{
		@Override
		public void onClick(View arg0) {
		}			
	};
	
	/**
	 * Attached only to the chime player, which releases itself here once the chime ends, after
	 * this activity may already have finished.
	 */
	OnCompletionListener mediaPlayerCompleted = new OnCompletionListener(){

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			try{
				mp.stop();
				mp.release();
			}catch(Exception e){}
		}
		
	};
	
	/**
	 * Only pauses when another package's activity is on top and playback is running. It then swaps
	 * the button to the play icon, pauses the player and countdown, and launches the home screen.
	 */
	protected void onPause() 
	{
	    if(isApplicationBroughtToBackground() && !isPaused)
	    {
	    	playBtn.setBackgroundResource(R.drawable.play_btn);	    	
	    	EPPlayer.pause();
	    	countDown.pause();
	    	isPaused = true;
	    	
	        Intent intent = new Intent(Intent.ACTION_MAIN)
	        .addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    }
	    super.onPause();  
	}
	
	/**
	 * Used by the alarm stop button and the alarmReceived broadcast. For playlist callers it also
	 * sets the static PlaylistItems.stopPlaying flag, which is state shared outside this activity.
	 */
	public void stop()
	{
		stopPlayer();
		if(callerClassName == EPCallerActivity.Playlist)
			PlaylistItems.stopPlaying = true;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {   	  
        super.onCreate(savedInstanceState);
        // Both receivers are unregistered in onDestroy, so registration and removal stay paired
        // over the activity's life.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, 
        		new IntentFilter("alarmReceived"));
        
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getInstance().activityStart(this);  
   
        pzAvoidAutoLock = new PZAvoidAutoLock(this);
        if(SplashScreen.isStayAwake)
        	pzAvoidAutoLock.avoidBrightScreenLock();

        setContentView(R.layout.ep_play);
        
        
        // The Caller extra is required here; later steps call getExtras() again for ItemID and
        // PlaylistName.
        callerClassName = (EPCallerActivity)getIntent().getExtras().get("Caller");
	    //config data
	    getConfig();
	    // Must follow getConfig, because it sets the volume bar from configCopy, and must precede
	    // prepairPlayer, which resizes the webView it assigns.
	    showConfig();
	    //init music player
	    prepairPlayer();
	    //title Bar
	    header();	    
	    // Runs after header, which assigns playBtn; the receivers and onPause later use that
	    // button.
	    saveDefaults();
	    showDetails();
    }
	
	/**
	 * On the phoneRingingEvent broadcast, playback and countdown pause the same way as a press on
	 * the pause button, so the play button can resume them.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	EPPlayer.pause();	    	
	    	countDown.pause();
	    	playBtn.setBackgroundResource(R.drawable.play_btn);	
	    	isPaused = true;
	    }
	};
	
	/**
	 * Sets isPaused before stopping so that, when finish triggers onPause, its background branch
	 * does not pause a player that has just been released.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	isPaused = true;
	    	stop();
	    	finish();
	    }
	};

	/**
	 * Toggles the "tell me more" panel; isShown is false while it is invisible, so each tap flips
	 * its state.
	 */
	OnClickListener detailListner = new OnClickListener(){

		@Override
		public void onClick(View v)
		{
			if(tellMeMoreContainor.isShown())
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			else
				tellMeMoreContainor.setVisibility(View.VISIBLE);
		}
		
	};
	
	void showDetails() 
	{
		TextView info = (TextView)findViewById(R.id.textView13);		
		ImageView image = (ImageView)findViewById(R.id.imageView1);
		info.setOnClickListener(detailListner);
		image.setOnClickListener(detailListner);
	}
	
	/**
	 * Counts down the track length in one-second ticks. Each tick splits the remaining time into
	 * minutes and seconds, e.g. 3500 ms gives 0 minutes and 3 seconds, which triggers
	 * fadeSound(3).
	 */
	void epCountDown(long durationTimer) 
	{
		countDown = new CountDownTimerWithPause(durationTimer,1000, true) {

            @Override
            public void onTick(long millisUntilFinished) {
            	long minutes = ((millisUntilFinished/1000)/60);
        	    long second = (millisUntilFinished/1000) % 60;
        	    
        	    if(minutes == 0 && second < 4)
        	    	fadeSound((int)second);
            }

            @Override
            public void onFinish() {
            	chimePlayer();
            }
        }
        .create();
	}
	
	/**
	 * Called when the countdown finishes. The music player is stopped and released first, and any
	 * exception from an already released player is swallowed. The chime only plays when the config
	 * enables it, and either way the activity closes.
	 */
	void chimePlayer() 
	{
		//stop music player
		try{
			EPPlayer.stop();
			EPPlayer.release();
		}catch(Exception e){}
		
		if(config.isChime)
		{
			MediaPlayer chimePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
	
			chimePlayer.start();
			
			chimePlayer.setOnCompletionListener(mediaPlayerCompleted);
			
			onCompleteToast();
			finish();
		}
		else
		{
			onCompleteToast();
			finish();
		}
	}

	/**
	 * The toast is posted through runOnUiThread because this is reached from the countdown's
	 * onFinish callback. Only the EPConfig caller gets a message.
	 */
	void onCompleteToast() {
		switch (callerClassName) {
		case EPConfig:
			runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast.makeText(EPPlay.this, "Eternal Perspective finished", Toast.LENGTH_SHORT).show();
			    }
			});
			break;
		case Playlist:
			break;
		case Alarm:
			break;
		default:
			break;
		}
	}
	
	/**
	 * The save button's action depends on the caller: EPConfig stores the bar position in the
	 * EPDefaults preferences under Volume, Playlist writes it to the row of the playlist table
	 * that matches ItemID, and Alarm gets no handler.
	 */
	void saveDefaults() 
	{
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);	
		
		switch (callerClassName) 
		{
			case EPConfig:
				saveDefaultVolume.setOnClickListener(new OnClickListener() 
				{	
					@Override
					public void onClick(View arg0) 
					{
						SharedPreferences epPreferences = getSharedPreferences("EPDefaults", MODE_PRIVATE);					 
						SharedPreferences.Editor volumePreferences = epPreferences.edit();
						volumePreferences.putInt("Volume", volume.getProgress());	
						volumePreferences.commit();
						
						Toast.makeText(EPPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
					}				
				});
				break;
			case Playlist:
				saveDefaultVolume.setOnClickListener(new OnClickListener() 
				{	
					@Override
					public void onClick(View arg0) 
					{
						//update ep values in the playlist
						mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
						contentValue.clear();
						contentValue.put("Volume", volume.getProgress());							
						mydb.update(SplashScreen.ETERNAL_PERSPECTIVE_TABLE, contentValue, "ItemID" +" = " +getIntent().getExtras().getInt("ItemID"), null);
						mydb.close();
						
						Toast.makeText(EPPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
					}				
				});
				break;
			case Alarm:
				break;
			default:
				break;
		}		
	}

	/**
	 * Releases any earlier player before creating a new one. It rounds the wallpaper corners with
	 * mImageAlpha, makes the web view as tall as the image plus its top and bottom margins, then
	 * starts playback at playerVolume and starts a countdown sized by the track duration in
	 * milliseconds.
	 */
	void prepairPlayer() 
	{
		//stop previous play if not stoped
		if(EPPlayer != null)
		{
			try{
				EPPlayer.stop();
				EPPlayer.release();
			}catch(Exception e){}
		}
		
		Bitmap image = null;
		//get image from project
    	image = BitmapFactory.decodeResource(getResources(), R.drawable.pic_eternal_perspective);
    	
    	//set round corner
		image = ImageHelper.roundCorner(image, roundCorner, mImageAlpha);
		ImageView wallpaper = (ImageView)findViewById(R.id.imageView2);	
		wallpaper.setImageBitmap(image);
		
		if(image != null)
	   {
		   //calculate image margin
		   FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)wallpaper.getLayoutParams();
		   int imageWidth = image.getWidth() + lp.leftMargin + lp.rightMargin; //add margins
		   int imageHeight = image.getHeight() + lp.bottomMargin + lp.topMargin; //add margins
			
		   LinearLayout.LayoutParams layoutParams = new
				    LinearLayout.LayoutParams(
				    		LinearLayout.LayoutParams.FILL_PARENT,
				    		imageHeight);
		   
		   // webView is assigned in showConfig, which is why onCreate calls that first.
		   webView.setLayoutParams(layoutParams);
	   }
		
		EPPlayer = MediaPlayer.create(this, R.drawable.eternal_perspective);
		EPPlayer.setVolume(playerVolume, playerVolume);
		EPPlayer.start();		
		epCountDown(EPPlayer.getDuration());
	}
	
	int mImageAlpha = 200; // 0 to 255
	/**
	 * Walks the view tree depth first. Every TextView that is not tagged useNormalFont gets normal
	 * sans serif and black text, and non-empty child groups are visited in turn.
	 */
	private void fontizeForm(ViewGroup group) 
	{                            //counting n number of child views
		int count = group.getChildCount();

		for (int i = 0; i < count; i++) 
	   {
	      View view = group.getChildAt(i);
	        
	      if (view instanceof TextView) 
	      {
	    	 TextView tv = (TextView) view;
	         if (tv.getTag() == null || 
	        		 (tv.getTag() != null && 
	        		 !tv.getTag().toString().equals("useNormalFont"))) 
         	 {
	        	tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	        	tv.setTextColor(Color.BLACK);
	         }
	      }

	      if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
	      {
	         fontizeForm((ViewGroup) view);
	      }
	   }
	}
	
	/**
	 * Any exception from stopping or releasing an already released player is ignored, so the stop
	 * button, back key and onDestroy can all call this. The countdown is cancelled only if one was
	 * created.
	 */
	void stopPlayer()
	{
		try{
			EPPlayer.stop();
			EPPlayer.release();
		}catch(Exception e){}
		
		if(countDown != null)
			countDown.cancel();
	}
	
	void header() 
	{
		//stop btn
		Button stopBtn = (Button)findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View v){
				// Marked paused before finishing for the same reason as in the alarm receiver:
				// onPause then skips pausing the released player.
				isPaused = true;
				
				stopPlayer();		
				
				if(callerClassName == EPCallerActivity.Playlist)
				{
					PlaylistItems.stopPlaying = true;
					Toast.makeText(EPPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				
				finish();				
			}			
		});
		
		//play/pause btn
		playBtn = (Button)findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{				
				// Toggles between states: a pause stores isPaused and swaps to the play icon, and
				// a resume restarts the same player and countdown from where they stopped.
				if(!isPaused)
				{
					playBtn.setBackgroundResource(R.drawable.play_btn);	    	
			    	EPPlayer.pause();
			    	countDown.pause();
			    	isPaused = true;
				}
				else
				{
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					EPPlayer.start();
					countDown.resume();
					isPaused = false;
				}					
			}			
		});
		
		//header name
		TextView titleBar = (TextView)findViewById(R.id.textview01);
					
		//header last btn
		Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);							
		// EPConfig shows a fixed title and an add-to-playlist button, Playlist shows the playlist
		// name with a skip button, and Alarm leaves the button visible with no handler.
		switch (callerClassName) 
		{
			case EPConfig:
				titleBar.setText(formateTitleText("Eternal Prespective"));				
				skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
				headerButton03(skipBtn);
				break;
			case Playlist:
				//header name
				titleBar.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
				skipBtn.setBackgroundResource(R.drawable.skip_btn);
				headerButton03(skipBtn);
				break;
			case Alarm:
				break;
			default:
				break;
		}
	}
	
	/**
	 * Names longer than 17 characters are cut to 17 and get "..." appended, so a 20-character name
	 * becomes 17 characters plus the dots. A name of exactly 17 is returned unchanged.
	 */
	String formateTitleText(String titleText) 
	{
		String formatedText = titleText;
		//formate title
    	if(titleText.length() > 17) 		
    	{
    		formatedText = titleText.toString().substring(0, 17)+"..."; 			
    	}
    	return formatedText;
	}
	
	void headerButton03(Button button) 
	{
		//header last btn event
		switch (callerClassName) 
		{
			case EPConfig:
				button.setOnClickListener(new OnClickListener() 
				{		
					@Override
					public void onClick(View v) 
					{							
						//put data
						Intent passData = new Intent(EPPlay.this, EPAddToPlaylist.class);
						// The settings copy built by getConfig is passed on, and the second extra
						// tells the next screen it was opened from the play screen.
						passData.putExtra("Config", configCopy);
						passData.putExtra("PriviousActivity", "PlayScreen");	
						startActivity(passData);		
					}	
				});
				break;
			case Playlist:
				// For playlists it stops the service named by the intent that launched this
				// activity, then stops playback and closes.
				button.setOnClickListener(new OnClickListener() 
				{		
					@Override
					public void onClick(View v) 
					{	
						//turn off playlist
						stopService(getIntent());
						
						//stop play
						stopPlayer();
						
						//stop active class
						finish();
					}	
				});
				break;
			case Alarm:
				break;
			default:
				break;
		}
	}
	
	void showConfig() 
	{
		volume = (SeekBar) findViewById(R.id.seekBar1);
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		// The listener is attached before this call, so if the progress changes, onProgressChanged
		// rescales playerVolume before prepairPlayer uses it.
		volume.setProgress((int)configCopy.volume);
		
		webView = (WebView) findViewById(R.id.webView1);
		
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		
	      String htmlText1 = this.getResources().getString(R.string.EternalPInstruction);
	      // The instruction HTML from resources is wrapped in a div that sets its text colour; the
	      // background is made transparent below so the layout shows through.
	      String htmlText = "<div style=\"color:#f8f0d0;\">"+htmlText1+"</div>";
	      
	         String mimeType = "text/html";
	         String encoding = "utf-8"; 

	         WebView myWebView = (WebView) findViewById(R.id.webView1);  
	         myWebView.getSettings().setJavaScriptEnabled(true);
	         myWebView.setBackgroundColor(Color.TRANSPARENT);
	         myWebView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
	         myWebView.setWebViewClient(new WebViewClient() {
	        	    @Override
	        	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	        Log.w("TAG",url);
	        	    	boolean shown = false;
	        	        if(url != null && url.startsWith("http://")) {
	        	        	showAleart("Close My Spirit Tools?", 
	        	        			"This link will open the Browser. Whould you link to continue?", url, view);
	        	        	shown = true;
	        	        }
	        	        return shown;
	        	    }
	        	});
	}
	/**
	 * "No" just dismisses the dialog; "Yes" hands the URL to an ACTION_VIEW intent using the web
	 * view's context.
	 */
	private void showAleart(String title, String message, final String url, final View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	  
		alert.setTitle(title);
		alert.setMessage(message);
		
		alert.setNegativeButton("No",null);
		alert.setPositiveButton("Yes",
				 
		  new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				  view.getContext().startActivity(
     	                  new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    		  }
		  }).show();
	}
	
	/**
	 * The settings source depends on the caller: EPConfig and Alarm take the serialized Config
	 * extra, and Playlist reads the table row for ItemID. Alarm also shows the alarm panel and
	 * wires its stop and snooze buttons.
	 */
	void getConfig() 
	{
		LinearLayout alarm_view = (LinearLayout) findViewById(R.id.alarm_view);
		switch (callerClassName) 
		{
			case EPConfig:
				//get config from visual config
				configCopy = (EPConfigPass)getIntent().getSerializableExtra("Config");
				break;
			case Playlist:
				//get config from current playlist config
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.ETERNAL_PERSPECTIVE_TABLE + " WHERE itemId = '" + getIntent().getExtras().getInt("ItemID") + "'", null);			
				
				if(cursor != null)
				{
					cursor.moveToFirst();
					if(cursor.isFirst() == true)
					{
						// If several rows match, each pass overwrites the fields, so the last row
						// read wins.
						do
						{
							//update config
							configCopy.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
							configCopy.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
						}while(cursor.moveToNext());
					}
				}
				cursor.close();
				mydb.close();
				break;
			case Alarm:
				alarm_view.setVisibility(View.VISIBLE);
				//get config from visual config
				configCopy = (EPConfigPass)getIntent().getSerializableExtra("Config");
				
				//Stop Eternal Perspect
				//Goto Alarm Config Screen
				Button alarmStopBtn = (Button)findViewById(R.id.alarm_button2);
				alarmStopBtn.setOnClickListener(alarmStopClick);
				
				Button alarmSnoozBtn = (Button)findViewById(R.id.alarm_button3);
				alarmSnoozBtn.setOnClickListener(alarmSnoozClick);				
				break;
			default:
				break;
		}
		
		config = configCopy;
		// Holds the stored volume as is; it is rescaled to 0 to 1 only when the bar's progress
		// callback runs.
		playerVolume = config.volume;
	}
	
	/**
	 * Any non-zero value maps to true, e.g. 2 gives true and 0 gives false.
	 */
	boolean intToBool(int iVal) 
	{
		boolean result = true;
		if(iVal == 0)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Each call removes an equal share of what is left, so the volume reaches zero by the last
	 * tick. From 0.8: duration 3 leaves about 0.53, duration 2 about 0.27, and duration 1 leaves
	 * 0.
	 */
	void fadeSound(int duration) 
	{
		//volume Fade Out
		float speed = playerVolume / duration;
		playerVolume = playerVolume - speed;
		try{
			EPPlayer.setVolume(playerVolume, playerVolume);
		}catch(Exception e){}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			// Progress is divided by 100 to get the player's volume scale, e.g. 80 becomes 0.8.
			// The null check covers callbacks that arrive before prepairPlayer creates the player.
			this.playerVolume = (float) (progress/100.0);
			if(EPPlayer != null)
			{
				EPPlayer.setVolume(this.playerVolume, this.playerVolume);     	    		 
			}
	}
	
	@Override
	protected void onDestroy() 
	{
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	    EasyTracker.getInstance().activityStop(this);  
	    pzAvoidAutoLock.cancleAvoidLock();

	    stopPlayer();
	    super.onDestroy();
	}
	
	/**
	 * Checks only the single most recent task: it returns true when that task's top activity
	 * belongs to another package, and false when the list is empty or the app is on top.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key follows the stop button's steps. The event is then still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPaused = true;
			
			stopPlayer();		
			
			if(callerClassName == EPCallerActivity.Playlist)
			{
				PlaylistItems.stopPlaying = true;
				Toast.makeText(EPPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
			}
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
