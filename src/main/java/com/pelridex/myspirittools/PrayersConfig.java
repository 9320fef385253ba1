/*
 * Builds the prayer settings screen: a wheel of prayer names loaded from a string array and a
 * volume seek bar, both restored from saved preferences when the screen opens. Each launch button
 * copies the two controls into the shared configHolder through getModuleConfig and passes it as
 * the "Config" extra. The target is either the play screen or a screen swapped into the
 * SecondGroup container in place of this view. A separate button stores the current wheel position
 * and volume as preferences, so later visits start from them.
 */
package com.pelridex.myspirittools;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class PrayersConfig extends PzActivity {
	
	final int layoutResID = R.layout.prayers_config;
	 WheelView  wheel1;
	 SeekBar barVolume;
	 boolean scrolling = false;
	 boolean wheelScrolled = false;
	 String [] wheelMenu1={""};
	 /**
	  * Single holder reused by every getModuleConfig call, so each launch overwrites the same
	  * object's fields before it is serialized into the intent.
	  */
	 PrayersConfigHolder configHolder = new PrayersConfigHolder();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates with the parent activity's context; getParent() is the hosting activity when
		// this screen is embedded in an activity group.
		LayoutInflater factory = LayoutInflater.from(getParent());
		View viewToLoad = factory.inflate(layoutResID, null);
		setContentView(viewToLoad);
		
		Header();
		initilizeItems();
		buttonATPClick();
		buttonBeginNowClick();
		saveDefaults();
		// Must run after initilizeItems, which creates the wheel and seek bar and sets the wheel
		// to item 0; the saved values then replace that starting position.
		setDefaults();
		showDetails();
		buttonMIClick();
	}
	
	private void Header(){
		//Initialize header items
		Button bdefault = (Button)findViewById(R.id.button01);
		Button bsave = (Button)findViewById(R.id.button02);
		Button bcancle = (Button)findViewById(R.id.button03);
		TextView heading = (TextView)findViewById(R.id.textview01);

		bdefault.setVisibility(View.GONE);
		bsave.setVisibility(View.GONE);
		bcancle.setVisibility(View.GONE);

		heading.setText("Chosen Prayers");
		heading.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	private void initilizeItems(){
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		barVolume = (SeekBar)findViewById(R.id.seekBar1);	
		initWheel1();
	}
	
	private void buttonMIClick() {
		ImageButton buttonMI = (ImageButton) findViewById(R.id.btnMoreAboutMantra);

		buttonMI.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(PrayersConfig.this, PrayersMoreInfo.class);
				intent.putExtra("Config", getModuleConfig());

				// Starts the info screen inside SecondGroup's local activity manager under the id
				// "PrayerMI" and puts its window's decor view into the group, so it takes this
				// screen's place within the same container.
				LocalActivityManager mgr = SecondGroup.group.getLocalActivityManager();
				Window window = mgr.startActivity("PrayerMI", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();  
				SecondGroup.group.replaceView(view);
			}

		});
	}
	
	
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/**
	 * Sets wheelScrolled when any wheel starts scrolling but clears it only when wheel1 finishes;
	 * wheel1 is the only wheel this listener is added to here, so the flag is true while wheel1
	 * scrolls.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		public void onScrollingFinished(WheelView wheel) {
			if(wheel.equals(wheel1)){
				wheelScrolled = false;
			}
		}
	};
	
	private void buttonATPClick()
	{
		ImageButton buttonATP = (ImageButton)findViewById(R.id.imageButton2);
		buttonATP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrayersConfig.this, PrayersATP.class);
				intent.putExtra("Config", getModuleConfig());
				// The receiving screen must read this value by the key exactly as spelled here.
				intent.putExtra("PriviousActivity", "ConfigScreen");
				LocalActivityManager mgr = SecondGroup.group.getLocalActivityManager();
				Window window = mgr.startActivity("PrayersATP", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();  
				SecondGroup.group.replaceView(view);
				
			}
		});
	}
	
	private void buttonBeginNowClick(){
		ImageButton buttonBN = (ImageButton)findViewById(R.id.imageButton1);
		buttonBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PrayersPlay.PrayersCA activityName = PrayersPlay.PrayersCA.Config;
				Intent intent = new Intent(PrayersConfig.this, PrayersPlay.class);
				intent.putExtra("Config", getModuleConfig());
				intent.putExtra("Caller", activityName);
				// Unlike the other buttons, this launches the player as an ordinary activity
				// rather than inside SecondGroup; the Caller extra carries the enum value Config,
				// which travels as a Serializable like any Java enum.
				startActivity(intent);
			}
		});
	}
	
	private void setDefaults(){
		try{
			// Missing keys fall back to item 0 and volume 100; any exception is printed and leaves
			// the controls as initilizeItems set them.
			SharedPreferences myPrefs = getSharedPreferences("PrayersDefaults", MODE_PRIVATE);
			wheel1.setCurrentItem(myPrefs.getInt("PrayerID", 0));
			barVolume.setProgress(myPrefs.getInt("Volume", 100));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void saveDefaults(){
		Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs = getSharedPreferences("PrayersDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				
				prefsEditor.putInt("Volume", barVolume.getProgress());
				prefsEditor.putInt("PrayerID", wheel1.getCurrentItem());
				
				// commit() writes synchronously, so the defaults are stored before the
				// confirmation toast appears.
				prefsEditor.commit();
				
				
				Toast.makeText(PrayersConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	/**
	 * Refreshes the shared holder from the live controls and returns that same instance. The name
	 * is looked up in wheelMenu1 by wheel position, so position 3 gives the fourth string of the
	 * array; this works because the wheel adapter is built from that same array.
	 */
	private PrayersConfigHolder getModuleConfig(){
		configHolder.isChime = false;
		configHolder.prayerID = wheel1.getCurrentItem();
		Log.w("config",""+wheel1.getCurrentItem());
		configHolder.prayerName = wheelMenu1[wheel1.getCurrentItem()];
		configHolder.volume = barVolume.getProgress();
		
		return configHolder;
	}
	
	private void showDetails(){
		TextView details = (TextView)findViewById(R.id.textView5);
		ImageView imageBack = (ImageView)findViewById(R.id.imageView1);
		
		details.setOnClickListener(clickListener);
		imageBack.setOnClickListener(clickListener);
	}
	
	
	/**
	 * Shared by the details text and the image, so tapping either opens the detailed instructions
	 * for this screen in the SecondGroup container.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()	{
 		  public void onClick(View v) {
				DetailedInstructions.callerName activityName = DetailedInstructions.callerName.ChosenPrayers;
				Intent intent = new Intent(PrayersConfig.this, DetailedInstructions.class);
				intent.putExtra("ActivityDetail", activityName);
				LocalActivityManager mgr = SecondGroup.group.getLocalActivityManager();
				Window window = mgr.startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();  
				SecondGroup.group.replaceView(view);
		}
 	};	
	
	
		private void initWheel1() {
			// The same array backs both the adapter and the name lookup in getModuleConfig, which
			// keeps wheel positions and names aligned.
			wheelMenu1 = getResources().getStringArray(R.array.name_of_prayers);
			ArrayWheelAdapter<String> wheelAdapter1 = new ArrayWheelAdapter<String>(this, wheelMenu1);		
			wheelAdapter1.setTextSize(20);
			wheel1.setViewAdapter(wheelAdapter1);
			wheel1.setVisibleItems(2);
			wheel1.setCurrentItem(0);
			wheel1.addChangingListener(changedListener);
			wheel1.addScrollingListener(scrolledListener);
		}
}
