/*
 * Plays a bundled relaxation track under a pause-capable countdown, fades the volume out near the
 * end, then optionally plays a chime and closes. The "Caller" extra decides where settings come
 * from (an intent extra for Config and Alarm, a database row for Playlist), where the save button
 * writes the volume, and what the third header button does. onCreate must run getConfig,
 * showConfig and prepairPlayer in that order, because each needs fields the previous one set. The
 * isPaused flag is shared by the play button, the phone-ringing receiver, onPause and the stop
 * paths, so that a paused or released player is not paused again.
 */
package com.pelridex.myspirittools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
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

public class RelaxationPlay extends PzActivity implements SeekBarImplementation
{
	MediaPlayer RelaxationPlayer;
	/**
	 * Created in evoCommunCountDown and paused or resumed together with the player, so the fade
	 * and finish stay in step with playback.
	 */
	CountDownTimerWithPause countDown;
	Button playBtn;
	  /**
	   * Passed with roundCorner to ImageHelper.roundCorner when the picture is decoded in
	   * prepairPlayer.
	   */
	  int mImageAlpha=200;
	  int roundCorner =15;
	  WebView webView;
	  SQLiteDatabase mydb;
	  ContentValues contentValue = new ContentValues();
	  PZAvoidAutoLock pzAvoidAutoLock;
	  
	 
	  /**
	   * The "Caller" extra is cast to this, so the intent must carry one of these constants.
	   */
	  enum RelaxationCA{Config,Playlist,Alarm}
	public RelaxationCA callerClassName;
	
