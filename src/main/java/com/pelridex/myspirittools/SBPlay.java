/*
 * Runs one guided staged-breathing session. It loads the session settings from the launching
 * intent or a playlist row, rounds each stage to whole breath counts, plays a twelve-second spoken
 * intro, and then steps through stages 2, 3 and 4, which have two, three or four breath phases per
 * cycle. After the intro, a one-second java.util.Timer task posted to the UI thread drives the
 * session: it counts elapsed seconds, switches phase every countPerStage seconds, swaps the breath
 * and music clips, starts the matching glowing-ball animation and moves to the next stage when one
 * runs out. The players, animations and countdowns live in fields shared by the pause, resume and
 * stop helpers. The play button, an incoming-call broadcast, leaving the app and the back key all
 * go through those same helpers. Three sliders set instruction, breath and music volume, which can
 * be saved as defaults or back to the playlist row.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class SBPlay extends PzActivity implements SeekBarImplementation {
	
	/**
	 * The pause helpers fill these lists with only the timers, animations and players that were
	 * actually running, so the matching resume helpers restart just those and leave stopped ones
	 * alone.
	 */
	ArrayList<CountDownTimerWithPause> pausedConutDownTimers = new ArrayList<CountDownTimerWithPause>();
	ArrayList<PausableTranslateAnimation> pausedAnimations = new ArrayList<PausableTranslateAnimation>();
	ArrayList<MediaPlayer> pausedPlayers = new ArrayList<MediaPlayer>();
	
	/**
	 * Timing, rounding and phase switching read config, while the stage labels in showConfig, the
	 * sound names in soundFilePath and the add-to-playlist intent read configCopy.
	 */
	SBConfigClass config= new SBConfigClass();
	SBConfigClass configCopy = new SBConfigClass(); 

	SeekBarListener instrSeekBarListner = new SeekBarListener(this);
	SeekBarListener breathSeekBarListner = new SeekBarListener(this);
	SeekBarListener musicSeekBarListner = new SeekBarListener(this);
	
	ImageView glowingBall;
	TextView eachStageText,twoStageText,threeStageText,fourStageText;
	SeekBar seekBarInstr,seekBarBreath,seekBarMusic;
	TextView textCurrentStage;
	TextView textRemainingTime;
	TextView textTotalRemaining;
	Timer timer;
	TextView textCommon;

	/**
	 * The Current volumes are the live levels that the end-of-session fade lowers; the Change
	 * volumes are the slider levels that new clips start at. Both run from 0 to 1, the slider
	 * progress divided by 100.
	 */
	float instrCurrentVol;
	float breathCurrentVol;
	float musicCurrentVol;

	float instrChangeVol;
	float breathChangeVol;
	float musicChangeVol;
	CountDownTimerWithPause exhaleCountDown;
	CountDownTimerWithPause totalCountDown;
	
	/**
	 * currentStage is 0 during the intro and then 2, 3 or 4, matching the case that runs in
	 * MyTimeTask; elapsedSec counts seconds inside the current stage and is reset at each stage
	 * change.
	 */
	int currentStage;
	int elapsedSec;
	/**
	 * elapsedTotalSec never resets and is compared with totalTimeInSeconds both for the total
	 * display and to stop new clips once the session time is used up.
	 */
	int elapsedTotalSec;
	int totalTimeInSeconds;
	/**
	 * Seconds per breath phase, copied from config.countPerStage; it must be nonzero because the
	 * timer takes elapsedSec modulo it.
	 */
	int eachStageInSec;
	
	MediaPlayer chimeMediaPlayer;
	MediaPlayer instrMediaPlayer;
	MediaPlayer breathMediaPlayer;
	MediaPlayer musicMediaPlayer;
	MediaPlayer playerExhale;
	MediaPlayer playerInhale;
	MediaPlayer playerHold;
	
	/**
	 * One flag per spoken cue; each start-stage method clears all four, so every cue plays at most
	 * once per stage.
	 */
	boolean isInstExhalePlayed;
	boolean isInstInhalePlayed;
	boolean isInstHoldInPlayed;
	boolean isInstHoldOutPlayed;
		
	/**
	 * isPaused also works as a stop signal: every stop path sets it before finishing, so a timer
	 * tick already queued on the UI thread does no counting.
	 */
	boolean isPaused=false;
	public CurrentMode currentMode;
	public SBPlayCaller SBCaller;
	
	SQLiteDatabase mydb;
	/**
	 * The last whole second shown in the intro countdown, so the text changes only when the
	 * rounded value does.
	 */
	int secondsLeft=0;
	WebView webView;
	
	LinearLayout tellMeMoreContainor;
	ScrollView parentScrollView;
	Button playBtn;
	
	PZAvoidAutoLock pzAvoidAutoLock;
	
	ContentValues contentValue = new ContentValues();
