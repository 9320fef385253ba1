/*
 * Runs the ringing-alarm screen. A background thread redraws a 12-hour digital clock once per
 * second. An optional looping "into sleep" track can be played, paused and stopped. A 13-second
 * countdown fades in a black overlay and then moves the alarm label along the screen edges. Each
 * touch calls startFadeOut, restarts that countdown and fades the overlay out. onCreate must run
 * initilizition first, because digitalClock, initilizeIntoSleep and showBlackScreen use the views,
 * fadeBrightness and viewVisibility it assigns. dismissAlarm and onDestroy stop the music, and
 * onDestroy also interrupts the clock thread.
 */
package com.pelridex.myspirittools;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PZFadeBrightness;
import com.dorvorio.classes.PZViewVisibility;
import com.dorvorio.classes.PzActivity;

import java.util.Calendar;

public class StartAlarm extends PzActivity {
	
	LinearLayout layoutPController, layoutToMove;
	ImageButton buttonPause,buttonStop;
	RelativeLayout layoutBlack;
	Button buttonPlayITS;
	TextView currentAlarmText;
	TextView textViewMoving;
	MediaPlayer playerIntoSleep;
	PZAvoidAutoLock avoidAutoLock;
	PZFadeBrightness fadeBrightness;
	CountDownTimer timerFadeOut,timerBlackScreen;
	PZViewVisibility viewVisibility;
	Calendar mCalendar;
	/**
	 * Started in digitalClock and interrupted in onDestroy; the InterruptedException from its
	 * sleep is the only way out of its loop.
	 */
	private Thread clockThread;
	/**
	 * Written by the clock thread every second; the UI update reads per-tick final copies of
	 * these, not the fields.
	 */
	int hour, minute, second, amPm;
	
	/**
	 * Measured size of layoutToMove, set by the layout listener in getMovableLayoutWidth; it stays
	 * 0 until that listener runs, so the full screen size would be used.
	 */
	private int mlWidth, mlHeight;
	/**
	 * Split into four 15000 ms legs, one for each edge of the moving-label path.
	 */
	private final int animDuration=60000;
	/**
	 * Built on the first movingAnimation call and reused afterwards, so their distances come from
	 * the first measurement.
	 */
	PausableTranslateAnimation set1,set2,set3,set4;
	AnimationSet animSet;
	
	
	/**
	 * Set in onCreate to the instance being created.
	 */
	public static StartAlarm startAlarm;
	/**
	 * Set true in initilizition and false in dismissAlarm; startFadeOut does nothing beyond
	 * calling startFadeIn while this is false.
	 */
	public static boolean isVisible=false;
	PZAvoidAutoLock pzAvoidAutoLock;
	
	/**
	 * Set in onPause so that onResume runs its refresh only after a real pause, not on the first
	 * resume after onCreate.
	 */
	boolean isResumed;
	/**
	 * Records whether the black overlay was on screen at pause time, so that onResume can fade it
	 * out once and then clear the flag.
	 */
	boolean isBlackShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start_alarm);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		startAlarm=this;
		pzAvoidAutoLock=new PZAvoidAutoLock(this);
		// This PZAvoidAutoLock is separate from avoidAutoLock; only avoidAutoLock is cancelled in
		// onPause and dismissAlarm.
		if (SplashScreen.isStayAwake) {
			pzAvoidAutoLock.avoidBrightScreenLock();
		}
		initilizition();
		digitalClock();
		initilizeIntoSleep();
		showBlackScreen();
		// An AlarmID of 0 (the default when the extra is missing) means no notification alarm, so
		// nothing is forwarded.
		int alarmID=getIntent().getIntExtra("AlarmID", 0);
		if (alarmID!=0) {
			SplashScreen.checkAlarm.fireAlarmViaNotification(alarmID);
		}
	}
	
	
	/*
	 * initilize all views and other
	 * Fields at one time.
	 * */
	private void initilizition(){
		layoutBlack=(RelativeLayout)findViewById(R.id.layoutBlackScreen);
		layoutToMove=(LinearLayout)findViewById(R.id.movableLayout);
		buttonPlayITS=(Button)findViewById(R.id.button2);
		buttonPlayITS.setOnClickListener(playIntoSleepListner);
		currentAlarmText=(TextView)findViewById(R.id.textView1);
		// If the "Time" extra is missing, string concatenation makes both labels read "Alarm On -
		// null".
		String time=getIntent().getStringExtra("Time");
		currentAlarmText.setText("Alarm On - "+time);
		Log.w("initilization", "item initilize");
		textViewMoving=(TextView) findViewById(R.id.movableTextView);
		textViewMoving.setText("Alarm On - "+time);
		
		avoidAutoLock=new PZAvoidAutoLock(this);
		avoidAutoLock.avoidDimScreenLock();
		fadeBrightness=new PZFadeBrightness(this, 2000.0);
		fadeBrightness.startFadeOut(10000);
		isVisible=true;
		// The overlay starts Gone; showBlackScreen's timer fades it in and touches fade it out.
		PZViewVisibility.pzViewStatus viewStatus=PZViewVisibility.pzViewStatus.Gone;
		viewVisibility=new PZViewVisibility(this, layoutBlack, viewStatus);
		
	}
	