	/**
	 * Releases playback and cancels the countdown; playlist callers also raise the static
	 * PlaylistItems.stopPlaying flag.
	 */
	public  void stop(){
		stopPlayer();
		if(callerClassName==RelaxationCA.Playlist ){
	    PlaylistItems.stopPlaying = true;
        
	    			}//if
	    
	}//stop
	LinearLayout tellMeMoreContainor;
	@Override
	protected void onPause() {
		
		// Pauses only when another package's activity is on top and playback is not already
		// paused, then sends the user to the home screen.
		if(isApplicationBroughtToBackground() && ! isPaused){
	    
		playBtn.setBackgroundResource(R.drawable.play_btn);
		RelaxationPlayer.pause();
		countDown.pause();
		isPaused = true;
		    Intent startmain = new Intent(Intent.ACTION_MAIN);
		    
		   startmain.addCategory(Intent.CATEGORY_HOME);
		    startmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    startActivity(startmain);
		}//if
		 super.onPause();
	}//onPause
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		

		
		// Both receivers are unregistered in onDestroy; "phoneRingingEvent" pauses playback and
		// "alarmReceived" stops it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));
		 EasyTracker.getInstance().setContext(this);
		 EasyTracker.getInstance().activityStart(this);
		 pzAvoidAutoLock=new PZAvoidAutoLock(this);
    	if(SplashScreen.isStayAwake)
    		 pzAvoidAutoLock.avoidBrightScreenLock();
		setContentView(R.layout.relaxation_play);
		// Requires extras holding "Caller"; without extras this line throws.
		callerClassName = (RelaxationCA) getIntent().getExtras().get("Caller");
        // getConfig sets playerVolume and configCopy, showConfig reads configCopy and assigns
        // webView, and prepairPlayer resizes webView, so reordering these leaves fields null.
        getConfig();
		showConfig();
		prepairPlayer();
		header();
		saveDefaults();
		showDetails();
		
		
	}//oc

	
	void showDetails(){
		
		TextView textView13=(TextView) findViewById(R.id.textView13);
		ImageView imageView1= (ImageView) findViewById(R.id.imageView1);
		
		textView13.setOnClickListener(detailListner);
		imageView1.setOnClickListener(detailListner);
		
	}
	/**
	 * INVISIBLE keeps the panel's layout space, so toggling does not shift the other views.
	 */
	View.OnClickListener detailListner= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
					
			if(tellMeMoreContainor.isShown())
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
				else
		    	tellMeMoreContainor.setVisibility(View.VISIBLE);
		}
	};//l
	
	void evoCommunCountDown(long durationTimer){
	     // Ticks each second; onTick splits the remaining time, e.g. 12500 ms gives 12 s, so min 0
	     // and sec 12, which calls fadeSound(2). Ticks at 13, 12, 11 and 10 s left call fadeSound
	     // with 3, 2, 1 and 0.
	     countDown=new CountDownTimerWithPause(durationTimer, 1000,true) {
	     
	     public void onTick(long millisUntilFinished) {
	         long min= (millisUntilFinished /1000)/60;
	         final long sec=(millisUntilFinished /1000)%60;
	
	      // fade out during the last seconds before the end
	      if(min==0 && sec<14 && sec>=10)
	    	  fadeSound((int)sec-10);
	     }
	     // Runs when the full timer ends, 10 s after the track's duration.
	     public void onFinish() {
	    	 chimePlayer();
	     }
	  }.create();
	 
	 }//eCountDown 
	/**
	 * Swallows exceptions from stop and release because the main player may already be released.
	 * The activity finishes either way; the chime player is released by mediaPlayerCompleted.
	 */
	void chimePlayer(){

	    	 try{RelaxationPlayer.stop();RelaxationPlayer.release();}
	    	 catch (Exception e) {
	    		 e.printStackTrace();
	    	 }
	    	 
	    	 if(config.isChime){
		     MediaPlayer feelFreePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
		     feelFreePlayer.start();
		     feelFreePlayer.setOnCompletionListener(mediaPlayerCompleted);
		     
		     Toast.makeText(this, "Relaxation", Toast.LENGTH_SHORT).show();
		     finish();
		     }else
		    	 finish();
		     }//chimePlayer
	/**
	 * Releases the chime player itself, since chimePlayer keeps no reference to it after
	 * finishing.
	 */
	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			try{mp.stop();
			mp.release();
			}catch (Exception e) {
			}
		}
	};//e
	/**
	 * Config callers store the slider value in the "RelaxationDefaults" preferences; Playlist
	 * callers write it to this item's table row. Alarm callers get no handler.
	 */
	void saveDefaults(){
		Button saveDefaultVolume=(Button)findViewById(R.id.button1);
		switch(callerClassName){
		
		case Config:
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				    SharedPreferences preferences = getSharedPreferences("RelaxationDefaults", MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putInt("Volume", volume.getProgress());
					editor.commit();
					Toast.makeText(RelaxationPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case Playlist:
			  saveDefaultVolume.setOnClickListener(new View.OnClickListener() {
			  
				  @Override 
				  public void onClick(View arg0) {
					  mydb =openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
					  contentValue.clear();
					  contentValue.put("Volume", volume.getProgress());
					  // ItemID is an int, concatenated directly into the where clause.
					  mydb.update(SplashScreen.RELAXATION_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
					  mydb.close();
					  Toast.makeText(RelaxationPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
			  
			  }
			  }); break;
		
		}//switch
		
	}//
	/**
	 * Any earlier player is released before a new one is created.
	 */
	void prepairPlayer(){
		
		
		    if(RelaxationPlayer!=null)
		    	    try{RelaxationPlayer.stop();RelaxationPlayer.release();}catch (Exception e) {
		        
		    	    	
		    }
		    
		    	Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.pic_relaxation);
		    	bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
		    	ImageView img = (ImageView)findViewById(R.id.imageView2);
		    	img.setImageBitmap(bitmap);
			    
			    //get the image's  real width and height in px
			    if(bitmap!=null){
			    // Assumes imageView2 sits in a FrameLayout. The web view's height is matched to
			    // the picture plus its vertical margins, e.g. 300 px tall with 10 px top and
			    // bottom gives 320.
			    FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) img.getLayoutParams();
			    int realWidth = bitmap.getWidth()+lp.leftMargin+lp.rightMargin;
			    int realHeight = bitmap.getHeight()+lp.bottomMargin+lp.topMargin;
			       
			    LinearLayout.LayoutParams  layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realHeight);
				webView.setLayoutParams(layoutParam); 
			    }//if
			    
			    
			    
			    
			    RelaxationPlayer =MediaPlayer.create(this, R.drawable.relaxation);
			    // Starts at the current playerVolume, on the 0–1 scale used by
			    // MediaPlayer.setVolume.
			    RelaxationPlayer.setVolume(playerVolume, playerVolume);
			    RelaxationPlayer.start();
			    
			    // The timer runs 10 s past the track, e.g. a 600000 ms track gives 610000 ms. The
			    // fade at 13–10 s left covers the track's last 3 s, and the chime follows 10 s of
			    // silence.
			    evoCommunCountDown(RelaxationPlayer.getDuration()+10000);      
	}//prepair
	

	
	
	/**
	 * Walks the view tree depth first; Buttons are TextViews too, so they are restyled unless
	 * tagged.
	 */
	private void fontizeForm(ViewGroup layout)
	{
	    int childCount = layout.getChildCount();
	    for (int i = 0; i < childCount; i++)
	    {
	        View v = layout.getChildAt(i);

	        if (v instanceof TextView)
	        {
	           
	                TextView tv = (TextView)v;
	                
	                // Any view whose tag is absent or is not the string "useNormalFont" gets
	                // sans-serif black text.
	                if(tv.getTag()==null || (tv.getTag()!=null && ! tv.getTag().toString().equals("useNormalFont"))) {
	                	tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	                
	                	tv.setTextColor(Color.BLACK);
	                }
	            
	        }

	        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
	            fontizeForm((ViewGroup) v);
	    }

	}//f
	/**
	 * Exceptions are ignored, so it can run from stop, the back key and onDestroy, even after the
	 * player is released.
	 */
	void stopPlayer(){
	    try {RelaxationPlayer.stop();RelaxationPlayer.release();}	
	    catch (Exception e) {
	}
		if (countDown !=null)
		countDown.cancel();
		
	}//stop player
	
void header()	 {
	
	
	// first btn
	Button stopBtn=(Button)findViewById(R.id.button01);
	stopBtn.setVisibility(View.VISIBLE);
	stopBtn.setBackgroundResource(R.drawable.stop_btn);
	stopBtn.setOnClickListener(new View.OnClickListener() {
	
		@Override
	public void onClick(View v) {

		// Set before stopping so that the phone receiver and onPause, which check this flag, leave
		// the released player alone.
		isPaused = true;
		stopPlayer();
		if(callerClassName==RelaxationCA.Playlist ){
			PlaylistItems.stopPlaying =true;
			Toast.makeText(RelaxationPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
		}
		    finish();
	}//oc
	});
	// second btn
	playBtn=(Button) findViewById(R.id.button02);
	playBtn.setVisibility(View.VISIBLE);
	playBtn.setBackgroundResource(R.drawable.pause_btn);
	playBtn.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		
		// isPaused starts false and playback begins in prepairPlayer, which is why the button
		// starts as a pause icon.
		if(!isPaused){
			
		playBtn.setBackgroundResource(R.drawable.play_btn);
		RelaxationPlayer.pause();
		countDown.pause();
		isPaused = true;
		}else{
			playBtn.setBackgroundResource(R.drawable.pause_btn);
		RelaxationPlayer.start();
		 countDown.resume();
		isPaused = false;
		}
	}
});
	// third btn
	TextView tv= (TextView) findViewById(R.id.textview01);
	Button btn=(Button) findViewById(R.id.button03);
	btn.setVisibility(View.VISIBLE);
	// Alarm callers keep a visible third button with no handler and no title text.
	switch(callerClassName){
	
	case Config:
		tv.setText(formateTitleText("Relaxation"));
		btn.setBackgroundResource(R.drawable.add_to_playlist_btn);
		 headerButton03(btn);
		
		
		break;
	
	case Playlist:
		
		tv.setText(getIntent().getExtras().getString("PlaylistName"));
		btn.setBackgroundResource(R.drawable.skip_btn);
		 headerButton03(btn);
		break;
	
	
	}//switch 
	
	}//header
