/*
 * Plays the bundled Reiki Love track with a volume slider, pause/resume, stop and a
 * caller-specific third button, and closes the screen when the track ends, optionally with a
 * chime. onCreate reads the caller from the intent, then getConfig loads the chime flag and
 * volume, showConfig wires the slider and instruction web view, and prepairPlayer starts the
 * MediaPlayer plus a pausable countdown as long as the track. That order matters: showConfig and
 * prepairPlayer read configCopy, playerVolume and webView set by the steps before them. The
 * buttons, the back key, onPause and two local broadcast receivers all share reikiLovePlayer,
 * countDown, isPaused and playerVolume.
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

public class ReikiPlay extends PzActivity implements SeekBarImplementation{
	/**
	 * Alpha passed with roundCorner to ImageHelper.roundCorner when the artwork is decoded in
	 * prepairPlayer.
	 */
	int mImageAlpha = 200;
	int roundCorner = 15;
	MediaPlayer reikiLovePlayer;
	/**
	 * Gain applied to both channels: first taken from config.volume in getConfig, then set to
	 * slider progress / 100 in onProgressChanged, and lowered step by step by fadeSound.
	 */
	float playerVolume;
	/**
	 * True once playback is paused or being stopped; onPause checks it so it never pauses a player
	 * that was already paused or released.
	 */
	boolean isPaused;
	SQLiteDatabase mydb;
	/**
	 * Which screen launched playback; it chooses the config source in getConfig and which
	 * listeners saveDefaults, header and headerButton03 attach.
	 */
	enum ReikiCallerActivity{ReikiLoveConfig, Playlist, Alarm};
	public ReikiCallerActivity callerClassName;
	/**
	 * Reused for the playlist volume update and cleared before each use so no stale columns are
	 * written.
	 */
	ContentValues contentValue = new ContentValues();
	PZAvoidAutoLock pzAvoidAutoLock; //avoid the app going to sleep
	SeekBar volume;
	LinearLayout tellMeMoreContainor;//The view that holds details about Reiki Love
	WebView webView;//The view that holds the details
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	ReikiConfigPass config = new ReikiConfigPass();
	/**
	 * Filled by getConfig; config is then pointed at this same object.
	 */
	ReikiConfigPass configCopy = new ReikiConfigPass();
	/**
	 * Created by evoCommunCountDown with the track length; cancelled in stopPlayer so its onFinish
	 * cannot run chimePlayer after a manual stop.
	 */
	CountDownTimerWithPause countDown; //The command that call the chime
	Button playBtn;
	
	//handler for clicking the alarm stop button on the alarm screen
	View.OnClickListener alarmStopClick = new View.OnClickListener() {			
		// Stops playback and returns to BottomTabs on tab 2; CLEAR_TOP removes activities stacked
		// above an existing BottomTabs.
		@Override
		public void onClick(View arg0) {
			stop();
			Intent intent = new Intent(ReikiPlay.this, BottomTabs.class);
			intent.putExtra("TabID", 2);//display the bottom tab 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};
	
	//handler for clicking the alarm snooze button on the alarm screen
	View.OnClickListener alarmSnoozClick = new View.OnClickListener() {			
		@Override
		public void onClick(View arg0) {
		}
	};
	//stops the player, and the playlist when started from one
	public void stop(){
		// Besides the player, sets the shared PlaylistItems.stopPlaying flag when a playlist
		// started this screen.
		stopPlayer();
		if(callerClassName == ReikiCallerActivity.Playlist)PlaylistItems.stopPlaying = true;
	}
	 MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
			
			// Used only for the chime player: frees it once the chime ends; exceptions from stop
			// or release are ignored.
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
	// Only reacts when another package's activity is on top (see isApplicationBroughtToBackground)
	// and playback is not already paused; it pauses both the track and the countdown so they stay
	// in step, then sends the user to the home screen.
	if(isApplicationBroughtToBackground() && !isPaused){
		playBtn.setBackgroundResource(R.drawable.play_btn);
		reikiLovePlayer.pause();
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
			// Steps below must run in this order: the caller is needed by getConfig, getConfig
			// sets configCopy and playerVolume, showConfig sets webView used by prepairPlayer, and
			// header sets playBtn used by onPause and the call receiver.
			EasyTracker.getInstance().activityStart(this);
			
			pzAvoidAutoLock = new PZAvoidAutoLock(this);
			// The screen is kept awake only when SplashScreen.isStayAwake is set.
			if (SplashScreen.isStayAwake) pzAvoidAutoLock.avoidBrightScreenLock();
			
	        setContentView(R.layout.reiki_play);
	        // The intent must carry a "Caller" extra holding a ReikiCallerActivity; every switch
	        // on callerClassName depends on it.
	        callerClassName = (ReikiCallerActivity) this.getIntent().getExtras().get("Caller");
	        getConfig();
	        showConfig();
	        prepairPlayer();
	        header();
	        saveDefaults();
			showDetails();
		}

	/**
	 * Both the label and the image toggle the same details panel.
	 */
	void showDetails(){
		TextView textView = (TextView)findViewById(R.id.textView13);				
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);				
		textView.setOnClickListener(detailListner);		
		imageView.setOnClickListener(detailListner);				
	}
	//toggle the tell me more details
	View.OnClickListener detailListner = new View.OnClickListener(){
	public void onClick(View v){
		// INVISIBLE rather than GONE keeps the panel's space in the layout.
		if(tellMeMoreContainor.isShown()){
			tellMeMoreContainor.setVisibility(View.INVISIBLE);
		}else{
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}
		}		
	};

	/**
	 * timer is in milliseconds and ticks arrive once per second. For 62000 ms left, min is 1 and
	 * sec is 2, so no fade; for 3400 ms, min is 0 and sec is 3, so fadeSound(3) runs.
	 */
	void evoCommunCountDown(long timer){
		
		countDown = new  CountDownTimerWithPause(timer, 1000L, true) {            
          public void onTick(long millisUntilFinished) {
              long min = millisUntilFinished/1000L/60;
              long sec = (millisUntilFinished/1000L)%60;
             // With playerVolume 0.6, ticks at 3, 2 and 1 seconds give 0.6-0.2=0.4, 0.4-0.2=0.2,
             // then 0.2-0.2=0.
             if(min == 0 && sec <4)fadeSound((int) sec); //fade out during the last seconds
          }
          public void onFinish() {
        	  chimePlayer();
          }
      }.create();
	}
	
	/**
	 * Runs when the countdown ends: frees the track player, plays the chime only when
	 * config.isChime is set, and finishes the activity in both cases.
	 */
	void chimePlayer(){
		try 
		{
			reikiLovePlayer.stop();
			reikiLovePlayer.release();
		}
		catch(Exception ex){}
		if (config.isChime){
			MediaPlayer mp = MediaPlayer.create(this, R.drawable.chime_sound);
			mp.start();
			// The chime player is local, so mediaPlayerCompleted is the only place it gets
			// released.
			mp.setOnCompletionListener(mediaPlayerCompleted);	      
	        finish();
		}
		else{
			finish();
		}
	}
	/**
	 * Only ReikiLoveConfig and Playlist callers get a save action; for Alarm the button is left
	 * without a listener.
	 */
	void saveDefaults(){
		final Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		
			switch (callerClassName){
			case ReikiLoveConfig : 
				saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Direct play stores the slider progress under "Volume" in the
						// "ReikiLoveDefaults" preferences.
						SharedPreferences Settings_ = getSharedPreferences("ReikiLoveDefaults", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = Settings_.edit();
						editor.putInt("Volume",volume.getProgress());
						editor.commit();
						Toast.makeText(ReikiPlay.this,"Volumes saved as Default", Toast.LENGTH_SHORT).show();

					}
				});;
			break;
			case Playlist:
				saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Playlist play writes the slider progress into the Volume column of the
						// row whose ItemID came in the intent.
						mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
						contentValue.clear();
						contentValue.put("Volume", volume.getProgress());	
						mydb.update(SplashScreen.REIKI_LOVE_TABLE, contentValue, "ItemID = "+ getIntent().getExtras().getInt("ItemID"), null);						
						mydb.close();	
						Toast.makeText(ReikiPlay.this,"Saved to Current Playlist", Toast.LENGTH_SHORT).show();
                     }
				});;
			break;
			}
		}
	
	/**
	 * Releases any earlier player, shows the rounded artwork, sizes the web view to the image,
	 * then creates, starts and times the new player.
	 */
	@SuppressWarnings("static-access")
	void prepairPlayer(){
		if(reikiLovePlayer != null){
			try 
			{
				reikiLovePlayer.stop();
				reikiLovePlayer.release();
			}
			catch(Exception ex){}
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_reiki_love);
		bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
		ImageView imageView = (ImageView) findViewById(R.id.imageView2);
        imageView.setImageBitmap(bitmap);
        
      //position the webview
        if(bitmap != null){
	        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();	  
	        int i = bitmap.getWidth() + lp.leftMargin + lp.rightMargin;
	        // Web view height is the bitmap height less the vertical margins: a 400 px bitmap with
	        // 10 px top and bottom margins gives 380.
	        int j = bitmap.getHeight() - lp.bottomMargin  - lp.topMargin;
	        
	        LinearLayout
			            .LayoutParams params = new LinearLayout
			            .LayoutParams(
			            LinearLayout.LayoutParams.FILL_PARENT,j);

	        // webView must already have been found by showConfig.
	        webView.setLayoutParams(params);
        }
        
	    reikiLovePlayer = MediaPlayer.create(this, R.drawable.reiki_love);
	    // Volume is set before start so playback begins at the configured level.
	    reikiLovePlayer.setVolume(playerVolume, playerVolume);
	    reikiLovePlayer.start();

      
        // Countdown length equals the track duration, so onFinish fires as the track ends.
        evoCommunCountDown(reikiLovePlayer.getDuration());
	}

	
	/**
	 * Walks the view tree depth first and gives every TextView, Buttons included, a sans-serif
	 * black font unless its tag reads "useNormalFont"; nested groups with children are handled by
	 * recursion.
	 */
	private void fontizeForm(ViewGroup vg){
		int numberOfChildren = vg.getChildCount();	

		for (int i = 0; i < numberOfChildren; ++i) {		
		    View nextChild = vg.getChildAt(i);		   
		    if ( nextChild instanceof TextView ){ 	
		    	TextView tv = (TextView) nextChild;		    	
		    	//For some function, the text view has only one font
		    	if ( tv.getTag() == null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont")) ){				    				    	
		    		tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);		    			    		
		    		tv.setTextColor(Color.BLACK);	
		    	}
		    }
		    if ( nextChild instanceof ViewGroup && ((ViewGroup)nextChild).getChildCount() > 0 ) fontizeForm((ViewGroup)nextChild);
		}
	}
	
	/**
	 * Called from several paths; the catch absorbs exceptions from a player already released by
	 * chimePlayer or an earlier call, and the null check covers a countdown not yet created.
	 */
	void stopPlayer(){
		try 
		{
			reikiLovePlayer.stop();
			reikiLovePlayer.release();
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
				    // Set before stopping so a following onPause does not try to pause the
				    // released player.
				    isPaused = true;
		        	stopPlayer();
		        	if(callerClassName == ReikiCallerActivity.Playlist){
		        		PlaylistItems.stopPlaying = true;//Stop Playing, it will turn itself to FALSE
		        		Toast.makeText(ReikiPlay.this,"Playlist Stoped!", Toast.LENGTH_SHORT).show();//For playlist
		        	}
		        	finish();

			}
		});
       
       playBtn = (Button) findViewById(R.id.button02);           
       playBtn.setVisibility(View.VISIBLE);
       playBtn.setBackgroundResource(R.drawable.pause_btn);        
       playBtn.setOnClickListener(new View.OnClickListener() {
    	   
			public void onClick(View v) {
				// Toggles the track and the countdown together so the fade and chime stay aligned
				// with the audio.
				if(!isPaused){
					playBtn.setBackgroundResource(R.drawable.play_btn);
					reikiLovePlayer.pause();
					countDown.pause();
					isPaused = true;
					
				}
				else{ 
					playBtn.setBackgroundResource(R.drawable.pause_btn);
						reikiLovePlayer.start();
						countDown.resume();
						isPaused = false;
				 }
			}
		});
       TextView textView = (TextView) findViewById(R.id.textview01);
       
       final Button skipBtn = (Button) findViewById(R.id.button03);           
       skipBtn.setVisibility(View.VISIBLE);
       
       // The title and third button depend on the caller; for Alarm the button is made visible but
       // gets no background or listener here.
       switch (callerClassName){
		case ReikiLoveConfig:
			textView.setText(formateTitleText("Reiki Love"));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);//For reiki love only, "add" button 
			headerButton03(skipBtn);
			break;
		case Playlist:
			textView.setText(formateTitleText(this.getIntent().getExtras().getString("PlaylistName")));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);//Show the Skip button for playlist only
			headerButton03(skipBtn);
		    break;
		case Alarm:
			break;
		}	
	}
	
	/**
	 * Titles longer than 17 characters keep their first 17 plus "...": "Reiki Love Healing
	 * Session" becomes "Reiki Love Healin...".
	 */
	String formateTitleText(String text){//cut the text to 17 characters
		String catText = text;
		if(text.length() > 17) catText =  text.toString().substring(0, 17) + "...";
		return catText;
	}
	
	void headerButton03(Button button){
		switch (callerClassName){
		case ReikiLoveConfig:
			button.setOnClickListener(new View.OnClickListener(){
				
	    	    public void onClick(View view) {
	    	    	
	    	    	Intent intent = new Intent(ReikiPlay.this, ReikiAddToPlaylist.class);
	    	    	// Passes configCopy so the playlist entry gets this session's settings;
	    	    	// "PriviousActivity" tells the next screen where it came from.
	    	    	intent.putExtra("Config", configCopy);
	    	    	intent.putExtra("PriviousActivity", "PlayScreen");//returning activty
	    	        startActivity(intent);
	    	     }
	       	});
			break;
		case Playlist:
			//skipButton for playlist screen only
			button.setOnClickListener(new View.OnClickListener(){
		    	    // Unlike the stop button this leaves PlaylistItems.stopPlaying unset, so only
		    	    // the current item ends.
		    	    public void onClick(View view) {
		    	    	stopService(getIntent());
		    	    	stopPlayer();
		    	    	finish();	        
		    	    }
		     });
			break;
		}
	}

	void showConfig(){
		//Volume	      
		volume = (SeekBar) findViewById(R.id.seekBar1);
		// The listener is attached before setProgress, so a progress change here already updates
		// playerVolume through onProgressChanged.
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		volume.setProgress((int)configCopy.volume);
		
		//tellMeMoreContainor located in Reiki Play				
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		
		String reikiLoveText = getResources().getString(R.string.ReikiLoveInstruction);
		String styleStart = "<div style=\"color:#f8f0d0;\">";
		String styleEnd = "</div>";
		
		// The instruction text is wrapped in a light-coloured div and shown on a transparent
		// background so the layout behind shows through.
		reikiLoveText = styleStart + reikiLoveText + styleEnd;
		String mimeType = "text/html";
    	String encoding = "utf-8"; 
		//Load details		
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.setBackgroundColor(0x00000000);
		webView.loadDataWithBaseURL(null, reikiLoveText,  mimeType, encoding, null);
        
       //To know when an external url clicked, to generate waning
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("TAG", url);
                boolean bLoadView = false;
                if (url != null && url.startsWith("http://")){
                	showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?" , url, view);
                	bLoadView = true;
                }
                return bLoadView;
            }

        });
		
	}
	/**
	 * Yes opens the URL with ACTION_VIEW through the view's context; No only closes the dialog.
	 */
	private void showAleart(String title, String message, final String url, final View view){
		AlertDialog.Builder alert = new AlertDialog.Builder(ReikiPlay.this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No",  null);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
                	//PerformAction		
                		view.getContext().startActivity(new  Intent(Intent.ACTION_VIEW, Uri.parse(url)));                	
                	}
                }).show();
	}
	
	/**
	 * Direct play and alarm take a serialized ReikiConfigPass from the "Config" extra; playlist
	 * play reads the chime and volume columns from the database row. Alarm also shows the alarm
	 * panel and wires its buttons.
	 */
	void getConfig(){
		//gets configuration from the intent or the playlist database, depending on the caller
		switch (callerClassName){
			case ReikiLoveConfig: 
				configCopy = (ReikiConfigPass) getIntent().getSerializableExtra("Config");
				break;
			case Playlist:
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
				Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.REIKI_LOVE_TABLE + " WHERE itemId = '" + getIntent().getExtras().getInt("ItemID") +"'", null) ;
				
				if (cursor != null ) {
                    // If several rows match, the values from the last row are kept.
                    if  (cursor.moveToFirst()) {
                        do {                        
                        	configCopy.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
                        	configCopy.volume = (float)  cursor.getInt(cursor.getColumnIndex("Volume"));
                             
                        }while (cursor.moveToNext());
                    }        
                }
				cursor.close();
				mydb.close();
			break;
			case Alarm:
				LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.alarm_view);
				configCopy = (ReikiConfigPass) getIntent().getSerializableExtra("Config");
				alarmLayout.setVisibility(View.VISIBLE);
				//Stop and Snooze handlers
				final Button alarmStopBtn = (Button) findViewById(R.id.alarm_button2);
				alarmStopBtn.setOnClickListener(alarmStopClick);				
				final Button alarmSnoozBtn = (Button) findViewById(R.id.alarm_button3);	
				alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
	    	break;
		}
		//keep the original config data
		config = configCopy;
		playerVolume = config.volume;
	}
	/**
	 * Zero gives false; any other value, negatives included, gives true.
	 */
	boolean intToBool(int iVal){
		boolean result = true;
		if (iVal == 0)result = false;
		return result ;
	}
	
	/**
	 * Each call removes 1/lastSeconds of the current volume, so the fade reaches zero by the last
	 * second.
	 */
	void fadeSound(int lastSeconds){
		float division = (float)playerVolume/lastSeconds;
		playerVolume = (playerVolume - division);
		try 
		{
			reikiLovePlayer.setVolume(playerVolume, playerVolume);
		}
		catch(Exception ex){}	
	}
	//change the sound level
	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		// A progress of 75 gives a gain of 0.75.
		playerVolume = (float) (i / 100.0);
		// This can fire during showConfig, before prepairPlayer has created the player, hence the
		// null check.
		if (reikiLovePlayer != null)reikiLovePlayer.setVolume(playerVolume, playerVolume);		
	}
	  /**
	   * Undoes what onCreate set up: both receivers, analytics tracking and the keep-awake lock,
	   * then stops playback.
	   */
	  @Override
      protected void onDestroy() {
		  //unregister incoming call broad cast
		  LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		  //unregister alarm broad cast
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
		    reikiLovePlayer.pause();
		    countDown.pause();
		    playBtn.setBackgroundResource(R.drawable.play_btn);
		    isPaused = true;
		  }
	   };		
		/**
		 * Compares the package of the top activity in the most recent task with this app's
		 * package.
		 */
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
			 // Back behaves like the stop button; the key is still passed to the superclass
			 // afterwards.
			 if (keyCode == KeyEvent.KEYCODE_BACK){
				 	isPaused = true;
		        	stopPlayer();
		        	if(callerClassName == ReikiCallerActivity.Playlist){
		        		PlaylistItems.stopPlaying = true;//Stop Playing, it will turn itself to FALSE
		        		Toast.makeText(ReikiPlay.this,"Playlist Stoped!", Toast.LENGTH_SHORT).show();//For playlist
		        	}
		        	finish();	
			 }
		   return super.onKeyDown(keyCode, event);
		  }
}