/*
 * This method create digitial style Clock. 
 * */
	private void digitalClock(){
		if (mCalendar==null) {
        	mCalendar=Calendar.getInstance();
        }
		Typeface tf=Typeface.createFromAsset(getAssets(), "DOTLRG__.TTF");
		final TextView viewHH=(TextView)findViewById(R.id.hh);
		final TextView viewMM=(TextView)findViewById(R.id.mm);
		final TextView viewSS=(TextView)findViewById(R.id.ss);
		final TextView viewAA=(TextView)findViewById(R.id.aa);
		viewHH.setTypeface(tf);
		viewMM.setTypeface(tf);
		viewSS.setTypeface(tf);
		viewAA.setTypeface(tf);
		
		// Loops forever: each pass reads the current time into the fields, posts a UI update and
		// sleeps 1000 ms.
		clockThread=new Thread(new Runnable() {
            
            @Override
            public void run() {
                    while (true) {
                            mCalendar.setTimeInMillis(System.currentTimeMillis());
                    	hour=mCalendar.get(Calendar.HOUR_OF_DAY);
                    	minute=mCalendar.get(Calendar.MINUTE);
                    	second=mCalendar.get(Calendar.SECOND);
                    	amPm=mCalendar.get(Calendar.AM_PM);
                    	// These are final snapshots, so the posted runnable shows this tick's
                    	// values even if the thread has overwritten the fields by then.
                    	final int tickHour=hour, tickMinute=minute, tickSecond=second, tickAmPm=amPm;
                            runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                    	int hour=tickHour, minute=tickMinute, second=tickSecond, amPm=tickAmPm;
                                    	// Converts 24-hour to 12-hour time, e.g. 15 becomes 3 and
                                    	// 0 becomes 12, while 12 stays 12.
                                    	if (hour>12) {
                                    		hour=hour-12;
										}
                                    	if (hour==12) {
                                    		hour=12;
										}
                                    	if (hour==0) {
                                    		hour=12;
										}
                                            viewHH.setText(new StringBuilder()
                                                            .append(String.format("%02d", hour))
                                                            .append(":").toString());
                                            viewMM.setText(new StringBuilder()
                                                            .append(String.format("%02d", minute))
                                                            .append(":").toString());
                                            viewSS.setText(String.format("%02d", second));
                                    		viewAA.setText(amPm==Calendar.PM ? " PM" : " AM");
                                    }
                            });
                            
                            try {
                                    // On interrupt the thread returns; onDestroy relies on this to
                                    // stop the loop.
                                    Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                            }
                    }
            }
    });
		clockThread.start();
	}

/*
 * This method initialize the into-sleep player controls
 * (pause and stop buttons).
 * */
	private void initilizeIntoSleep(){
	layoutPController=(LinearLayout) findViewById(R.id.linearLayout1);
	buttonPause=(ImageButton) layoutPController.findViewById(R.id.imageButton1);
	buttonStop=(ImageButton) layoutPController.findViewById(R.id.imageButton2);
	buttonPause.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Pause keeps the player, so the next playIntoSleep finds it non-null and resumes from
			// the same position.
			layoutPController.setVisibility(View.GONE);
			buttonPlayITS.setVisibility(View.VISIBLE);
			playerIntoSleep.pause();
		}
	});
	buttonStop.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			layoutPController.setVisibility(View.GONE);
			buttonPlayITS.setVisibility(View.VISIBLE);
			stopIntoSleep();
		}
	});
	}
	
	View.OnClickListener playIntoSleepListner=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			playIntoSleep();
		}
	};
	
	private void playIntoSleep(){
		// The player is created lazily and set to loop. stopIntoSleep releases it and sets it to
		// null, so the next play builds a fresh one.
		if (playerIntoSleep==null) {
			playerIntoSleep=MediaPlayer.create(this, R.drawable.into_sleep);
			playerIntoSleep.setLooping(true);
		}
		try {
			playerIntoSleep.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		buttonPlayITS.setVisibility(View.GONE);
		layoutPController.setVisibility(View.VISIBLE);
		
	}
	
/*
 * Normal method to stop mediaplayer 
 * at any position.
 * 
 * */
	public void stopIntoSleep() {
		try {
			// Stops only while playing, but always releases the player. After the null assignment
			// a second call skips to resetting the buttons, which matters because the stop button,
			// dismissAlarm and onDestroy can all reach here.
			if (playerIntoSleep != null) {
				if (playerIntoSleep.isPlaying()) {
					playerIntoSleep.stop();
				}
				playerIntoSleep.release();
				playerIntoSleep = null;
			}
			buttonPlayITS.setVisibility(View.VISIBLE);
			layoutPController.setVisibility(View.GONE);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}
	
/*
 * Completetion Listner to release Resources 
 * After the completetion of playback.
 * 
 * */
	MediaPlayer.OnCompletionListener completionListener=new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	
	
	
	
	/*
	 * Restarts the moving text animation when it ends.
	 * */
	Animation.AnimationListener animationListener=new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			movingAnimation();
		}
	};
	
	
