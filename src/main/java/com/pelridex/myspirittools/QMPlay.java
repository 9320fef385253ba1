/*
 * Plays the bundled quiet-mind track once, with a pausable countdown matched to the track length
 * that fades the volume over the last seconds and may end with a chime. The caller enum from the
 * "Caller" extra decides where settings come from (intent extra or a playlist database row), what
 * the third header button does and where the volume can be saved. onCreate must call getConfig
 * before prepairPlayer so playerVolume is set, and showConfig before prepairPlayer because it
 * assigns webView. Local broadcasts pause playback on "phoneRingingEvent" and stop and close the
 * screen on "alarmReceived".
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

public class QMPlay extends PzActivity implements SeekBarImplementation{
	 /**
	  * Shared by the play/pause button, the receivers, onPause and the back key, so every path
	  * that pauses or stops keeps the button state consistent.
	  */
	 boolean isPaused;
	 /**
	  * Player volume in the 0..1 scale MediaPlayer.setVolume uses; lowered step by step by
	  * fadeSound near the end.
	  */
	 float playerVolume;
	 MediaPlayer choKuReiPlayer;
	 SeekBar volume;
	 CountDownTimerWithPause countDown;
	 SeekBarListener volumeSlidListner=new SeekBarListener(this);
	 public QMCallerActivity callerClassName;
	SQLiteDatabase mydb;	
	/**
	 * After getConfig both fields refer to the same object, because config is assigned from
	 * configCopy.
	 */
	QMConfigHolder config = new QMConfigHolder();
	QMConfigHolder configCopy = new QMConfigHolder();
	Button playBtn;
	enum QMCallerActivity {
	    Config, Playlist,Alarm
	}
	/**
	 * Alpha and corner value passed to ImageHelper.roundCorner when the header picture is
	 * prepared.
	 */
	int mImageAlpha=200;
	int roundCorner=15;


	PZAvoidAutoLock pzAvoidAutoLock;
	WebView webView;
	LinearLayout tellMeMoreContainor;
	ContentValues contentValue=new ContentValues();

	/**
	 * Alarm stop: ends playback, then returns to BottomTabs with tab 2 selected, clearing
	 * activities above it.
	 */
	View.OnClickListener alarmStopClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			stop();			
			Intent i =new Intent(QMPlay.this,BottomTabs.class);
	        i.putExtra("TabID", 2);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(i);
		}
	};
	View.OnClickListener alarmSnoozClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	
	/**
	 * Releases the chime player once its sound ends, since chimePlayer finishes the activity
	 * without keeping a reference to it.
	 */
	MediaPlayer.OnCompletionListener mediaPlayerCompleted= new MediaPlayer.OnCompletionListener() {	
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				mp.stop();
				mp.release();
			} catch (Exception e) {}
			}	
		};
	/**
	 * Registered for "phoneRingingEvent": pauses the track and the countdown together so the
	 * remaining time stays in step with the audio.
	 */
	private BroadcastReceiver mMessageReceiver =new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			choKuReiPlayer.pause();
			countDown.pause();
			isPaused=true;
			playBtn.setBackgroundResource(R.drawable.play_btn);			
		}
	};
	/**
	 * Registered for "alarmReceived": stops playback and closes the screen.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	isPaused=true;
	    	stop();
	    	finish();
		}
	};
	/**
	 * For playlist playback, also sets the static PlaylistItems.stopPlaying flag.
	 */
	public void stop() {		
		stopPlayer();
		if(callerClassName==QMCallerActivity.Playlist){
			PlaylistItems.stopPlaying=true;
		}
	} 

	@Override
	protected void onPause() {
	    // Only when another app's activity is on top and playback is running: pause player and
	    // timer, then bring up the home screen.
	    if (isApplicationBroughtToBackground() && !isPaused){
		    playBtn.setBackgroundResource(R.drawable.play_btn);
			choKuReiPlayer.pause();
			countDown.pause();
			isPaused=true;
      	    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	  startActivity(intent);   
	    }
	    super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);	
	// Both receivers are unregistered in onDestroy.
	LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("phoneRingingEvent"));
	LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,new IntentFilter("alarmReceived"));	
	
	EasyTracker.getInstance().setContext(this);    
    EasyTracker.getInstance().activityStart(this);
    pzAvoidAutoLock = new PZAvoidAutoLock(this);
    if(SplashScreen.isStayAwake)
  	  pzAvoidAutoLock.avoidBrightScreenLock();
	setContentView(R.layout.quite_mind_play);
	// Throws if the intent carries no extras; every later switch depends on this value.
	callerClassName=(QMCallerActivity) getIntent().getExtras().get("Caller");
	
	getConfig();
	showConfig();
	prepairPlayer();
	header();
	saveDefaults();
	showDetails();
	
	}
	 
	void showDetails() {
		final TextView textView =(TextView)findViewById(R.id.textView13);
		ImageView imageView =(ImageView)findViewById(R.id.imageView1);
		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);
	}

	View.OnClickListener detailListner =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			if (tellMeMoreContainor.isShown()){
				tellMeMoreContainor.setVisibility(LinearLayout.INVISIBLE);
			}else{
				tellMeMoreContainor.setVisibility(LinearLayout.VISIBLE);
			}
		}
	};
	/**
	 * Counts down the track duration in 1-second ticks, e.g. 125000 ms remaining gives min 2 and
	 * sec 5; onFinish hands over to chimePlayer.
	 */
	void evoCommunCountDown(long durationTimer) {
		countDown=new CountDownTimerWithPause(durationTimer,1000,true){	
			@Override
			public void onTick(long millisUntilFinished) {
				  long min = (millisUntilFinished/1000)/60;
				  long sec= (millisUntilFinished/1000)%60;
				   
				// fade out over the last few seconds
				if (min==0 && sec <4){   fadeSound((int) sec);  }

			}
			@Override
			public void onFinish() {
			chimePlayer();
			}
		}.create();	
	}	
	/**
	 * Stops and releases the main player first, so a later stopPlayer call hits an already
	 * released player and its exception is swallowed there. With chime enabled the chime keeps
	 * playing after finish() and is released by mediaPlayerCompleted.
	 */
	void chimePlayer() {
				try{
					choKuReiPlayer.stop();
					choKuReiPlayer.release();
				}catch(Exception e) {e.printStackTrace();}
					if(config.isChime) {						
						final MediaPlayer chimePlayer=MediaPlayer.create(this,R.drawable.chime_sound);
						chimePlayer.start();	
						chimePlayer.setOnCompletionListener(mediaPlayerCompleted
								);
			   		   	Toast.makeText(this, "Quiet Mind finished", Toast.LENGTH_SHORT).show();
			   		 finish();	
					}else finish();
	}	
	/**
	 * Config stores the seek bar value in the "QMDefaults" preferences under "Volume"; Playlist
	 * writes it to the current item's row; Alarm attaches no handler.
	 */
	void saveDefaults() {
		Button saveDefaultVolume=(Button)findViewById(R.id.button1);
		switch (callerClassName) {
		case Config:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("QMDefaults",	MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("Volume", volume.getProgress());
				editor.commit();
				Toast.makeText(QMPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();			
				}
			});
			 break;
		case Playlist:			 
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydb=openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
					contentValue.clear();
					contentValue.put("Volume",volume.getProgress());
					mydb.update(SplashScreen.QUITEMIND_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);	
					mydb.close();
					Toast.makeText(QMPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();			
				}
			});
			break;
		case Alarm:;
			break;

		default:
			break;
	}
		
	}
	/**
	 * Releases any earlier player, prepares the header image, then starts the track and a
	 * countdown of exactly its duration.
	 */
	void prepairPlayer() {
		 if(choKuReiPlayer!=null ){
			try{		
			choKuReiPlayer.stop();
			choKuReiPlayer.release();
			} catch (Exception e) {}
		 }		
		 /*
		 * Round Corner and dim it
		 */
		    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pic_quiet_mind);	
			bitmap =ImageHelper.roundCorner(bitmap, roundCorner,mImageAlpha);						

			/*
			 * Update the corresponding image .
			 */
			ImageView imageView=(ImageView) findViewById(R.id.imageView2);
			imageView.setImageBitmap(bitmap);
			
			// Makes the web view as tall as the bitmap plus the image view's top and bottom
			// margins, e.g. 300 px plus margins 10 and 10 gives 320.
			if (bitmap != null) {
				FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams)imageView.getLayoutParams();
				int i =lp.leftMargin + bitmap.getWidth() + lp.rightMargin;
				int h =lp.bottomMargin + bitmap.getHeight() + lp.topMargin;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h);
				webView.setLayoutParams(params);
			}
			
		
		choKuReiPlayer=MediaPlayer.create(this,R.drawable.quiet_mind);
		 choKuReiPlayer.setVolume(playerVolume,playerVolume);
		 choKuReiPlayer.start();
		 evoCommunCountDown(choKuReiPlayer.getDuration());
	}
	/**
	 * Walks the view tree recursively, giving every TextView without the tag "useNormalFont" a
	 * normal sans-serif black font.
	 */
	private void fontizeForm(ViewGroup form) {
		int count = form.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = form.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				if (tv.getTag()==null ||( tv.getTag()!=null && !tv.getTag().toString().equals("useNormalFont"))){
					tv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
				fontizeForm((ViewGroup) v);
			}
		}
	}
	/**
	 * Stop and release are wrapped because the player may already be released by chimePlayer or an
	 * earlier stop; countDown is null-checked since it is created only after the player starts.
	 */
	void stopPlayer(){		
		try{
		 choKuReiPlayer.stop();
		 choKuReiPlayer.release();
		}catch(Exception e){;}
		if (countDown!=null)
		countDown.cancel();
	}
	/**
	 * Sets up stop, play/pause and a third button whose look and action depend on the caller.
	 */
	void header(){
		Button stopBtn=(Button)findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused=true;
				stopPlayer();
				if (callerClassName==QMCallerActivity.Playlist){
					PlaylistItems.stopPlaying=true;
					Toast.makeText(QMPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});


		playBtn=(Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles player and countdown together, so the countdown's remaining time still
				// matches the audio position after a resume.
				if (!isPaused){
				playBtn.setBackgroundResource(R.drawable.play_btn);
				choKuReiPlayer.pause();
				countDown.pause();
				isPaused=true;
				} else{
				playBtn.setBackgroundResource(R.drawable.pause_btn);	
				choKuReiPlayer.start();
				countDown.resume();	
				isPaused=false;
				}				
			}
		});	
		
		/*player screen header button 3 as per call activity*/
		TextView textView=(TextView)findViewById(R.id.textview01);		
		Button skipBtn =(Button)findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);
		
		
		switch (callerClassName) {
		case Config :
			textView.setText(formateTitleText("Quiet Mind"));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(skipBtn);
			break;
		case Playlist:
			textView.setText(getIntent().getExtras().getString("PlaylistName"));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(skipBtn);			
			break;
		default:
			break;
		}		
	}
	/**
	 * Titles longer than 17 characters are cut to 17 plus "...", e.g. a 20-character name becomes
	 * 20 characters again; "Quiet Mind" is left unchanged.
	 */
	String formateTitleText(String strToFormate) {
		String temp=strToFormate;
		if(temp.length()>17){
			temp=strToFormate.toString().substring(0,17)+"...";
		}		
		return temp;	
	}
	/**
	 * Config opens QMATP with the current settings; Playlist acts as skip, stopping the service
	 * named by this activity's intent and closing without setting PlaylistItems.stopPlaying.
	 */
	void headerButton03(Button btn) {
		switch (callerClassName) {
		case Config :
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i= new Intent(QMPlay.this, QMATP.class);
					i.putExtra("Config", configCopy);
					i.putExtra("PriviousActivity", "PlayScreen");
					startActivity(i);
				}
			});
			break;
		case Playlist:
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopService(getIntent());//stops the service
					stopPlayer();
					finish();
				}
			});
			break;
		default:
			break;
		}		
	}
	void showConfig() {
			volume=(SeekBar)  findViewById(R.id.seekBar1);
			volume.setOnSeekBarChangeListener(volumeSlidListner);
			// Shows the configured volume on the seek bar; for Alarm, configCopy comes from the
			// "Config" extra.
			volume.setProgress((int)configCopy.volume);
			
			webView =(WebView)findViewById(R.id.webView1);
			tellMeMoreContainor =(LinearLayout)findViewById(R.id.tellMeMoreContainor);
			        
	        // Wraps the instruction text in a coloured div and loads it with a transparent
	        // background.
	        String startTag="<div style=\"color:#f8f0d0;\">";
	    	String endTag="</div>";	   		   		
	    	String html =getResources().getString(R.string.QuietMindInstruction);
	    	html=startTag+html+endTag;
	        String mime="text/html";
	        String encoding="utf-8";
	        WebView webView =(WebView)findViewById(R.id.webView1);
	        webView.getSettings().setJavaScriptEnabled(true);	        
			webView.setBackgroundColor(0);
			webView.loadDataWithBaseURL(null,html, mime, encoding, null);
			webView.setWebViewClient(new WebViewClient(){
			 	public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("TAG", url);
				boolean response=false;
				if (url != null && url.startsWith("http://")) {		        			
					showAleart("Close My Spirit Tools?","This link will open the Browser. Whould you link to continue?",url,view);				
				response = true;
			}
	    	    return response;
			 	}	
			});		
	}	
	/**
	 * On "Yes" the URL is opened with an ACTION_VIEW intent; "No" just closes the dialog.
	 */
	private void showAleart(String title,String message,final String url, final View v) {
		AlertDialog.Builder alert=new AlertDialog.Builder(this);		
		alert.setTitle(title);
		alert.setMessage(message);
		final String urlInternal=url;	
		
		alert.setNegativeButton("No", null);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {					
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(urlInternal)));
			}			
		}).show();
	}
	/**
	 * Fills configCopy by caller: Alarm and Config read the serialized "Config" extra, Alarm also
	 * shows the stop and snooze buttons, and Playlist reads Chime and Volume from the row matching
	 * the "ItemID" extra.
	 */
	void getConfig() {	
		switch (callerClassName) {
		case Alarm :
			LinearLayout alarmLayout =(LinearLayout)findViewById(R.id.alarm_view);
			configCopy = (QMConfigHolder) getIntent().getSerializableExtra("Config");
			alarmLayout.setVisibility(View.VISIBLE);
			final Button alarmStopBtn= (Button)findViewById(R.id.alarm_button2);
			alarmStopBtn.setOnClickListener(alarmStopClick);						
			final Button alarmSnoozBtn= (Button)findViewById(R.id.alarm_button3);
			alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
			;
			break;
		case Playlist:
			 mydb=openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			 Cursor cursor=mydb.rawQuery("SELECT * FROM "+SplashScreen.QUITEMIND_TABLE+" WHERE itemId = '"+getIntent().getExtras().getInt("ItemID")+"'", null);
			 if(cursor!=null){
			 cursor.moveToFirst();
				if (cursor.isFirst()) {
					 // If several rows match, the last one read wins.
					 do {	
					 	configCopy.isChime=intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
					 	configCopy.volume=cursor.getInt(cursor.getColumnIndex("Volume"));
					 	} while (cursor.moveToNext());
				}
			 }
			       	cursor.close();
			       	mydb.close();			
			break;
		case Config:
			configCopy = (QMConfigHolder) getIntent().getSerializableExtra("Config");
			break;		
		default:
			break;
		}
		config=configCopy;
		playerVolume=config.volume;
		

	}
	 /**
	  * Maps the stored Chime column: 0 gives false, any other value true.
	  */
	 boolean intToBool(int i){		
		boolean temp=true;
		if(i==0){
		 temp=false;
		}
		return temp;		
	}
	/**
	 * Removes an equal share of the remaining volume each second, e.g. 0.9 at sec 3 drops by 0.3
	 * to 0.6, then at sec 2 by 0.3 to 0.3, then at sec 1 to 0.
	 */
	void fadeSound(int sec) {
	float stepVal=playerVolume;
	stepVal=stepVal/sec;
	playerVolume=playerVolume-stepVal;
	try{
	choKuReiPlayer.setVolume(playerVolume,playerVolume);
	}catch (Exception e){;}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean byUSer) {
		// Seek bar progress is treated as a percentage, e.g. 75 gives 0.75; the player is
		// null-checked because the bar is set up before prepairPlayer creates it.
		playerVolume=(float)(progress/100.0);
		if(choKuReiPlayer!=null)
			choKuReiPlayer.setVolume(playerVolume,playerVolume);
	}   
	@Override
	protected void onDestroy() {
	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);	
	LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	EasyTracker.getInstance().activityStop(this);
	// Cancels the screen-awake request made in onCreate before playback is stopped.
	pzAvoidAutoLock.cancleAvoidLock();
	stopPlayer();
	super.onDestroy();
	}
	/**
	 * Looks only at the single top task; returns true when its top activity belongs to another
	 * package.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back stops playback like the stop button, then still passes the key on to the
	    // superclass.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {	   
	    	isPaused=true;
			stopPlayer();
			if (callerClassName==QMCallerActivity.Playlist){
			PlaylistItems.stopPlaying=true;
				Toast.makeText(QMPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
			}
			finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
