/*
 * Plays one built-in sleep track once, with a pausable countdown set to the track's length, and
 * closes the screen when the countdown ends, first playing a chime if the settings ask for one.
 * Settings come from an intent extra (Config and Alarm callers) or from a database row (Playlist
 * caller). `onCreate` must call `getConfig`, then `showConfig`, then `prepairPlayer`, because each
 * reads fields the one before it sets. `isPaused`, the player and the countdown are shared by the
 * play button, the phone-ringing receiver and `onPause`, and they must change together.
 */
package com.pelridex.myspirittools;

import android.app.Activity;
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

/**
 * Receives seek bar changes through the `SeekBarImplementation` callback, which the
 * `SeekBarListener` field forwards here.
 */
public class ITSPlay extends PzActivity implements SeekBarImplementation {
	Button playBtn;
	ContentValues contentValue = new ContentValues();
	SQLiteDatabase mydb;
	ITSConfigHolder config = new ITSConfigHolder();
	/**
	 * `getConfig` later points `config` at this same object, so after `onCreate` both fields refer
	 * to one holder.
	 */
	ITSConfigHolder configCopy = new ITSConfigHolder();
	
	CountDownTimerWithPause countDown;
	boolean isPaused;
	MediaPlayer choKuReiPlayer;
	float playerVolume;
	
	/**
	 * Set once from the "Caller" extra. It decides where settings are loaded from, what the third
	 * header button does and whether stopping also ends the playlist.
	 */
	public ITSCallerActivity callerClassName;
	enum ITSCallerActivity{Config, Playlist, Alarm};
	
	int roundCorner = 15;
	int mImageAlpha = 200;
	PZAvoidAutoLock pzAvoidAutoLock;
	
	LinearLayout tellMeMoreContainor;
	WebView webView;
	SeekBar volume;
	
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	
	/**
	 * Alarm "stop" button: ends playback, then returns to `BottomTabs` on tab 2, clearing the
	 * activities above it.
	 */
	View.OnClickListener alarmStopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stop();
			Intent intent = new Intent(ITSPlay.this, BottomTabs.class);
			intent.putExtra("TabID", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};
	
	/**
	 * Stops playback. For a playlist caller it also sets the shared `PlaylistItems.stopPlaying`
	 * flag.
	 */
	public void stop() {
		stopPlayer();
		if(callerClassName == ITSCallerActivity.Playlist) {
			PlaylistItems.stopPlaying = true;
		}
	}

	
	View.OnClickListener alarmSnoozClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
	