/*
 * This logic to fade app to balack screen and 
 * for screen savaer effect.
 * */
	private void startFadeOut(){
		fadeBrightness.startFadeIn();
		if (isVisible) {
			showBlackScreen();
			if (timerFadeOut!=null) {
				timerFadeOut.cancel();
			}
			timerFadeOut=new CountDownTimer(10000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					fadeBrightness.startFadeOut(3000);
				}
			}.start();
		}
		
	}
	
	
/*
 * This is touch event to interact with user input (Screen touch)
 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before normal dispatch, so any interaction postpones the overlay and
		// dimming.
		startFadeOut();
		if (layoutBlack.isShown()) {
			Log.w("TAG", "view showing...");
			viewVisibility.startFadeOut();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
/*
 * for back Click of device
 * */
	@Override
	public void onBackPressed() {
		// Cleanup runs before super, which also ends the activity after dismissAlarm has called
		// finish().
		dismissAlarm(null);
		super.onBackPressed();
	}
	
	
/*
 * call when app goes to background (Out)
 * */
	@Override
	protected void onPause() {
		// Stops the pending dim and gives up the screen lock while in the background; onResume
		// takes the lock again.
		if (timerFadeOut!=null) {
			timerFadeOut.cancel();
		}
		avoidAutoLock.cancleAvoidLock();

		if (layoutBlack.isShown()) {
			Log.w("TAG", "view showing...");
			isBlackShow=true;
		}
		isResumed=true;
		super.onPause();
	}
	
	
/*
 * call when app resume to normal
 * */
	@Override
	protected void onResume() {
		avoidAutoLock.avoidDimScreenLock();
		if (isResumed) {
			Log.w("TAG", "Alarm resumed...");
			startFadeOut();
			if (isBlackShow) {
				Log.w("TAG", "view showing...");
				viewVisibility.startFadeOut();
				isBlackShow=false;
			}
			isResumed=false;
		}
		
		super.onResume();
		
	}


/*
 * on distroy of Alarm Process (for Destroy activity)
 * */
	@Override
	protected void onDestroy() {
		Log.w("TAG", "Alarm destroy...");
		if (clockThread!=null) {
			clockThread.interrupt();
		}
		stopIntoSleep();
		super.onDestroy();
	}

	
	public void dismissAlarm(View view){
		// Cleared first so that any later startFadeOut (a touch during finishing) cannot restart
		// the timers.
		isVisible=false;
		if (timerFadeOut!=null) {
			timerFadeOut.cancel();
		}
		stopIntoSleep();
		avoidAutoLock.cancleAvoidLock();
		// Stops the alarm, closes ThirdGroup's child screens, then finishes with the same fade
		// used on entry.
		SplashScreen.checkAlarm.stopAlarm();
		ThirdGroup.group.finishAllChilds();
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}


