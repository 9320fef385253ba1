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

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the two-part guided prayer: part one, an optional silence countdown, part two, then an
 * optional chime before the screen closes. The caller decides where the settings come from and
 * which header buttons appear.
 */
public class GuidedPlay extends PzActivity implements SeekBarImplementation{

	//Initialization
	MediaPlayer guidedPlayer1,guidedPlayer2;
	int mImageAlpha = 200;
	int roundCorner = 15;
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	public GuidedCallerActivity callerClassName;
	Button playBtn;
	CountDownTimerWithPause countDown;
	TextView textView,textView2;
	WebView webView;
	float playerVolume;
	SeekBar volume;
	/**
	 * Minutes of silence, indexed by config.silence; index 0 means no silence. Index 3 gives 5
	 * minutes, so 300000 ms and "5:00".
	 */
	int[] silenceArray = {0,1,3,5,7,10};
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	LinearLayout tellMeMoreContainor;
	boolean isPaused;
	GuidedConfigPass config = new GuidedConfigPass();		//Create object of the class dedicated holding element
	GuidedConfigPass configCopy = new GuidedConfigPass();
	/**
	 * Holds the players paused by pauseRunningPlayer, so resumePlayers restarts only those.
	 */
	ArrayList<MediaPlayer> pausedPlayers = new ArrayList<MediaPlayer>();
	PZAvoidAutoLock pzAvoidAutoLock;

	//This broadcast receiver will execute any time phone call receive and will pause any running track.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pauseRunningPlayer();

