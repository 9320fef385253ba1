/*
 * Plays a mindfulness audio track, then an optional silence countdown and an optional chime, after
 * which the screen closes. onCreate reads which screen launched it and loads the session settings
 * from the intent or from the playlist table. It then shows those settings, starts playback at
 * once and wires the header, save and detail controls; the order matters because later steps read
 * fields that earlier steps set. Playback state lives in AwarenessPlayer1, countDown and isPaused,
 * which the play button, the phone-ringing receiver and onPause each update the same way. The
 * alarm broadcast, the stop button, the back key and the playlist skip button all release the
 * player and cancel the countdown before finishing.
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

public class AwarenessPlay extends PzActivity implements SeekBarImplementation{

	//========================
	enum AwarenessCallerActivity {AwarenessConfig,Playlist,Alarm}
	/**
	 * Set from the "Caller" extra in onCreate before any other setup. getConfig, header,
	 * saveDefaults and onCompleteToast all branch on it, and an Alarm caller gets no header title
	 * and no save action.
	 */
	public AwarenessCallerActivity callerClassName;
	//========================
	
	TextView textView;
	TextView textView2;
	LinearLayout tellMeMoreContainor;
	/**
	 * True while playback is held; the play button reads it to choose between pausing and
	 * resuming. Its default of false matches the player starting immediately in prepairPlayer.
	 */
	boolean isPaused;
	Button playBtn;
	CountDownTimerWithPause countDown;
	SQLiteDatabase mydb;
	SeekBar volume;
	
	/**
	 * Passed to MediaPlayer.setVolume for both channels; onProgressChanged keeps it on a 0 to 1
	 * scale, so a slider progress of 50 gives 0.5.
	 */
	float playerVolume;
	MediaPlayer AwarenessPlayer1;
	WebView webView;
	
	/**
	 * Alpha and corner radius handed to ImageHelper.roundCorner for the background picture.
	 */
	int mImageAlpha = 200;
	int roundCorner = 15;
	
	/**
	 * Reused for each playlist volume save and cleared first, so only the Volume column goes into
	 * the update.
	 */
	ContentValues contentValue = new ContentValues();
	/**
	 * Minutes of silence, indexed by config.silence, so the stored silence value must be 0 to 5;
	 * index 3 means 5 minutes.
	 */
	int[] silenceArray = {0,1,3,5,7,10};
	
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	AwarenessConfigPass config = new AwarenessConfigPass();
	
	/**
	 * Both start as separate fresh objects, but getConfig assigns configCopy to config, so after
	 * onCreate they are the same object.
	 */
	AwarenessConfigPass configCopy = new AwarenessConfigPass();
	
	//Keeps the screen from locking while playing
	PZAvoidAutoLock pzAvoidAutoLock;
	
	
	@Override
	protected void onPause() {
	
			// Pause playback and go to the home screen when another app comes to the front
		    if(isApplicationBroughtToBackground() && !isPaused){ 

		        playBtn.setBackgroundResource(R.drawable.play_btn);
			
				if(AwarenessPlayer1 != null){
					AwarenessPlayer1.pause();
				}
				if(countDown != null){
					if(countDown.isRunning()){
						countDown.pause();
					}
				}
				// Marks playback as held so the next press of the play button resumes both the
				// track and the countdown.
				isPaused = true;
				startActivity(new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_HOME).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK));		        	
				}
	
	// Runs in every case, whether or not playback was paused above.
	super.onPause();

	}
	
		
	
    @Override                                                          
    protected void onCreate(Bundle savedInstanceState) {                      
        super.onCreate(savedInstanceState);                                      
        
    	// Both receivers listen on the app-local broadcast manager and are unregistered in
    	// onDestroy.
    	LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("phoneRingingEvent"));
    	
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("alarmReceived"));
        
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this); 
        
        /**Used To avoid screen off**/
        pzAvoidAutoLock = new PZAvoidAutoLock(this);
		// The screen is kept awake only when SplashScreen.isStayAwake is set, though onDestroy
		// cancels the lock either way.
		if(SplashScreen.isStayAwake){
			pzAvoidAutoLock.avoidBrightScreenLock();
		}
		
        
        // The layout must exist before getConfig, because its Alarm branch looks up the alarm
        // views.
        setContentView(R.layout.awareness_play);
        
        // The cast requires the launching intent to carry the enum under "Caller"; an intent
        // without extras throws here.
        callerClassName =  (AwarenessCallerActivity) getIntent().getExtras().get("Caller");
        
        this.getConfig(); // Get Config data from the intent or the database
        // showConfig must run before prepairPlayer because it assigns webView, which prepairPlayer
        // resizes.
        this.showConfig(); // display to the UI
       
        this.prepairPlayer(); // prepare the player to play from beginning
      
        // Assigns playBtn, which onPause, the phone receiver and the play toggle all use.
        this.header(); // activate header button
        this.saveDefaults(); // save Default if volume is changed and button is pressed
      	
        this.showDetails(); // Show details about the Mindfullness
    }
    
    //===================
    //=====some action====
    //===================
    public void stop(){
    	this.stopPlayer();
    	
		// Only a playlist caller is told not to continue with its next item.
		if(callerClassName == AwarenessCallerActivity.Playlist){
			PlaylistItems.stopPlaying = true;
			}
    }
    //===================
    //===================
    
    OnClickListener detailListner = new OnClickListener(){


		@Override
		public void onClick(View v) {
			
			// isShown is false when this container or any of its ancestors is hidden, so a tap
			// while it is hidden makes it visible.
			if(tellMeMoreContainor.isShown()){
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			}else{
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}
			
		}
    	
    };
    
    
    
    
    
    void showDetails(){
    	//Set Details Listner
		TextView infoTextView = (TextView) findViewById(R.id.textView13);
		ImageView infoImageView = (ImageView) findViewById(R.id.imageView1);
		
		infoTextView.setOnClickListener(detailListner);
		infoImageView.setOnClickListener(detailListner);
    	
    }
    
    
    //start silence countdown after completeing rap sound
    void silenceCountDown(long durationTimer){
    	// Ticks every 1000 ms; each tick redraws the remaining silence, and the end of the
    	// countdown hands over to chimePlayer.
    	countDown = new CountDownTimerWithPause(durationTimer,1000, true){
			@Override
			public void onTick(long millisUntilFinished) {
					// For example, 185000 ms left gives 3 minutes and 5 seconds, shown as "3:05".
					long minutes = millisUntilFinished / 1000 / 60;
					long seconds = (millisUntilFinished / 1000) % 60 ;
					textView.setText("Silence CountDown:");
					textView2.setText(minutes+ ":" + String.format("%02d",seconds));	
			}

			@Override
			public void onFinish() {
				chimePlayer();
			}
		}.create();
    }
    
    // Chime Player
    void chimePlayer(){
		// The chime shares the completion listener; AwarenessPlayer1 is already null by now, so
		// the listener's other branch stops and releases it. finish runs straight away, so the
		// chime plays on after the screen closes.
		if(config.isChime){//check Chime is required
			MediaPlayer chimePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
			chimePlayer.start();
			chimePlayer.setOnCompletionListener(palyerCompletedListner);
			onCompleteToast();
			finish();
			
		}else{
			
			onCompleteToast();
			finish();
		}

		}
    
    
    //completed Toast
    void onCompleteToast(){
    	
    	// Only the AwarenessConfig caller gets a toast. It is posted with runOnUiThread so it
    	// shows on the UI thread whichever thread calls this.
    	switch(callerClassName){
    	case AwarenessConfig:
    		runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(AwarenessPlay.this, "Awareness finished", Toast.LENGTH_SHORT).show();
				}
			});
    		break;
    	case Playlist:
    		
    		break;
			default:
				break;
    	}
    	
    }
    
    
    //save Defaults if button is pressed
    void saveDefaults(){
		//Save as default volume
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		
		// The Alarm caller falls through to default, so its save button gets no listener.
		switch(callerClassName){
        case AwarenessConfig:

      saveDefaultVolume.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    SharedPreferences sharedPreferences = getSharedPreferences("AwarenessDefaults", Context.MODE_PRIVATE);
			    SharedPreferences.Editor spfEditor = sharedPreferences.edit();
			    
			    // Stores the slider progress under "Volume" in the "AwarenessDefaults" preferences
			    // file.
			    spfEditor.putInt("Volume",volume.getProgress());
			    spfEditor.commit();
			    
			    Toast.makeText(AwarenessPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
			}

     	
        });
        break;
        
        case Playlist:
        	
        	  saveDefaultVolume.setOnClickListener(new OnClickListener(){
      			@Override
      			public void onClick(View arg0) {
      				
      				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
      				contentValue.clear();
      				
      				contentValue.put("Volume", volume.getProgress());
      				
      				
      				// Updates only the row whose ItemID equals the launching extra, opening and
      				// closing a database handle on each click.
      				mydb.update(SplashScreen.AWARENESS_TABLE, contentValue,"ItemID = " + getIntent().getExtras().getInt("ItemID"),null);
      				mydb.close(); 
      				
      				Toast.makeText(AwarenessPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
      			}

           	
              });
        	
        break;
        
        default:
        	
        	break;
        }
    }
    
    //============================
    //=======Prepair player=======
    //============================

    void prepairPlayer(){
    	
    	/* Release any previous player */
        if(AwarenessPlayer1 != null){
        	// Errors from an already stopped or released player are ignored, so a new player can
        	// still be created below.
        	try{
   			 AwarenessPlayer1.stop();
   			 AwarenessPlayer1.release();
   		 }catch(Exception e){
   		 }
        }
		 
        /*****************************************************************/
        final Bitmap bWaterMark = BitmapFactory.decodeResource(getResources(),R.drawable.pic_mindfulness);
        // round the corners and reduce alpha
        final Bitmap listIconBitmap = ImageHelper.roundCorner(bWaterMark,
    		    roundCorner,
    		    mImageAlpha);
        ImageView image = (ImageView) findViewById(R.id.imageView2);
        image.setImageBitmap(listIconBitmap);
        
        // The WebView is given the height of the picture plus the picture's top and bottom
        // margins; a 300 px bitmap with 10 px margins gives 320 px.
        if(listIconBitmap != null){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
         int width = listIconBitmap.getWidth() + lp.leftMargin + lp.rightMargin;
         int height = listIconBitmap.getHeight() + lp.bottomMargin + lp.topMargin;
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
         webView.setLayoutParams(params );
        }
        /*****************************************************************/        
        
        AwarenessPlayer1 = MediaPlayer.create(AwarenessPlay.this, R.drawable.awareness);
        
        // The volume is applied before start so the first sound is already at the configured
        // level.
        AwarenessPlayer1.setVolume(playerVolume, playerVolume);
		AwarenessPlayer1.start();
		AwarenessPlayer1.setOnCompletionListener(palyerCompletedListner);
    }
    
    //Player Completed Listner ==================================================================
    
    MediaPlayer.OnCompletionListener palyerCompletedListner = new MediaPlayer.OnCompletionListener(){	

    
		@Override
		public void onCompletion(MediaPlayer mp) {
			
			// Tells the main track apart from the chime player, since both share this listener.
			if(mp.equals(AwarenessPlayer1)){
				
				try{
					mp.stop();
					mp.release();
					// Nulled so that later pause, resume and phone-ringing paths skip the released
					// player.
					AwarenessPlayer1 = null;
					
					if(config.silence > 0){
						// For example, silence 1 gives silenceArray[1] = 1 minute, so 60000 ms. An
						// index outside 0 to 5 throws, and the empty catch leaves neither a
						// countdown nor a chime.
						silenceCountDown(silenceArray[(int)config.silence] * 60000);
					}else{
						chimePlayer();
					}
					
				} catch(Exception e){
				}
			}else{
				mp.stop();
				mp.release();
			}
			
	
		}
    	
    };
    //*****************************************************************************
    
    void stopPlayer(){
    	
        // A null or already released player throws, and the exception is ignored so the countdown
        // below is still cancelled.
        try{
			
			 AwarenessPlayer1.stop();
			 AwarenessPlayer1.release();
			 
		 } catch(Exception e){
		 }
        
        if(countDown != null){
        	countDown.cancel();
        }
        
    }
    
    
    //========================================================================================================	
	// Receiver to listen phone ringing and pause the Mp3===================================================
	//========================================================================================================	
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// isPaused is set here, so the play button's next press takes the resume branch.
	    	if(AwarenessPlayer1 != null){
	    		AwarenessPlayer1.pause();
	    	}
	    	
	    	if(countDown != null){
	    		// Unlike the play button, this pauses the countdown without first checking
	    		// isRunning.
	    		countDown.pause();
	    	}
	    	isPaused = true;
	    	playBtn.setBackgroundResource(R.drawable.play_btn);
	    }
	};
	
	
	//Stops playing when an alarm is received
	  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks playback as held, releases the player, flags a playlist to stop and closes the
			// screen.
			isPaused = true;
			stop();
			finish();
			
		}
		  
	  };
	
	//*****************************************************************************
    void header(){

		Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		
		stopBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//Cancle timer
				isPaused = true;
				
				stopPlayer();
				
				// Only a playlist caller is flagged to stop and told so with a toast.
				if(callerClassName == AwarenessCallerActivity.Playlist){
				PlaylistItems.stopPlaying = true;
				Toast.makeText(AwarenessPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				
				finish();
			}
			
		});
		
		
		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Toggles on isPaused and swaps the button image to show the action the next press
				// will take.
				if(!isPaused){
					
					playBtn.setBackgroundResource(R.drawable.play_btn);
					if(AwarenessPlayer1 != null){
						AwarenessPlayer1.pause();
					}
					if(countDown != null){
						// Only a running timer is paused, so a finished timer, or one not yet
						// created, is left alone.
						if(countDown.isRunning()){
							countDown.pause();
						}
					}
					isPaused = true;
					
				}else{
					
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					if(AwarenessPlayer1 != null){
						AwarenessPlayer1.start();
					}
					if(countDown != null){
						// Only a paused timer is resumed, which keeps a timer that has not started
						// from being started early.
						if(countDown.isPaused()){
							countDown.resume();
						}
					}
					isPaused = false;
				}
				
				
			}
			
			
		});
		
		

		TextView headerText = (TextView) findViewById(R.id.textview01);
		Button headerRighButton03 = (Button) findViewById(R.id.button03);
		headerRighButton03.setVisibility(View.VISIBLE);
		
		
    	switch(callerClassName){
		
	
    	case AwarenessConfig:

    		headerText.setText(formateTitleText("Mindfulness Meditation"));
			headerRighButton03.setBackgroundResource(R.drawable.add_to_playlist_btn);
    		
    		headerButton03(headerRighButton03);
	
		break;
		case Playlist: ;
		
		// The playlist name comes from the launching intent and is shortened for the header.
		headerText.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
		headerRighButton03.setBackgroundResource(R.drawable.skip_btn);
		headerButton03(headerRighButton03);
		
		break;
		
		default:
		   break;
		}
	
    }

    
    
    String formateTitleText(String text){
    	String catText = text;
    	
		// "Mindfulness Meditation" has 22 characters, so it becomes "Mindfulness Med..."; text of
		// 15 characters or fewer is returned unchanged, and a null text throws.
		if(text.length() > 15){
			catText =  text.toString().substring(0, 15) + "...";
		}
        
		return catText;
    	
    }
    
    
  //============================================================================
    void headerButton03(Button headerRighButton03){
    	switch(callerClassName){
    	case AwarenessConfig:
    		
    		headerRighButton03.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				Intent nextActivity = new Intent(AwarenessPlay.this,AwarenessAddToPlaylist.class);
    				
    				// Passes configCopy, which is the same object as config after getConfig.
    				nextActivity.putExtra("Config", configCopy);
    				nextActivity.putExtra("PriviousActivity","PlayScreen");
    				
    				startActivity(nextActivity);
    				
    			}
    ;			});
    		
    		break;
    		
    	case Playlist:
    	
    		headerRighButton03.setOnClickListener(new OnClickListener(){
		    		@Override
					public void onClick(View v) {
		    		// Stops whichever service the launching intent names. Unlike the stop button,
		    		// this leaves PlaylistItems.stopPlaying untouched.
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
 
    void showConfig(){
    	 
    	//================================
    	// Showing Config details on the UI
    	//=================================
    	//Timer with Silence in seconds
    	textView = (TextView) findViewById(R.id.textView1);
    	textView2 = (TextView) findViewById(R.id.textView3);

    	
    	if(config.silence > 0){
    		
    		// For example, silence 3 gives silenceArray[3] = 5 minutes, 300 seconds, shown as
    		// "5:00".
    		int seconds = silenceArray[(int)config.silence] * 60;
    		textView2.setText(String.valueOf(seconds/60 + ":" + String.format("%02d",seconds%60)));
    		
    	}else{
    		textView2.setText("0:00");
    	}
    	//volumn
    	
        
        
        volume = (SeekBar) findViewById(R.id.seekBar1);
        volume.setOnSeekBarChangeListener(volumeSlidListner);

        // The stored volume is cast to int for the slider, dropping any fraction.
        volume.setProgress((int)configCopy.volume);
        
        //================
        //WebText
        //================
        webView = (WebView) findViewById(R.id.webView1);
		
        tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		
        String currentHtml = getResources().getString(R.string.MindfullnessMindInstruction);
		// Wraps the instruction HTML in a div that sets a pale text colour, and the transparent
		// background set below lets the layout show through.
		String styleSheet = "<div style=\"color:#f8f0d0;\">"+currentHtml+"</div>";
        
        String mime = "text/html";
        String encoding = "utf-8";
        
        WebView webView1 = (WebView) findViewById(R.id.webView1);
        WebSettings webSetting = webView1.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView1.setBackgroundColor(0x00000000);
        
        webView1.loadDataWithBaseURL(null, styleSheet, mime, encoding, null);
        
        //================
        //WebClient
        //=========
        webView1.setWebViewClient(
			      new WebViewClient() {
					public boolean shouldOverrideUrlLoading (WebView view, String url) {
					      Log.w("TAG", url);
					      boolean result = false;
					          
					          
					          if (url != null &&
					                  url.startsWith("http://")) {
					        	  showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);
					        	  result=true;
					          }
					          else {
					              result=false;
					              }
					         return result;
					      }
					  				      }
        						);
        
       }
    
    
    
    private  void showAleart(String title,String message, final String url, final View view){
    	AlertDialog.Builder alert = new AlertDialog.Builder(AwarenessPlay.this);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("No", null);

        // "Yes" opens the link with ACTION_VIEW through the WebView's context; "No" has no
        // listener and only dismisses the dialog.
        alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.getContext().startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(url)));
			}
		}).show();
    }
       
    //===========
    //set Config
    //===========
   
    void getConfig(){
    	
    	switch(callerClassName){
    	case AwarenessConfig:
    		//get config by intent
    		configCopy = (AwarenessConfigPass) getIntent().getSerializableExtra("Config");
    		
    	break;
    	case Playlist:
    	
    		
    		
    		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
    		 
        	 // The item id from the intent is placed in the query as a quoted literal.
        	 Cursor resultSet1 = mydb.rawQuery("SELECT * FROM " + SplashScreen.AWARENESS_TABLE + " WHERE itemId = '" + getIntent().getExtras().getInt("ItemID") + "'",null);
        	 
        	 if(resultSet1 != null){
        		 resultSet1.moveToFirst();
        	 
	 
        	 // On an empty result moveToFirst fails and isFirst is false, so configCopy keeps the
        	 // defaults of a new AwarenessConfigPass; when several rows match, the last one wins.
        	 if (resultSet1.isFirst())  
        		 do{
     		
        			 configCopy.silence	= resultSet1.getInt(resultSet1.getColumnIndex("Silence"));
        			   
        			 configCopy.isChime	= this.intToBool(resultSet1.getInt(resultSet1.getColumnIndex("Chime")));
        			   
        			 configCopy.volume = resultSet1.getInt(resultSet1.getColumnIndex("Volume"));
        			   
        			   } while (resultSet1.moveToNext());
        	 }
        	 
        	 resultSet1.close();
        	 mydb.close();
    	break;
    	
		case Alarm:
			
			LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.alarm_view);
			
    		// Reads the Config extra like the AwarenessConfig case and also reveals the alarm
    		// panel with its stop and snooze buttons.
    		configCopy = (AwarenessConfigPass) getIntent().getSerializableExtra("Config");
    		alarmLayout.setVisibility(View.VISIBLE);
    		Button alarmStopBtn = (Button)findViewById(R.id.alarm_button2);
    		alarmStopBtn.setOnClickListener(alarmStopClick);
    		
    		Button alarmSnoozBtn= (Button)findViewById(R.id.alarm_button3);
    		alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
    		
    		break;
    	default:
    		
    		break;
    	}
    	
        // The AwarenessConfig and Alarm cases need a Config extra, because a null configCopy would
        // fail on the next line.
        config = configCopy;
        // Copied unscaled from config.volume, unlike onProgressChanged, which divides progress by
        // 100.
        playerVolume = config.volume;
       
   }
    
    
    
    OnClickListener alarmStopClick = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			// Releases playback, then brings up BottomTabs on tab 2 with CLEAR_TOP and NEW_TASK.
			stop();
			Intent intent = new Intent(AwarenessPlay.this,BottomTabs.class);
			intent.putExtra("TabID", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					);

			intent.addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
    	
    };
    
    OnClickListener alarmSnoozClick = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
		}
    	
    };
    //==============
    //Integer to boolean
    //==============
    boolean intToBool(int iVal){
    	boolean isVal = true;
    	// Only 0 maps to false; every other value, negatives included, is true.
    	if(iVal == 0){
    		isVal = false;
    	}
    	
    	return isVal;
    }

    //fade and stop playirng when called
    void fadeSound(int duration){
    	
    	// Each call removes playerVolume/duration: 0.8 with duration 4 drops to 0.6, then 0.45, so
    	// the volume shrinks by a fixed fraction per call.
    	float level = playerVolume / duration;
    	playerVolume = playerVolume - level;
    	
    	try{
			
    		// A null or released player throws here, and the exception is ignored.
    		AwarenessPlayer1.setVolume(playerVolume,playerVolume);
	 		} catch(Exception e){
	        }
    	
    	
    }
    
    
    //================================================================================================
    //===========Seek progress Listner implementation==================================================
    //================================================================================================
    @Override
    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser){
    	// Also updates a playing track immediately; once the track is released only playerVolume
    	// changes.
    	playerVolume = (float) (progress / 100.0);
    	if(AwarenessPlayer1 != null){
    		AwarenessPlayer1.setVolume(playerVolume,playerVolume);
    	}
    }
    
    
    @Override
    protected void onDestroy() {
 
    // Both receivers are unregistered first so neither can fire on the closing screen, and
    // stopPlayer then releases the track and cancels the countdown.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

	EasyTracker.getInstance().activityStop(this); 
    
    /**Used To avoid screen off**/
    pzAvoidAutoLock.cancleAvoidLock();
    
    stopPlayer();
    super.onDestroy();
    


    }
    
    
    
    
    
    
	 private void fontizeForm(ViewGroup container) {
			int count = container.getChildCount();
			
			for (int i = 0; i < count; i++)
			{
				View view = container.getChildAt(i);
			
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					if (tv.getTag() == null) {
						
						tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
						tv.setTextColor(Color.BLACK);
					}
					else if (tv.getTag().toString().equals("useNormalFont")) {
					}
					 else {
						 tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
						 tv.setTextColor(Color.BLACK);
					}
				}
				
				//recursive call: to fontize all TextView elements from an xml ViewGroup
				if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)
					fontizeForm((ViewGroup) view);
			}
	}
    
	
	
	    private boolean isApplicationBroughtToBackground() {
	    	    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    	    // getRunningTasks(1) returns at most the front task, and an empty list counts as
	    	    // not in the background.
	    	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    	    if (!tasks.isEmpty()) {
	    	        ComponentName topActivity = tasks.get(0).topActivity;
	    	        // True only when the front activity belongs to another package.
	    	        if (!topActivity.getPackageName().equals(getPackageName())) {
	    	            return true;
	    	        }
	    	    }
	    	    return false;
  }
    
    @Override  
    public  boolean  onKeyDown ( int  keyCode ,   KeyEvent  event )  { 
    
            // The back key releases playback and finishes, and the event still goes on to
            // super.onKeyDown.
            if(keyCode == KeyEvent.KEYCODE_BACK){
            	isPaused = true;
    			stopPlayer();
        		
        		if(callerClassName == AwarenessCallerActivity.Playlist){
        		PlaylistItems.stopPlaying = true;
        		Toast.makeText(AwarenessPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
        		}
        		
        		finish();
               }
    
            return super.onKeyDown(keyCode, event);
    }
    
    
}
