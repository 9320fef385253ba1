/*
 * Plays one bundled audio track for its full length, with a pausable countdown of the same
 * duration that fades the volume over the last seconds and then optionally plays a chime before
 * closing the screen. onCreate reads which screen launched it from the "Caller" extra. getConfig
 * then loads the volume and chime setting, from the intent for the config and alarm callers or
 * from the playlist database row. showConfig wires the volume slider and the instruction web view,
 * and prepairPlayer starts playback and the countdown. header and saveDefaults wire the buttons
 * differently for each caller. The buttons, two local broadcasts and the lifecycle callbacks all
 * share MBWBPlayer, countDown, isPaused and playerVolume.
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

public class MBWBPlay extends PzActivity implements SeekBarImplementation{
	
	/**
	 * Gain passed to MediaPlayer.setVolume. onProgressChanged sets it to slider progress divided
	 * by 100, and fadeSound lowers it during the last seconds.
	 */
	float playerVolume;
	/**
	 * Rebuilt on each prepairPlayer call and cancelled in stopPlayer, so a stopped session never
	 * reaches onFinish and its chime.
	 */
	CountDownTimerWithPause countDown;
	PZAvoidAutoLock pzAvoidAutoLock;
	SQLiteDatabase mydb;
	SeekBar volume;
	WebView webView;
	LinearLayout tellMeMoreContainor;
	/**
	 * True while paused or after a stop. onPause and the play button check it before touching
	 * MBWBPlayer, which is null once stopped.
	 */
	boolean isPaused;
	Button playBtn;
	int mImageAlpha = 200;
	int roundCorner = 15;
	/**
	 * Reused for every playlist volume update and cleared before each use, so no column from an
	 * earlier update is written again.
	 */
	ContentValues contentValue = new ContentValues();
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
    MediaPlayer MBWBPlayer;
    /**
     * getConfig points this at the same object as configCopy, so the two are aliases after
     * onCreate.
     */
    MBWBConfigPass config = new MBWBConfigPass();
    MBWBConfigPass configCopy = new MBWBConfigPass();
    
    /**
     * Taken from the intent in onCreate before any switch reads it. A switch on a null enum throws
     * NullPointerException, so the extra must be present.
     */
    public MBWBCallerActivity callerClassName;
	
	/**
	 * Only the Alarm caller shows the alarm buttons. header has no Alarm case, so for that caller
	 * the title and third button stay as the layout defines them.
	 */
	enum MBWBCallerActivity {
		MBWBConfig, Playlist, Alarm
	}
	
	 /**
	  * Stops playback and returns to tab index 2 of BottomTabs, clearing any activities above it.
	  */
	 View.OnClickListener alarmStopClick = new View.OnClickListener(){
	    	@Override
	    	public void onClick(View arg0) {
	    		stop();
	    	    Intent intent = new Intent(MBWBPlay.this, BottomTabs.class);
		    	 intent.putExtra("TabID", 2);
		    	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	 startActivity(intent);
	    	}
	    };
	    
	    View.OnClickListener alarmSnoozClick = new View.OnClickListener(){
	    	@Override
	    	public void onClick(View arg0) {
	    	}
	    };
	    
	    /**
	     * Shared by the alarm broadcast and the alarm stop button. It only raises
	     * PlaylistItems.stopPlaying for a playlist caller and, unlike the header stop button, does
	     * not finish the activity.
	     */
	    public void stop(){
	    	stopPlayer();
	    	if(callerClassName == MBWBCallerActivity.Playlist){
	    		PlaylistItems.stopPlaying = true;
	    	}
	    }
	    
	    /**
	     * Acts only when another package's activity is now on top and playback is not already
	     * paused. It then pauses the player and countdown together, so the remaining time still
	     * matches the track, and sends the user to the home screen.
	     */
	    protected void onPause() {
	        if (isApplicationBroughtToBackground()) {
	        	if(isPaused != true){
	        		playBtn.setBackgroundResource(R.drawable.play_btn);
	        		MBWBPlayer.pause();
		            countDown.pause();
		            isPaused = true;
		            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	        	}
	        	
	        }
	        super.onPause();	
	    }
	    
	    /**
	     * Attached only to the chime player. It stops and releases that player once the chime
	     * ends, ignoring any error, because nothing else keeps a reference to it.
	     */
	    MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
	       	@Override
	       	public void onCompletion(MediaPlayer mp) {
	       		try{ 
	               mp.stop();
	               mp.release();
	       		}
	       		catch(Exception i){}
	       	}
	      };
	      
	    /**
	     * Handles "phoneRingingEvent" by pausing. The null check covers a ring after playback has
	     * already been stopped.
	     */
	    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	      	  @Override
	      	  public void onReceive(Context context, Intent intent) {
	      		if(MBWBPlayer == null){
	      			return;
	      		}
	      		MBWBPlayer.pause();
	      		countDown.pause();
	            playBtn.setBackgroundResource(R.drawable.play_btn);  	
	            isPaused = true;
	      	  }
	      };
	      
	     /**
	      * Handles "alarmReceived" by stopping playback and marking the screen paused, but leaves
	      * the activity open.
	      */
	     BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context arg0, Intent arg1) {
	        	stop();
	        	isPaused = true;
	        }  	        
	    };
	    
	    /**
	     * Uses INVISIBLE rather than GONE, so the details panel keeps its layout space while
	     * hidden.
	     */
	    OnClickListener detailListner = new OnClickListener() {
            public void onClick(View v) {
                if(tellMeMoreContainor.isShown()){
                	tellMeMoreContainor.setVisibility(View.INVISIBLE);
                }
                else{ 
                	tellMeMoreContainor.setVisibility(View.VISIBLE);
                }
            }
        };
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The layout must exist before getConfig, because the Alarm case finds
		// views. getConfig must run before showConfig, which reads configCopy.volume. showConfig
		// must run before prepairPlayer, which resizes webView. header then assigns playBtn, which
		// the pause paths use.
		super.onCreate(savedInstanceState);
		// Pause on incoming calls and stop when an alarm is received.
		LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));  
		
		// Analytics tracking started here is stopped in onDestroy.
		EasyTracker.getInstance().setContext(this);	
		EasyTracker.getInstance().activityStart(this);
		
		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		// The wake lock taken here is released by cancleAvoidLock in onDestroy.
		if(SplashScreen.isStayAwake){
			pzAvoidAutoLock.avoidBrightScreenLock();
		}
		
		setContentView(R.layout.chokurei_play);				
			
		callerClassName = (MBWBCallerActivity)getIntent().getExtras().get("Caller");
	    //get Config	
	    getConfig();
	    
		showConfig();
		
		prepairPlayer();
		
		header();
		saveDefaults();
		
		showDetails();
	}
	
	   void showDetails(){
	    	TextView	title = (TextView) findViewById(R.id.textView13);
	    	ImageView	img = (ImageView) findViewById(R.id.imageView1);
	    	title.setOnClickListener(detailListner);
	    	img.setOnClickListener(detailListner);
	    }
	
	    /**
	     * The countdown runs for the track length in milliseconds and ticks every 1000 ms.
	     * Example: 125000 ms left gives min 2 and s 5, so there is no fade; 3500 ms gives min 0
	     * and s 3, so fadeSound(3) runs.
	     */
	    void evoCommunCountDown(long durationTimer) {
		    countDown = new CountDownTimerWithPause(durationTimer, 1000, true) {
	      	
		      @Override
		      public void onTick(long millisUntilFinished) {
		    	long min = (millisUntilFinished / 1000) / 60;
		    	long s = (millisUntilFinished / 1000) % 60;
		    	if(min == 0 && s < 4){
		    	      fadeSound((int)s);
		    	}
	      	    
		      }

		      @Override
		      public void onFinish() {
		    	  chimePlayer();
		      }
	    	      
		    }.create();
	    }
        
        /**
         * Releases the main player first, then plays the chime if enabled. finish is called right
         * away, so the chime keeps sounding after the screen closes until its completion listener
         * releases it. MBWBPlayer is not nulled here; stopPlayer later swallows the error from
         * stopping an already released player and then nulls it.
         */
        void chimePlayer(){
        	
        	try{ 
				MBWBPlayer.stop();
				MBWBPlayer.release();
        	}
			catch(Exception i){
				Log.w("ChimePlayer","Player Release.");
			}
			
			if (config.isChime){
				 MediaPlayer chimePlayer = 
		        			MediaPlayer.create(
		        					this, 
		        					R.drawable.chime_sound
		        				);       
		        	chimePlayer.start();
	    	        chimePlayer.setOnCompletionListener(mediaPlayerCompleted);
	    	        onCompleteToast();
	    	        finish();
			}
			else{
				onCompleteToast();
				finish();
			}
	        
       }
    
       /**
        * Only the config caller gets a toast. It is posted through runOnUiThread so it shows on
        * the UI thread whatever thread calls this.
        */
       void onCompleteToast(){
     	 switch(callerClassName){
    		case MBWBConfig:
    		    runOnUiThread(new Runnable() {
  		            @Override
  		            public void run() {
  		                Toast.makeText(MBWBPlay.this, "Mind body well being finished", Toast.LENGTH_SHORT).show();
  		            }
  		        });
    			break;			
    		}
       }
        
        /**
         * The config caller saves the slider progress as "Volume" in the "MBWBDefaults"
         * preferences. The playlist caller writes it to the database row matching the "ItemID"
         * extra. The Alarm caller gets no listener, so the button does nothing there.
         */
        void saveDefaults(){
        	Button saveDefaultVolume = (Button) findViewById(R.id.button1);
            switch(callerClassName){
    		case MBWBConfig:
    			saveDefaultVolume.setOnClickListener(new OnClickListener() {
    	    	    @Override
    	    	    public void onClick(View arg0) {
    	    	    	SharedPreferences sharedPref = getSharedPreferences("MBWBDefaults", Context.MODE_PRIVATE);
     	            		SharedPreferences.Editor editor = sharedPref.edit();
     	            	    editor.putInt("Volume", volume.getProgress());
     	            	    editor.commit();
     	           Toast.makeText(MBWBPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
      	    	    }
      	    });
    			break;
    		case Playlist:
    			saveDefaultVolume.setOnClickListener(new OnClickListener() {
      	    	    @Override
      	    	    public void onClick(View arg0) {	    	    	    			         
    	     	    	// The database is opened and closed within each click, so no handle stays
    	     	    	// open between saves.
    	     	    	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
    	     	    	contentValue.clear();
    	     	        contentValue.put("Volume", volume.getProgress());    	   	     	      
    	     	        mydb.update(SplashScreen.MBWB_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
    	     	        mydb.close();
    	     	        Toast.makeText(MBWBPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
      	    	    }
      	    });
    			break;
    		    
    		}
        }
    
	    /**
	     * Needs webView from showConfig. The web view's height is set to the banner bitmap height
	     * plus its top and bottom margins; for example 300 + 10 + 10 gives 320 px, so the
	     * instruction area lines up with the banner.
	     */
	    void prepairPlayer(){
			  //Release any previous player
		      if(MBWBPlayer!=null){
		      	try{ 
		  	        MBWBPlayer.stop();
		  	        MBWBPlayer.release();
		      	}
		      	catch(Exception e){   		
		      	}
		      }	        
		     
		     Bitmap bitmapImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_mind_body_well_being);   
	          //round the corners
	          bitmapImg = ImageHelper.roundCorner(bitmapImg, roundCorner, mImageAlpha);
	          ImageView bannerImage = (ImageView) findViewById(R.id.imageView2);
	          bannerImage.setImageBitmap(bitmapImg); 

	           if(bitmapImg != null){
		           FrameLayout.LayoutParams lp =  (FrameLayout.LayoutParams)bannerImage.getLayoutParams();

		           int width = bitmapImg.getWidth() +lp.leftMargin + lp.rightMargin;
		           int height = bitmapImg.getHeight() +lp.bottomMargin + lp.topMargin;
		           
		           android.widget.LinearLayout.LayoutParams params = 
			               new android.widget.LinearLayout.LayoutParams(
			                       ViewGroup.LayoutParams.MATCH_PARENT, 
			                       height);
			           
			           webView.setLayoutParams(params);
		       }

		         // The volume is applied before start so the first audio plays at the configured
		         // level. The countdown uses getDuration, so onFinish lands at the end of the
		         // track.
		         MBWBPlayer = MediaPlayer.create(this, R.drawable.mind_body_well_being_1);     
		         MBWBPlayer.setVolume(playerVolume, playerVolume);
		         MBWBPlayer.start();		        
		         evoCommunCountDown(MBWBPlayer.getDuration());
	    }
	    
	   
	    	    
	    /**
	     * Walks the view tree recursively and sets sans-serif black text on every TextView,
	     * including Buttons, which subclass TextView. Views tagged "useNormalFont" are skipped.
	     */
	    private void fontizeForm(ViewGroup v) {
	    	int size = v.getChildCount();
	    	for(int i = 0; i< size; i ++){
	    		if(v.getChildAt(i) instanceof TextView){
	    			TextView textView = (TextView)v.getChildAt(i);
	        		if(textView.getTag() == null || (textView.getTag() != null && !textView.getTag().toString().equals("useNormalFont"))){
	            		textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	            		textView.setTextColor(Color.BLACK);
	        		}
	    		}		    		
	    		if(v.getChildAt(i) instanceof ViewGroup && ((ViewGroup)v.getChildAt(i)).getChildCount() > 0){
	    			fontizeForm((ViewGroup)v.getChildAt(i));
	    		}
	    	}
	    	
	    }
	    	    
	    
	    /**
	     * Safe to call repeatedly: errors from an already released player are ignored, the field
	     * is nulled, and the countdown is cancelled so no chime follows a stop.
	     */
	    void stopPlayer(){ 
		    try{ 
		        MBWBPlayer.stop();
		        MBWBPlayer.release();
		    }
		    catch(Exception i){}
		    MBWBPlayer = null;
		    	if(countDown != null){
		    		countDown.cancel();
		    	}
	    }
	
	void header() {
		Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {  
				// isPaused is set before stopping so that a following onPause skips the pause
				// branch, which would otherwise use the now-null player.
				isPaused = true;
				stopPlayer();
				if(callerClassName == MBWBCallerActivity.Playlist){
					PlaylistItems.stopPlaying = true;
					Toast.makeText(MBWBPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				finish();
		    }
	    });
		
		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		// Starts with the pause icon because prepairPlayer has already begun playback.
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View arg0) {
				if(MBWBPlayer == null){
					return;
				}
				// The player and countdown are always paused or resumed together, so the fade and
				// chime stay aligned with the audio.
				if(isPaused != true){
					playBtn.setBackgroundResource(R.drawable.play_btn);
					MBWBPlayer.pause();
		    		countDown.pause();
		    		isPaused = true;
		            
				}
		 		else{
		 			playBtn.setBackgroundResource(R.drawable.pause_btn);
		 			MBWBPlayer.start();
		 			countDown.resume();
		            isPaused = false;
		 		}
			   }
		 });
		
		TextView textView = (TextView)findViewById(R.id.textview01);
		Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);
	    // For the config caller the third button adds the session to a playlist; for the playlist
	    // caller it skips to the next item.
	    switch(callerClassName){
		case MBWBConfig:
			textView.setText(formateTitleText("Mind-Body Well-Being"));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(skipBtn);
			break;
		case Playlist:
			textView.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(skipBtn);
			break;

		}
	    
	}
	
	/**
	 * Names longer than 17 characters keep their first 17 and get "..." appended; a 20-character
	 * name becomes 17 characters plus "...". Passing null throws.
	 */
	String formateTitleText(String text){
		 if(text.length() > 17 ){
       	  // truncate the title
       	  String fontedTitle = "...";
       	  String catText = text.toString().substring(0, 17)+fontedTitle;
       	  return catText;
        }
		 
	   return text;	
		 
	}
	
	/**
	 * The config caller passes configCopy on to MBWBAddToPlaylist. The playlist caller's skip
	 * stops playback and closes the screen without setting PlaylistItems.stopPlaying, unlike the
	 * stop button.
	 */
	void headerButton03(Button button) {
		switch (callerClassName) {
	    case MBWBConfig:
	    	button.setOnClickListener(new OnClickListener() {
				@Override
			    public void onClick(View v) {
	                Intent intent = new Intent(MBWBPlay.this, MBWBAddToPlaylist.class);
	                intent.putExtra("Config", configCopy);
	                intent.putExtra("PriviousActivity", "PlayScreen");
	                startActivity(intent);
			    }
		    });
			break;
		case Playlist:
			button.setOnClickListener(new OnClickListener() {
				@Override
			    public void onClick(View v){				
				       stopService(getIntent());
				       stopPlayer();
				       finish();
			    }
		    });
			break;
           }

	}
	    
	    void showConfig(){
	    	volume = (SeekBar) findViewById(R.id.seekBar1);
	    	volume.setOnSeekBarChangeListener(volumeSlidListner);
	        // Slider progress is the stored volume truncated to int. The stored value is itself
	        // slider progress, as written by saveDefaults.
	        volume.setProgress((int)configCopy.volume); 
	    	
	    	webView = (WebView) findViewById(R.id.webView1);
	    	tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
	    	
	    	String text = "<div style=\"color:#f8f0d0;\">"+ getResources().getString(R.string.MBWBInstruction)+"</div>";
	    	String mime = "text/html";
	    	String encoding = "utf-8";		    	
	    	WebView webview = (WebView)findViewById(R.id.webView1);
	    	webview.getSettings().setJavaScriptEnabled(true);
		   	// A fully transparent background plus the light text colour in the HTML make the
		   	// instructions render over the screen's own background.
		   	webview.setBackgroundColor(0x00000000);
	    	webview.loadDataWithBaseURL(null, text, mime, encoding,null );
	    	
     webview.setWebViewClient( new WebViewClient() {
     	
         // Ask before opening http links in the browser
		@Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			 Log.w("TAG", url);
			if(url!=null && url.startsWith("http://")) { 					
				showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);							
	            return true;  
			} else {  
	            return false;  
			}  
	     }  
	  });
	    	
	    }
	    
	    /**
	     * "Yes" opens the URL with an ACTION_VIEW intent; "No" just dismisses the dialog.
	     */
	    private void showAleart(String title, String message, final String url, final View view){
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setTitle(title);
    		alert.setMessage(message);
    		alert.setNegativeButton("No", null);
    		alert.setPositiveButton("Yes",
    			  	  new DialogInterface.OnClickListener() {
    		              public void onClick(DialogInterface dialog, int whichButton) {
    		            		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
    		                		  Uri.parse(url)));
    		            	 }
    			              }).show();
    	}
	    
	    void getConfig(){
	    	
	    	switch(callerClassName){
			case MBWBConfig:
				configCopy = (MBWBConfigPass)getIntent().getSerializableExtra("Config");
			break;
			case Playlist:
				 //get the configSaved 
	            mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
	            // Every matching row is read in order, so the last row's values win. If the cursor
	            // is empty, isFirst is false and configCopy keeps its constructor defaults.
	            Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.MBWB_TABLE +" WHERE itemId = '"+getIntent().getExtras().getInt("ItemID")+"'", null);               
	            if (cursor != null) {
	        		  cursor.moveToFirst();
	 	        	
	               //load saved config
	              if(cursor.isFirst()){ 	           	        	
	                do {

	                	configCopy.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
	                	configCopy.volume = (float)cursor.getInt(cursor.getColumnIndex("Volume")); 	                	

	                } while (cursor.moveToNext()); }
	        	
	           }
	            cursor.close();
	            mydb.close();
	            break;
			case Alarm:
				LinearLayout	alaramLayout = (LinearLayout) findViewById(R.id.alarm_view);
				configCopy = (MBWBConfigPass)getIntent().getSerializableExtra("Config");
				alaramLayout.setVisibility(LinearLayout.VISIBLE);
				Button alarmStopBtn = (Button) findViewById(R.id.alarm_button2);
				alarmStopBtn.setOnClickListener(alarmStopClick);
				Button alarmSnoozBtn = (Button) findViewById(R.id.alarm_button3);
				alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
			break;
	    	}
	    	

            // playerVolume starts from the stored volume here; onProgressChanged later rescales it
            // whenever the slider reports a change.
            config = configCopy;
            playerVolume = config.volume;

	    }
	    
	    /**
	     * Any non-zero value maps to true; only 0 maps to false.
	     */
	    boolean intToBool(int iVal){ 
	     boolean isTrue = true;
	     if(iVal == 0){
	        isTrue = false;
	      }
	     return isTrue; 
	    }
	    
	    /**
	     * Divides the remaining gain by the seconds left, so the steps are equal and reach zero.
	     * Example: gain 0.9 at s=3 loses 0.3 and becomes 0.6, then 0.3 at s=2, then 0 at s=1.
	     * Errors from a released player are ignored.
	     */
	    void fadeSound(int duration){
	        // Lower the volume by an equal step for each remaining second
	     float fadeSpeed = playerVolume / duration;
	     playerVolume = playerVolume - fadeSpeed;
	 	    	 try{ 
	 	    		 MBWBPlayer.setVolume(playerVolume, playerVolume);
	 	    	 } 
	 	    	 catch(Exception i){}
	    }
	   
	    @Override
		public void onProgressChanged(SeekBar seekBar, int progressValue,	boolean fromUser) {
			// Divides by 100.0 so the result is fractional; progress 75 gives 0.75. Dragging the
			// slider during the fade resets the gain the fade works from.
			playerVolume = (float)(progressValue/100.0); 
			if(MBWBPlayer != null){
				MBWBPlayer.setVolume(playerVolume, playerVolume);
			}
			
		}
	
	  @Override
	    protected void onDestroy() {
	        // Unregisters both receivers registered in onCreate, then releases the player so
	        // nothing keeps playing after the screen is destroyed.
	        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
			EasyTracker.getInstance().activityStop(this);
			pzAvoidAutoLock.cancleAvoidLock();
			stopPlayer();
	        super.onDestroy();
 
	    }
	    
	    /**
	     * Reports true only when the top activity of the most recent task belongs to another
	     * package. An empty task list gives false.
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
	    
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Back behaves like the stop button. The event is still passed to super, and the
		        // result of super is returned.
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		            isPaused = true;
					stopPlayer();
					if(callerClassName == MBWBCallerActivity.Playlist){
						PlaylistItems.stopPlaying = true;
						Toast.makeText(MBWBPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
					}
					finish();
		        }
		    return super.onKeyDown(keyCode, event);
		    } 
	
}