			playBtn.setBackgroundResource(R.drawable.play_btn);
			isPaused = true;
		}
	};
	

	//This broadcast receiver will execute any time an alarm is received and will stop the playback.
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				isPaused = true;
				stop();
				finish();
			}
		};
		
	
		/**
		 * If BottomTabs already runs below this screen in the task, CLEAR_TOP closes this screen
		 * too; tab 2 is selected on arrival.
		 */
		View.OnClickListener alarmStopClick = new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				
				stop();

				
				
				//Restart and take user to the tab screen
				Intent navigate = new Intent(GuidedPlay.this, BottomTabs.class);
				navigate.putExtra("TabID", 2);
				navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(navigate);
				
				
			}
		 };
		 

		View.OnClickListener alarmSnoozClick = new View.OnClickListener() {
			public void onClick(View arg0) 
			{

				
			}
		 };

		 
		
		 
	//On Destroy event unregister receivers and release the screen lock
	@Override
	protected void onDestroy() {
		//Unregister LOcalBroadcast receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		// Both receivers registered in onCreate are removed here so they stop reaching a destroyed
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

		EasyTracker.getInstance().activityStop(this);
		
		pzAvoidAutoLock.cancleAvoidLock();
		
		stopPlayer();
		super.onDestroy();
	}



	//Stop method
	public void stop()
	{
		stopPlayer();
		
		//If call from playlist then only stop the playing of playlist
		if (callerClassName == GuidedCallerActivity.Playlist)
		{
			PlaylistItems.stopPlaying = true;
		}
	}

	
	//On Pause event pause the players when the app goes to the background
	@Override
	protected void onPause() {
		// Acts only when another package's task is on top: playback pauses and the home screen
		// comes forward. The isPaused check skips a session that is already paused or stopped.
		if (isApplicationBroughtToBackground()){

			if (isPaused!=true)
			{
				playBtn.setBackgroundResource(R.drawable.play_btn);

				pauseRunningPlayer();

				if (guidedPlayer1 != null) guidedPlayer1.pause();
				isPaused = true;

				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
			}

		}


		super.onPause();

	}

	
	
	
	
	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. The "Caller" extra must be read before getConfig, header and saveDefaults
		// switch on it, because a switch on a null enum throws NullPointerException. getConfig
		// fills config before showConfig reads it. showConfig assigns webView before prepairPlayer
		// resizes it. header assigns playBtn, which the receivers use.
		super.onCreate(savedInstanceState);

		//Register LocalBroadcast receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
				new IntentFilter("alarmReceived"));
		
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this); 

		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		

		// The screen is kept awake only when SplashScreen.isStayAwake is set.
		if (SplashScreen.isStayAwake)
		{
			pzAvoidAutoLock.avoidBrightScreenLock();
		}

		setContentView(R.layout.guided_play);

		//Caller Name using getExtra
		callerClassName = (GuidedCallerActivity)getIntent().getExtras().get("Caller");


		//Get Config
		getConfig();

		//Show config
		showConfig();

		//Prepair Player
		prepairPlayer();
		
		//Header bar
		header();
		
		saveDefaults();
		
		showDetails();
	}


	void showDetails()
	{
		TextView tellMeMore = (TextView)findViewById(R.id.textView13);
		
		ImageView imgView = (ImageView)findViewById(R.id.imageView1);
		
		tellMeMore.setOnClickListener(detailListner);
		
		imgView.setOnClickListener(detailListner);
	}
	
	
	//Listener for expand/collapse details container
	View.OnClickListener detailListner = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if (tellMeMoreContainor.isShown())
			{
				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			}else
			{
				tellMeMoreContainor.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	
	

	//--------------------------------- Start Method -----------------------------

	// Countdown timer for Silence
	void silenceCountDown(long durationTimer)
	{
		countDown = new CountDownTimerWithPause(durationTimer, 1000, true){

			public void onTick(long millisUntilFinished) {

				// E.g. 299500 ms left is 299 s, shown as "4:59".
				long minit = (millisUntilFinished/1000)/60;
				long sec = (millisUntilFinished/1000) % 60; 
				textView.setText("Silence CountDown:");
				textView2.setText(minit+":"+String.format("%02d", sec));
			}

			public void onFinish() {			
				countDown.cancel();

				// The label goes back to the full silence length before part two starts.
				int fullSec = silenceArray[config.silence]*60;
				textView2.setText((fullSec/60)+":"+String.format("%02d", fullSec%60));

				guidedPlayer2.start();
			}
		}.create();
		
	}


	//Protected method to play chime if suit
	void chimePlayer()
	{
		//If chime then play other wise executed finish method
		if (config.isChime)
		{
			MediaPlayer chimePlayer = MediaPlayer.create(GuidedPlay.this, R.drawable.chime_sound);
			chimePlayer.start();

			//-------------------------------------------------------- On CompletionListner --------------------------------------------------
			chimePlayer.setOnCompletionListener(playerCompletedListner);
			// The activity finishes right away. The chime has its own player, which the shared
			// completion listener matches to neither guided player, so it is only stopped and
			// released.
			finish();
		}else{
			this.finish();
		}
	}

	//------------------------------------- Save Defaults Volume Method Here-----------------------------------------------------
	void saveDefaults()
	{
		//Save Defualt Button Click Listenter
		final Button saveDefaultVolume = (Button)findViewById(R.id.button1);

		// For GuidedConfig the save button stores the seekbar progress in preferences. For
		// Playlist it stores it in the item's row. Alarm leaves the button without a listener.
		switch(callerClassName)
		{
		case GuidedConfig:
			
			saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					SharedPreferences prefs = getSharedPreferences("GuidedDefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					editor.putInt("Volume", volume.getProgress());

					editor.commit();

					Toast.makeText(GuidedPlay.this, "Volumes saved as Default" , Toast.LENGTH_SHORT).show();
				}
			});

			break;

		case Playlist:

		saveDefaultVolume.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					//Init SQLITE database
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME,Context.MODE_PRIVATE,null);

					//Clean Content Value Intialized Object
					contentValue.clear();

					//Put the changed value in the db
					contentValue.put("Volume",  volume.getProgress());

					//Update the Main Playlist table 
					mydb.update(SplashScreen.GUIDED_ORIGINAL_TABLE,
							contentValue,
							"ItemID = "+getIntent().getExtras().getInt("ItemID"), 
							null);


					// The database is opened and closed on each click.
					mydb.close();

					Toast.makeText(GuidedPlay.this, "Saved to Current Playlist" , Toast.LENGTH_SHORT).show();
					
				}
			});

			break;

		case Alarm:

			break;
		}
	}

	//Create and init Original Player
	void prepairPlayer()
	{
		//Stop all running Players
		if (guidedPlayer1 != null)
		{
			// stop() on a player already released by the completion listener throws
			// IllegalStateException. The exception is swallowed so the new players are still
			// created.
			try 
			{
				guidedPlayer1.stop();
				guidedPlayer1.release();
			} catch (Exception e)
			{

			}			
		}

		if (guidedPlayer2 != null)
		{
			try 
			{
				guidedPlayer2.stop();
				guidedPlayer2.release();
			} catch (Exception e)
			{

			}			
		}

		//Load the prayer picture
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pic_guided_original_prayer);

		//Round Corner Image
		bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);

		//ImageView Initialation
		ImageView imgView1 = (ImageView)findViewById(R.id.imageView2);

		//Set Image
		imgView1.setImageBitmap(bitmap);

		//Adjust the webview height dynamically according to ratio of image height
		if (bitmap!=null)
		{
			// This cast requires imageView2 to sit in a FrameLayout, and the new params require
			// webView to sit in a LinearLayout. The webView gets the image height plus its
			// vertical margins.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imgView1.getLayoutParams();
			
			int imgWidth = bitmap.getWidth()+lp.leftMargin+lp.rightMargin;
			int imgHeight = bitmap.getHeight()+lp.bottomMargin+lp.topMargin;
			
			LinearLayout.LayoutParams paramsx = new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.MATCH_PARENT,
				    imgHeight);
				webView.setLayoutParams(paramsx);
		}

		//Audio Player
		guidedPlayer1 = MediaPlayer.create(this, R.drawable.guided_original_1);
		guidedPlayer1.setVolume(playerVolume, playerVolume);

		//-------------------------------------------------------- On CompletionListner --------------------------------------------------
		guidedPlayer1.setOnCompletionListener(playerCompletedListner);

		//Create guidedPlayer with the second part of the prayer
		guidedPlayer2 = MediaPlayer.create(this, R.drawable.guided_original_2);
		guidedPlayer2.setVolume(playerVolume, playerVolume);

		//-------------------------------------------------------- On CompletionListner --------------------------------------------------
		guidedPlayer2.setOnCompletionListener(playerCompletedListner);

		//Start the playing track
		guidedPlayer1.start();
	}


	/*
	 * On Completion Listner that if executed while sound track is completely played.
	 * When the first player completes, the silence countdown or part two follows;
	 * when the second player completes, the chime follows. The finished player is released.
	 */
	MediaPlayer.OnCompletionListener playerCompletedListner = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {

			// Players are matched by identity. After handling, the finished player is released,
			// but its field still refers to it.
			if (mp.equals(guidedPlayer1))
			{

				//Check if silence value greater then 0 then start countdown other wise play part two
				if (config.silence > 0)
				{
					// Index to milliseconds, e.g. index 2 is 3 minutes, 180000 ms.
					silenceCountDown( silenceArray[config.silence]*60000);
				}else
				{

					// With no silence, part two follows part one directly.
					guidedPlayer2.start();
				}
			}else if (mp.equals(guidedPlayer2))
			{
				chimePlayer();
			}

			mp.stop();
			mp.release();
			if (mp == guidedPlayer1)
			{
				guidedPlayer1 = null;
			}

		}
	};



	//Protected method to stop all running players
	void stopPlayer()
	{
		// A player may already have been released by the completion listener, hence the swallowed
		// exceptions below.
		MediaPlayer mediaPlayers[] = {guidedPlayer1,guidedPlayer2};

		//loop that contain all Players and stop all running Player if any
		for(MediaPlayer players : mediaPlayers)
		{
			if (players != null)
			{
				try 
				{
					players.stop();
					players.release();
				} catch (Exception e)
				{

				}
			}
		}

		//Cancel any running timer
		if (countDown!=null)
		{
			countDown.cancel();
		}
	}


	//-------------------------------------------------- Header -----------------
	//Header Method
	void header()
	{
		//Header buttons & button
		Button stopBtn = (Button)findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Set before finishing so onPause skips its pause-and-go-home block for the
				// released players.
				isPaused = true;
				stopPlayer();

				//If call from playlist then only stop the playing of playlist
				if (callerClassName == GuidedCallerActivity.Playlist)
				{
					PlaylistItems.stopPlaying = true;
					Toast.makeText(GuidedPlay.this, "Playlist Stoped!" , Toast.LENGTH_SHORT).show();
				}

				finish();
			}
		});

		//----play-pause-Btn
		playBtn = (Button)findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				if (isPaused!=true)
				{
					playBtn.setBackgroundResource(R.drawable.play_btn);

					pauseRunningPlayer();
					
					if (guidedPlayer1 != null) guidedPlayer1.pause();
					isPaused = true;

				}else{
					playBtn.setBackgroundResource(R.drawable.pause_btn);

					resumePlayers();
					isPaused = false;
				}
			}
		});

		//Header title and textView
		TextView textview = (TextView)findViewById(R.id.textview01);

		//Skip or add-to-playlist Button
		Button model_2_btn = (Button)findViewById(R.id.button03);
		model_2_btn.setVisibility(View.VISIBLE);

		switch(callerClassName)
		{
		case GuidedConfig:

			//Set Header title

			//Set title text which is passed on the class
			textview.setText(formateTitleText("Guided Original Prayer"));

			model_2_btn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(model_2_btn);

			break;

		case Playlist:
			//Set title text which is passed on the class
			textview.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));

			model_2_btn.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(model_2_btn);

			break;

		case Alarm:
			break;
		}
	}
	
	//Titles longer than 17 characters are cut and end with "..."
		String formateTitleText(String text)
		{
			if (text.length()>17)
			{
				// E.g. a 20-character title keeps its first 17 characters plus "...". A null title
				// throws NullPointerException.
				return text.toString().substring(0, 17)+ "...";
			}else
			{
				return text;
			}
		}

	void resumePlayers()
	{
		// Only players recorded by pauseRunningPlayer are restarted. The countdown resumes only if
		// it was paused.
		for (MediaPlayer players : pausedPlayers)
		{
			players.start();
		}
		pausedPlayers.clear();
		
		if (countDown!=null && countDown.isPaused())
		{
			countDown.resume();
		}
	}
	
	void pauseRunningPlayer()
	{
		MediaPlayer mediaPlayers[] = {guidedPlayer1,guidedPlayer2};

		//Loop through the players and if player is running then pause that player
		for (MediaPlayer players : mediaPlayers)
		{
			// Only players that are playing are paused and recorded, so resuming does not start a
			// part that had not begun.
			if (players != null && players.isPlaying())
			{
				players.pause();
				pausedPlayers.add(players);
			}
		}
	if (countDown!=null && countDown.isRunning())
	{
		countDown.pause();
	}
	}
	
	//Header buttone Method and swicth between calling activity
	void headerButton03(Button button)
	{
		switch(callerClassName)
		{
		case GuidedConfig:

			//Init onClickListner
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent addToPlaylist = new Intent(GuidedPlay.this, GuidedAddToPlaylist.class);

					//put-config in next activity
					addToPlaylist.putExtra("Config", configCopy);

					addToPlaylist.putExtra("PriviousActivity", "PlayScreen");

					startActivity(addToPlaylist);

				}
			});

			break;

		case Playlist:

			//Init onClickListner
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {


					//Stop any Running Players
					stopService(getIntent());
					// Unlike the stop button, this does not set PlaylistItems.stopPlaying.
					stopPlayer();

					finish();
				}
			});
			break;

		case Alarm:
			break;
		}
	}


	//------------------------------------ Show Text View Method --------------------------------------------------
	void showConfig()
	{   

		//Initialization of the text view	
		textView = (TextView)findViewById(R.id.textView1);
		textView2 = (TextView)findViewById(R.id.textView3);

		if (config.silence>0)
		{
			// E.g. index 4 is 7 minutes, 420 s, shown as "7:00".
			int fullSec = silenceArray[config.silence]*60;

			textView2.setText((fullSec/60)+":"+String.format("%02d", fullSec%60));
		}else
		{
			textView2.setText("0:00");
		}

		// --------------- Initialization of the seekbar with size label
		volume = (SeekBar)findViewById(R.id.seekBar1);
		volume.setOnSeekBarChangeListener(volumeSlidListner);
		volume.setProgress((int)configCopy.volume);

		//Initialization of detail container
		tellMeMoreContainor = (LinearLayout)findViewById(R.id.tellMeMoreContainor);

		//------------------------------------------ Set instruction HTML from string value to webView---------------------------------------
		String htmlString = getResources().getString(R.string.GuidedOriginalInstruction);

		// Color setting
		htmlString = "<div style=\"color:#f8f0d0;\">"+htmlString+"</div>";

		String mimeType = "text/html";
		String encoding = "utf-8";

		//init webView
		webView = (WebView)findViewById(R.id.webView1);

		//Enable Javascript for webView
		webView.getSettings().setJavaScriptEnabled(true);

		//Set HTML CODE on webview
		webView.loadDataWithBaseURL(null, htmlString, mimeType, encoding, null);

		//Transparent webview
		webView.setBackgroundColor(0x00000000);

		//Init onClickListner for webview
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean isValid = false;
				
				Log.w("TAG", url);

				if(url!=null && url.startsWith("http://")) {

					isValid = true;

					showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);

				} else {

					isValid = false;
				}

				return isValid;
			}

		});
	}


	//On Click for url leads to open browser with specified url
	private void showAleart(String title, String message, final String url, final View view)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton("No", null);
		// Yes opens the URL in another app through ACTION_VIEW; No only dismisses the dialog.
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));

			}
		}).show();
	}


	//---------------------------------------------------------Get Config Method -------------------------------------------------
	void getConfig()
	{

		//Initialize Layout for Alaram
		LinearLayout ll;

		//Load the config depending on the caller
		switch(callerClassName)
		{
		//---------------- Receive the config object from GuidedConfig
		case GuidedConfig:
			// A missing "Config" extra leaves config null, and the read in the last lines of this
			// method throws.
			configCopy = (GuidedConfigPass)getIntent().getSerializableExtra("Config");
			break;

			//-----read the config of the playlist item from the database
		case Playlist:

			//init database
			int columnId;
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,MODE_PRIVATE,null);

			//Query to return main playlist
			Cursor c1 = mydb.rawQuery("SELECT * FROM "+ SplashScreen.GUIDED_ORIGINAL_TABLE+" WHERE itemId = '"+getIntent().getExtras().getInt("ItemID")+"'", null);

			//Move to "first" & "do while loop" means display if it is result of the database 
			if(c1 != null  )
			{
				// On an empty result moveToFirst fails and isFirst is false, so configCopy keeps
				// its defaults. With several rows the last one wins.
				c1.moveToFirst();
				if (c1.isFirst()== true)
				{
					do
					{
						//Instance variable = column name
						columnId= c1.getColumnIndex("Silence");
						configCopy.silence = c1.getInt(columnId);

						columnId= c1.getColumnIndex("Chime");
						configCopy.isChime = intToBool(c1.getInt(columnId));

						columnId= c1.getColumnIndex("Volume");
						configCopy.volume = c1.getInt(columnId);
					}while(c1.moveToNext());
				}
			}

			//close connection
			c1.close();
			mydb.close();

			break;

			//-------- called from the alarm: receive the config and show the alarm buttons
		case Alarm:
			//Initialization and set visibility
			ll = (LinearLayout)findViewById(R.id.alarm_view);


			GuidedConfigPass cn1 = (GuidedConfigPass)getIntent().getSerializableExtra("Config");

			configCopy = cn1;

			//Visibility on 
			ll.setVisibility(View.VISIBLE);

			//Buttons 
			Button stopBtn = (Button)findViewById(R.id.alarm_button2);
			stopBtn.setOnClickListener(alarmStopClick);

			Button snoozBtn = (Button)findViewById(R.id.alarm_button3);
			snoozBtn.setOnClickListener(alarmSnoozClick);

			break;
		}
		
		// From here on config and configCopy refer to the same object, so a change through either
		// shows in both.
		config = configCopy;
		// config.volume holds seekbar progress, as saved by saveDefaults.
		playerVolume = config.volume;
		
	}


	//--------------------------- Integer to Boolean Conversion Method---------------------
	//Convert int to boolean
	boolean intToBool(int iVal)
	{
		// Zero maps to false; every other value, negatives included, maps to true.
		boolean bVal = true;
		if (iVal == 0)
			bVal = false;
		return bVal;
	}
	//End Method


	// Fade Sound Method To reduce Volume in seconds
	void fadeSound(int second)
	{
		// Each call removes 1/second of the current volume, so it shrinks geometrically: 1.0 with
		// second 4 gives 0.75, then 0.5625. second must be positive.
		float stepVal = playerVolume/second;

		playerVolume -= stepVal;

		try
		{
			guidedPlayer1.setVolume(playerVolume, playerVolume);
		} catch (Exception e) {

		}


	}
	//End Method



	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// E.g. progress 40 gives volume 0.4, applied to both parts at once.
		playerVolume =  (float)(progress/100.0);

		if (guidedPlayer1 !=  null)
			guidedPlayer1.setVolume(playerVolume, playerVolume);

		if (guidedPlayer2 !=  null)
			guidedPlayer2.setVolume(playerVolume, playerVolume);
	}



	//---------------------title Font
	private void fontizeForm(ViewGroup vg)
	{
		// Recurses into nested groups. Buttons are TextViews too, so they are restyled as well;
		// only views tagged "useNormalFont" keep their look.
		int batch = vg.getChildCount();
		for (int i = 0; i < batch; i++)
		{
			View v = vg.getChildAt(i);
			if (v instanceof TextView)
			{
				TextView tv = (TextView)v;
				if (tv.getTag()==null)
				{
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);

				}else if(tv.getTag()!=null)
				{
					if (!tv.getTag().toString().equals("useNormalFont"))
					{
						tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);	
						tv.setTextColor(Color.BLACK);
					}
				}
			}
			if (v instanceof ViewGroup && ((ViewGroup)v).getChildCount()>0)
			{
				fontizeForm((ViewGroup)v);

			}
		}

	}




	// enum class with activity containing Player class
	enum GuidedCallerActivity
	{
		/**
		 * Passed as the "Caller" extra; selects the config source and the header buttons.
		 */
		GuidedConfig,
		Playlist,
		Alarm
	}

	//--------------------------------------- Check if the app's task is no longer on top ----------------------

	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task. Returns true only when that task's top activity belongs to
		// another package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	
	//------ Back Button Action
		@Override 
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			//What is done when back button pressed
			if(keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				// Same as the stop button; super still receives the key afterwards.
				isPaused = true;
				stopPlayer();

				//If call from playlist then only stop the playing of playlist
				if (callerClassName == GuidedCallerActivity.Playlist)
				{
					PlaylistItems.stopPlaying = true;
					Toast.makeText(GuidedPlay.this, "Playlist Stoped!" , Toast.LENGTH_SHORT).show();
				}

				finish();
			}

			return super.onKeyDown(keyCode, event); 
		}	

}
