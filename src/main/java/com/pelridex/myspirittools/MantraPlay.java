/*
 * Runs a mantra counting screen where each bottom-to-top swipe moves one bead of an on-screen
 * mala, counts it, plays sounds, and finishes the activity once the configured number of malas is
 * reached. The launching intent's Caller extra decides where settings come from: a serialized
 * MantraConfigHolder, or a playlist row in the SQLite table. The same extra also decides how the
 * header buttons and the save-volume button behave. Bead views are built only after the mala
 * layout reports its size, then shown as six beads at the top and five at the bottom. A swipe runs
 * a chain of animations (slide up, hide the top bead, rotate the list and redraw), and their
 * listeners detach the touch listener for the duration and reattach it at the end.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PzActivity;
import com.dorvorio.geture.OnFlingGestureListener;

import java.util.ArrayList;
import java.util.List;

public class MantraPlay extends PzActivity implements SeekBarImplementation {

	/**
	 * Vertical step between stacked beads, in pixels. addBeadsToMala resets it to
	 * convertPixelsToDp(30) on every redraw, and the one-shot listeners from getAddToYCord may
	 * replace it with a bead's measured height.
	 */
	int addYCord;
	Button playBtn;
	public MantraCActivity mantraCCName;
	/**
	 * Kind of caller, read from the Caller intent extra. Config and Playlist each get their own
	 * branch in the switches below.
	 */
	enum MantraCActivity {Config,Playlist, Alarm};

	/**
	 * Set by the play button, the phone-ringing broadcast, the stop button, the back key and
	 * onPause. Here the code only flips it and swaps the play button image.
	 */
	boolean isPaused;
	final int layoutResID = R.layout.mantra_play_layout;
	/**
	 * Beads counted in the current mala. It wraps to 0 when it reaches configCopy.noOfBeads.
	 */
	int countBead = 0;
	int countMala =0;
	/**
	 * Tag of the distinct mala bead, set by setBeads to noOfBeads - 1. It is used to detect that a
	 * full round is done.
	 */
	int lastBeadIndex;
	
	/**
	 * Durations in milliseconds for the steps of the swipe animation chain.
	 */
	final int animAddBottomDuration = 100;
	final int animSlideUpBeadDuration = 300;
	final int animHideBeadDuration = 200;
	final int animSlideAllBeadDuration = 500;
	
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	private int mlWidth;
	private int mlHeight;
	private int mlTop;
	
	LinearLayout layoutGesture;
	RelativeLayout mala;
	SeekBar barVolumeBead, barVolumeMusic;
	TextView viewCountBeads, viewCountMalas;
	MediaPlayer playerBead,playerMusic, playerChime;
	SeekBarListener volumeSlidListner = new SeekBarListener(this);
	ArrayList<View> listOfBeads;
	MantraConfigHolder config = new MantraConfigHolder();
	/**
	 * getConfig assigns this field the same object as config, so after onCreate both names read
	 * and write one holder.
	 */
	MantraConfigHolder configCopy = new MantraConfigHolder();
	PZAvoidAutoLock pzAvoidAutoLock;
	
	TextView viewMantraName, viewMantra;
	
	/**
	 * Flags a playlist run to stop, then returns to BottomTabs on tab 2, clearing the activities
	 * above it.
	 */
	OnClickListener alarmStopClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			stop();
			Intent intent = new Intent(MantraPlay.this, BottomTabs.class);
			intent.putExtra("TabID", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};
	OnClickListener alarmSnoozClick =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * First step of a swipe. It is attached to the animation of child 6 of mala, the bead being
	 * slid up.
	 */
	Animation.AnimationListener slideBeadUpListner = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			Log.w("Anim", "slide up bead start");
			// Detaches swipes so a new slide cannot start before hideBeadListener reattaches the
			// listener.
			layoutGesture.setOnTouchListener(null);
		}

		public void onAnimationRepeat(Animation animation){
		}

		public void onAnimationEnd(Animation animation) {
			Log.w("Anim", "slide up bead end");
			countBead ++;
			// Wraps the counter. For example, with 108 beads the 108th swipe shows 0 of 108 rather
			// than 108.
			if(countBead==configCopy.noOfBeads){
				countBead=0;
				Log.w("mala", "count complete");
			}
			// Rewinds a click that is still playing, so rapid swipes restart the sound from the
			// beginning.
			if(playerBead.isPlaying()){
				playerBead.pause();
				playerBead.seekTo(0);
			}
			playerBead.start();
			viewCountBeads.setText(countBead + " of " + configCopy.noOfBeads+" Beads");

			// Child 6 is still the slid bead here, because the list rotates only later in
			// rearrangeView. Its Integer tag equals lastBeadIndex on every noOfBeads-th swipe,
			// which is the same swipe on which countBead wraps to 0.
			int lastBeadTag = (Integer) mala.getChildAt(6).getTag();
			if(lastBeadTag == lastBeadIndex){
				countMala++;
				viewCountMalas.setText(countMala + " of " + configCopy.noOfMalas+" Malas");
				playerChime.start();
				
				// Returning before hideBeadAnimation means that after the last mala no further
				// animation runs and the touch listener stays detached.
				if(countMala == configCopy.noOfMalas){
					finish();
					return;
				}
			}
			hideBeadAnimation();
		}
	};

	Animation.AnimationListener hideBeadListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			Log.w("Anim", "hide bead start");
		}

		public void onAnimationRepeat(Animation animation){
		}

		public void onAnimationEnd(Animation animation) {
			Log.w("Anim", "hide bead finished");
			// Rotates and redraws the beads, then reattaches swipes. This is the only place the
			// touch listener is restored after a slide.
			rearrangeView();
			layoutGesture.setOnTouchListener(swipeGestureListener);
		}

	};
	/**
	 * Slides the next bead up on a bottom-to-top swipe.
	 */
	OnFlingGestureListener swipeGestureListener = new OnFlingGestureListener() {
		public void onBottomToTop() {
			Log.w("Tag", "swipe up");
			slideUpBead();
		}
	};
	@Override
	protected void onPause() {
		// Acts only when another package's activity is on top, so moving between this app's own
		// screens leaves the state unchanged.
		if (isApplicationBroughtToBackground()) {
	        Log.w("HomeKey","key pressed.");
			if(!isPaused){
				playBtn.setBackgroundResource(R.drawable.play_btn);
				isPaused = true;
				startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		
		super.onPause();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		// Both receivers listen on the app-local broadcast bus and are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));

	    EasyTracker.getInstance().setContext(this);
	    EasyTracker.getInstance().activityStart(this);
	    
		pzAvoidAutoLock = new PZAvoidAutoLock(this);
	    if(SplashScreen.isStayAwake)
	    	pzAvoidAutoLock.avoidBrightScreenLock();
	    
		// The Caller extra is required here. header, saveDefaults and getConfig all switch on
		// mantraCCName, so it must be set before them.
		mantraCCName =  (MantraCActivity) getIntent().getExtras().get("Caller");
		header();
		// Views and players are created before saveDefaults and showConfig, which use the seek
		// bars and text views.
		initilizeItems();
		saveDefaults();
		getConfig();
		showConfig();
		// Must come last, because the beads are built only once mala has a measured size.
		getMovableLayoutWidth();
	}
	


	private void initilizeItems() {
		layoutGesture =(LinearLayout) findViewById(R.id.layout_gesture);
		mala = (RelativeLayout) findViewById(R.id.layout_mala);
		barVolumeBead =(SeekBar) findViewById(R.id.seekBar1);
		barVolumeMusic =(SeekBar) findViewById(R.id.seekBar2);
		barVolumeBead.setOnSeekBarChangeListener(volumeSlidListner);
		barVolumeMusic.setOnSeekBarChangeListener(volumeSlidListner);
		viewMantraName = (TextView) findViewById(R.id.textView1);
		viewMantra = (TextView) findViewById(R.id.textView6);
		viewCountBeads = (TextView) findViewById(R.id.textView5);
		viewCountMalas = (TextView) findViewById(R.id.textView3);
		
		// Sounds are loaded from drawable resource IDs. playerChime gets a completion listener
		// that recreates it after each play.
		playerBead = MediaPlayer.create(this, R.drawable.bead);
		playerMusic = MediaPlayer.create(this, R.drawable.wind_child);
		playerChime = MediaPlayer.create(this, R.drawable.chime_sound);
		playerChime.setOnCompletionListener(playerCompletionListener);
		
		listOfBeads = new ArrayList<View>();

		layoutGesture.setOnTouchListener(swipeGestureListener);
		
		Log.w("Mantra", "is attatch to Hardware Accelerated "+layoutGesture.isHardwareAccelerated());
		
	}
	
	/**
	 * On a phoneRingingEvent local broadcast, marks the screen paused and shows the play image.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	playBtn.setBackgroundResource(R.drawable.play_btn);	    	
	    	isPaused = true;
	    }
	};
	
	/**
	 * On alarmReceived, flags a playlist run to stop. For Config callers stop() changes nothing.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	
	    @Override
	    public void onReceive(Context context, Intent intent) {
	       	stop();	    	
	    }
	};
	MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Releases the finished chime and builds a fresh one with this same listener, so the
			// next playerChime.start() in slideBeadUpListner has a usable player.
			mp.release();
			playerChime = MediaPlayer.create(MantraPlay.this, R.drawable.chime_sound);
			playerChime.setOnCompletionListener(playerCompletionListener);
			
		}
	};
	
	/**
	 * Sets up the stop, play/pause and third header buttons. The title text and the third button's
	 * role depend on the caller.
	 */
	void header(){


		Button stopBtn = (Button) findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);				
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isPaused = true;
				// For playlists, stop raises PlaylistItems.stopPlaying before finishing, which the
				// skip button does not do.
				if(mantraCCName == MantraCActivity.Playlist){
					PlaylistItems.stopPlaying = true;
					Toast.makeText(MantraPlay.this,"Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});

		playBtn = (Button) findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);				
		// Starts on the pause image because counting is treated as running on entry. Each click
		// swaps the image and isPaused together.
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isPaused){
					playBtn.setBackgroundResource(R.drawable.play_btn);
					isPaused = true;
				}
				else{
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					isPaused = false;
				}
			}
		});


		TextView textView = (TextView) findViewById(R.id.textview01);
	
		Button skipBtn = (Button) findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);
		
		switch (mantraCCName) {
		case Config:
			textView.setText(formateTitleText("Mantras"));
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
	String formateTitleText(String text){
		// Cuts titles longer than 17 characters to 17 plus an ellipsis. For example, Morning
		// Meditations Set (23 characters) becomes Morning Meditatio...
		if(text.length()>17)text = text.toString().substring(0, 17) + "...";
		return text;
	}


	private void headerButton03(Button button) {

		switch (mantraCCName) {
		// Config callers get an add-to-playlist action that opens MantraATP with the current
		// settings and marks the play screen as the previous screen.
		case Config:
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MantraPlay.this, MantraATP.class);
					intent.putExtra("Config", configCopy);
					intent.putExtra("PriviousActivity", "PlayScreen");
					startActivity(intent);
				}
			});
			break;
		case Playlist:
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//skip
					stopService(getIntent());
					// Unlike the stop button, this finishes without setting
					// PlaylistItems.stopPlaying.
					finish();
				}
			});
			break;
		}

	}
	
	/**
	 * Fills the seek bars and labels from configCopy. The counts start from whatever countBead and
	 * countMala hold, which is 0 on first show.
	 */
	void showConfig() {

		barVolumeBead.setProgress(configCopy.volumeBead);
		barVolumeMusic.setProgress(configCopy.volumeMusic);
		viewMantraName.setText(configCopy.mantraName);
		viewCountBeads.setText(countBead + " of " + configCopy.noOfBeads+" Beads");
		viewCountMalas.setText(countMala + " of " + configCopy.noOfMalas+" Malas");
		showMantra();
	}
	
	
	private void showMantra() {
		// Ids 0 to 14 pick a details string. Any other id leaves the text as it is in the layout.
		switch(config.mantraID){
		case 0:
			viewMantra.setText(R.string.MantraDetails0);
			break;	
		case 1:
			viewMantra.setText(R.string.MantraDetails1);
			break;
		case 2:
			viewMantra.setText(R.string.MantraDetails2);
			break;
		case 3:
			viewMantra.setText(R.string.MantraDetails3);
			break;
		case 4:
			viewMantra.setText(R.string.MantraDetails4);
			break;
		case 5:
			viewMantra.setText(R.string.MantraDetails5);
			break;
		case 6:
			viewMantra.setText(R.string.MantraDetails6);
			break;
		case 7:
			viewMantra.setText(R.string.MantraDetails7);
			break;
		case 8:
			viewMantra.setText(R.string.MantraDetails8);
			break;
		case 9:
			viewMantra.setText(R.string.MantraDetails9);
			break;
		case 10:
			viewMantra.setText(R.string.MantraDetails10);
			break;
		case 11:
			viewMantra.setText(R.string.MantraDetails11);
			break;
		case 12:
			viewMantra.setText(R.string.MantraDetails12);
			break;
		case 13:
			viewMantra.setText(R.string.MantraDetails13);
			break;
		case 14:
			viewMantra.setText(R.string.MantraDetails14);
			break;
		}
		
	}
	
	
	/**
	 * Config callers pass the whole holder as a serializable extra. Playlist callers pass an
	 * ItemID that is looked up in the mantra table.
	 */
	void getConfig() {
		switch (mantraCCName) {
		case Config:
			config = (MantraConfigHolder) getIntent().getSerializableExtra("Config");
			
			break;
		case Playlist:
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			
			int idKey = getIntent().getExtras().getInt("ItemID");
			String where = "SELECT * FROM "+SplashScreen.MANTRA_TABLE +" WHERE itemId = '"+idKey+"'";
			Cursor mantraCursor = mydb.rawQuery(where,null);

			if(mantraCursor != null ){
				if  (mantraCursor.moveToFirst()) {
					// If several rows match, each one overwrites config, so the last row wins.
					// With no rows, config keeps the fields of a new MantraConfigHolder.
					do {
						config.isChime = false;
						config.mantraID = mantraCursor.getInt(mantraCursor.getColumnIndex("MantraID"));
						// MantraID doubles as the index into the name_of_mantra string array, so
						// it must be within that array's length.
						config.mantraName = getResources().getStringArray(R.array.name_of_mantra)[config.mantraID];
						config.noOfBeads = mantraCursor.getInt(mantraCursor.getColumnIndex("NoOfBead"));
						config.noOfMalas = mantraCursor.getInt(mantraCursor.getColumnIndex("NoOfMalas"));
						config.volumeBead = mantraCursor.getInt(mantraCursor.getColumnIndex("BeadVolume"));
						config.volumeMusic = mantraCursor.getInt(mantraCursor.getColumnIndex("MusicVolume"));
					}while (mantraCursor.moveToNext());
				}	
			}

			mantraCursor.close();
			mydb.close();
			break;
		}
		configCopy = config;
	}
	
	/**
	 * Wires the save-volume button. Config stores the seek bars' progress in the MantraDefaults
	 * preferences. Playlist writes it to the current item's row.
	 */
	void saveDefaults() {
		Button saveDefaultVolume = (Button) findViewById(R.id.button1);
		switch (mantraCCName) {
		case Config:
			saveDefaultVolume.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences("MantraDefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("BeadVolume", barVolumeBead.getProgress());
					editor.putInt("MusicVolume", barVolumeMusic.getProgress());
					editor.commit();
					Toast.makeText(MantraPlay.this, "Volumes saved as Default",Toast.LENGTH_SHORT ).show();
				}
			});
			break;
		case Playlist:
			saveDefaultVolume.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
					contentValue.clear();
					contentValue.put("BeadVolume", barVolumeBead.getProgress());
					contentValue.put("MusicVolume", barVolumeMusic.getProgress());
					
					mydb.update(SplashScreen.MANTRA_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
					mydb.close();
					Toast.makeText(MantraPlay.this, "Saved to Current Playlist",Toast.LENGTH_SHORT ).show();
				}
			});
			break;
		}
	}
	
	/**
	 * Affects only playlist runs. It sets the shared flag without finishing this activity.
	 */
	public void stop(){
		if(mantraCCName == MantraCActivity.Playlist){
			PlaylistItems.stopPlaying = true;
		}
	}
	
	
	/**
	 * Appends noOfBeads buttons tagged 0 to noOfBeads - 1 to listOfBeads. The last is the mala
	 * bead with its own image; the others cycle through bead1 to bead8.
	 */
	private void setBeads(int noOfBeads) {
		int[] arrBead= new int[8];
		int imageID;

		for (int i = 0; i < 8; i++) {
			String imageName="bead"+(i+1);
			imageID=0;
			try {
			// Looks up bead1 to bead8 by field name through reflection. A lookup that throws
			// leaves the ID at 0.
			imageID = R.drawable.class.getField(imageName).getInt(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			arrBead[i]=imageID;
	    }

		View view;
		int n=0;
		for (int i = 0; i<noOfBeads;i++) {
			
			if(i == noOfBeads-1){
				lastBeadIndex = i;
				view = new Button(this);
				view.setTag(i);
				((Button)view).setBackgroundResource(R.drawable.mala_bead);
				listOfBeads.add(view);		
			}else{
				view = new Button(this);
				view.setTag(i);
				((Button)view).setText("i");
				((Button)view).setBackgroundResource(arrBead[n]);
				listOfBeads.add(view);
				// Registers a one-shot layout listener that stores this bead's height into
				// addYCord.
				getAddToYCord(view);

				n++;
				// Restarts the image cycle, so the ninth ordinary bead reuses bead1.
				if(n==8)
					n=0;
			}

		}
		addBeadsToMala();
	}
	
	/**
	 * Rebuilds mala's children from listOfBeads. Children 0 to 5 are the last six list entries,
	 * stacked down from mlTop; children 6 to 10 are entries 0 to 4 near the bottom. Other methods
	 * rely on these child indices, so the list needs at least 11 beads for the two ranges to be
	 * distinct views.
	 */
	private void addBeadsToMala(){
		
		mala.removeAllViews();
		
		int cordY = mlTop;
		View view;
		boolean isAddToY = false;
		addYCord = convertPixelsToDp(30);
		
		for (int i = listOfBeads.size()-6; i < listOfBeads.size(); i++) {
			
			view = listOfBeads.get(i);
			if(isAddToY){
				view.setY(cordY + convertPixelsToDp(5));
			}else{
				view.setY(cordY);
			}
			// The mala bead keeps its natural size. Every bead placed after it in this loop is
			// pushed 5 scaled units lower.
			if(view.getTag().equals(config.noOfBeads-1)){
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			    view.setLayoutParams(params);  
			    isAddToY = true;
			}else{
				if(isAddToY){
					view.setY(cordY + convertPixelsToDp(5));
				}
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(convertPixelsToDp(40),convertPixelsToDp(30));
			    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			    view.setLayoutParams(params);  
			}

			mala.addView(view);			

			Log.w("TAG", "Bead: "+i +" add at: "+cordY);

			cordY = cordY+addYCord;
		}
		
		// Example at 320 dpi with mlHeight 800: addYCord is 60, so the bottom beads go to 560,
		// 620, 680 and 740. The fifth (i == 4) goes to 800 + 120 = 920, below the layout's height.
		cordY = mlHeight - (addYCord*4);
		isAddToY = false;
		
		for (int i = 0; i < 5; i++) {
			
			view = listOfBeads.get(i);
			
			if(i==4){
				if(isAddToY){
					view.setY(cordY + addYCord + addYCord + convertPixelsToDp(5));
				}else{
					view.setY(cordY + addYCord + addYCord);
				}
			}
				
			else{
				if(isAddToY){
					view.setY(cordY + convertPixelsToDp(5));
				}else{
					view.setY(cordY);
				}
					
			}
				
			
			if(view.getTag().equals(config.noOfBeads-1)){
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			    view.setLayoutParams(params);  
			    isAddToY = true;
			}else{
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(convertPixelsToDp(40),convertPixelsToDp(30));
			    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			    view.setLayoutParams(params);  				
			}

			mala.addView(view);			

			Log.w("TAG", "Bead: "+i +" add at: "+cordY);

			cordY = cordY+addYCord;
		}
		
	}
	
	
	/**
	 * Moves the bead just slid up from the front of the list to the back. After the redraw it sits
	 * as child 5, the lowest of the top group, and the former list entry 1 becomes the new child
	 * 6.
	 */
	private void rearrangeView(){
		View v =  listOfBeads.get(0);
		listOfBeads.remove(0);
		listOfBeads.trimToSize();
		listOfBeads.add(listOfBeads.size(), v);
		addBeadsToMala();
		addBeadAtBottom();

		slideUpAllBeads();

	}

	
	/**
	 * Multiplies by densityDpi / 160 and truncates. For example, 30 gives 45 at 240 dpi and 60 at
	 * 320 dpi.
	 */
	private int convertPixelsToDp(float px) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = px * (metrics.densityDpi / 160f);
		return (int) dp;
	}
	
	private void slideUpBead() {
		Log.w("New Y", "New Y to slide is: "+(mala.getChildAt(5).getY() - mala.getChildAt(6).getY()));
		// Distance that brings child 6 to one scaled 30-unit step below child 5, the current
		// lowest top bead.
		float tY = mala.getChildAt(5).getY() + convertPixelsToDp(30) - mala.getChildAt(6).getY();
		PausableTranslateAnimation slideUpAnimation = new PausableTranslateAnimation(0, 0,0, tY);
		slideUpAnimation.setAnimationListener(slideBeadUpListner);
		slideUpAnimation.setDuration(animSlideUpBeadDuration);
		// fillAfter keeps the bead at its moved place until addBeadsToMala redraws the layout.
		slideUpAnimation.setFillAfter(true);
		slideUpAnimation.setInterpolator(new LinearInterpolator());
		mala.getChildAt(6).startAnimation(slideUpAnimation);

	}
	
	private void hideBeadAnimation() {
		Log.w("Anim", "hide bead");
		// Moves child 0, the top bead, up by (addYCord - 10), scaled once more. With addYCord 60
		// at 320 dpi that is -50 * 2 = -100 pixels.
		PausableTranslateAnimation slideUpAnimation = new PausableTranslateAnimation(0,0,convertPixelsToDp(0), convertPixelsToDp((addYCord-10)*-1));
		slideUpAnimation.setAnimationListener(hideBeadListener);
		slideUpAnimation.setDuration(animHideBeadDuration);
		slideUpAnimation.setFillAfter(true);
		slideUpAnimation.setInterpolator(new LinearInterpolator());
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(slideUpAnimation);
		mala.getChildAt(0).startAnimation(animationSet);
	}
	private void slideUpAllBeads() {
		Log.w("Anim", "slide up all bead");
		// Starts each child except the last 30 scaled units lower and moves it back to its
		// laid-out place. The end value is 0 negated and scaled, which is still 0, and all these
		// children share this one animation object.
		PausableTranslateAnimation slideUpAnimation = new PausableTranslateAnimation(0,0,convertPixelsToDp(30),convertPixelsToDp(convertPixelsToDp(0)*-1));
		slideUpAnimation.setDuration(animSlideAllBeadDuration);
		slideUpAnimation.setInterpolator(new LinearInterpolator());
		for (int i = 0; i < mala.getChildCount()-1; i++) {
			mala.getChildAt(i).startAnimation(slideUpAnimation);
		}
	}
	private void addBeadAtBottom() {
		Log.w("Anim", "add bead at bottom");
		Log.w("Y", ""+mala.getChildAt(mala.getChildCount()-1).getY());
		// Moves child 9 from an offset equal to the last child's Y back to its laid-out position.
		PausableTranslateAnimation slideUpAnimation = new PausableTranslateAnimation(0,0,mala.getChildAt(mala.getChildCount()-1).getY(),0);
		slideUpAnimation.setDuration(animAddBottomDuration);
		slideUpAnimation.setInterpolator(new LinearInterpolator());
		mala.getChildAt(9).startAnimation(slideUpAnimation);
	}
	
	private void getMovableLayoutWidth() {
		ViewTreeObserver observer = mala.getViewTreeObserver();
		// Reads mala's size once after its first layout, then removes itself so later layouts do
		// not rebuild the beads, then builds them with configCopy.noOfBeads.
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mlWidth = mala.getWidth();
				mlTop = mala.getTop();
				mlHeight = mala.getHeight();
				Log.w("Global Width", "Width is: "+mlWidth+ " Height is: "+mlHeight);
				ViewTreeObserver obs = mala.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				setBeads(configCopy.noOfBeads);
			}

		});

	}

	private void getAddToYCord(final View view) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		// One-shot listener: it records the bead's height after its first layout, then removes
		// itself.
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				addYCord = view.getHeight();
				Log.w("Global Width", "Width is: "+mlWidth+ " Height is: "+mlHeight);

				ViewTreeObserver obs = view.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}

		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if (seekBar.equals(barVolumeBead)) {
			Log.w("player bead", ""+(float)(progress/100.0));
			if (playerBead != null) {
				Log.w("player bead", ""+(float)(progress/100.0));
				// Progress maps linearly to player volume, so progress 50 gives 0.5.
				playerBead.setVolume((float)(progress/100.0), (float)(progress/100.0));
			}
		}
		if (seekBar.equals(barVolumeMusic)) {
			if (playerMusic != null) {
				// Music plays at a fifth of that level, so progress 50 gives 0.1.
				playerMusic.setVolume((float)(progress/100.0)/5, (float)(progress/100.0)/5);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters both local receivers from onCreate, stops tracking, cancels the avoid-lock,
		// and releases the bead and music players.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		EasyTracker.getInstance().activityStop(this);
		pzAvoidAutoLock.cancleAvoidLock();
		playerBead.release();
		playerMusic.release();
		super.onDestroy();
	}
	
	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the frontmost task. If its top activity belongs to another package, the
		// app is treated as moved to the background.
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

		// Back acts like the stop button: it marks the screen paused, stops a playlist run with a
		// toast, and finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isPaused = true;
			if(mantraCCName == MantraCActivity.Playlist){
				PlaylistItems.stopPlaying = true;
				Toast.makeText(MantraPlay.this,"Playlist Stoped!", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
