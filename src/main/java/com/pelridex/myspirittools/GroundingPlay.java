/*
 * Plays a guided grounding session: a background music track runs for the whole session while up
 * to four instruction tracks play one after another. The seven-entry itemConfig list drives it:
 * entries 0 to 3 switch the modules on, entry 4 switches on a closing chime, and entries 5 and 6
 * are the instruction and music volumes in 0-100. The config comes from intent extras, or from a
 * database row when a playlist launches the screen. prepairMusic walks the list through
 * arrayIndex, and each instruction track's completion calls it again until slot 4 ends the
 * session. Only the last enabled module runs a once-a-second fade timer that lowers both volumes
 * to zero in its final seconds.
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
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import java.util.Timer;
import java.util.TimerTask;

public class GroundingPlay extends PzActivity implements SeekBarImplementation{

	/**
	 * Only one instruction player exists at a time; prepairMusic releases the previous one before
	 * creating the next, and the field stays null until an enabled module is reached.
	 */
	MediaPlayer instrPlayer;
	MediaPlayer musicPlayer;
	MediaPlayer chimePlayer;
	
	/**
	 * The next itemConfig slot prepairMusic will examine, from 0 to 4; while a module plays it
	 * points one past that module.
	 */
	int arrayIndex = 0;

	/**
	 * Ordinals match itemConfig indices 0 to 3, so Modules.values()[i] names slot i.
	 */
	enum Modules
	{
		Earth, Cosmic, Pranic, Heart
	}

	/**
	 * Read from the "Caller" intent extra in onCreate; it decides where the config comes from and
	 * what the stop, skip and save buttons do.
	 */
	enum GroundingPlayCaller
	{
		GroundingConfig, Playlist, Alarm
	}

	Modules lastModule;
	
	Button button,button2,button3;
	SeekBar seekInstr,seekMusic;
	WebView webView;
	Timer fadeTimer;
	/**
	 * Player volumes in the 0-1 range used by MediaPlayer.setVolume; the fade tasks lower them in
	 * place, and seek bar changes overwrite them.
	 */
	float instrCurrentVol,musicCurrentVol;
	float isntrFadeSpeed,musicFadeSpeed;
	Handler fadeHandler = new Handler();
	SeekBarListener instrSeekListner = new SeekBarListener(this);
	SeekBarListener musicSeekListner = new SeekBarListener(this);
	/**
	 * Holds seven entries: module flags at 0 to 3, the chime flag at 4, and instruction and music
	 * seek bar progress at 5 and 6.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	SQLiteDatabase mydb;
	PZAvoidAutoLock pzAvoidAutoLock;
	LinearLayout tellMeMoreContainor;

	int mImageAlpha = 200; // transparency 0-255. 0 is totaly transparent.
									// 255 is non-transparent
	int roundCorner = 15;
	public GroundingPlayCaller GroundingCaller;
	
	/**
	 * Registered for the local "phoneRingingEvent" broadcast; it pauses only when both players are
	 * currently playing, so a paused session is left as it is.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(instrPlayer.isPlaying() && musicPlayer.isPlaying())
			{
					stopTimer();
					pausePlayer();
					button2.setBackgroundResource(R.drawable.play_btn);
			}
		}
	};
	
	/**
	 * Registered for the local "alarmReceived" broadcast; stop() halts playback but does not
	 * finish the activity.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	    @Override
	   public void onReceive(Context context, Intent intent) {
	    	stop();
	    }
	};

	/**
	 * Runs on the Timer thread about once a second. Once fewer than 5 but at least 1 whole seconds
	 * remain it lowers both volumes on every tick. For example, 300000 ms duration and 296500 ms position
	 * give 3.
	 */
	class FadeTimeTask extends TimerTask
	{
		@Override
		public void run() {
			int remainingTime = (instrPlayer.getDuration()-instrPlayer.getCurrentPosition())/1000;
			
			if(remainingTime < 5 && remainingTime > 0)
			{
				fadeInstr(remainingTime);
				fadeMusic(remainingTime);
			}
		}
	};
	
	/**
	 * Cancels the fade, stops both players and, for playlist sessions, sets the shared
	 * PlaylistItems.stopPlaying flag so the playlist does not continue.
	 */
	public void stop()
	{
		stopTimer();
		stopPlayer();
		if(GroundingCaller == GroundingPlayCaller.Playlist)
		{
			PlaylistItems.stopPlaying = true;
		}
	}
	
	/**
	 * Has the public void (View) signature that an android:onClick layout attribute needs. "Stop"
	 * ends the alarm and returns to BottomTabs with TabID 2, and CLEAR_TOP removes activities
	 * above it; "Begin Playlist" ends the alarm and hands over to the alarm's playlist.
	 */
	public void stopAlarm(View view)
	{
        new AlertDialog.Builder(this)
        
        .setTitle("Are you sure to Exit")
        .setPositiveButton("Stop", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	stop();
            	SplashScreen.checkAlarm.stopAlarm();
            	
            	Intent i = new Intent(GroundingPlay.this, BottomTabs.class);
            	i.putExtra("TabID", 2);
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(i);

            }
        })
        .
        setNegativeButton("Begin Playlist", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	stop();
            	SplashScreen.checkAlarm.stopAlarm();
            	SplashScreen.checkAlarm.beginPlaylist();
            }
        })
        .show();
		
	}
	
	/**
	 * Hands the snooze to the alarm checker first, then silences this screen and closes it.
	 */
	public void snoozeAlarm(View view)
	{
    	SplashScreen.checkAlarm.snoozeAlarm();
    	stopTimer();
    	stopPlayer();
    	finish();
	}
	
	public void beginPlaylist(View view)
	{
    	stop();
    	SplashScreen.checkAlarm.stopAlarm();
    	SplashScreen.checkAlarm.beginPlaylist();
	}
	
	/**
	 * Toggles the "tell me more" panel between visible and invisible; INVISIBLE keeps its space in
	 * the layout.
	 */
	OnClickListener detailListner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(tellMeMoreContainor.isShown())
			{
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			}
			else
			{
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Both branches stop and finish; in playlist and alarm sessions it also raises
	 * PlaylistItems.stopPlaying and tells the user.
	 */
	OnClickListener stopBtnClick = new OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			if(GroundingCaller == GroundingPlayCaller.GroundingConfig)
			{
				stopTimer();
				stopPlayer();
				finish();
			}
			else
			{
				stopTimer();
				stopPlayer();
				PlaylistItems.stopPlaying = true;
				Toast.makeText(GroundingPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	
	/**
	 * Pause or resume toggles on the instruction player's state. Resume restarts the fade timer
	 * from scratch while the last enabled module plays, since pausing cancelled it.
	 */
	OnClickListener playBtnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v) {

			if(instrPlayer.isPlaying())
			{
				stopTimer();
				pausePlayer();
			}
			else
			{
				try
				{
					// arrayIndex already points one past the playing module, so arrayIndex-1 is
					// that module. For example, with Earth and Cosmic enabled and Cosmic playing,
					// arrayIndex is 2, getLastModual returns 1, and the timer restarts.
					if(getLastModual() == arrayIndex-1)
					{
						startTimer();
					}
					instrPlayer.start();
					musicPlayer.start();
				}
				catch(Exception e)
				{
					Log.w("StartPlayers", "Error in Start Players: "+e);
				}
				button2.setBackgroundResource(R.drawable.pause_btn);
			}
				
		}
	};
	
	/**
	 * In config mode the button adds the session to a playlist; in other modes it shows a skip
	 * icon and just ends this item.
	 */
	OnClickListener addToPlaylist = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{  
			if(GroundingCaller == GroundingPlayCaller.GroundingConfig)
			{
				// Builds the same seven-slot layout as itemConfig, but with the live seek bar
				// positions in place of the stored volumes at 5 and 6.
				ArrayList<Integer> itemConfiguration = new ArrayList<Integer>();
				itemConfiguration.add(itemConfig.get(0));
				itemConfiguration.add(itemConfig.get(1));
				itemConfiguration.add(itemConfig.get(2));
				itemConfiguration.add(itemConfig.get(3));
				itemConfiguration.add(itemConfig.get(4));
				itemConfiguration.add(seekInstr.getProgress());
				itemConfiguration.add(seekMusic.getProgress());
				Intent intent = new Intent(GroundingPlay.this, GroundingAddPlaylist.class); 
				intent.putIntegerArrayListExtra("Config",itemConfiguration);
				intent.putExtra("PriviousActivity", "PlayScreen");
				startActivity(intent);
			}
			else
			{
				stopTimer();
				stopPlayer();
	    	  	finish();
			}
		}
	};
	
	MediaPlayer.OnCompletionListener chimeCompleteListener =
		    new MediaPlayer.OnCompletionListener() {
			
		   public void onCompletion(MediaPlayer mp)
		   {
			   stopTimer();
				stopPlayer();
				onCompleteToast();
    	  		finish();
		   }
	};
	
	/**
	 * Each finished instruction track advances the sequence to the next enabled module, or to the
	 * chime slot.
	 */
	MediaPlayer.OnCompletionListener instrCompleteListener =
		    new MediaPlayer.OnCompletionListener() {
			
		   public void onCompletion(MediaPlayer mp)
		   {
			   prepairMusic();
		   }
	};
	
	/**
	 * The chime player releases itself when it completes, so only the instruction and music
	 * players are released here.
	 */
	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
  	    EasyTracker.getInstance().activityStop(this);
  	    pzAvoidAutoLock.cancleAvoidLock();
		stopTimer();
		if(instrPlayer != null) instrPlayer.release();
		musicPlayer.release();
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		// Pauses only when another package's activity is on top and the session is playing; it
		// then also starts the home screen as a new task.
		if(isApplicationBroughtToBackground())
		{
			if(instrPlayer.isPlaying())
			{
				stopTimer();
				pausePlayer();
				
				// Send the user to the home screen
				startActivity(new Intent(
						Intent.ACTION_MAIN)
								.addCategory(
										Intent.CATEGORY_HOME)
								.setFlags(
										Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		super.onPause();
		
	}
	  /**
	   * Order matters: Header and getConfig need GroundingCaller, configItems reads volumes from
	   * itemConfig and sets instrCurrentVol and tellMeMoreContainor, and musicPlayer must exist
	   * before prepairMusic, which calls setPlayersVolume on it.
	   */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.grounding_play);
	    
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));
	    
  	    EasyTracker.getInstance().setContext(this);
  	    EasyTracker.getInstance().activityStart(this);
	    
    	pzAvoidAutoLock = new PZAvoidAutoLock(this);
    	if(SplashScreen.isStayAwake)
    	{
        	pzAvoidAutoLock.avoidBrightScreenLock();
    	}

	    // getExtras() must be non-null and "Caller" must hold a GroundingPlayCaller, or the cast
	    // and switches fail.
	    GroundingCaller = (GroundingPlayCaller) getIntent().getExtras().get("Caller");
	    Header();
	    getConfig();
	    configItems();
	    saveDefaults();
	    musicPlayer = MediaPlayer.create(this, R.drawable.wind_child);
	    prepairMusic();
	    musicPlayer.start();
	    showDetails();
	    configStatus();
	  }
	  
	  /**
	   * Playlist sessions load their config from the database by ItemID; the other callers pass it
	   * ready-made as the "Config" extra.
	   */
	  public void getConfig()
	  {
		  LinearLayout alarmLayout;
		  switch(GroundingCaller)
		  {
		  	case GroundingConfig:
		  		{
			  		itemConfig = getIntent().getExtras().getIntegerArrayList("Config");
			  		break;
		  		}

		  	case Playlist:
		  		{
			  		getItemConfig();
			  		break;
		  		}

		  	// Alarm sessions also reveal the alarm controls that stopAlarm, snoozeAlarm and
		  	// beginPlaylist serve.
		  	case Alarm:
		  		{
					alarmLayout = (LinearLayout)findViewById(R.id.alarm_view);
			  		itemConfig = getIntent().getExtras().getIntegerArrayList("Config");
			  		alarmLayout.setVisibility(View.VISIBLE);
			  		break;
		  		}
		  }
	  }
	  
	 /**
	  * Scans from slot 3 down and returns the highest enabled module. For example, flags [1,0,1,0]
	  * give 2. When no module is enabled it returns 0 and leaves lastModule unchanged.
	  */
	 int getLastModual()
	 {
		 int last =0;
		 for(int i=3;i>=0;i--)
		 {
			 if(intToBool(itemConfig.get(i)))
			 {
				 lastModule = Modules.values()[i];
				 last = i;
				 break;
			 }
		 }
		 
		 return last;
	 }
	 
	 /**
	  * Any nonzero value counts as enabled.
	  */
	 boolean intToBool(int value)
	 {
		 if(value == 0)
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }
	 }

	  /**
	   * Appends seven values per matching row in itemConfig order. If no row matches, the list
	   * stays empty. An exception is logged and leaves whatever rows were already added.
	   */
	  void getItemConfig()
		{
			itemConfig.clear();
	    	try
	    	{
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME
						, Context.MODE_PRIVATE, null);
		    	
		    	// The ItemID extra is an int, so concatenating it cannot inject SQL text; a
		    	// missing extra reads as 0.
		    	Cursor mCursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.G_MEDITATION_TABLE +" WHERE ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
		    	
				if(mCursor != null)
				{
		    		mCursor.moveToFirst();

			    	// isFirst is false when moveToFirst found no row, so an empty result skips the
			    	// loop.
			    	if(mCursor.isFirst())
			    	{
			    		do
			    		{
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("Earth")));
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("Cosmic")));
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("Pranic")));
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("Heart")));
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("Chime")));
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("InstrVol")));
			    			itemConfig.add(mCursor.getInt(mCursor.getColumnIndex("MusicVol")));
			    		}while(mCursor.moveToNext());
			    	}
				}
				mCursor.close();
				mydb.close();
	    	}
	    	catch(Exception e)
	    	{
	    		Log.w("GetItemConfig", "Error in Gettin Playlist Item Config: "+e);
	    	}
		}

	  void setPlayersVolume(MediaPlayer instrp,MediaPlayer musicp)
	  {
		  instrp.setVolume(instrCurrentVol, instrCurrentVol);
		  musicp.setVolume(musicCurrentVol, musicCurrentVol); 
	  }

	   /**
	    * Runs once from onCreate and again from each instruction track's completion. An enabled
	    * slot starts its track, starts the fade timer if it is the last enabled module, and
	    * advances arrayIndex. A disabled slot advances and recurses. For example, flags [0,1,0,0]
	    * with chime on: the first call skips 0 and plays Cosmic with the timer. On completion it
	    * recurses through 2 and 3 to slot 4, which finishes the session.
	    */
	   void prepairMusic()
	   {
		    ImageView img2 = (ImageView) findViewById(R.id.imageView2);
		    
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = true;
			Bitmap bitmap = null;
			
		    switch(arrayIndex)
		    {
		      case 0:
		    	if(itemConfig.get(arrayIndex) == 1)
		    	{
				    instrPlayer = MediaPlayer.create(this, R.drawable.instr_ground_earth);
				    setPlayersVolume(instrPlayer, musicPlayer);
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_ground_earth,opts);
					bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
					img2.setImageBitmap(bitmap);
					try
					{
				    if(getLastModual() == arrayIndex)
				    {
				    	startTimer();
				    }
					    instrPlayer.start();
					    instrPlayer.setOnCompletionListener(instrCompleteListener );
					}
					catch(Exception e)
					{
						Log.w("StartPlayers", "Error in Start Players: "+e);
					}
				    arrayIndex++;
			    }
			    else
			    {
				    arrayIndex++;
			    	prepairMusic();
			    }
			    break;
		      case 1:
			    	if(itemConfig.get(arrayIndex) == 1)
			    	{
					    // The previous module's player is released before its reference is
					    // replaced.
					    if(instrPlayer != null) instrPlayer.release();
					    instrPlayer = MediaPlayer.create(this, R.drawable.instr_ground_cosmic);
					    setPlayersVolume(instrPlayer, musicPlayer);
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_ground_cosmic);
						bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
						img2.setImageBitmap(bitmap);
						try
						{
					    if(getLastModual() == arrayIndex)
					    {
					    	startTimer();
					    }
						    instrPlayer.start();
						    instrPlayer.setOnCompletionListener(instrCompleteListener );
						}
						catch(Exception e)
						{
							Log.w("StartPlayers", "Error in Start Players: "+e);
						}
					    arrayIndex++;
				    }  
				    else
				    {
					    arrayIndex++;
				    	prepairMusic();
				    }
			    break;
		      case 2:
			    	if(itemConfig.get(arrayIndex) == 1)
			    	{
	    			   if(instrPlayer != null) instrPlayer.release();
	    			   instrPlayer = MediaPlayer.create(this, R.drawable.instr_ground_earth);
					   setPlayersVolume(instrPlayer, musicPlayer);
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_ground_pranic);
						bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
						img2.setImageBitmap(bitmap);
						try
						{
						if(getLastModual() == arrayIndex)
					    {
					    	startTimer();
					    }					    
							instrPlayer.start();
						    instrPlayer.setOnCompletionListener(instrCompleteListener );
						}
						catch(Exception e)
						{
							Log.w("StartPlayers", "Error in Start Players: "+e);
						}
						arrayIndex++;
			    	}
				    else
				    {
					    arrayIndex++;
				    	prepairMusic();
				    }
			    break;
		      case 3:
			    	if(itemConfig.get(arrayIndex) == 1)
			    	{
		    			   if(instrPlayer != null) instrPlayer.release();
		    			   instrPlayer = MediaPlayer.create(this, R.drawable.instr_ground_earth);
					       setPlayersVolume(instrPlayer, musicPlayer); 
							
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_ground_heart);
							bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);

							img2.setImageBitmap(bitmap);
							try
							{
					    if(getLastModual() == arrayIndex)
					    {
					    	startTimer();
					    }
								instrPlayer.start();
							    instrPlayer.setOnCompletionListener(instrCompleteListener );
							}
							catch(Exception e)
							{
								Log.w("StartPlayers", "Error in Start Players: "+e);
							}
							arrayIndex++;
						}  
					    else
					    {
						    arrayIndex++;
					    	prepairMusic();
					    }
			    break;
		      // Slot 4 always ends the session; the chime flag only decides whether the chime
		      // plays.
		      case 4:
		    	  	if(itemConfig.get(arrayIndex) == 1)
		    	  	{
		    	  		stopTimer();
		    	  		stopPlayer();
	
		    	  		// The chime player releases itself on completion and keeps playing after
		    	  		// finish(), because nothing else stops it.
		    	  		chimePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
		    	  		chimePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	  			public void onCompletion(MediaPlayer mp) { mp.release(); }
		    	  		});
		    			chimePlayer.start();
				    	onCompleteToast();
		    			finish();
		    	  	}
		    	  	else
		    	  	{
		    	  		stopTimer();
		    	  		stopPlayer();
		    	  		onCompleteToast();
		    	  		finish();
		    	  	}
		    	  
		    break;
		    }
		    
		    // bitmap is set only when a module started in this call; the panel is then sized to
		    // full width and to the image height plus the image view's top and bottom margins.
		    if(bitmap != null)
		    {
			    // The cast requires img2 to sit directly inside a FrameLayout.
			    android.widget.FrameLayout.LayoutParams    lp = 
			            (android.widget.FrameLayout.LayoutParams)img2.getLayoutParams();
		    	int totalHeight = bitmap.getWidth()+(lp.leftMargin + lp.rightMargin);
		    	totalHeight = bitmap.getHeight()+(lp.bottomMargin + lp.topMargin);
		    	android.widget.FrameLayout.LayoutParams    lp2 = 
		                new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.FILL_PARENT, totalHeight);
		    		            		    	
		    	tellMeMoreContainor.setLayoutParams(lp2);
		    }
	  }
	   /**
	    * A cancelled Timer cannot take new tasks, so each start builds a fresh Timer; the first
	    * run is immediate and later runs come every 1000 ms.
	    */
	   void startTimer()
	   {
		   try
		   {
			   fadeTimer = new Timer();
			   FadeTimeTask timerTask = new FadeTimeTask();
			   fadeTimer.scheduleAtFixedRate(timerTask, 0, 1000);
		   }
		   catch(Exception e)
		   {
			   Log.w("StartTimer", "Timer can not start reasion: "+e);
		   }
	   }
	   
	   /**
	    * Exceptions are logged, so calling it before any instruction player exists does not crash.
	    */
	   void stopPlayer()
	   {
		   try
		   {
			   instrPlayer.stop();
			   musicPlayer.stop();
		   }
		   catch(Exception e)
		   {
			   Log.w("StopPlayer", "Error in Stop Players: "+e);
		   }
	   }
	   
	   /**
	    * fadeTimer is null until startTimer has run once; the resulting exception is caught and
	    * logged.
	    */
	   void stopTimer()
	   {
		   try
		   {
			   fadeTimer.cancel();
		   }
		   catch(Exception e)
		   {
			   Log.w("StopTimer", "Error in Stop Timer: "+e);
		   }
	   }
	   /**
	    * Also switches the play/pause button to the play icon, so callers need not do it.
	    */
	   void pausePlayer()
	   {
		   try
		   {
			   instrPlayer.pause();
			   musicPlayer.pause();
			   button2.setBackgroundResource(R.drawable.play_btn);
		   }
		   catch(Exception e)
		   {
			   Log.w("PausePlayer", "Error in Pause Players: "+e);
		   }
	   }
	   

		/**
		 * Saves the raw 0-100 seek bar positions. Config sessions store them in the
		 * "GroundingDefaults" preferences; playlist and alarm sessions update the instrVol and
		 * musicVol columns of the row matching the ItemID extra.
		 */
		void saveDefaults()
		{
			Button saveDefaultVolume = (Button) findViewById(R.id.button1);
			
			saveDefaultVolume.setOnClickListener(new OnClickListener() {

				 
				@Override
				public void onClick(View v) {
				
		    	  if(GroundingCaller == GroundingPlayCaller.GroundingConfig)
		    	  {
						SharedPreferences groundingDefaults = GroundingPlay.this.getSharedPreferences("GroundingDefaults",
								Context.MODE_PRIVATE);
	
						SharedPreferences.Editor editor = groundingDefaults
								.edit();
						editor.putInt("instrVol", seekInstr.getProgress());
						editor.putInt("musicVol", seekMusic.getProgress());
						editor.commit();
						Toast.makeText(GroundingPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
		    	  }
		    	  else
		    	  {
		    		  // SQLite matches column names without regard to case, so these keys update
		    		  // the InstrVol and MusicVol columns that getItemConfig reads.
		    		  mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);

			  		  ContentValues contentValue = new ContentValues();
			  		  contentValue.clear();
			  		  contentValue.put("instrVol", seekInstr.getProgress());
			  		  contentValue.put("musicVol", seekMusic.getProgress());
			  		  mydb.update(SplashScreen.G_MEDITATION_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
			  		  mydb.close();
			  		  Toast.makeText(GroundingPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();

		    	  }
				}
			});
		}
	   
	   void showDetails()
	   {
		    TextView tx = (TextView)findViewById(R.id.textView13);
		    ImageView img1 = (ImageView) findViewById(R.id.imageView1);
		    
		    tx.setOnClickListener(detailListner);
		    img1.setOnClickListener(detailListner);
	   }

	   /**
	    * Shows ON only for a flag of exactly 1, the same test prepairMusic uses to play a module.
	    */
	   void configStatus()
	   {
		   TextView earthConfig = (TextView) findViewById(R.id.textView6);
		   TextView cosmicConfig = (TextView) findViewById(R.id.textView7);
		   TextView pranicConfig = (TextView) findViewById(R.id.textView8);
		   TextView heartConfig = (TextView) findViewById(R.id.textView9);
		   
		   if(itemConfig.get(0) == 1)
		   {
			   earthConfig.setText("ON");
		   }
		   else
		   {
			   earthConfig.setText("OFF");
		   }

		   if(itemConfig.get(1) == 1)
		   {
			   cosmicConfig.setText("ON");
		   }
		   else
		   {
			   cosmicConfig.setText("OFF");
		   }

		   if(itemConfig.get(2) == 1)
		   {
			   pranicConfig.setText("ON");
		   }
		   else
		   {
			   pranicConfig.setText("OFF");
		   }

		   if(itemConfig.get(3) == 1)
		   {
			   heartConfig.setText("ON");
		   }
		   else
		   {
			   heartConfig.setText("OFF");
		   }
	   }
	   
	   /**
	    * Must run after GroundingCaller is set; button3's icon and the title depend on it, and an
	    * Alarm caller leaves the layout's own title text.
	    */
	   void Header()
	   {
			button = (Button) findViewById(R.id.button01);
			button2 = (Button) findViewById(R.id.button02);
			button3 = (Button) findViewById(R.id.button03);
			TextView title = (TextView) findViewById(R.id.textview01);

			  button.setVisibility(View.VISIBLE);
			  button.setBackgroundResource(R.drawable.stop_btn);
			  button.setOnClickListener(stopBtnClick);

			  
			  button2.setVisibility(View.VISIBLE);
			  button2.setBackgroundResource(R.drawable.pause_btn);
			  button2.setOnClickListener(playBtnClick);
 
			  button3.setVisibility(View.VISIBLE);  
			  button3.setOnClickListener(addToPlaylist);
			  
				if(GroundingCaller == GroundingPlayCaller.GroundingConfig)
				{
					  button3.setBackgroundResource(R.drawable.add_to_playlist_btn);
				}
				else
				{
					  button3.setBackgroundResource(R.drawable.skip_btn);
				}
				switch(GroundingCaller)
				  {
				  	case GroundingConfig:
				  		title.setText(formateTitleText("Grounding Meditation"));
				  		break;
				  	case Playlist:
				  		title.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
				  		break;
				  }
				  
				  title.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);

	   }
	   
	   /**
	    * Texts longer than 17 characters keep their first 17 and gain "...". For example, a
	    * 20-character name becomes 20 characters long.
	    */
	   String formateTitleText(String text)
		{
			if(text.length() > 17)
			{
				text = text.toString().substring(0,17)+"...";
			}
			return text;
		}
	   /**
	    * Loads the instruction text as HTML in a light-coloured div over a transparent WebView
	    * background.
	    */
	   void configItems()
	   {
		   seekInstr = (SeekBar) findViewById(R.id.seekBar1);
		   seekMusic = (SeekBar) findViewById(R.id.seekBar2);
		   tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		   String html = getResources().getString(R.string.GroundingInstruction);
		   html = "<div style=\"color:#f8f0d0;\">" + html + "</div>";
		   String mime = "text/html";
		   String encoding = "utf-8";
		   webView = (WebView)findViewById(R.id.webView1);
		   webView.getSettings().setJavaScriptEnabled(true);
		   webView.setBackgroundColor(0x00000000);
		   webView.loadDataWithBaseURL(null, html, mime, encoding, null);

		   webView.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        Log.w("TAG", url);
			        boolean returnBool = false;
			        // http links are offered to the browser instead of loading here
			     	if(url!= null && url.startsWith("http://"))
			    	{
			    		showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url,view);

			    		// Returning true stops the WebView from loading the link. Other schemes,
			    		// https included, return false and load inside the WebView.
			    		returnBool = true ;
			    	}
			        return returnBool;
			   }
			});
		   
		   // Music uses one fifth of the instruction scale. For example, both at progress 50 give
		   // 0.5 for instruction and 0.1 for music, matching onProgressChanged.
		   instrCurrentVol = (float) (itemConfig.get(5)/100.0);
		   musicCurrentVol = (float) (itemConfig.get(6)/100.0/5); 
		   // Progress is set before the listeners are attached, so these initial values do not
		   // trigger onProgressChanged.
		   seekInstr.setProgress(itemConfig.get(5));
		   seekMusic.setProgress(itemConfig.get(6));

			seekInstr.setOnSeekBarChangeListener(instrSeekListner);
			seekMusic.setOnSeekBarChangeListener(musicSeekListner);   

	   }
	   
	    /**
	     * "Yes" opens the URL with an ACTION_VIEW intent; "No" just closes the dialog.
	     */
	    private void showAleart(String title,String message,final String url,final View view)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			
			alert.setTitle(title);
			alert.setMessage(message);
			
			alert.setNegativeButton("No", null);
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					view.getContext().startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}).show();

		}
	   
         /**
          * Subtracts current/remaining seconds on each tick, which gives a straight ramp to zero.
          * For example, 0.8 at remaining 4, 3, 2 and 1 becomes 0.6, 0.4, 0.2 and then 0. Tick
          * timing can repeat or skip a remaining value, and remaining 1 always sets exactly 0.
          */
         void fadeInstr(int duration)
         {
        	 float insSpeed = instrCurrentVol/duration;
        	 instrCurrentVol -= insSpeed;
        	 instrPlayer.setVolume(instrCurrentVol, instrCurrentVol);
         }
         void fadeMusic(int duration)
         {
        	 float musicSpeed = musicCurrentVol/duration;
        	 musicCurrentVol -= musicSpeed;
        	 musicPlayer.setVolume(musicCurrentVol, musicCurrentVol);
         }

		/**
		 * Both seek bars share this callback, so it tells them apart by identity. Moving one
		 * during a fade replaces the faded volume, and failures such as a null instruction player
		 * are logged.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			try
			{
				if(seekBar == seekInstr)
				{
					instrCurrentVol = (float) (progress/100.0);
					instrPlayer.setVolume(instrCurrentVol, instrCurrentVol);
				}
				else if(seekBar == seekMusic)
				{
					musicCurrentVol = (float) (progress/100.0);
					// Scales music to one fifth, so full progress 100 gives 0.2.
					musicCurrentVol = musicCurrentVol/5;
					musicPlayer.setVolume(musicCurrentVol, musicCurrentVol);
				}
			}
			catch(Exception e)
			{
				Log.w("MediaPlayer Volume:", "Not change: "+e);
			}
		}
				 /**
				  * Only config sessions show a toast; playlist and alarm sessions finish silently.
				  */
				 void onCompleteToast()
				 {
			    	  switch(GroundingCaller)
			    	  {
			    	  	case GroundingConfig:
			    	  		// Posting to the UI thread lets this run from any thread; from the UI
			    	  		// thread it runs immediately.
			    	  		runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(GroundingPlay.this, "Grounding meditation finished", Toast.LENGTH_SHORT).show();
								}
							});
			    	  		break;

			    	  }

				 }
				 
				 /**
				  * Reports true only when the top task's top activity belongs to another package;
				  * an empty task list counts as not backgrounded.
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
				  * The back key repeats the stop button's handling, then every key, back included,
				  * still reaches the default handler.
				  */
				 @Override
				 public boolean onKeyDown(int keyCode, KeyEvent event) {
				 
				     if (keyCode == KeyEvent.KEYCODE_BACK)
				     {
						if(GroundingCaller == GroundingPlayCaller.GroundingConfig)
						{
							stopTimer();
							stopPlayer();
							finish();
						}
						else
						{
							stopTimer();
							stopPlayer();
							PlaylistItems.stopPlaying = true;
							Toast.makeText(this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
							finish();
						}
				       
				     }
				 
				  return super.onKeyDown(keyCode, event);
				 
				 }


}