/*
 * logic for snooze and reset alarm time 
 * acording to snooze time 
 * @param
 * @milliseconds = time to resume alarm
 * */
	public void snoozeAlarm(long milliSeconds){
		Log.w("snoooze" ,milliSeconds+"");
		currentAlarmText.setText("Alarm On - "+setTimeFormet(getHour(milliSeconds), getMinutes(milliSeconds)));
		textViewMoving.setText("Alarm On - "+setTimeFormet(getHour(milliSeconds), getMinutes(milliSeconds)));
	}
	
	public int getHour(long milliSeconds){
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinutes(long milliSeconds){
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return calendar.get(Calendar.MINUTE);
	}

	private String setTimeFormet(int hourOfDay, int minute){
		// Example outputs: 0 gives "12:mm AM", 12 gives "12:mm PM", 13 to 23 subtract 12 and give
		// PM, and 1 to 11 give AM. The trailing "" is reached only for a negative hour.
		return (hourOfDay>12) ? String.format("%02d", hourOfDay-12)+":"+String.format("%02d", minute)+" PM" : (hourOfDay==12) ? "12:"+String.format("%02d", minute)+" PM" : (hourOfDay < 12) ? (hourOfDay==0) ? String.format("%02d", 12)+":"+String.format("%02d", minute)+" AM" : String.format("%02d", hourOfDay)+":"+String.format("%02d", minute)+" AM" : "" ;
	}
	
	

/*
 * black screen after 13 seconds function to show
 * moving animation.
 * */
	private void showBlackScreen(){
		// The previous countdown is cancelled so that only one 13 s timer can fire the overlay at
		// a time.
		if (timerBlackScreen!=null) {
			timerBlackScreen.cancel();
		}
		timerBlackScreen= new CountDownTimer(13000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				// When the countdown finishes, the overlay fades in and the label's size is
				// measured; the measurement then starts the animation.
				viewVisibility.startFadeIn();
				getMovableLayoutWidth();
			}
		};timerBlackScreen.start();
		
	}

	
	
	/**
	 * Builds four translations: down by getScreenHeight, right by getScreenWidth, up and then left
	 * by the same amounts. Their start offsets are 0, 15000, 30000 and 45000 ms, so they run one
	 * after another. AnimationSet(false) lets each keep its own linear interpolator.
	 */
	private void movingAnimation(){
		
		if (set1==null) {
			set1=new PausableTranslateAnimation(convertPixelsToDp(0), convertPixelsToDp(0), convertPixelsToDp(0), getScreenHeight());
			set1.setDuration(animDuration/4);
			set1.setInterpolator(new LinearInterpolator());
		}
		
		if (set2==null) {
			set2=new PausableTranslateAnimation(convertPixelsToDp(0), getScreenWidth(), convertPixelsToDp(0), convertPixelsToDp(0));
			set2.setDuration(animDuration/4);
			set2.setStartOffset(set1.getDuration());
			set2.setInterpolator(new LinearInterpolator());
		}
		
		if (set3==null) {
			set3=new PausableTranslateAnimation(convertPixelsToDp(0), convertPixelsToDp(0), convertPixelsToDp(0), getScreenHeight()*-1);
			set3.setDuration(animDuration/4);
			set3.setStartOffset(set1.getDuration()+set2.getDuration());
			set3.setInterpolator(new LinearInterpolator());
		}
		
		if (set4==null) {
			set4=new PausableTranslateAnimation(convertPixelsToDp(0), getScreenWidth()*-1, convertPixelsToDp(0), convertPixelsToDp(0));
			set4.setDuration(animDuration/4);
			set4.setStartOffset(set1.getDuration()+set2.getDuration()+set3.getDuration());
			set4.setInterpolator(new LinearInterpolator());
		}
		
		if (animSet==null) {
			animSet=new AnimationSet(false);
			animSet.addAnimation(set1);
			animSet.addAnimation(set2);
			animSet.addAnimation(set3);
			animSet.addAnimation(set4);
			animSet.setFillAfter(true);
			animSet.setAnimationListener(animationListener);
		}
		// Always true at this point; each call restarts the cached set on layoutToMove.
		if (animSet!=null) {
			layoutToMove.startAnimation(animSet);
		}
	}
	
	
	float convertPixelsToDp(float px){
	    Resources resources = getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Scales by densityDpi/160, e.g. 10 at 320 dpi gives 20; here it is only called with 0,
	    // which yields 0.
	    float dp = px * (metrics.densityDpi / 160f);
	    return dp;
	}
	
	/*
	 * Screen size minus the movable layout size,
	 * used as the travel distance of the moving animation.
	 * */
	private int getScreenHeight(){
		Resources resources = this.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Example: heightPixels 1920 minus a measured height of 200 gives a travel of 1720 px,
	    // which keeps the label on screen.
	    return metrics.heightPixels-mlHeight;
	}
	
	private int getScreenWidth(){
		Resources resources = this.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return metrics.widthPixels-mlWidth;
	}

		/**
		 * Registers a one-shot global layout listener that records layoutToMove's size, removes
		 * itself and then starts movingAnimation. Each overlay countdown adds a new listener, but
		 * only the first measurement affects the cached animations.
		 */
		private void getMovableLayoutWidth(){
			ViewTreeObserver observer=layoutToMove.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					mlWidth=layoutToMove.getWidth();
					mlHeight=layoutToMove.getHeight();
					Log.w("Global Width", "Width is: "+mlWidth+" Height is: "+mlHeight);
					ViewTreeObserver obs=layoutToMove.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
					movingAnimation();
				}
			});
		}
}
