/*
 * Builds a settings screen where the user picks a mantra and a bead count on two wheels, a mala
 * count on a spinner and two volumes on seek bars, then packs those choices into one
 * MantraConfigHolder for the play, more-info and ATP screens. onCreate fills the views and
 * adapters before setDefaults restores saved positions from the "MantraDefaults" preferences, so
 * the wheels and spinner already have items to select. The set-defaults button writes the current
 * positions back under the same keys. The more-info, ATP and instructions screens are swapped into
 * SecondGroup's local activity manager, while Begin Now starts MantraPlay as a normal activity.
 */
package com.pelridex.myspirittools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class MantraConfig extends PzActivity {
	
	//layout ID 
	final int layoutResID=R.layout.mantra_config_layout;
	
	//initialize holder
	WheelView wheel1,wheel2;
	Spinner spinNoOfMala;
	SeekBar barVolumeBead,barVolumeMusic;
	boolean scrolling=false;
	boolean  wheelScrolled=false;
	/**
	 * Labels shown on wheel1; getModuleConfig indexes this array with the wheel position, so it
	 * must be replaced by initWheel1 before any click is handled.
	 */
	String[] wheelMenu1 = new String [] {""};
	/**
	 * Bead-count labels for wheel2, parsed back to numbers by getModuleConfig; until initWheel2
	 * runs it holds a single empty string that would not parse.
	 */
	String[] wheelMenu2 = new String [] {""};
	
	//configuration holder
	MantraConfigHolder configHolder=new MantraConfigHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//inflate a view
		LayoutInflater inflater = LayoutInflater.from(getParent());
		// Inflates with the parent activity's context because this screen is hosted inside an
		// activity group; the null root means the layout is not attached to any parent here.
		View viewToLoad = inflater.inflate(layoutResID, null);       
		this.setContentView(viewToLoad);
		
		//initialize function
		Header();
		initilizeItems();
		buttonATPClick();
		buttonBeginNowClick();
		// saveDefaults only attaches a click listener, so its position does not matter;
		// setDefaults must come after initilizeItems because selecting wheel and spinner positions
		// needs the adapters in place.
		saveDefaults();
		setDefaults();
		showDetails();
		buttonMIClick();
	}
	
	//More Info button for Mantra
	private void buttonMIClick() {
		
		ImageButton btnMIClick=(ImageButton) findViewById(R.id.btnMoreAboutMantra);
		btnMIClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				final Intent intent = new Intent(MantraConfig.this, MantraMoreInfo.class);
				// The holder is built from the controls at click time, so it reflects whatever the
				// user has scrolled to.
				intent.putExtra("Config", getModuleConfig());
	            // The activity is started inside SecondGroup under the id "MantraMI" with
	            // CLEAR_TOP, and its window's decor view replaces the group's current content
	            // instead of opening a new window.
	            View view = SecondGroup.group.getLocalActivityManager().startActivity("MantraMI", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	            SecondGroup.group.replaceView(view);
			}
		});
		
	}

	//Headre of this activity
	private void Header() {
		//get buttons and text views
		Button homeButton=(Button)findViewById(R.id.button01);
		Button backbutton=(Button)findViewById(R.id.button02);
		Button Playbutton=(Button)findViewById(R.id.button03);
		TextView header=(TextView)findViewById(R.id.textview01);

		//remove buttons
		homeButton.setVisibility(View.GONE);
		backbutton.setVisibility(View.GONE);
		Playbutton.setVisibility(View.GONE);
		header.setText("Mantras");
		header.setTypeface(Typeface.SANS_SERIF, 1);
	}
	
	//ATP button for Mantra
	private void buttonATPClick() {
		
		ImageButton MIButton=(ImageButton) findViewById(R.id.imageButton2);
		
		MIButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent(MantraConfig.this, MantraATP.class);
				intent.putExtra("Config", getModuleConfig());
				// Adds the marker "ConfigScreen" under the key exactly as spelled, so MantraATP
				// receives the name of the screen that opened it.
				intent.putExtra("PriviousActivity", "ConfigScreen");
				View view = SecondGroup.group.getLocalActivityManager().startActivity("MantraATP", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	            SecondGroup.group.replaceView(view);
			}
		});
	}

	//initialize all the items
	private void initilizeItems(){
		//get views
		wheel1=(WheelView)findViewById(R.id.wheel1);
		wheel2=(WheelView)findViewById(R.id.wheel2);
		spinNoOfMala=(Spinner)findViewById(R.id.spinner1);
		barVolumeBead=(SeekBar)findViewById(R.id.seekBar2);
		barVolumeMusic=(SeekBar)findViewById(R.id.seekBar3);
		//intialize wheel adapter
		initWheel1();
		initWheel2();
		
		initNoOfMalas();
	}
	
	//Button Begin Now on the activity
	private void buttonBeginNowClick() {
		ImageButton BNButton=(ImageButton)findViewById(R.id.imageButton1);
		BNButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Config value of MantraPlay.MantraCActivity is passed as "Caller" so
				// MantraPlay receives which screen launched it.
				MantraPlay.MantraCActivity caller=MantraPlay.MantraCActivity.Config;
				Intent BNIntent=new Intent(MantraConfig.this,MantraPlay.class);
				BNIntent.putExtra("Config", getModuleConfig());
				BNIntent.putExtra("Caller",caller);
				// Unlike the other buttons, this launch goes through this activity's startActivity
				// rather than SecondGroup's activity manager.
				startActivity(BNIntent);
			}
		});
	}
	
	//Set the defaults for the activity
	private void setDefaults(){
		// All restores share one try block, so an exception on one line skips every later line and
		// the remaining controls keep the values set during initialization.
		try {
			SharedPreferences myPrefs=getSharedPreferences("MantraDefaults", Context.MODE_PRIVATE);
			wheel1.setCurrentItem(myPrefs.getInt("MantraID", 0));
					// The stored value is a wheel index, not a bead count; the fallback index 97
					// maps to 11+97 = 108 beads and overrides the index 119 set in initWheel2.
					wheel2.setCurrentItem(myPrefs.getInt("NoOfBeads", 97));
			barVolumeBead.setProgress(myPrefs.getInt("BeadVolume", 100));
			barVolumeMusic.setProgress(myPrefs.getInt("MusicVolume", 100));
			// The fallback position 0 selects the spinner label "1".
			spinNoOfMala.setSelection(myPrefs.getInt("NoOfMalas", 0), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//save the defaults for the activity
	private void saveDefaults(){
		Button setDefaults=(Button) findViewById(R.id.button3);
		setDefaults.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs=getSharedPreferences("MantraDefaults", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor=myPrefs.edit();
				// Positions, not displayed values, are saved: e.g. 108 beads is stored as
				// NoOfBeads 97 and a spinner showing "3" as NoOfMalas 2, which is what setDefaults
				// expects.
				prefsEditor.putInt("BeadVolume", barVolumeBead.getProgress());
				prefsEditor.putInt("MusicVolume", barVolumeMusic.getProgress());
				prefsEditor.putInt("MantraID", wheel1.getCurrentItem());
				prefsEditor.putInt("NoOfBeads", wheel2.getCurrentItem());
				prefsEditor.putInt("NoOfMalas", spinNoOfMala.getSelectedItemPosition());
				prefsEditor.commit();
				Toast.makeText(MantraConfig.this,"Settings saved as Default",Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Returns the same configHolder object on every call, overwriting its fields; bead and mala
	 * counts come from parsing the selected labels, e.g. wheel2 index 97 gives "108" and spinner
	 * position 2 gives "3".
	 */
	private MantraConfigHolder getModuleConfig(){
		configHolder.isChime = false;
		configHolder.mantraID = wheel1.getCurrentItem();
		configHolder.mantraName = wheelMenu1[wheel1.getCurrentItem()];
		configHolder.noOfBeads = Integer.parseInt(wheelMenu2[wheel2.getCurrentItem()]);
		configHolder.noOfMalas = Integer.parseInt(spinNoOfMala.getSelectedItem().toString());
		Log.w("config", ""+Integer.parseInt(spinNoOfMala.getSelectedItem().toString()));
		configHolder.volumeBead = barVolumeBead.getProgress();
		configHolder.volumeMusic = barVolumeMusic.getProgress();
		return configHolder;
	}

	//detailed instructions for the mantra screen
	private void showDetails() {
		TextView label = (TextView) findViewById(R.id.textView5);
		ImageView moreAboutMantra = (ImageView) findViewById(R.id.imageView1);
		label.setOnClickListener(clickListener);
		moreAboutMantra.setOnClickListener(clickListener);
	}
	/**
	 * Shared by the instructions label and image; opens DetailedInstructions inside SecondGroup
	 * with the Mantra caller value.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DetailedInstructions.callerName activityName=DetailedInstructions.callerName.Mantra;
			final Intent intent = new Intent(MantraConfig.this, DetailedInstructions.class);
			intent.putExtra("ActivityDetail", activityName);
			View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            SecondGroup.group.replaceView(view);
		}
	};

	private void initNoOfMalas() {
		//fill the spin for mala no.
		ArrayList<String> listNoOfMalas = new ArrayList<String>();
		// Nine entries "1" to "9", so spinner position p shows p+1 malas.
		for(int x=0;x<9;x++){
			listNoOfMalas.add((x+1)+"");
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MantraConfig.this, android.R.layout.simple_spinner_item, listNoOfMalas);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinNoOfMala.setAdapter(spinnerArrayAdapter);
	}

	//initialize wheel 1 for mantra
	private void initWheel1() {
		// The mantra names come from the string-array resource, and a name's index in it is what
		// is stored as mantraID.
		wheelMenu1=getResources().getStringArray(R.array.name_of_mantra);
		ArrayWheelAdapter<String> adapter = new
				ArrayWheelAdapter<String>(this, wheelMenu1);
		adapter.setTextSize(15);
		adapter.setTextCutLength(15);
		wheel1.setViewAdapter(adapter);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(0);

		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	//initialize wheel 2 for Bead Count
	private void initWheel2() {
		ArrayList<String> menu2=new ArrayList<String>();
		// Labels run from 11 to 216 inclusive (206 entries), so wheel index i means i+11 beads.
		for(int x=11;x<217;x++){
			menu2.add(x+"");
		}
		wheelMenu2=menu2.toArray(new String[menu2.size()]);
		ArrayWheelAdapter<String> adapter = new
				ArrayWheelAdapter<String>(this, wheelMenu2);
		adapter.setTextSize(15);
		adapter.setTextCutLength(15);
		wheel2.setViewAdapter(adapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
		// Index 119 shows 130 beads until setDefaults replaces it with the saved or fallback
		// position.
		wheel2.setCurrentItem(119);
	}

	private final OnWheelChangedListener changedListener = new  OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/**
	 * Either wheel starting to scroll sets wheelScrolled, and either wheel stopping clears it,
	 * since both checks assign false.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		public void onScrollingFinished(WheelView wheel) {
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
			}
			if (wheel.equals(wheel2)) {
				wheelScrolled = false;
			}
		}
	};



}
