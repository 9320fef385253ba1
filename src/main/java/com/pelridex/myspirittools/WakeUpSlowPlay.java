/*
 * Plays the wake-up sound for the caller named in the "Caller" extra, counting down the track's
 * length with a pausable timer that fades the volume over the last seconds, then plays an optional
 * chime and closes. The order in onCreate matters. getConfig fills configCopy and playerVolume.
 * showConfig binds the slider and the WebView that prepairPlayer later resizes. header then wires
 * the buttons. The player, the timer and isPaused are shared by the play button, onPause and the
 * phone-ringing receiver, which pause and resume player and timer together.
 */
package com.pelridex.myspirittools;

import android.annotation.SuppressLint;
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

public class WakeUpSlowPlay extends PzActivity implements SeekBarImplementation {

	/**
	 * Caller kinds read from the "Caller" extra. They pick where the configuration comes from,
	 * what the header's third button does and where the save button writes.
	 */
	enum WakeUpSlowCallerActivity{
		WakeUpSlowConfig,
		Playlist,
		Alarm
	}
	
	/**
	 * Read once in onCreate before any method that switches on it; a missing extra leaves it null
	 * and those switches would fail.
	 */
	public WakeUpSlowCallerActivity callerClassName;
	/**
	 * Alpha and corner radius handed to ImageHelper.roundCorner for the header picture.
	 */
	int mImageAlpha = 200;
	int roundCorner = 15;
	
	MediaPlayer wakeUpSlowPlayer;
	/**
	 * True while the player and timer are paused. The play button reads it to decide between
	 * pausing and resuming, and onPause skips its work when it is already set.
	 */
	boolean isPaused;
	/**
	 * Current player volume. It is seeded from the config, replaced by slider moves (progress/100)
	 * and lowered step by step by fadeSound.
	 */
	float playerVolume;
	/**
	 * Tracks the remaining playback time; it is paused and resumed in step with wakeUpSlowPlayer
	 * so the fade and the chime stay aligned with the audio.
	 */
	CountDownTimerWithPause countDown;
	Button playBtn;
	SeekBar volume;
	PZAvoidAutoLock pzAvoidAutoLock;
	SQLiteDatabase mydb;
	ContentValues contentValue=new ContentValues();
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	WebView webView;
	LinearLayout tellMeMoreContainor;

	//Getting userconfigs
	WakeUpSlowConfigPass config = new WakeUpSlowConfigPass(); 
	/**
	 * getConfig replaces this object and then assigns it to config, so afterwards both fields
	 * refer to the same instance.
	 */
	WakeUpSlowConfigPass configCopy = new WakeUpSlowConfigPass(); 
	
	//=====================================================
	//======================= EVENTS ======================
	//=====================================================
	//<event Stop>
	public void stop(){
		// Releases the player and cancels the timer; for playlists it also raises the shared
		// static PlaylistItems.stopPlaying flag.
		stopPlayer();
		if(this.callerClassName== WakeUpSlowCallerActivity.Playlist)
		{
		PlaylistItems.stopPlaying = true;
		}
	
	}//</event Stop>
	
	//<event alarmStopClick>
	OnClickListener alarmStopClick = new OnClickListener() {
		
		public void onClick(View arg0) {
			// Stops playback before returning to BottomTabs on tab 2; CLEAR_TOP drops activities
			// stacked above an existing BottomTabs.
			stop();
			Intent intent = new Intent(WakeUpSlowPlay.this, BottomTabs.class);
			intent.putExtra("TabID", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};//</event alarmStopClick>
	
	//<event alarmSnoozClick>
	OnClickListener alarmSnoozClick = new OnClickListener() {
		
		public void onClick(View arg0) {
			
		}
	};//</event alarmSnoozClick>
	
	
	//<event MediaPlayerCompleted>
	MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
		
		// Frees a finished chime player; errors from an already released player are ignored.
		public void onCompletion(MediaPlayer mp) {
			try{
				mp.stop();
				mp.release();
			}
			catch(Exception e){}
			
		}
	};//</event MediaPlayerCompleted>
	
	
	//<event phoneRingingEvent>
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver(){			
			@Override
			public void onReceive(Context context, Intent intent) {				
				// Sent locally as "phoneRingingEvent". It pauses audio and timer together and
				// shows the play icon so the user can resume.
				wakeUpSlowPlayer.pause();
				countDown.pause();
				isPaused = true;
				playBtn.setBackgroundResource(R.drawable.play_btn);
			}
		};//</event phoneRingingEvent>
	
	
		
		//<event alarmReceived>
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){			
			
			@Override
			public void onReceive(Context context, Intent intent) {		
				// Setting isPaused first keeps onPause, which runs as the activity finishes, from
				// pausing the released player again.
				isPaused = true;
				stop();
				finish();
			}
		};
		//</event alarmReceived>
		
		
			