//formate
String formateTitleText(String str){
	// Cuts titles over 17 characters to 17 plus "...", e.g. 20 characters become 20; "Relaxation"
	// (10) is unchanged.
	String catStr = str;
	if(str.length()>17){
		catStr=  str.toString().substring(0, 17);
		catStr+="...";
	}//if
	return catStr;
	
}//formate
/**
 * Playlist skip stops the service named by this activity's intent, then ends playback. Unlike the
 * stop button, it leaves PlaylistItems.stopPlaying unset, so the playlist can move on.
 */
void headerButton03( Button btn){
	
	
	switch(callerClassName){

	case Config:
        btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current config copy and "PlayScreen" as the caller marker.
				Intent newActivity= new Intent(RelaxationPlay.this, RelaxationATP.class);
				newActivity.putExtra("Config", configCopy);
				newActivity.putExtra("PriviousActivity", "PlayScreen");
				startActivity(newActivity); 
				
			}
		});
        break;

	case Playlist:
		
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						stopService(getIntent());
					    stopPlayer(); finish();
						
					}
				});
		
		
	}//switch 

	}//header03

void showConfig(){
	
	SeekBar  volumeSkidbar=(SeekBar)findViewById(R.id.seekBar1);
	volume = volumeSkidbar;
	volume.setOnSeekBarChangeListener(volumeSlidListner);
	
	 // The seek bar scale is the one onProgressChanged divides by 100.
	 volumeSkidbar.setProgress((int)configCopy.volume); 
	 
	 webView = (WebView) findViewById(R.id.webView1);
	 tellMeMoreContainor =  (LinearLayout) findViewById(R.id.tellMeMoreContainor);
	 
	    String webContent =  getResources().getString( R.string.RelaxationInstruction);
	    
	    // The wrapper div colours the instruction text, because the web view background is
	    // transparent.
	    String PRE = "<div style=\"color:#f8f0d0;\">";
	    webContent= PRE+webContent+"</div>";
	    
	    
	    String mimeType = "text/html";
	    String encoding = "utf-8";

	    WebView web = (WebView) findViewById(R.id.webView1);
	    web.getSettings().setJavaScriptEnabled(true);
	    web.setBackgroundColor(Color.TRANSPARENT);

	    web.loadDataWithBaseURL(null, webContent, mimeType, encoding, null);
	    
	    // open http links in an external app
	    web.setWebViewClient(new WebViewClient() {
		
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("TAG", url);
                boolean handlingLink = false;
                if (url != null) {
                        if (url.startsWith("http://")) {
                                Intent activityChooser = new Intent(
                                                Intent.ACTION_VIEW, Uri.parse(url));
                                view.getContext().startActivity(activityChooser);
                                handlingLink = true;
                        }
                }
                return handlingLink;
        }
	
	 	});
			 	 
}//showConfig

	 void getConfig(){
		 
		 switch(callerClassName){
			
		 case Config:
			 
			 configCopy = (RelaxationConfigHolder) getIntent().getSerializableExtra("Config");
			
			break;
			
		 case Playlist: 
			 
			 mydb =openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			  // With no matching row, moveToFirst fails, the loop is skipped and the defaults
			  // stay. With several rows, the last one wins.
			  Cursor cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.RELAXATION_TABLE+" WHERE itemId = '" + getIntent().getExtras().getInt("ItemID") + "'", null);
		        if(cursor!=null){
		            cursor.moveToFirst();
		            
		            if(cursor.isFirst())
		            do{
		            	// Only Chime and Volume are read; the other fields keep their
		            	// RelaxationConfigHolder defaults.
		            	configCopy.isChime=intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
		            	configCopy.volume=cursor.getInt(cursor.getColumnIndex("Volume"));
		            
		            }while(cursor.moveToNext());
		        }//if
		        cursor.close();
		        mydb.close();
			 
			 break;
		 
		 case Alarm:
			 
			 // Alarm callers show the alarm panel with its stop and snooze buttons.
			 LinearLayout alarmLayout= (LinearLayout) findViewById(R.id.alarm_view);
			 configCopy = (RelaxationConfigHolder) getIntent().getSerializableExtra("Config"); 
			 alarmLayout.setVisibility(View.VISIBLE);
			 Button alarmStopBtn= (Button) findViewById(R.id.alarm_button2);
			 alarmStopBtn.setOnClickListener(alarmStopClick);
			 
			 Button alarmSnoozBtn= (Button) findViewById(R.id.alarm_button3);
			 alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
			 
			 
			 break;
		 
		 }//switch 
		 
		 
		 // Both fields now point to the same object, so a change through one is seen through the
		 // other.
		 config =  configCopy;
		 playerVolume = config.volume;
		
	 }//
	 /**
	  * Stops playback and reopens BottomTabs on tab 2; CLEAR_TOP removes activities stacked above
	  * it.
	  */
	 View.OnClickListener alarmStopClick=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			stop();
			Intent newActivity = new Intent(RelaxationPlay.this, BottomTabs.class);
			newActivity.putExtra("TabID", 2);
			newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newActivity);
			
			
		}//oc
		
	};//stopClick
	  View.OnClickListener alarmSnoozClick=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			
		}
		 
	 };//f
	 /**
	  * Any nonzero value is true, e.g. 2 gives true.
	  */
	 boolean intToBool(int iVal){
	 	 
	 	 if(iVal==0)
	 		 return false;
	 		 else
	 			 return true;
	 }//e
 // seekbar
	 SeekBar volume;
	 /**
	  * Shared by the slider, the fade and the player, on a 0–1 scale.
	  */
	 float playerVolume;
	 SeekBarListener volumeSlidListner= new SeekBarListener(this);
	 RelaxationConfigHolder config = new RelaxationConfigHolder();
	 RelaxationConfigHolder configCopy = new RelaxationConfigHolder();
	 /**
	  * False by default, matching playback starting immediately in onCreate.
	  */
	 boolean isPaused;
	  void fadeSound(int duration){
		
		  // Each step removes an equal share of what is left. For 0.8: fadeSound(3) gives 0.533,
		  // fadeSound(2) gives 0.267, fadeSound(1) gives 0, and fadeSound(0) removes the whole
		  // remainder.
		  float fadeSpeed = duration > 0 ? playerVolume / duration : playerVolume;
		  playerVolume -= fadeSpeed;
		  

	        try
	        {
	            RelaxationPlayer.setVolume(playerVolume, playerVolume);
	        } catch (Exception e)
	        {

	        }
	  }//f
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		 // Progress 75 gives 0.75; the player is null until prepairPlayer runs, hence the check.
		 playerVolume=(float) (progress/100.0);
		if (RelaxationPlayer!=null) 
		RelaxationPlayer.setVolume(playerVolume, playerVolume);
		
	}
	 
@Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        EasyTracker.getInstance().activityStop(this);
        
     	
     	// Releases the wake hold taken in onCreate; stopPlayer then tolerates an already-released
     	// player.
     	pzAvoidAutoLock.cancleAvoidLock();
        stopPlayer();
        super.onDestroy();
    }
 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
     @Override
    public void onReceive(Context context, Intent intent) {
     // Already paused means nothing to do; a ringing phone never resumes playback, so the user
     // must press play.
     if(isPaused)
    	 return;
   	RelaxationPlayer.pause();
 	countDown.pause();
 	isPaused = true;
 		
   
    	 playBtn.setBackgroundResource(R.drawable.play_btn);
     }
 };

 BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
 	
 	@Override
 	public void onReceive(Context arg0, Intent arg1) {
 		// Disables play so a stopped, released player cannot be restarted; the activity itself
 		// stays open.
 		isPaused = true;
 		playBtn.setEnabled(false);
 		stop();
 	}//oR
 };
 // true when the top task activity belongs to another package
 private boolean isApplicationBroughtToBackground() {
    ActivityManager am = (ActivityManager) getSystemService(
            ACTIVITY_SERVICE);
    // Asks only for the single foreground task and compares its top activity's package with this
    // app's.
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
		
		// Back behaves like the stop button, and the key event still goes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			
		isPaused = true;
		stopPlayer();
		if(callerClassName==RelaxationCA.Playlist ){
			PlaylistItems.stopPlaying =true;
			Toast.makeText(RelaxationPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
		}
		    finish();
			}
		
	
		return super.onKeyDown(keyCode, event);
	}

}//c