//------------------------------------------------------------------
	AnimationSet TBSet;
	PausableTranslateAnimation set1,set2,set3,set4,set5,set6,set7,set8,set9,set10,set11,set12;
	AnimationSet BTSet;
	AnimationSet CTSet;
	AnimationSet LRSet,LBLTSet,RBSet,RLSet,RTRBSet,BLSet;
	
	/**
	 * Leaving the app is told apart from moving to another screen of it by comparing the top
	 * task's package. Only when the app is in the background does the session pause and the home
	 * screen get launched. An already paused session is left as it is, so a manual pause is
	 * neither undone nor repeated.
	 */
	@Override
	protected void onPause() {
		if (isApplicationBroughtToBackground()) {
			Log.i("TESTE", "BOTAO HOME");
			if (!isPaused) {
				playBtn.setBackgroundResource(R.drawable.play_btn);
				pausePlayers();
				pauseAnimation();
				pauseCountDownTimer();
				isPaused=true;
				startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		super.onPause();
	}
	
	/**
	 * Ends the session for good on the local "alarmReceived" broadcast, unlike mMessageReceiver,
	 * which only pauses.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			isPaused=true;
			stop();
			finish();
		}
	};

	/**
	 * Shared teardown: stops and releases the three main players, cancels the countdowns and the
	 * stage Timer, and for a playlist caller sets the static PlaylistItems.stopPlaying flag.
	 */
	public void stop(){
		stopPlayers();
		stopCountDownTimer();
		if(timer!=null){
			timer.cancel();
		}
		if(SBCaller==SBPlayCaller.Playlists){
			PlaylistItems.stopPlaying=true;
		}
	}
	/**
	 * The call order matters: getConfig sets the SBCaller and configCopy that showConfig and
	 * header read. showConfig and intializeTextViews find the views that xCodeViewDidLoad writes
	 * into. xCodeViewDidLoad sets the volumes that play12SecInst uses for the intro clip.
	 * Reordering these leaves a field null or at its default when it is first used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sb_play);
		
		// Local broadcasts only: a ringing phone pauses the session and an alarm ends it; both
		// receivers are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,new IntentFilter("alarmReceived"));
		
		EasyTracker.getInstance().activityStart(this); 
		EasyTracker.getInstance().setContext(this); 
		
		// The screen is kept on only when SplashScreen.isStayAwake is set, while onDestroy cancels
		// the lock in every case.
		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		if(SplashScreen.isStayAwake)
		{
			pzAvoidAutoLock.avoidBrightScreenLock();
		}
		
		showDetails();
		getConfig();
		showConfig();
		header();
		intializeTextViews();
		xCodeViewDidLoad();
		
		// fontizeForm walks the whole tree below the scroll view, so it has to run after every
		// view it restyles has been found and filled.
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.parentScrollView);
		fontizeForm(viewGroup);
	
		// The intro starts at once; the stage Timer only begins when the intro countdown finishes
		// and opens the first stage.
		play12SecInst();

		positionBall();
		saveVolumes();
	}
	
	
//*****************  Tell me about more ************************************//	
	void showDetails() {
		
		// Loads the instruction text into the WebView and wires the two touch listeners that let
		// it scroll inside the outer ScrollView.
		parentScrollView = (ScrollView)findViewById(R.id.parentScrollView);
		webView = (WebView)findViewById(R.id.webView1);
		
		// The parent listener hands touch interception back to the ScrollView, while the child
		// listener asks the WebView's parent not to intercept. A drag inside the WebView therefore
		// scrolls the text rather than the page, and both return false so the views still handle
		// the touch.
		parentScrollView.setOnTouchListener(parentScroll);
		webView.setOnTouchListener(childScroll);
		
		tellMeMoreContainor = (LinearLayout)findViewById(R.id.tellMeMoreContainor);	
	    String htmlString = this.getResources().getString(R.string.ConciousnessBreathInstruction);
	    
	    // The HTML is wrapped in a div that sets its text colour; the background set to 0 below is
	    // fully transparent, so the text sits on the screen's own background.
	    htmlString = "<div style=\"color:#f8f0d0;\">" + htmlString + "</div>";
	    
		String mimeType = "text/html";
		String encoding = "utf-8";
		
		WebView myWebView = (WebView) findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setBackgroundColor(0);
		// With a null base URL and a null history URL, the string itself is loaded as UTF-8 HTML.
		myWebView.loadDataWithBaseURL(null, htmlString, mimeType, encoding, null);
		myWebView.setOnTouchListener(childScroll);
		myWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean overRidden=false;
				Log.w("TAG", url);
				 if (url!=null && url.startsWith("http://")) {
					 showAleart("Close My Spirit Tools?","This link will open the Browser. Whould you link to continue?", url, view);
					 overRidden = true;
					
				 }
				return overRidden;
			}
			
		});
		TextView textView = (TextView)findViewById(R.id.showDetailsTextView);
		ImageView imageButton = (ImageView)findViewById(R.id.infoImageButton);
		// Tapping either the label or the info icon toggles the same panel.
		textView.setOnClickListener(showDetailsListner);
		imageButton.setOnClickListener(showDetailsListner);
		
	}
	/**
	 * Yes opens the URL through ACTION_VIEW, started from the passed view's context; No has no
	 * listener and just closes the dialog.
	 */
	private void showAleart(String title, String message, final String url, final View view){
		AlertDialog.Builder usedAleart=new AlertDialog.Builder(this);
		usedAleart
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton("No", null)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
								@Override
								public void onClick(DialogInterface dialog, int which) {
								view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
												
							}
						}).show();
	}
	boolean isDetailsShow;
	 View.OnClickListener showDetailsListner=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
			if(tellMeMoreContainor.isShown()){
				tellMeMoreContainor.setVisibility(LinearLayout.INVISIBLE);
			}else{
				tellMeMoreContainor.setVisibility(LinearLayout.VISIBLE);
			}			
			// Flips on every tap, tracking the same state as the panel's visibility.
			isDetailsShow=isDetailsShow?false:true;
		}
	};
	View.OnTouchListener parentScroll=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Re-enables interception on the WebView's parent when a touch lands on the outer
			// scroll view, undoing what childScroll set.
			findViewById(R.id.webView1).getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}
	};
	View.OnTouchListener childScroll=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			v.getParent().requestDisallowInterceptTouchEvent(true);
			
			return false;
		}
	};
	
	
	void positionBall()
	{
		// Runs a one-second move before the first stage so the ball starts where that stage's
		// first animation begins. centerToTop ends at the -68.5 value that set1 in topToCurvBottom
		// starts from, and centerBottomToRightTop ends at 66.5 and -68.0, where
		// rightToCenterBottom starts. The two non-stage-2 branches call the same move.
		if(config.twoStage>0)
		{
			centerToTop();
		}else if(config.threeStage>0){
			centerBottomToRightTop();
		}else{
			centerBottomToRightTop();
		}
	}
	
	void getConfig()
	{
		
		// The "Caller" extra must be present, since the switch below cannot take null.
		SBCaller = (SBPlayCaller) getIntent().getExtras().get("Caller");
		 
		switch (SBCaller) {
		case SBConfig:
			configCopy = (SBConfigClass) this.getIntent().getSerializableExtra("Config");
									
			break;
		case Playlists:

			// Playlists reads the row whose itemId equals the ItemID extra. If several rows match,
			// the loop keeps the last row's values. An empty result leaves configCopy at its
			// defaults, because isFirst is false after moveToFirst on an empty cursor.
			mydb=openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.STAGED_BREATHING_TABLE +" WHERE itemId = '"+getIntent().getExtras().getInt("ItemID")+"'", null);
			if(cursor!=null)
			{			
				cursor.moveToFirst();
				if(cursor.isFirst())
				{
					do{
						configCopy.countPerStage= cursor.getInt(cursor.getColumnIndex("SecPerStage"));
		                configCopy.twoStage		= cursor.getInt(cursor.getColumnIndex("TwoStage"));
		                configCopy.threeStage	= cursor.getInt(cursor.getColumnIndex("ThreeStage"));
		                configCopy.fourStage	= cursor.getInt(cursor.getColumnIndex("FourStage"));
		                // Chime is stored as an integer and turned into a boolean by intToBool.
		                configCopy.isChime		= intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
		                configCopy.instrVol		= cursor.getInt(cursor.getColumnIndex("InstrVol"));
		            	configCopy.breathVol	= cursor.getInt(cursor.getColumnIndex("BreathVol"));
						configCopy.musicVol		= cursor.getInt(cursor.getColumnIndex("MusicVol"));
		                
					}while(cursor.moveToNext());
				}					
			}
					
			// The cursor and the database are closed right after reading; updateVolumes opens its
			// own connection when saving.
			cursor.close();
			mydb.close();	

			break;

		case Alarm:
			// Alarm takes its settings from the same "Config" extra as SBConfig and also shows the
			// alarm panel with its two buttons.
			LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.alarm_view);
			configCopy = (SBConfigClass) this.getIntent().getSerializableExtra("Config");
		
			alarmLayout.setVisibility(View.VISIBLE);
						
			Button alarmStopBtn = (Button) findViewById(R.id.alarm_button2);
			alarmStopBtn.setOnClickListener(alarmStopClick);
		
			Button alarmSnoozBtn = (Button) findViewById(R.id.alarm_button3);
			alarmSnoozBtn.setOnClickListener(alarmSnoozClick);
					
			break;
		}
		
		
		// config gets its own copy for the rounding below; configCopy keeps the settings as given.
		config = new SBConfigClass(configCopy.countPerStage, configCopy.twoStage, configCopy.threeStage,
				configCopy.fourStage, configCopy.isChime, configCopy.instrVol, configCopy.breathVol, configCopy.musicVol);
		
	}
	
	/**
	 * Stops the session and opens tab 2 of BottomTabs, clearing the activities above it.
	 */
	View.OnClickListener alarmStopClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			stop();
			
			Intent i  = new Intent(SBPlay.this, BottomTabs.class);
			i.putExtra("TabID", 2);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	};
	
	View.OnClickListener alarmSnoozClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
		}
	};
	
	/**
	 * Any nonzero value, negative included, counts as true.
	 */
	boolean intToBool(int iVal)
	{
		if(iVal==0)
		{
			return false;
		}else{
			return true;
		}		
	}
	
	void showConfig()
	{
		glowingBall = (ImageView)findViewById(R.id.imageView2);
        eachStageText = (TextView)findViewById(R.id.textView5);
        twoStageText = (TextView)findViewById(R.id.textView6);
        threeStageText = (TextView)findViewById(R.id.textView7);
        fourStageText = (TextView)findViewById(R.id.textView8);
		
		// These labels show the settings as given, before rounding: countPerStage 5 and twoStage 1
		// show "5 Sec" and "1 Min". xCodeViewDidLoad later replaces the first active stage's label
		// with its rounded m:ss time.
		eachStageText.setText(configCopy.countPerStage+" Sec");
        twoStageText.setText((int)configCopy.twoStage+" Min");
        threeStageText.setText((int)configCopy.threeStage+" Min");
        fourStageText.setText((int)configCopy.fourStage+" Min");
        
        seekBarInstr = (SeekBar)findViewById(R.id.seekBar1);
        seekBarBreath = (SeekBar)findViewById(R.id.seekBar2);
        seekBarMusic = (SeekBar)findViewById(R.id.seekBar3);
        
        seekBarInstr.setOnSeekBarChangeListener(instrSeekBarListner);
        seekBarBreath.setOnSeekBarChangeListener(breathSeekBarListner);
        seekBarMusic.setOnSeekBarChangeListener(musicSeekBarListner);
        
        // Slider positions come from the stored 0 to 100 volumes, cast to int.
        seekBarInstr.setProgress((int)configCopy.instrVol);
        seekBarBreath.setProgress((int)configCopy.breathVol);
        seekBarMusic.setProgress((int)configCopy.musicVol);
   
	}
	
	void xCodeViewDidLoad()
	{
			
		// Rounds each stage down to whole counts, then lengthens or shortens earlier stages by one
		// count so each ends on the phase that leads into the next stage's opening phase. It then
		// sums and shows the stage times and initialises the volumes and counters. countPerStage
		// must be nonzero, since every step divides by it.
		if( config.twoStage>0)
		{
			//Convert Min to seconds
			
			float stageTwoTotalSec = config.twoStage * 60;
			int countPerStage = config.countPerStage;
			int stageTwoIntSec = (int) stageTwoTotalSec;
			
			// round the stage down to whole breaths
			float newStageTimeSec=0;
			// Integer division drops a partial count: 62 s with 5-second counts becomes 12 counts,
			// or 60 s.
			newStageTimeSec = (float) ( ((stageTwoIntSec/countPerStage)+(0))*countPerStage );
			config.twoStage= newStageTimeSec/60;
			stageTwoIntSec = (int) (config.twoStage*60);
			
			// Stage 2 alternates exhale and inhale starting with exhale, so after n counts it ends
			// on exhale only when n is odd. Stage 3 then opens on inhale, so an even n gains one
			// count: 60 s at 5 s is 12 counts, which becomes 13 counts, or 65 s.
			if(config.threeStage>0)
			{
				int currentMove = stageTwoIntSec / countPerStage;
				
				if((currentMove%2)==0){
					newStageTimeSec = (float) (((stageTwoIntSec/countPerStage)+1)*countPerStage);
					config.twoStage = newStageTimeSec/60;
				}		
				
			}else if (config.fourStage>0)
			{
				int currentMove = stageTwoIntSec / countPerStage;
				
				if((currentMove%2)==1){
					newStageTimeSec = (float) (((stageTwoIntSec/countPerStage)+1)*countPerStage);
					config.twoStage = newStageTimeSec/60;
				}		
				
			}
			
		}
		if(config.threeStage>0)
		{
			float stageThreeTotalSec = config.threeStage * 60;
			int countPerStage = config.countPerStage;
			int stageThreeIntSec = (int) stageThreeTotalSec;

			float newStageTimeSec=0;
			newStageTimeSec = (float) ( ((stageThreeIntSec/countPerStage)+(0))*countPerStage );
			config.threeStage= newStageTimeSec/60;
			stageThreeIntSec = (int) (config.threeStage*60);
			
						
			// With stage 2 present, stage 3 cycles inhale, hold full, exhale from index 0, and
			// stage 4 opens on exhale. Stage 3 must therefore end on hold full, which needs a
			// count of the form 3k+2. So 12 counts (remainder 0) drop to 11, and 13 counts
			// (remainder 1) grow to 14.
			if(config.fourStage>0)
			{
				if(config.twoStage>0)
				{
					int currentMove = stageThreeIntSec / countPerStage;
					
					switch (currentMove%3) {
					case 0:
						newStageTimeSec = (float) (((stageThreeIntSec/countPerStage)-1)*countPerStage);
						config.threeStage = newStageTimeSec/60;
						break;

					case 1:
						newStageTimeSec = (float) (((stageThreeIntSec/countPerStage)+1)*countPerStage);
						config.threeStage = newStageTimeSec/60;
						break;
					}
						
				}else{
					// Without stage 2, stage 3 opens on exhale, so its cycle is exhale, inhale,
					// hold full, and ending on hold full needs a multiple of 3. Remainder 1 drops
					// one count and remainder 2 adds one, so 13 counts become 12 and 14 become 15.
					int currentMove = stageThreeIntSec / countPerStage;
					switch (currentMove%3) {
					case 1:
						newStageTimeSec = (float) (((stageThreeIntSec/countPerStage)-1)*countPerStage);
						config.threeStage = newStageTimeSec/60;
						break;

					case 2:
						newStageTimeSec = (float) (((stageThreeIntSec/countPerStage)+1)*countPerStage);
						config.threeStage = newStageTimeSec/60;
						break;
				}
				}

			}
		}
		if(config.fourStage>0)
		{
			// Stage 4 is the last stage, so it is only rounded down to whole counts.
			float stageFourTotalSec = config.fourStage * 60;
			int countPerStage = config.countPerStage;
			int stageFourIntSec = (int) stageFourTotalSec;

			float newStageTimeSec=0;
			newStageTimeSec = (float) ( ((stageFourIntSec/countPerStage)+(0))*countPerStage );
			config.fourStage= newStageTimeSec/60;
			stageFourIntSec = (int) (config.fourStage*60);
		}
		
		// Math.ceil turns each stage's minute value back into whole seconds, rounding up any
		// fraction left from dividing by 60 and multiplying again. The total is shown as m:ss, so
		// 125 seconds gives "2:05".
		int aa =(int) Math.ceil((double)(config.twoStage *60));
		int bb =(int) Math.ceil((double)(config.threeStage *60));
		int cc =(int) Math.ceil((double)(config.fourStage *60));
		totalTimeInSeconds = (int) (aa + bb + cc);
		textTotalRemaining.setText((totalTimeInSeconds/60)+":"+String.format("%02d", totalTimeInSeconds%60));
		
		// Only the first active stage has its label and the stage-remaining text filled here;
		// later stage labels keep showConfig's text until their stage starts ticking.
		if(config.twoStage>0)
		{
			int stageTimeInSeconds = (int) Math.ceil(config.twoStage *60);
			textRemainingTime.setText((stageTimeInSeconds/60)+":"+String.format("%02d", stageTimeInSeconds%60));
			twoStageText.setText((stageTimeInSeconds/60)+":"+String.format("%02d", stageTimeInSeconds%60));
			
		}else if(config.threeStage>0)
		{
			int stageTimeInSeconds = (int) (config.threeStage *60);
			textRemainingTime.setText((stageTimeInSeconds/60)+":"+String.format("%02d", stageTimeInSeconds%60));
			threeStageText.setText((stageTimeInSeconds/60)+":"+String.format("%02d", stageTimeInSeconds%60));
			
		}else
		{
			int stageTimeInSeconds = (int) (config.fourStage *60);
			textRemainingTime.setText((stageTimeInSeconds/60)+":"+String.format("%02d", stageTimeInSeconds%60));
			fourStageText.setText((stageTimeInSeconds/60)+":"+String.format("%02d", stageTimeInSeconds%60));
		}
		
		
		
		// Stored volumes run from 0 to 100; dividing by 100 gives the 0 to 1 range that
		// MediaPlayer.setVolume takes, so 80 becomes 0.8.
		instrChangeVol  = (float)(config.instrVol/100.0d);
		instrCurrentVol = instrChangeVol;
		
		breathChangeVol = (float)(config.breathVol/100.0d);
		breathCurrentVol = breathChangeVol;
		
		musicChangeVol  = (float)(config.musicVol/100.0d);
		musicCurrentVol = musicChangeVol;
		
		// Counters start at zero; currentStage 0 marks the intro, in which the stage Timer does
		// not exist yet.
		currentStage = 0;
		elapsedSec = 0;
		elapsedTotalSec = 0;
		eachStageInSec = config.countPerStage;
	
	}
	
	void initPlayers()
	{
		// Picks the music and breath clips for currentMode through soundFilePath, falling back to
		// the exhale names, then recreates the players at the slider volumes. The breath,
		// instruction and cue players are stopped and released before they are replaced.
		int musicFileName=0;
		int breathFileName=0;
		
		switch (currentMode) {
		case kBreathIn:
			musicFileName= soundFilePath("music","secin");
			breathFileName= soundFilePath("breath","secin");
			
			break;
			
		case kBreathOut:
			
			musicFileName= soundFilePath("music","secout");
			breathFileName= soundFilePath("breath","secout");
			
			break;
			
		case kMusicFull:
			
			musicFileName= soundFilePath("music","secfull");
			breathFileName= soundFilePath("breath","secout");
			
			break;
			
		case kMusicEmpty:
			
			musicFileName= soundFilePath("music","secempty");
			breathFileName= soundFilePath("breath","secout");
			
			break;
			
		default:
			musicFileName= soundFilePath("music","secout");
			breathFileName= soundFilePath("breath","secout");
			break;
		}
		musicMediaPlayer = MediaPlayer.create(this, musicFileName);
		musicMediaPlayer.setVolume(musicChangeVol,musicChangeVol);
		
		if(breathMediaPlayer!=null)
		{
			breathMediaPlayer.stop();
			breathMediaPlayer.release();
		}
		breathMediaPlayer = MediaPlayer.create(this, breathFileName);
		breathMediaPlayer.setVolume(breathChangeVol,breathChangeVol);
		
		if(instrMediaPlayer!=null)
		{
			instrMediaPlayer.stop();
			instrMediaPlayer.release();
		}
		instrMediaPlayer = MediaPlayer.create(this, R.drawable.instr_basic_breath);
		instrMediaPlayer.setVolume(instrChangeVol,instrChangeVol);
		
		if(playerExhale!=null)
		{
			playerExhale.stop();
			playerExhale.release();
		}
		playerExhale = MediaPlayer.create(this, R.drawable.instr_exhale);
		playerExhale.setVolume(instrChangeVol,instrChangeVol);
		
		if(playerInhale!=null)
		{
			playerInhale.stop();
			playerInhale.release();
		}
		playerInhale = MediaPlayer.create(this, R.drawable.instr_inhale);
		playerInhale.setVolume(instrChangeVol,instrChangeVol);
		
		if(playerHold!=null)
		{
			playerHold.stop();
			playerHold.release();
		}
		playerHold = MediaPlayer.create(this, R.drawable.instr_hold);
		playerHold.setVolume(instrChangeVol,instrChangeVol);
	}
	
	int soundFilePath(String firstString,String lastString)
	{
	// Builds a resource name from the prefix, the unrounded countPerStage and the suffix, so
	// "music", 7 and "secin" give "music7secin". getIdentifier returns 0 when nothing matches.
	String soundFileName =firstString+configCopy.countPerStage+lastString;
	
	
	int resId 	= getResources().getIdentifier(soundFileName, ".mp3", getPackageName());	

	
	return resId;
	}
	
	void exhaleCountTimer(long duration)
	{
		// Counts the intro down in 250 ms ticks, rounding the milliseconds left to whole seconds:
		// 4600 ms shows 5 and 4400 ms shows 4. The text is rewritten only when the rounded value
		// changes, and 0 is never shown.
		textCurrentStage.setText("Intro");
		exhaleCountDown = new CountDownTimerWithPause(duration, 250, true) {
		     @Override
			public void onTick(long millisUntilFinished) {
		    	 if(Math.round((float)millisUntilFinished/1000.0f)!=secondsLeft)
			     {
		    		 secondsLeft = Math.round((float)millisUntilFinished/1000.0f);
		    		 if(secondsLeft!=0)
		    			 textCommon.setText("Prepare to exhale in... "+secondsLeft);
			     }   		   		 
		 }

		     @Override
			public void onFinish() {
		    	 // The first stage with a positive length starts; startStageTwo sets currentStage
		    	 // itself, while the other branches set it before calling. When every stage is 0,
		    	 // no stage starts and the Timer is never created.
		    	 elapsedSec=0;
		    	 	if(config.twoStage>0)
		    	 {
		    		 startStageTwo();
		    	 }else if(config.threeStage>0)
		    	 {
		    		 currentStage = 3;
		    		 startStageThree();
		    	 }
		    	 else if(config.fourStage>0)
		    	 {
		    		 currentStage = 4;
		    		 startStageFour();
		    	 }		    	 
		     }
		  }.create();
		
	}
	
	void startStageTwo()
	{
		// Opens stage 2 on an exhale, with its sound and a top-to-bottom ball move lasting one
		// count.
		currentStage = 2;
		isFaded=false;
		
		textCurrentStage.setText(currentStage+" - Stage");
		currentMode  = CurrentMode.kBreathOut;
		textCommon.setText("Exhale");
		isInstExhalePlayed = false;
		isInstHoldInPlayed = false;
		isInstHoldOutPlayed = false;
		isInstInhalePlayed = false;
		 breathOut();
		 musicOut();
		 topToCurvBottom(config.countPerStage*1000);
		 
			// The shared Timer is created once, ticks every second after a one-second delay, and
			// carries on through later stages; the later start methods create it only if no
			// earlier stage did.
			if(timer==null){
				 timer = new Timer();
				 MyTimeTask timerTask = new MyTimeTask();
				 timer.scheduleAtFixedRate(timerTask, 1000, 1000);
				 elapsedSec = 0;
			}
	}
	
	void startStageThree() {
		// When stage 2 ran before, its label is replaced with "Finished".
		if(currentStage==2){
			twoStageText.setText("Finished");
		}
		currentStage=3;
		isFaded=false;
		try {
			textCurrentStage.setText(currentStage+" - Stage");			
		} catch (Exception e) {
		}
		isInstExhalePlayed = false;
		isInstHoldInPlayed = false;
		isInstHoldOutPlayed = false;
		isInstInhalePlayed = false;
		
		// Without stage 2, stage 3 opens on exhale; after stage 2 it opens on inhale, the phase
		// that follows stage 2's rounded final exhale.
		if(config.twoStage<=0){
			currentMode  = CurrentMode.kBreathOut;
			try {
				textCommon.setText("Exhale");
			} catch (Exception e) {
			}
			breathOut();
			musicOut();
			 rightToCenterBottom(config.countPerStage*1000);
		}else{
			currentMode  = CurrentMode.kBreathIn;
			try {
				textCommon.setText("Inhale");
			} catch (Exception e) {
			}
			breathIn();
			musicIn();
			centerBottomToTopLeft(config.countPerStage*1000);
		}
		
	
		if(timer==null){
			 timer = new Timer();
			 MyTimeTask timerTask = new MyTimeTask();
			 timer.scheduleAtFixedRate(timerTask, 1000, 1000);
		}	
	}
	
	void startStageFour() {
		// Labels of whichever stage ran before are replaced with "Finished".
		if(currentStage==3){
			threeStageText.setText("Finished");
		}
		if(currentStage==2){
			twoStageText.setText("Finished");
		}
		currentStage=4;
		isFaded=false;
		try {
			textCurrentStage.setText(currentStage+" - Stage");
			
		} catch (Exception e) {
		}
		// Stage 4 always opens on exhale, which follows the hold full that the rounding makes
		// stage 3 end on, or the inhale that ends stage 2.
		currentMode  = CurrentMode.kBreathOut;
		
		try {
			textCommon.setText("Exhale");
		} catch (Exception e) {
		}
		rightTopToRightBottom(config.countPerStage*1000);
		isInstExhalePlayed = false;
		isInstHoldInPlayed = false;
		isInstHoldOutPlayed = false;
		isInstInhalePlayed = false;
		breathOut();
		musicOut();
		
		if(timer==null){
			 timer = new Timer();
			 MyTimeTask timerTask = new MyTimeTask();
			 timer.scheduleAtFixedRate(timerTask, 1000, 1000);
		}
	}
	
	void goBack()
	{
		 // Ends a completed session. The countdowns and stage players stop first, so the chime on
		 // its own player is the only sound left as the screen finishes. onDestroy lets a chime
		 // that is still playing finish before releasing it.
		 stopCountDownTimer();
		 stopPlayers();
		 playChime();
		 if(timer!=null)
		 {
			timer.cancel();
		 }
		 finish();
	}
	
	void totalCountTimer(long duration)
	{
		// Builds a pausable countdown with one-second ticks, kept in totalCountDown, which the
		// pause and stop helpers include in their lists.
		totalCountDown = new CountDownTimerWithPause(duration, 1000, true) 
		{
		     @Override
			public void onTick(long millisUntilFinished) {
		    	 long minute = (millisUntilFinished)/(60*1000);
		    	 long secondRem = (millisUntilFinished)%(60*1000);
		    	 try {
		    		 textTotalRemaining.setText(minute+":"+secondRem); 
		    	 } catch (Exception e) {
		    	 }
		    	 
		    	 if(minute==0 && secondRem<=3)
		    	 {
		    		 fadeInstr(secondRem);
		    		 fadeBreath(secondRem);
		    		 fadeMusic(secondRem);
		    	 }	
		    	 
		 }

		     @Override
			public void onFinish() {
		    	 Log.i("totalCountDown", "totalCountDown Finish!");
		    	
		     }
		  }.create();
		
	}
	
	void breathOutFiles(int count)
	{
		// Only counts of 5, 7, 10 and 15 seconds have clips; any other count leaves
		// breathMediaPlayer pointing at the previous player. The other Files helpers below follow
		// the same four counts.
		switch (count)
		{
			case 5:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_5_sec_out);
			break;
			
			case 7:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_7_sec_out);
			break;
			
			case 10:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_10_sec_out);
			break;
			
			case 15:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_15_sec_out);
			break;
		}
	}
	
	void breathOut()
	{
		// The old player is stopped and released before a new one is made. The try/catch covers a
		// player that stopPlayers already released, on which stop throws an IllegalStateException.
		if(breathMediaPlayer!=null)
		{
			try {
				breathMediaPlayer.stop();
				breathMediaPlayer.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}
			
		}
		// No new clip starts once elapsedTotalSec has reached totalTimeInSeconds, so the final
		// tick does not begin a phase past the end of the session.
		if(totalTimeInSeconds-elapsedTotalSec>0)
		{
			breathOutFiles(config.countPerStage);
			breathMediaPlayer.setVolume(breathChangeVol,breathChangeVol);
			breathMediaPlayer.start();
		}
	}
	
	void breathInFiles(int count)
	{
		
		switch (count)
		{
			case 5:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_5_sec_in);
			break;
			
			case 7:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_7_sec_in);
			break;
			
			case 10:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_10_sec_in);
			break;
			
			case 15:
			breathMediaPlayer = MediaPlayer.create(this, R.drawable.breath_15_sec_in);
			break;
		}
	}
	
	void breathIn()
	{
		// Mirrors breathOut with the inhale clips, under the same released-player and time-left
		// guards.
		if(breathMediaPlayer!=null)
		{
			try {
				breathMediaPlayer.stop();
				breathMediaPlayer.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}
			
		}
		
		if(totalTimeInSeconds-elapsedTotalSec>0)
		{
			breathInFiles(config.countPerStage);
			breathMediaPlayer.setVolume(breathChangeVol,breathChangeVol);
			breathMediaPlayer.start();
		}
	}
	
	void musicOutFiles(int count)
	{
		switch(count)
		{
			case 5:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_5_sec_out);
			break;

			case 7:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_7_sec_out);
			break;

			case 10:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_10_sec_out);
			break;

			case 15:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_15_sec_out);
			break;
		}
	}
	
	void musicOut()
	{
		// Replaces the music clip and the exhale cue. The cue player is released on every exhale
		// phase, but a new cue is created and played only on the first exhale of a stage.
		if(musicMediaPlayer!=null)
		{
			try {
				musicMediaPlayer.stop();
				musicMediaPlayer.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(playerExhale!=null)
		{
			try {
				playerExhale.stop();
				playerExhale.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(totalTimeInSeconds-elapsedTotalSec>0)
		{
			 musicOutFiles(config.countPerStage);
			 musicMediaPlayer.setVolume(musicChangeVol,musicChangeVol);
			 musicMediaPlayer.start();
			 
				if(!isInstExhalePlayed){
					playerExhale = MediaPlayer.create(this, R.drawable.instr_exhale);
					playerExhale.setVolume(instrChangeVol,instrChangeVol);
					playerExhale.start();
					isInstExhalePlayed = true;
				}
		}
	}
	
void musicFullFiles(int count)
	{
		switch(count)
		{
			case 5:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_5_sec_full);
			break;

			case 7:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_7_sec_full);
			break;

			case 10:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_10_sec_full);
			break;

			case 15:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_15_sec_full);
			break;
		}
	}
	
	void musicFull()
	{
		// Plays the hold-full music and, once per stage through isInstHoldOutPlayed, the hold cue
		// on playerHold.
		if(musicMediaPlayer!=null)
		{
			try {
				musicMediaPlayer.stop();
				musicMediaPlayer.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(playerHold!=null)
		{
			try {
				playerHold.stop();
				playerHold.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(totalTimeInSeconds-elapsedTotalSec>0)
		{
			 musicFullFiles(config.countPerStage);
			 musicMediaPlayer.setVolume(musicChangeVol,musicChangeVol);
			 musicMediaPlayer.start();
	
			if(!isInstHoldOutPlayed){
				playerHold = MediaPlayer.create(this, R.drawable.instr_hold);
				playerHold.setVolume(instrChangeVol,instrChangeVol);
				playerHold.start();
				isInstHoldOutPlayed = true;
			}
		}
	}
	
	void musicEmptyFiles(int count)
	{
		switch(count)
		{
			case 5:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_5_sec_empty);
			break;

			case 7:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_7_sec_empty);
			break;

			case 10:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_10_sec_empty);
			break;

			case 15:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_15_sec_empty);
			break;
		}
	}
	
	void musicEmpty()
	{
		// Works like musicFull with the hold-empty music; it shares playerHold but tracks its
		// once-per-stage play with isInstHoldInPlayed.
		if(musicMediaPlayer!=null)
		{
			try {
				musicMediaPlayer.stop();
				musicMediaPlayer.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(playerHold!=null)
		{
			try {
				playerHold.stop();
				playerHold.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(totalTimeInSeconds-elapsedTotalSec>0)
		{
			 musicEmptyFiles(config.countPerStage);
			 musicMediaPlayer.setVolume(musicChangeVol,musicChangeVol);
			 musicMediaPlayer.start();

			if(!isInstHoldInPlayed){
				playerHold = MediaPlayer.create(this, R.drawable.instr_hold);
				playerHold.setVolume(instrChangeVol,instrChangeVol);
				playerHold.start();
				isInstHoldInPlayed = true;
			}
		}
	}
	
	void musicInFiles(int count)
	{
		switch(count)
		{
			case 5:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_5_sec_in);
			break;

			case 7:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_7_sec_in);
			break;

			case 10:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_10_sec_in);
			break;

			case 15:
			musicMediaPlayer = MediaPlayer.create(this, R.drawable.music_15_sec_in);
			break;
		}
	}
	
	void musicIn()
	{
		// Plays the inhale music and, once per stage through isInstInhalePlayed, the inhale cue.
		if(musicMediaPlayer!=null)
		{
			try {
				musicMediaPlayer.stop();
				musicMediaPlayer.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		if(playerInhale!=null)
		{
			try {
				playerInhale.stop();
				playerInhale.release();
			} catch (Exception e) {
				Log.i("StopMediaPlayer", "not stoping..."+e);
			}			
		}
		
		if(totalTimeInSeconds-elapsedTotalSec>0)
		{
			 musicInFiles(config.countPerStage);
			 musicMediaPlayer.setVolume(musicChangeVol,musicChangeVol);
			 musicMediaPlayer.start();

			if(!isInstInhalePlayed){
				playerInhale = MediaPlayer.create(this, R.drawable.instr_inhale);
				playerInhale.setVolume(instrChangeVol,instrChangeVol);
				playerInhale.start();
				isInstInhalePlayed = true;
			}
		}
	}
	
	void play12SecInst()
	{
		// Starts the spoken intro at the instruction volume, then a 12.2-second countdown whose
		// finish opens the first stage; the text reads 12 before the first tick arrives.
		if(instrMediaPlayer!=null)
		{
			instrMediaPlayer.stop();
			instrMediaPlayer.release();
		}
		
		instrMediaPlayer = MediaPlayer.create(this, R.drawable.instr_12sec_prepare);
		instrMediaPlayer.setVolume(instrChangeVol,instrChangeVol);
		instrMediaPlayer.start();
		elapsedSec = 0;
		textCommon.setText("Prepare to exhale in... 12");
		
		exhaleCountTimer(12200);
	}
	
	void playChime()
	{
		// Plays only when the chime option is on. A fresh player at full volume replaces any
		// earlier chime, whatever the sliders are set to.
		if(config.isChime)
		{
			if(chimeMediaPlayer!=null)
			{
				chimeMediaPlayer.stop();
				chimeMediaPlayer.release();
			}
			chimeMediaPlayer = MediaPlayer.create(this, R.drawable.chime_sound);
			chimeMediaPlayer.setVolume(1.0f,1.0f);
			chimeMediaPlayer.start();
		}					
	}
	
	void header()
	{
		
		// The stop button ends the session and, for a playlist, sets PlaylistItems.stopPlaying and
		// shows a toast. isPaused is set first so a queued timer tick counts nothing.
		Button stopBtn = (Button)findViewById(R.id.button01);
		stopBtn.setVisibility(View.VISIBLE);
		stopBtn.setBackgroundResource(R.drawable.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isPaused=true;
				stopPlayers();
				stopCountDownTimer();
				if(timer!=null)
				{
					timer.cancel();
				}
				if(SBCaller==SBPlayCaller.Playlists){
					PlaylistItems.stopPlaying=true;
					Toast.makeText(SBPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
				}
				finish();
				
			}
		});
		playBtn = (Button)findViewById(R.id.button02);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setBackgroundResource(R.drawable.pause_btn);
		// The play button toggles. Pausing records what was running and shows the play icon;
		// resuming restarts only those recorded items and shows the pause icon.
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!isPaused)
				{
					playBtn.setBackgroundResource(R.drawable.play_btn);
					pausePlayers();
					pauseAnimation();
					pauseCountDownTimer();
					isPaused=true;
				}else
				{
					playBtn.setBackgroundResource(R.drawable.pause_btn);
					resumePlayers();
					resumeAnimations();
					resumeCountDownTiemrs();  
					isPaused=false;
				}
				
			}
		});
		 TextView textView = (TextView)findViewById(R.id.textview01);
		Button skipBtn = (Button)findViewById(R.id.button03);
		skipBtn.setVisibility(View.VISIBLE);
		// The third header button depends on the caller: add to playlist for SBConfig, skip for
		// Playlists. Alarm matches neither case, so its title and third button keep their layout
		// defaults.
		switch (SBCaller) {
		case SBConfig:
			textView.setText(formateTitleText("Conscious Breathing"));
			skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
			headerButton03(skipBtn);
			break;
		case Playlists:
			textView.setText(formateTitleText(getIntent().getExtras().getString("PlaylistName")));
			skipBtn.setBackgroundResource(R.drawable.skip_btn);
			headerButton03(skipBtn);
			break;
		}
		
	}
	String formateTitleText(String text) {
		// Titles longer than 17 characters are cut to 17 and get "..." appended, so "Morning
		// Relaxation Mix" becomes "Morning Relaxatio...". The text must not be null.
		String catText=text;
		if(catText.length()>17)
		{
			text = catText.toString().substring(0, 17);
			catText = text+"...";
		}
		return catText;
	}
	
	void headerButton03(Button button)
	{
		// SBConfig passes the unrounded configCopy to SBAddToPlaylist. For Playlists, skip stops
		// this item and finishes without setting PlaylistItems.stopPlaying, unlike the stop button
		// and the back key.
		switch(SBCaller){
		case SBConfig:
			button.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SBPlay.this, SBAddToPlaylist.class);
					intent.putExtra("Config", configCopy);
					intent.putExtra("PriviousActivity", "PlayScreen");
					startActivity(intent);
				}
			});
			break;
		case Playlists:
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Activity activity =SBPlay.this;
					activity.stopService(SBPlay.this.getIntent());
					stopCountDownTimer();
					stopPlayers();
					if(timer!=null)
					{
						timer.cancel();
					}
					
					SBPlay.this.finish();
				}
			});
			break;
		}
	}
	
	void intializeTextViews()
	{
		// Must run before xCodeViewDidLoad and play12SecInst, which write into these views.
		textCurrentStage		= (TextView)findViewById(R.id.textView14);
		textRemainingTime		= (TextView)findViewById(R.id.textView16);
		textTotalRemaining		= (TextView)findViewById(R.id.textView18);
		textCommon				= (TextView)findViewById(R.id.textView12);
	}

	void resumePlayers()
	{  
		// Restarts only the players saved by the last pausePlayers call.
		for(MediaPlayer players : pausedPlayers){
			players.start();
		}
	}
	
	void resumeCountDownTiemrs()
	{
		// Resumes only the saved timers that still report being paused.
		for(CountDownTimerWithPause countDownTimers : pausedConutDownTimers){
		if (countDownTimers != null) 
				if (countDownTimers.isPaused()) {
					countDownTimers.resume();
				}
		}
	}
	
	void resumeAnimations() {
		for (PausableTranslateAnimation animations : pausedAnimations){
		animations.resume();
		}
	}
	
	void pausePlayers() 
	{
		// Only the instruction, breath and music players are paused, while the cue players and the
		// chime keep playing. The saved list is rebuilt on each pause, so a resume never restarts
		// a player from an older pause.
		MediaPlayer[] list={instrMediaPlayer,breathMediaPlayer,musicMediaPlayer};
		pausedPlayers.clear();
		for(MediaPlayer mediaPlayer : list)
		{
			if(mediaPlayer!=null&&mediaPlayer.isPlaying()) 
			{
				mediaPlayer.pause();
				pausedPlayers.add(mediaPlayer);
			}
		}
	}
	
	void pauseAnimation() {
		
		// Pauses only animations held in set1 to set12 that have started; the intro move in
		// centerBottomToRightTop is a local and is not in this list.
		PausableTranslateAnimation[] list = {set1,set2,set3,set4,set5,set6,set7,set8,set9,set10,set11,set12};
		pausedAnimations.clear();
		
		for (PausableTranslateAnimation animations : list){
			if (animations != null&&animations.hasStarted()) {
				animations.pause();
				pausedAnimations.add(animations);
			}
			
		}
	}
	
	
	void pauseCountDownTimer()
	{
		
		// Pauses the running countdowns. The stage Timer is not paused here; its tick checks
		// isPaused instead.
		CountDownTimerWithPause[] list = {exhaleCountDown,totalCountDown};
		pausedConutDownTimers.clear();
		
		for(CountDownTimerWithPause countDownTimers : list){
		if (countDownTimers != null) 
				if (countDownTimers.isRunning()) {
					countDownTimers.pause();
					pausedConutDownTimers.add(countDownTimers);
				}
		}
	}
	
	void stopCountDownTimer()
	{
		// Cancels only the countdowns that report running.
		CountDownTimerWithPause[] list = { exhaleCountDown, totalCountDown };
		for (CountDownTimerWithPause countDownTimers : list) {
			if (countDownTimers != null)
				if (countDownTimers.isRunning()) {
					countDownTimers.cancel();
				}
		}
	}
	
	void stopPlayers()
	{
		// Releases the three main players but leaves the fields pointing at them. That is why
		// later stop and release calls on these fields sit in try/catch or go through
		// releasePlayer.
		MediaPlayer[] list = { instrMediaPlayer, breathMediaPlayer,	musicMediaPlayer };
		for (MediaPlayer mediaPlayer : list) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}
	}
	
	void topToCurvBottom(int time)
	{
		// The two animations split one count in half: set2 waits time/2 ms and then runs the other
		// half, so a 5000 ms count gives two 2500 ms legs.
		set1 = new PausableTranslateAnimation(convertPixelsToDp(0),convertPixelsToDp(9.5f),convertPixelsToDp(-68.5f),convertPixelsToDp(0.5f));
		set1.setDuration((time/2)); 
		set1.setInterpolator(new LinearInterpolator());

		
		set2 = new PausableTranslateAnimation(convertPixelsToDp(0),convertPixelsToDp(-9.0f),convertPixelsToDp(0),convertPixelsToDp(75.0f));
		set2.setStartOffset((time/2));
		set2.setDuration((time/2)); 
		set2.setInterpolator(new LinearInterpolator());

		
		// The set is built with false so each leg keeps its own linear interpolator, and
		// fill-after holds the ball at its end point until the next phase starts a new animation.
		TBSet = new AnimationSet(false);
		TBSet.addAnimation(set1);
		TBSet.addAnimation(set2);	
		glowingBall.startAnimation(TBSet);
		TBSet.setFillAfter(true);
	}
	
	float convertPixelsToDp(float px)
	{
        // Multiplies by densityDpi / 160, so on a 320 dpi screen 9.5 becomes 19.0, and at 160 dpi
        // values pass through unchanged.
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px * (metrics.densityDpi / 160f);
        return dp;
	}
	
	void centerToTop()
	{
		// One-second intro move whose final -68.5 value matches the start of set1 in
		// topToCurvBottom.
		CTSet = new AnimationSet(false);
		
		set12 = new PausableTranslateAnimation(convertPixelsToDp(0),convertPixelsToDp(0),convertPixelsToDp(0),
											   convertPixelsToDp(-68.5f));
		set12.setDuration(1000); 
		set12.setInterpolator(new LinearInterpolator());
		
		CTSet.addAnimation(set12);
		glowingBall.startAnimation(CTSet);
		CTSet.setFillAfter(true);
	}
	
	void bottomToCurvTop(int time)
	{
		// The inhale counterpart of topToCurvBottom: two half-count legs, the second delayed by
		// time/2, ending at the -68.5 value from which the next exhale's set1 starts.
		set3 = new PausableTranslateAnimation(convertPixelsToDp(0),convertPixelsToDp(-7.0f),convertPixelsToDp(75.5f),convertPixelsToDp(0));
		set3.setDuration((time/2)); 
		set3.setInterpolator(new LinearInterpolator());
			
		set4 = new PausableTranslateAnimation(convertPixelsToDp(0),convertPixelsToDp(7.0f),convertPixelsToDp(0),convertPixelsToDp(-68.5f));
		set4.setStartOffset((time/2));
		set4.setDuration((time/2)); 
		set4.setInterpolator(new LinearInterpolator());
		
		BTSet = new AnimationSet(false);
		BTSet.addAnimation(set3);
		BTSet.addAnimation(set4);	
		glowingBall.startAnimation(BTSet);
		BTSet.setFillAfter(true);
	}
	
	void leftToRight(int time)
	{
		
		// Hold-full move used in stages 3 and 4, one linear leg lasting the whole count.
		set5 = new PausableTranslateAnimation(convertPixelsToDp(-66.5f),convertPixelsToDp(73.0f),convertPixelsToDp(-68.0f),convertPixelsToDp(-68.0f));
		set5.setDuration(time); 
		set5.setInterpolator(new LinearInterpolator());
		
		LRSet = new AnimationSet(false);
		LRSet.addAnimation(set5);
		glowingBall.startAnimation(LRSet);
		LRSet.setFillAfter(true);
	}
	
	void centerBottomToRightTop()
	{
		// Runs once before the first stage; its animation object is a local, so pauseAnimation
		// cannot reach it.
		PausableTranslateAnimation cBtoRT = new PausableTranslateAnimation(convertPixelsToDp(0),convertPixelsToDp(66.5f),convertPixelsToDp(0),convertPixelsToDp(-68.0f));
		cBtoRT.setDuration(1000); 
		cBtoRT.setInterpolator(new LinearInterpolator());
		
		
		AnimationSet cBtoRTSet = new AnimationSet(false);
		cBtoRTSet.addAnimation(cBtoRT);
		glowingBall.startAnimation(cBtoRTSet);
		cBtoRTSet.setFillAfter(true);
	}
	
	void rightToCenterBottom(int time)
	{
		// Exhale move of stage 3, one count long, starting where centerBottomToRightTop ends.
		set7 = new PausableTranslateAnimation(convertPixelsToDp(66.5f),convertPixelsToDp(0),
											  convertPixelsToDp(-68.0f),convertPixelsToDp(70.5f));
		set7.setDuration(time); 
		set7.setInterpolator(new LinearInterpolator());
		
		RBSet = new AnimationSet(false);
		RBSet.addAnimation(set7);
		glowingBall.startAnimation(RBSet);
		RBSet.setFillAfter(true);
	}
	
	void centerBottomToTopLeft(int time)
	{
		// Inhale move of stage 3, one count long.
		set8 = new PausableTranslateAnimation(convertPixelsToDp(+0),convertPixelsToDp(-66.5f),
											  convertPixelsToDp(70.5f),convertPixelsToDp(-70.5f));
		set8.setDuration(time); 
		set8.setInterpolator(new LinearInterpolator());
		
		BLSet = new AnimationSet(false);
		BLSet.addAnimation(set8);
		glowingBall.startAnimation(BLSet);
		BLSet.setFillAfter(true);
	}
	
	void rightTopToRightBottom(int time)
	{
		// Exhale move of stage 4, also used when stage 4 opens.
		set9 = new PausableTranslateAnimation(convertPixelsToDp(66.5f),convertPixelsToDp(66.5f),
											  convertPixelsToDp(-70.5f),convertPixelsToDp(69.0f));
		set9.setDuration(time); 
		set9.setInterpolator(new LinearInterpolator());
		
		RTRBSet = new AnimationSet(false);
		RTRBSet.addAnimation(set9);
		glowingBall.startAnimation(RTRBSet);
		RTRBSet.setFillAfter(true);
	}
	
	void rightToLeft(int time)
	{
		// Hold-empty move, used only in stage 4.
		set10 = new PausableTranslateAnimation(convertPixelsToDp(66.5f),convertPixelsToDp(-65.0f),
											  convertPixelsToDp(68.0f),convertPixelsToDp(68.0f));
		set10.setDuration(time); 
		set10.setInterpolator(new LinearInterpolator());
		
		RLSet = new AnimationSet(false);
		RLSet.addAnimation(set10);
		glowingBall.startAnimation(RLSet);
		RLSet.setFillAfter(true);
	}
	
	void leftBottomToLeftTop(int time)
	{
		// Inhale move of stage 4, one count long.
		set11 = new PausableTranslateAnimation(convertPixelsToDp(-66.5f),convertPixelsToDp(-66.5f),
				  convertPixelsToDp(70.0f),convertPixelsToDp(-70.5f));
		set11.setDuration(time); 
		set11.setInterpolator(new LinearInterpolator());
		
		LBLTSet = new AnimationSet(false);
		LBLTSet.addAnimation(set11);
		glowingBall.startAnimation(LBLTSet);
		LBLTSet.setFillAfter(true);
	}
	
	/**
	 * Cleared at each stage start and set once the final three-second fade begins.
	 */
	boolean isFaded=false;
	
	 void fadeInstr(long secondRem) {
		// Lowers the current volume by current/secondRem, which reaches 0 over the final ticks:
		// from 0.9, with 3, 2 and 1 seconds left, it goes to 0.6, 0.3 and 0. secondRem must be
		// positive; the stage timer fades only breath and music, and only with 1 to 3 seconds
		// left.
		float instrFadeSpeed = (float) (instrCurrentVol/secondRem);
		instrCurrentVol-=instrFadeSpeed;
		
		if(instrMediaPlayer!=null)
		{
			instrMediaPlayer.setVolume(instrCurrentVol, instrCurrentVol);
		}
		
	}
	 void fadeBreath(long secondRem) {
	// The same stepwise fade as fadeInstr, applied to breathCurrentVol and the breath player.
	float breathFadeSpeed = (float) (breathCurrentVol/secondRem);
	breathCurrentVol-=breathFadeSpeed;
	
	if(breathMediaPlayer!=null)
	{
		breathMediaPlayer.setVolume(breathCurrentVol, breathCurrentVol);
	}
	
	}
	 void fadeMusic(long secondRem) {
	// The same stepwise fade, applied to musicCurrentVol and the music player.
	float musicFadeSpeed = (float) (musicCurrentVol/secondRem);
	musicCurrentVol-=musicFadeSpeed;
	
	if(musicMediaPlayer!=null)
	{
		musicMediaPlayer.setVolume(musicCurrentVol, musicCurrentVol);
	}
	
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On "phoneRingingEvent" the session pauses as with the pause button and shows the
			// play icon, so the user resumes by hand; an already paused session is left alone.
			if (!isPaused) {
				playBtn.setBackgroundResource(R.drawable.play_btn);
				pausePlayers();
				pauseAnimation();
				pauseCountDownTimer();
				isPaused=true;
			}
			
		}
	};

	//Set Fonts for text view
		private void fontizeForm(ViewGroup vg) {
			int vc = vg.getChildCount();

			for (int i = 0; i < vc; i++) {
				// get the reference of each text view and set the font
				View v = vg.getChildAt(i);
				// Every TextView gets the sans-serif face and white text unless its tag is
				// "useNormalFont"; Buttons are included because they extend TextView.
				if (v instanceof TextView) {
					TextView tv = (TextView) v;
					if (tv.getTag()== null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont"))) {
						tv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
						tv.setTextColor(Color.WHITE);
 					}
				}

				// Recurses into nested groups that have children, so the whole tree below the
				// starting group is covered.
				if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
					fontizeForm((ViewGroup) v);

			}
		}
		@Override
		protected void onDestroy() {
			// Final cleanup: receivers, analytics, the screen lock and the stage Timer go first,
			// then every player is released.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
			EasyTracker.getInstance().activityStop(this);
			pzAvoidAutoLock.cancleAvoidLock();
			if(timer!=null)
			{
				timer.cancel();
			}
			releasePlayer(playerExhale);
			releasePlayer(playerInhale);
			releasePlayer(playerHold);
			// A chime still playing from goBack is released in its completion listener so it can
			// finish. isPlaying sits in try/catch because it throws on a released player.
			if(chimeMediaPlayer!=null)
			{
				boolean chimePlaying=false;
				try { chimePlaying=chimeMediaPlayer.isPlaying(); } catch (Exception e) {}
				if(chimePlaying)
				{
					chimeMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							releasePlayer(mp);
						}
					});
				}else{
					releasePlayer(chimeMediaPlayer);
				}
			}
			// Players already released by stopPlayers are released again here; releasePlayer
			// swallows any exception that causes.
			stopCountDownTimer();
			releasePlayer(instrMediaPlayer);
			releasePlayer(breathMediaPlayer);
			releasePlayer(musicMediaPlayer);
			super.onDestroy();
		}
		
		private void releasePlayer(MediaPlayer player) {
			// Null-tolerant release that ignores exceptions, used for any player whose state is
			// uncertain.
			if(player!=null)
			{
				try { player.release(); } catch (Exception e) {}
			}
		}
		@Override
		public void onProgressChanged(SeekBar sBar, int progress,
				boolean arg2) {
			
			// Maps each slider id to its channel, with progress/100 giving the 0 to 1 volume, so
			// 45 becomes 0.45. Setting the current volume as well makes the next fade step start
			// from the new level.
			switch (sBar.getId()) {
			case R.id.seekBar1:
				
				instrChangeVol = (float)((float)progress/100.0d);
				instrCurrentVol = instrChangeVol;
				
				if(instrMediaPlayer!=null)
				{
					instrMediaPlayer.setVolume(instrChangeVol, instrChangeVol);
				}
				
				// The instruction slider also adjusts the three cue players, each in try/catch
				// since any of them may already be released.
				if(playerExhale!=null)
				{
					try{ playerExhale.setVolume(instrChangeVol, instrChangeVol);}catch(Exception e){}
				}
				
				if(playerInhale!=null)
				{
					try {playerInhale.setVolume(instrChangeVol, instrChangeVol);}catch(Exception e){}
				}
				
				
				if(playerHold!=null)
				{
					try {playerHold.setVolume(instrChangeVol, instrChangeVol);}catch(Exception e){}
				}
				
				break;
				
			case R.id.seekBar2:
				
				breathChangeVol = (float)((float)progress/100.0d);
				breathCurrentVol = breathChangeVol;
				
				if(breathMediaPlayer!=null)
				{
					breathMediaPlayer.setVolume(breathChangeVol, breathChangeVol);
				}
				
				break;
			case R.id.seekBar3:
				
				musicChangeVol = (float)((float)progress/100.0d);
				musicCurrentVol = musicChangeVol;
				
				if(musicMediaPlayer!=null)
				{					
					musicMediaPlayer.setVolume(musicChangeVol, musicChangeVol);					
				}
				
				break;
				

			}
			
		}
		
		private boolean isApplicationBroughtToBackground() {

		    // Looks only at the most recent task: true when its top activity belongs to another
		    // package. An empty task list counts as not in the background.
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
			 // Back stops the session the same way as the stop button, then still passes the key
			 // to the superclass.
			 switch (keyCode) {
		       case KeyEvent.KEYCODE_BACK:	               
		           isPaused=true;
		           stopPlayers();
					stopCountDownTimer();
					if(timer!=null)
					{
						timer.cancel();
					}
					if(SBCaller==SBPlayCaller.Playlists){
						PlaylistItems.stopPlaying=true;
						Toast.makeText(SBPlay.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();
					}
					finish();
		           break;
		       }
			 
		        return super.onKeyDown(keyCode, event);	  
		    
		}
		/**
		 * Which screen started this activity, read from the "Caller" extra. It decides where
		 * settings come from, the title and third header button, and where saved volumes go.
		 */
		enum SBPlayCaller{
			SBConfig,
			Playlists,
			Alarm
		}
		/**
		 * The current breath phase; which phase follows it depends on the stage case in
		 * MyTimeTask.
		 */
		enum CurrentMode{
			kBreathIn,
			kBreathOut,
			kMusicFull,
			kMusicEmpty
		}
		//TImer
		class MyTimeTask extends TimerTask
		{
			
			@Override
			public void run() {
				// The Timer runs on its own thread, so each tick is posted to the UI thread. That
				// lets it touch views and keeps it in order with the click handlers that share
				// these fields.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
							
						// While paused the Timer keeps firing but nothing counts, so stage and
						// total time stop together with the audio.
						if(!isPaused)
						{
							 elapsedSec++;
							 elapsedTotalSec++;
							
							int totalRemInSec = (int) (totalTimeInSeconds - (elapsedTotalSec));
							try {
								textTotalRemaining.setText((totalRemInSec/60)+":"+String.format("%02d", totalRemInSec%60));
								
								// The last three seconds fade music and breath in equal steps;
								// excluding 0 keeps the fade from dividing by zero.
								if(totalRemInSec<=3 && totalRemInSec>0)
								{
									fadeMusic(totalRemInSec);
									fadeBreath(totalRemInSec);
									isFaded=true;
								}
								
							} catch (Exception e) {
								Log.i("Error", "Total Remaining Text Not Set..."+e);
							}
							 
							switch(currentStage){					
							
							case 2:
								// Stage time left uses the same ceil as the total, so a 65-second
								// stage at elapsedSec 60 shows 0:05. At 0 or below, elapsedSec
								// resets and the next stage with a positive length starts.
								int currentStageRemTime = (int) Math.ceil((double)(config.twoStage *60))- elapsedSec;
								
								if(currentStageRemTime<=0){
									elapsedSec = 0;
									
									if(Math.ceil((double)(config.threeStage *60))>0){
										startStageThree();
										break;
									}else if (Math.ceil((double)(config.fourStage *60))>0)
									{
										startStageFour();
										break;
									}else{
										Toast.makeText(SBPlay.this, "Conscious Breathing finished", Toast.LENGTH_SHORT).show();
										goBack();
									}
									
								}
								
								try {
									String time=(currentStageRemTime/60)+":"+String.format("%02d", currentStageRemTime%60);
									twoStageText.setText(time);
									textRemainingTime.setText(time);
								} catch (Exception e) {
									Log.i("Error", "Remaining Text Not Set..."+e);
								}
								
								// switch breath phase at the end of each count
								if(elapsedSec%eachStageInSec==0)
								{
									// Stage 2 alternates exhale and inhale; with 5-second counts
									// the phase flips at elapsedSec 5, 10, 15 and so on.
									switch (currentMode) {
									case kBreathIn:
										currentMode = CurrentMode.kBreathOut;
										try {
											textCommon.setText("Exhale");
										} catch (Exception e) {
										}
										breathOut();
										musicOut();
										
										topToCurvBottom(config.countPerStage*1000);
										break;
									case kBreathOut:
										currentMode = CurrentMode.kBreathIn;
										try {
											textCommon.setText("Inhale");
										} catch (Exception e) {
										}
										breathIn();
										musicIn();
										
										bottomToCurvTop(config.countPerStage*1000);
										break;
					
									default:
										
										break;
						
									}
															
								}
								
								break;
							case 3:
								// Stage 3 has the same time-left logic, but it checks fourStage
								// directly where stage 2 uses the ceil of seconds; both treat any
								// positive length as present.
								int currentStageRemTime3 = (int) Math.ceil((double)(config.threeStage *60))- elapsedSec;
								
								if(currentStageRemTime3<=0){
									elapsedSec = 0;
									
									if(config.fourStage>0){
										startStageFour();
										break;
									}else{
										Toast.makeText(SBPlay.this, "Conscious Breathing finished", Toast.LENGTH_SHORT).show();
										goBack();
										break;
									}
								}
								
								try {
									String time=(currentStageRemTime3/60)+":"+String.format("%02d", currentStageRemTime3%60);
									threeStageText.setText(time);
									textRemainingTime.setText(time);
									
								} catch (Exception e) {
									Log.i("Error", "Remaining Text Not Set..."+e);
								}
								
								// switch breath phase at the end of each count
								if(elapsedSec%eachStageInSec==0)
								{
									// Stage 3 cycles inhale, hold full, exhale; kMusicEmpty never
									// occurs in this stage, so the default leaves the phase
									// unchanged.
									switch (currentMode) {
									case kBreathIn:
										currentMode = CurrentMode.kMusicFull;
										try {
											textCommon.setText("Hold Full");
										} catch (Exception e) {
										}
										musicFull();
										
									 leftToRight(config.countPerStage*1000);
										break;
										
									case kBreathOut:
										currentMode = CurrentMode.kBreathIn;
										try {
											textCommon.setText("Inhale");
										} catch (Exception e) {
										}
										breathIn();
										musicIn();
										
										centerBottomToTopLeft(config.countPerStage*1000);
										break;
									case kMusicFull:
										currentMode = CurrentMode.kBreathOut;
										try {
											textCommon.setText("Exhale");
										} catch (Exception e) {
										}
										breathOut();
										musicOut();
										
										rightToCenterBottom(config.countPerStage*1000);
										
										break;
									default:
										
										break;
						
									}															
								}
								
								break;
							case 4:
								// Stage 4 is last, so running out always ends the session through
								// goBack, with the chime if it is on.
								int currentStageRemTime4 = (int) Math.ceil((double)(config.fourStage *60))- elapsedSec;
								
								if(currentStageRemTime4<=0){
									elapsedSec = 0;
									
									Toast.makeText(SBPlay.this, "Conscious Breathing finished", Toast.LENGTH_SHORT).show();
									goBack();
									break;
								}
								
								try {
									
									String time2=(currentStageRemTime4/60)+":"+String.format("%02d", currentStageRemTime4%60);
									fourStageText.setText(time2);
									textRemainingTime.setText(time2);
								} catch (Exception e) {
									Log.i("Error", "Remaining Text Not Set..."+e);
								}
								
								// switch breath phase at the end of each count
								if(elapsedSec%eachStageInSec==0)
								{
									// Stage 4 cycles exhale, hold empty, inhale, hold full, one
									// count each, so a full cycle takes 20 seconds with 5-second
									// counts.
									switch (currentMode) {
									case kBreathIn:
										currentMode = CurrentMode.kMusicFull;
										try {
											textCommon.setText("Hold Full");
										} catch (Exception e) {
										}
										musicFull();
										
									  leftToRight(config.countPerStage*1000);
										break;
									case kBreathOut:
										currentMode = CurrentMode.kMusicEmpty;
										try {
											textCommon.setText("Hold Empty");
										} catch (Exception e) {
										}
										musicEmpty();
										
										rightToLeft(config.countPerStage*1000);
										break;
									case kMusicFull:
										currentMode = CurrentMode.kBreathOut;
										try {
											textCommon.setText("Exhale");
										} catch (Exception e) {
										}
										breathOut();
										musicOut();
										
										rightTopToRightBottom(config.countPerStage*1000);
										break;
									case kMusicEmpty:
										currentMode = CurrentMode.kBreathIn;
										try {
											textCommon.setText("Inhale");
										} catch (Exception e) {
										}
										breathIn();
										musicIn();
										
										leftBottomToLeftTop(config.countPerStage*1000);
										break;
									default:
										
										break;
						
									}	
									
								}
								break;
							}															
						}	
					}
					});
				
				}		
		}

	void saveVolumes ()
	{
		// The save button writes the current slider positions: SBConfig callers store them as
		// defaults, and Playlists callers update the playlist row. Alarm matches neither case and
		// saves nothing.
		Button button = (Button) findViewById(R.id.button1);
		button.setTextColor(Color.BLACK);
		button.setOnClickListener(new View.OnClickListener(){
				
			@Override
			public void onClick(View arg0) {
				switch(SBCaller){
					
					case SBConfig:
						updateDefaults();
						
					break;
					case Playlists:
						updateVolumes();
					break;
	
					}
					
						
				}
			});
			
	}
	
	void updateVolumes()
	{
		mydb=openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		
		// The shared contentValue is cleared first so no key from an earlier save is written
		// again.
		contentValue.clear();
 	   
 	   contentValue.put("InstrVol", seekBarInstr.getProgress() );
 	   contentValue.put("BreathVol", seekBarBreath.getProgress() );
 	   contentValue.put("MusicVol", seekBarMusic.getProgress() );
 	   
 	   // The row is matched on the same ItemID extra that getConfig read, and the stored values
 	   // are raw 0 to 100 slider positions.
 	   mydb.update(SplashScreen.STAGED_BREATHING_TABLE, contentValue,
 	  			    "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(SBPlay.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
		 	
	}
	void updateDefaults() {
		// Writes the slider positions under the "SBDefaults" preferences, as raw 0 to 100 values.
		SharedPreferences prefs = this.getSharedPreferences("SBDefaults",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
	  
		editor.putInt("InstrVol", seekBarInstr.getProgress());
		editor.putInt("BreathVol", seekBarBreath.getProgress());
		editor.putInt("MusicVol", seekBarMusic.getProgress());
		
		// commit writes synchronously, so the values are stored before the toast appears.
		editor.commit();
		
		Toast.makeText(SBPlay.this, "Volumes saved as default", Toast.LENGTH_SHORT).show();
	
	}
}