			//<event detailListner>
			OnClickListener detailListner = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// INVISIBLE keeps the panel's space in the layout, so hiding it does not shift
					// the views around it.
					if(tellMeMoreContainor.isShown())
						tellMeMoreContainor.setVisibility(View.INVISIBLE);
					else 
						tellMeMoreContainor.setVisibility(View.VISIBLE);
				}
			};//</event detailListner>
			
	//=====================================================
	//===================== ON ACTIVITY ===================
	//=====================================================
		@Override
		protected void onPause() {
			// Pause playback and go to the home screen when another app comes to the front
			if (isApplicationBroughtToBackground() && !isPaused) {
				// Runs only when another app's activity is on top and playback is running. The
				// player and timer are paused together, then the home screen is launched.
				playBtn.setBackgroundResource(R.drawable.play_btn);
				wakeUpSlowPlayer.pause();				
				countDown.pause();
				isPaused = true;
				startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			// Calls super.onPause() after the pause work.
			super.onPause();
		}
		//<event OnCreate>
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);	
			
			
			//EventReceiver
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent"));
			// Both receivers use LocalBroadcastManager, so only in-app broadcasts reach them;
			// onDestroy unregisters both.
			LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));
			//Google Analytics
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getInstance().activityStart(this);
			
			pzAvoidAutoLock = new PZAvoidAutoLock(this);
			// Keeps the screen on while playing when the global stay-awake setting is on;
			// onDestroy cancels it.
			if(SplashScreen.isStayAwake)pzAvoidAutoLock.avoidBrightScreenLock();
			setContentView(R.layout.wakeupslow_play);
			
			// The Caller extra must be present; getExtras() would be null without extras.
			callerClassName  = (WakeUpSlowCallerActivity)getIntent().getExtras().get("Caller");		
			
			// getConfig must run before showConfig (which reads configCopy.volume) and
			// prepairPlayer (which uses playerVolume). showConfig must precede prepairPlayer
			// because it assigns webView.
			getConfig();			
			showConfig();
			prepairPlayer();
			header();
			saveDefaults();
			showDetails();
		
			
			
		}//</event OnCreate>
		
		void showDetails()
		{
			TextView detail = (TextView)findViewById(R.id.textView13);
			ImageView detailImg = (ImageView)findViewById(R.id.imageView1);
			detail.setOnClickListener(detailListner);
			detailImg.setOnClickListener(detailListner);
		}
	
	//=====================================================
	//====================== Methodes =====================
	//=====================================================
		void evoCommunCountDown(long durationTimer)
		{
			// The timer runs for the track's length in 1000 ms ticks. Each tick splits the
			// remaining time into minutes and seconds. For example, 2500 ms left gives 0 minutes
			// and 2 seconds.
			countDown = new CountDownTimerWithPause(durationTimer, 1000, true) {     
			     public void onTick(long millisUntilFinished) {
			              long minuts=0,sec=0;
						minuts = (long)millisUntilFinished/1000/60;
			              sec = (millisUntilFinished/1000)%60;			              
			              // Starts the fade in the final seconds. With ticks at 3, 2 and 1 seconds
			              // left, a volume v goes v → 2v/3 → v/3 → 0, a straight-line fade.
			              if(minuts == 0 && sec<4){
			            	  fadeSound((int)sec);
			              }//end if			              
			     }
			
			     public void onFinish() {			    	 
			    	// The timer ending stands in for the track ending; chimePlayer closes the
			    	// activity in both branches.
			    	chimePlayer();			    	 
			    	
			     }
			  }.create();
		}//</event Countdown>
	
		
		void chimePlayer(){
			
						
		 	try{
		 	// Frees the main player before the chime starts; errors from a player already released
		 	// elsewhere are only printed.
		 	wakeUpSlowPlayer.stop();
		 	wakeUpSlowPlayer.release();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			if(config.isChime){
				// The chime player is a local variable; mediaPlayerCompleted releases it once it
				// finishes, even though the activity finishes right away.
				MediaPlayer chimePlayer = MediaPlayer.create(this, R.drawable.chime_sound);
				chimePlayer.start();
				chimePlayer.setOnCompletionListener(mediaPlayerCompleted);
				Toast.makeText(this, "WakeUpSlow", Toast.LENGTH_SHORT).show();
				finish();
			}
			else{
				finish();
			}
			
		}//</event play Chime>
		
		
		
		void saveDefaults(){
			Button saveDefaultVolume = (Button)findViewById(R.id.button1);
			
			// Sets what the save button does for each caller. Playlist writes the slider value
			// into the item's database row, WakeUpSlowConfig writes it to shared preferences, and
			// Alarm leaves the button without a listener.
			switch (callerClassName) {
			case Playlist:
				saveDefaultVolume.setOnClickListener(new OnClickListener() {					
					public void onClick(View arg0) {
						mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
						contentValue.clear();
						contentValue.put("Volume", volume.getProgress());
						// Updates only the row whose ItemID matches the intent extra; the database
						// is opened and closed on each click.
						mydb.update(SplashScreen.WAKEUP_SLOW_TABLE, contentValue, "ItemID = "+ getIntent().getExtras().getInt("ItemID"), null);
						mydb.close();						
						Toast.makeText(WakeUpSlowPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
					}
				});
				break;
				
			case WakeUpSlowConfig:
				saveDefaultVolume.setOnClickListener(new OnClickListener() {					
					public void onClick(View arg0) {
						SharedPreferences prefs = getSharedPreferences("WakeUpSlowDefaults", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("Volume", volume.getProgress());
						// commit() writes synchronously, so the saved default is in place when the
						// toast appears.
						editor.commit();					
						Toast.makeText(WakeUpSlowPlay.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
					}
				});
				break;

			default:
				break;
			}
		}//</event saveDefaults>
		
		void prepairPlayer(){
			// Releases a previous player so calling this again does not leave two instances
			// playing.
			if(wakeUpSlowPlayer != null){
				try{				
				wakeUpSlowPlayer.stop();
				wakeUpSlowPlayer.release();
				}
				catch(Exception e){}
			}
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_wakeup_slow);
			bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);
			ImageView img = (ImageView)findViewById(R.id.imageView2);
			img.setImageBitmap(bitmap);
			if(bitmap != null){
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img.getLayoutParams(); 
				
				// The instruction WebView's height is set to the rounded image's height plus the
				// image's vertical margins. For example, a 200 px image with margins of 10 and 10
				// gives a 220 px WebView.
				int width = bitmap.getWidth() + (lp.leftMargin + lp.rightMargin);
				int height = bitmap.getHeight() + (lp.bottomMargin + lp.topMargin);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
				webView.setLayoutParams(params);				
				
			}
			
						
			wakeUpSlowPlayer = MediaPlayer.create(this, R.drawable.wakeupslow);
			wakeUpSlowPlayer.setVolume(playerVolume, playerVolume);			
			wakeUpSlowPlayer.start();			
			// The timer is sized from this player's duration, so pause, resume and the final fade
			// follow this track.
			evoCommunCountDown(wakeUpSlowPlayer.getDuration());
		}//<end prepairPlayer>

			/**
			 * Recursively applies sans-serif and black text to every TextView, Buttons included,
			 * unless its tag is "useNormalFont". It descends only into ViewGroups that have
			 * children.
			 */
			private void fontizeForm(ViewGroup parent) {

				int childcount = parent.getChildCount();
				for (int i = 0; i < childcount; i++) {
					View child = parent.getChildAt(i);

					if (child instanceof TextView) {
						TextView tv = (TextView) child;
						if(tv.getTag() == null || (tv.getTag()  != null && !tv.getTag().toString().equals("useNormalFont") )){
							tv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
							tv.setTextColor(Color.BLACK);
							}
							
												
					}
					if (child instanceof ViewGroup) {
						if (((ViewGroup) child).getChildCount() > 0)
							fontizeForm((ViewGroup) child);
					}
				}
			}
	
		
		/**
		 * Used by every stop path. Stop and release errors are swallowed because the player may
		 * already be released, and the timer is cancelled only once it exists.
		 */
		void stopPlayer(){
			try{
			wakeUpSlowPlayer.stop();
			wakeUpSlowPlayer.release();
			}
			catch(Exception e){}
			if(countDown != null)countDown.cancel();
		}

		
		void header(){
			Button stopBtn = (Button)findViewById(R.id.button01);
			stopBtn.setVisibility(View.VISIBLE);
			stopBtn.setBackgroundResource(R.drawable.stop_btn);
			stopBtn.setOnClickListener(new OnClickListener() {					
				public void onClick(View v) {
					// Marks playback as paused so onPause, which runs during finish, does not
					// touch the released player.
					isPaused = true;
					stopPlayer();
					if(callerClassName == WakeUpSlowCallerActivity.Playlist)
					{
					PlaylistItems.stopPlaying = 	true;
					Toast.makeText(WakeUpSlowPlay.this,"Playlist Stoped!" , Toast.LENGTH_SHORT).show();
					}
					WakeUpSlowPlay.this.finish();
				}
			});
			
			playBtn = (Button)findViewById(R.id.button02);
			playBtn.setVisibility(View.VISIBLE);
			playBtn.setBackgroundResource(R.drawable.pause_btn);
			playBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					// Toggles player, timer, flag and icon together; the icon shows the action the
					// next tap will take.
					if(!isPaused){
						playBtn.setBackgroundResource(R.drawable.play_btn);
						wakeUpSlowPlayer.pause();				
						countDown.pause();
						isPaused = true;
					}
					else
					{
						playBtn.setBackgroundResource(R.drawable.pause_btn);
						wakeUpSlowPlayer.start();				
						countDown.resume();
						isPaused = false;
					}
						
				}
			});
			
			TextView textView = (TextView)findViewById(R.id.textview01);
			Button skipBtn = (Button)findViewById(R.id.button03);
			skipBtn.setVisibility(View.VISIBLE);
			// Alarm callers get the visible third button with no background or listener here;
			// getConfig gives them separate alarm buttons.
			switch (callerClassName) {
			case WakeUpSlowConfig:
				textView.setText(formateTitleText("Wake Up Slow"));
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
			
		}//<end header>

		
		String formateTitleText(String titleText)
		{
			
			String catText = titleText;
			// Titles longer than 17 characters become their first 17 plus "...". A 20-character
			// name becomes 20 characters; "Wake Up Slow" (12) is unchanged.
			if(titleText.length() > 17) catText = (new StringBuilder().append(titleText.toString().substring(0,17)).append("...")).toString();
			return catText;
			
		}

		
		void headerButton03(Button button){
			
			switch (callerClassName) {
			case WakeUpSlowConfig:
				button.setOnClickListener(new OnClickListener() {					
					public void onClick(View v) {
						Intent intent = new Intent(WakeUpSlowPlay.this, WakeUpSlowAddToPlaylist.class);
						// Sends the loaded configuration along with a marker naming this screen as
						// the previous one.
						intent.putExtra("Config", configCopy);
						intent.putExtra("PriviousActivity", "PlayScreen");	
						startActivity(intent);					
					}
				});
				break;
				
			case Playlist:
				button.setOnClickListener(new OnClickListener() {					
					public void onClick(View v) {
						// Stops the service matching this activity's intent and ends playback, but
						// unlike the stop button it leaves PlaylistItems.stopPlaying untouched.
						WakeUpSlowPlay.this.stopService(getIntent());
						stopPlayer();
						finish();
					}
				});
				break;

			default:
				break;
			}
			
		}//<end headerButton03>
		
		private void showAleart(String title, String message, final String url, final View view){
			AlertDialog.Builder alert = new AlertDialog.Builder(WakeUpSlowPlay.this);
			
			alert.setTitle(title);

			alert.setMessage(message);

			alert.setNegativeButton("No", null);

			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Opens the URL with ACTION_VIEW through the WebView's context; "No" only
				// dismisses the dialog.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			  }
			}).show();
		}
		
		//<event showConfig>
		@SuppressLint("SetJavaScriptEnabled")
		void showConfig(){
			volume = (SeekBar)findViewById(R.id.seekBar1);
			volume.setOnSeekBarChangeListener(volumeSlidListner);
			// The slider starts at the stored volume truncated to an int.
			volume.setProgress((int)configCopy.volume);
			
			
			this.webView = (WebView)findViewById(R.id.webView1);

			tellMeMoreContainor = (LinearLayout)findViewById(R.id.tellMeMoreContainor);
			
			
	   	 	String text = getResources().getString(R.string.WakeUpSlowInstruction);
	   	 	// Wraps the instruction text in a coloured div; background colour 0 is fully
	   	 	// transparent, so the text sits over the layout's own background.
	   	 	text = "<div style=\"color:#f8f0d0;\">"+text+"</div>";
	   	 	String mime = "text/html";
	   	 	String encoding = "utf-8";

	   	 	WebView tempView = (WebView) findViewById(R.id.webView1);
	   	 	tempView.getSettings().setJavaScriptEnabled(true);
	   	 	tempView.setBackgroundColor(0);
	   	 	tempView.loadDataWithBaseURL(null, text, mime, encoding, null);
	   	 
	   	 	tempView.setWebViewClient(new WebViewClient(){
				
					@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url){
				    Log.w("TAG", url);
				    boolean result =  false;
				    if (url != null && url.startsWith("http://")){
				    	showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);
				        result =  true;
				    }
				    return result;
				}
			});
			
		}//</event showConfig>
		
		//<event getConfig>
		void getConfig(){
			switch (callerClassName) {
			case WakeUpSlowConfig:
				configCopy = (WakeUpSlowConfigPass)getIntent().getSerializableExtra("Config");
				break;
				
			case Playlist:
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
				// Selects rows whose itemId equals the ItemID extra. If several match, the loop
				// keeps the last row's Chime and Volume.
				Cursor cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.WAKEUP_SLOW_TABLE+" WHERE itemId = '"+getIntent().getExtras().getInt("ItemID")+"'", null);
				if(cursor!=null){
					cursor.moveToFirst();
					if (cursor.isFirst()) {
						do{
							// Chime is stored as an integer; intToBool turns any nonzero value
							// into true.
							configCopy.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
							configCopy.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
						}
						while(cursor.moveToNext());
					}
				}
				cursor.close();
				mydb.close();
				break;
				
			case Alarm:
				// For alarm callers, the alarm controls are shown and wired here rather than in
				// header.
				LinearLayout alarmLayout = (LinearLayout)findViewById(R.id.alarm_view);
				configCopy = (WakeUpSlowConfigPass)getIntent().getSerializableExtra("Config");
				alarmLayout.setVisibility(View.VISIBLE);
				
				Button alarmStopBtn = (Button)findViewById(R.id.alarm_button2);
				alarmStopBtn.setOnClickListener(alarmStopClick);
				
				Button alarmSnoozBtn = (Button)findViewById(R.id.alarm_button3);
				alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
				
				break;

			default:
				break;
			}
			
			//Copy to main
			config = configCopy;
			// Seeds the running volume from the loaded config; later slider moves replace it.
			playerVolume = config.volume;
			
		}//</event getConfig>
		
		
		
		boolean intToBool(int iVal){
			boolean val = true;
			// Only 0 maps to false; 1, 2 or -1 all give true.
			if(iVal == 0)val = false;
			return val;
		}

		void fadeSound(int duratoin){
			// Subtracting playerVolume/duratoin spreads the remaining volume over the seconds
			// left. At 2 seconds with volume 0.6, it drops by 0.3 to 0.3.
			float fadeSpeed = playerVolume/duratoin;
			
			playerVolume -= fadeSpeed;
			
			// Setting the volume may fail once the player has been released; such errors are
			// ignored.
			try{
			wakeUpSlowPlayer.setVolume(playerVolume, playerVolume);
			
			}
			catch(Exception ex){}
		}//<event fadeSound>
		

		

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {	
		// Maps slider progress to the player's 0.0 to 1.0 scale; 40 becomes 0.4. The value is
		// applied only once the player exists.
		playerVolume = (float)(progress / 100.0);
		if(wakeUpSlowPlayer != null)
		wakeUpSlowPlayer.setVolume(playerVolume, playerVolume);
		}//<event onProgressChanged>
	//=====================================================
	
	@Override
	protected void onDestroy() {
		// Unregisters both local receivers and cancels the screen-lock avoidance started in
		// onCreate.
		stopPlayer();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		 //Google Analytics
		EasyTracker.getInstance().activityStop(this);
		
		pzAvoidAutoLock.cancleAvoidLock();
		super.onDestroy();
	}//<event onDestroy
	
	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top running task. If its top activity belongs to another package, the
		// app is treated as backgrounded; an empty list gives false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
		    ComponentName topActivity = tasks.get(0).topActivity;
		    if (!topActivity.getPackageName().equals(getPackageName())) {
		        return true;
		    }
		
		
		}
		return false;
		}//<event isApplicationBroughtToBackgroud
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// The back key stops playback and, for playlists, raises the stop flag before
				// finishing; the key is then still passed to super.
				isPaused = true;
				stopPlayer();
				if(callerClassName == WakeUpSlowCallerActivity.Playlist)
				{
				PlaylistItems.stopPlaying = true;
				Toast.makeText(WakeUpSlowPlay.this,"Playlist Stoped!" , Toast.LENGTH_SHORT).show();
				}
				finish();
			}
			
			return super.onKeyDown(keyCode, event);
		}//<event backKey>
}