	/**
	 * Frees the chime player from `chimePlayer` once the chime ends, because nothing else keeps a
	 * reference to it.
	 */
	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				mp.stop();
				mp.release();
			} catch (Exception ex) {
				
			}
		}
	};
	
    /**
     * On the local "phoneRingingEvent" broadcast, pauses the track and the countdown together and
     * shows the play icon, so the next button press resumes both.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    	  	choKuReiPlayer.pause();
    	  	countDown.pause();
    	  	isPaused = true;
    		playBtn.setBackgroundResource(R.drawable.play_btn);
    	}
    };
    
    /**
     * On the local "alarmReceived" broadcast, closes the screen. `isPaused` is set first so that
     * `onPause` does not call `pause()` on the player that `stop()` has just released.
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
	 * When another app's task is on top and playback is running, pauses the track and countdown,
	 * then opens the home screen.
	 */
	@Override
	protected void onPause() {
		if(isApplicationBroughtToBackground() && !isPaused) {
			playBtn.setBackgroundResource(R.drawable.play_btn);
			choKuReiPlayer.pause();
			countDown.pause();
			isPaused = true;
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		super.onPause();
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both receivers are unregistered in `onDestroy`.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));
        
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);
		
		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		if(SplashScreen.isStayAwake) {
			pzAvoidAutoLock.avoidBrightScreenLock();
		}
		
		setContentView(R.layout.chokurei_play);
		// Throws if the intent has no extras. The value must be an `ITSCallerActivity` passed as a
		// serializable extra.
		callerClassName = (ITSCallerActivity) getIntent().getExtras().get("Caller");
		
		getConfig();
		showConfig();
		prepairPlayer();
		header(); 	
		saveDefaults();
	    showDetails();
	}


	void showDetails() {
		 TextView textView3 = (TextView) findViewById(R.id.textView13); 
		 ImageView imageView1 = (ImageView) findViewById(R.id.imageView1); 
		 textView3.setOnClickListener(detailListner);
		 imageView1.setOnClickListener(detailListner);
	}
	
	 View.OnClickListener detailListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(tellMeMoreContainor.isShown()) {
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			}else {
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}
		}
	};
		
	/**
	 * Builds the countdown that ends the session. It ticks every 1000 ms, and `onTick` splits the
	 * remaining time, so 185000 ms gives min 3 and sec 5. Only in the last four seconds does it
	 * lower the volume.
	 */
	void evoCommunCountDown(long durationTimer) {
		countDown = new CountDownTimerWithPause(durationTimer, 1000, true) {
			@Override
			public void onTick(long millisUntilFinished) {
				long min = (millisUntilFinished / 1000) / 60; 
				long sec = (millisUntilFinished / 1000) % 60;
				
				// fade out during the last seconds
				if(min == 0 && sec < 4) {
					fadeSound((int)sec);
				}
			}
			@Override
			public void onFinish() {
				chimePlayer();
			}
		}.create();
	}
	
	/**
	 * Runs when the countdown ends. It stops and releases the track, plays the chime through a
	 * separate player that frees itself when done, and closes the screen either way.
	 */
	void chimePlayer() {
		try {
			choKuReiPlayer.stop();
			choKuReiPlayer.release();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		if(config.isChime) {
			MediaPlayer mp = MediaPlayer.create(this, R.drawable.chime_sound);
			mp.start();
			mp.setOnCompletionListener(mediaPlayerCompleted);
			Toast.makeText(this, "Into Sleep finished", Toast.LENGTH_SHORT).show();
			
			finish();
		}else{
			finish();
		}
		
	}
	
	/**
	 * Wires the "save volume" button by caller. Config stores the slider value under "Volume" in
	 * the "ITSDefaults" preferences. Playlist writes it to this item's row. Alarm leaves the
	 * button without a listener.
	 */
	void saveDefaults() {
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		switch (callerClassName) {
			case Config:
				saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences preferences = getSharedPreferences("ITSDefaults", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("Volume", volume.getProgress());
						editor.commit();
						
						Toast.makeText(ITSPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
					}
				});
			break;
			case Playlist:
				saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mydb=openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
						contentValue.clear();
						contentValue.put("Volume", volume.getProgress());
						mydb.update(SplashScreen.INTOSLEEP_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
						mydb.close();
						Toast.makeText(ITSPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
					}
				});
			break;
		}
	}

	/**
	 * Releases any earlier player, shows the rounded picture, sizes the web view to match it, then
	 * starts the track. The countdown is created from the track's duration, so the session lasts
	 * exactly one play-through.
	 */
	void prepairPlayer() {
		if(choKuReiPlayer != null) {
			try {
				choKuReiPlayer.stop();
				choKuReiPlayer.release();
			}catch(Exception e) {  }
		}
		
		Bitmap bm =  BitmapFactory.decodeResource(getResources(), R.drawable.pic_into_sleep);
	    bm = ImageHelper.roundCorner(bm, roundCorner, mImageAlpha);
	    
	    ImageView iContainer= (ImageView) findViewById(R.id.imageView2); 
	    iContainer.setImageBitmap(bm);
	    
	    if(bm != null) {
	    	// size the web view to the height of the picture including its margins
	    	FrameLayout.LayoutParams mLayout = (FrameLayout.LayoutParams)iContainer.getLayoutParams();
	 	    int width = bm.getWidth() + mLayout.leftMargin + mLayout.rightMargin;
	 	    int height = bm.getHeight() + mLayout.bottomMargin + mLayout.topMargin;
	 	    LinearLayout.LayoutParams myParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
	 	    webView.setLayoutParams(myParam);
	    }
	   
	    
	    choKuReiPlayer = MediaPlayer.create(this, R.drawable.into_sleep);
	    // `playerVolume` is in 0..1. It may already have been set by the seek bar listener while
	    // `showConfig` ran.
	    choKuReiPlayer.setVolume(playerVolume, playerVolume);
	    choKuReiPlayer.start();
	    
	
	    evoCommunCountDown(choKuReiPlayer.getDuration());
	}
	
	 /**
	  * Walks the view tree recursively. It gives every `TextView`, buttons included, a black
	  * sans-serif font unless its tag is "useNormalFont".
	  */
	 private void fontizeForm(ViewGroup parent) {
	        final int childcount = parent.getChildCount();
	        for (int i = 0; i < childcount; i++) {
	            View child = parent.getChildAt(i);

	            if (child instanceof TextView) {
	                final TextView childView = (TextView) child;
	                if (childView.getTag() == null || (childView.getTag() != null && !childView.getTag().toString().equals("useNormalFont"))) {
	                    childView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	                    childView.setTextColor(Color.BLACK);
	                }
	            }
	            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
	                fontizeForm((ViewGroup) child);
	            }
	        }
	    }

	
	/**
	 * Exceptions are swallowed because the player may already be released, for example by
	 * `chimePlayer` before `onDestroy` calls this again. Cancelling the countdown keeps `onFinish`
	 * from running later.
	 */
	void stopPlayer() {
		try{
			choKuReiPlayer.stop();
			choKuReiPlayer.release();
		}catch(Exception e) {  }
		
		if (countDown != null) {
			countDown.cancel();
		}
	}
	
	/**
	 * Sets up the stop, play/pause and third header buttons and the title. The play button starts
	 * with the pause icon because `prepairPlayer` has already started playback.
	 */
	void header() {
		Button stop = (Button) findViewById(R.id.button01);
		stop.setVisibility(View.VISIBLE);
		stop.setBackgroundResource(R.drawable.stop_btn);
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				stopPlayer();
				if(callerClassName == ITSCallerActivity.Playlist) {
					PlaylistItems.stopPlaying = true;
					Toast.makeText(ITSPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				
				finish();
			}
		});
		
		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		// Toggles the player and countdown together so the fade timing stays in step with the
		// audio.
		playBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(!isPaused) {
					playBtn.setBackgroundResource(R.drawable.play_btn);
					choKuReiPlayer.pause();
					countDown.pause();
					isPaused = true;
				}else {
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					choKuReiPlayer.start();
					countDown.resume();
					isPaused = false;
				}
			}
		});
		
		TextView textView = (TextView) findViewById(R.id.textview01);
		
		Button btn03 = (Button) findViewById(R.id.button03);
		btn03.setVisibility(View.VISIBLE);
		
		switch (callerClassName) {
			case Config:
				textView.setText(formateTitleText("Into Sleep"));
				btn03.setBackgroundResource(R.drawable.add_to_playlist_btn);
				headerButton03(btn03);
			break;
			case Playlist:
				textView.setText(getIntent().getExtras().getString("PlaylistName"));
				btn03.setBackgroundResource(R.drawable.skip_btn);
				headerButton03(btn03);
			break;
		}
	}
	
	/**
	 * Cuts titles longer than 17 characters to 17 and appends "...". "Into Sleep" has 10
	 * characters, so it is returned unchanged.
	 */
	String formateTitleText(String text) {
		if (text.length() > 17) {
			return text.toString().substring(0, 17) + "...";
		}
		return text;
	}
	
	/**
	 * Config opens `ITSATP` with the current settings. Playlist acts as "skip": it stops the
	 * service started with this intent and closes the screen, but unlike the stop button it leaves
	 * `PlaylistItems.stopPlaying` unset.
	 */
	void headerButton03(Button btn03) {
		switch (callerClassName) {
			case Config:
				btn03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ITSPlay.this, ITSATP.class);
						intent.putExtra("Config", configCopy);
						intent.putExtra("PriviousActivity", "PlayScreen");
						startActivity(intent);
					}
				});
			break;
			case Playlist:
				btn03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity that = ITSPlay.this;
						that.stopService(getIntent());
						stopPlayer();
						finish();
					}
				});
			break;
		}
	}
	
	
	/**
	 * Yes/No dialog. "Yes" opens the URL with an `ACTION_VIEW` intent.
	 */
	private void showAleart(String title, String message, final String url, final View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
    	alert.setMessage(message);
		alert.setNegativeButton("No", null);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}}).show();
	}
	
	/**
	 * Binds the volume slider and loads the instruction HTML into the web view. It also sets the
	 * `webView` and `tellMeMoreContainor` fields, which `prepairPlayer` and `detailListner` use.
	 */
	void showConfig() {
		volume = (SeekBar) findViewById(R.id.seekBar1);
		
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		// Setting the progress can fire `onProgressChanged`, which overwrites `playerVolume` with
		// progress/100.
		volume.setProgress((int)configCopy.volume);
		
		webView = (WebView) findViewById(R.id.webView1);
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		
        String htmlText = getResources().getString(R.string.IntoSleepInstruction);
		String fontColor = "#f8f0d0";
		htmlText = "<div style=\"color:"+ fontColor + ";\">" + htmlText + "</div>";
	    String mimeType = "text/html";
	    String encoding = "utf-8";
		
	    
		WebView myWebView = (WebView) findViewById(R.id.webView1);
		
		myWebView.getSettings().setJavaScriptEnabled(true);
		
		myWebView.setBackgroundColor(0x00000000);
		myWebView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
		
		myWebView.setWebViewClient(new WebViewClient() {
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		    	Log.w("TAG", url);
		    	// ask before leaving the app for an external link
		    	if (url != null && url.startsWith("http://")) {
		    		showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);
		    		return true;
		    	} else {
		    		return false;
		    	}
		    }
		});
	}
	
	
	
	/**
	 * Fills `configCopy` by caller. For Playlist it queries the row with this ItemID, and if
	 * several rows match, the last row's Chime and Volume win.
	 */
	void getConfig() {
		switch (callerClassName) {
			case Config:
				configCopy = (ITSConfigHolder)getIntent().getSerializableExtra("Config");
			
			break;
			case Playlist:
				mydb=openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);  
				Cursor list = mydb.rawQuery("SELECT * FROM "+ SplashScreen.INTOSLEEP_TABLE + " WHERE itemId = '"+ getIntent().getExtras().getInt("ItemID") + "'",null);
				if (list != null) {
					list.moveToFirst();
					if (list.isFirst()) {
						do {
							configCopy.isChime = intToBool(list.getInt(list.getColumnIndex("Chime"))); 
							configCopy.volume = list.getInt(list.getColumnIndex("Volume"));
						} while(list.moveToNext());
					}	
				}
				list.close();
				mydb.close();
			break;
			
			case Alarm:
				LinearLayout llayout = (LinearLayout) findViewById(R.id.alarm_view);
				
				configCopy = (ITSConfigHolder)getIntent().getSerializableExtra("Config");
				
				llayout.setVisibility(View.VISIBLE);				
				Button btn = (Button) findViewById(R.id.alarm_button2);
				btn.setOnClickListener(alarmStopClick);
				Button snooz = (Button) findViewById(R.id.alarm_button3);
				snooz.setOnClickListener(alarmSnoozClick);
			break;
		}
		
		// Both fields now share one object, and the player volume starts from its stored volume.
		this.config = configCopy;
		this.playerVolume = this.config.volume;
	}
	
	
	/**
	 * Any nonzero value is true, so a stored Chime of 1 or 5 both mean on.
	 */
	boolean intToBool(int iVal) {
		if(iVal == 0) {
			return false;
		}else{
			return true;
		}	
	}
	
	
	/**
	 * Each call removes 1/`durration` of the current volume, with `durration` being the seconds
	 * left. Starting at 0.9: at 3 it becomes 0.6, at 2 it becomes 0.3, at 1 it becomes 0.
	 */
	void fadeSound(int durration) {
		float fadeSpeed = playerVolume/durration;
		playerVolume -= fadeSpeed;
		try {
			choKuReiPlayer.setVolume(playerVolume, playerVolume);
		} catch(Exception ex) {}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps progress to the player's 0..1 range, so 75 becomes 0.75. The player may still be
		// null during `showConfig`.
		playerVolume = (float) (progress/100.0);
		if(choKuReiPlayer != null) {
			choKuReiPlayer.setVolume(playerVolume, playerVolume);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		EasyTracker.getInstance().activityStop(this);
		pzAvoidAutoLock.cancleAvoidLock();
		stopPlayer();
		super.onDestroy();
	}
	
	/**
	 * Compares the package of the top activity in the most recent task with this app's package. It
	 * returns false if the task list is empty.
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
	 * Back stops playback like the stop button, ends the playlist for a playlist caller, then
	 * still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        isPaused = true;
			stopPlayer();
			if(callerClassName == ITSCallerActivity.Playlist) {
				PlaylistItems.stopPlaying = true;
				Toast.makeText(ITSPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
			}
			
			finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
