/*
 * Builds the setup screen for a staged breathing session. Spinners pick the count per stage and
 * the minutes for stages two to four, a checkbox toggles the chime, and three seek bars set
 * volumes. onCreate finds the views, attaches the save-defaults listener and then loads the stored
 * defaults from the "SBDefaults" preferences. The play and add-to-playlist buttons both refuse a
 * setup whose three stage spinners are all at position 0. Otherwise they turn spinner positions
 * into values through the lookup arrays, fill the shared SBConfigClass and pass it on as the
 * "Config" extra. Play starts SBPlay directly, while the playlist button swaps SBAddToPlaylist
 * into SecondGroup.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class SBConfig extends PzActivity{
	
	/**
	 * Reused across clicks: each play or playlist click overwrites every field before the object
	 * is put into an Intent.
	 */
	SBConfigClass config = new SBConfigClass();
	
	Spinner spinnerSecPerStage, 
			spinnerTwoStage, 
			spinnerThreeStage, 
			spinnerFourStage;
	
	CheckBox checkBoxChime;
	
	SeekBar seekBarInstr, 
			seekBarBreath, 
			seekBarMusic;
	
	/**
	 * Spinner position i selects element i, so these arrays must list values in the same order as
	 * the spinner entries; for example position 2 of arrayFourStage gives 3, and only the
	 * four-stage array has a sixth entry, 20.
	 */
	int[] arrayEachStage = {5, 7, 10, 15};
	int[] arrayTwoStage = {0, 1, 3, 5, 10};
	int[] arrayThreeStage = {0, 1, 3, 5, 10};
	int[] arrayFourStage = {0, 1, 3, 5, 10, 20};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// inflate with the parent's context since this activity runs inside an ActivityGroup
		LayoutInflater layoutInflater = LayoutInflater.from(getParent());
		View viewToLoad = layoutInflater.inflate(R.layout.sb_config, null);
		setContentView(viewToLoad);
		
		// The order matters: initializeItems must run before setDefaults and before any click,
		// because those read the spinner, checkbox and seek bar fields, which stay null until
		// then.
		Header();
		initializeItems();
		// Only attaches the save listener; the stored values are loaded into the views by
		// setDefaults on the next line.
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
	}
	
	/**
	 * Shared by the details text and the info icon; it starts DetailedInstructions inside
	 * SecondGroup under the id "DetailedInstructions" and shows its decor view in place of this
	 * screen.
	 */
	View.OnClickListener detailListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.ConsciousBreathing;
			
			Intent intent = new Intent(SBConfig.this, DetailedInstructions.class);
			intent.putExtra("ActivityDetail", activityName);
			View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		    SecondGroup.group.replaceView(view);
		}
	}; 
	
	void showDetails(){
		TextView textViewDetails = (TextView)findViewById(R.id.textView9);
		ImageView infoIcon = (ImageView)findViewById(R.id.imageView1);
		
		textViewDetails.setOnClickListener(detailListner);
		infoIcon.setOnClickListener(detailListner);
	}
	
	/**
	 * To play now
	 */
	void beginNow(){
		ImageButton btn = (ImageButton)findViewById(R.id.imageButton1);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// check if all stages are 0 min or not...
				if(spinnerTwoStage.getSelectedItemPosition() ==  0 && 
						spinnerThreeStage.getSelectedItemPosition() == 0 &&
						spinnerFourStage.getSelectedItemPosition() == 0){
					Toast.makeText(SBConfig.this, "All stages can't be of duration 0 Min.", Toast.LENGTH_SHORT).show();
				}else{
					SBPlay.SBPlayCaller callerName = SBPlay.SBPlayCaller.SBConfig;
					
					Intent intent = new Intent(SBConfig.this, SBPlay.class);
					
					// Stores values, not positions: for example spinner positions 1, 2, 3, 4 give
					// count 7 and stages of 3, 5 and 10 minutes.
					config.countPerStage = arrayEachStage[spinnerSecPerStage.getSelectedItemPosition()];
					config.twoStage = arrayTwoStage[spinnerTwoStage.getSelectedItemPosition()];
					config.threeStage = arrayThreeStage[spinnerThreeStage.getSelectedItemPosition()];
					config.fourStage = arrayFourStage[spinnerFourStage.getSelectedItemPosition()];
					config.isChime = checkBoxChime.isChecked();
					config.instrVol = seekBarInstr.getProgress();
					config.breathVol = seekBarBreath.getProgress();
					config.musicVol = seekBarMusic.getProgress();
					
					intent.putExtra("Config", config);
					// The Caller extra tells SBPlay which screen launched it.
					intent.putExtra("Caller", callerName);
					// Started as an ordinary activity, not through SecondGroup as the playlist and
					// details screens are.
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * To save it as playlist item settings
	 */
	void addPlaylist(){
		ImageButton btn = (ImageButton)findViewById(R.id.imageButton2);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// check if all stages are 0 min or not...
				if(spinnerTwoStage.getSelectedItemPosition() ==  0 && 
						spinnerThreeStage.getSelectedItemPosition() == 0 &&
						spinnerFourStage.getSelectedItemPosition() == 0){
					Toast.makeText(SBConfig.this, "All stages can't be of duration 0 Min.", Toast.LENGTH_SHORT).show();
				}else{
					SBPlay.SBPlayCaller callerName = SBPlay.SBPlayCaller.SBConfig;
					
					Intent intent = new Intent(SBConfig.this, SBAddToPlaylist.class);
					
					config.countPerStage = arrayEachStage[spinnerSecPerStage.getSelectedItemPosition()];
					config.twoStage = arrayTwoStage[spinnerTwoStage.getSelectedItemPosition()];
					config.threeStage = arrayThreeStage[spinnerThreeStage.getSelectedItemPosition()];
					config.fourStage = arrayFourStage[spinnerFourStage.getSelectedItemPosition()];
					config.isChime = checkBoxChime.isChecked();
					config.instrVol = seekBarInstr.getProgress();
					config.breathVol = seekBarBreath.getProgress();
					config.musicVol = seekBarMusic.getProgress();
					
					intent.putExtra("Config", config);
					intent.putExtra("Caller", callerName);
					// The receiving screen must read this exact key spelling.
					intent.putExtra("PriviousActivity", "ConfigScreen");
					View view = SecondGroup.group.getLocalActivityManager().startActivity("SBAddToPlaylist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				    SecondGroup.group.replaceView(view);
				}
			}
		});
	}
	
	int boolToInt(boolean value){
		return (value) ? 1 : 0;
	}
	
	/**
	 * To load the saved default parameters into the components
	 */
	void setDefaults(){
		try {
	    	SharedPreferences prefs = getSharedPreferences("SBDefaults", MODE_PRIVATE);
			// Positions, not values, are stored, so changing the arrays changes what saved
			// defaults mean; the fallback 1 selects the second entry, e.g. count 7 and 1 minute
			// per stage.
			spinnerSecPerStage.setSelection(prefs.getInt("SecPerStage", 1));
			spinnerTwoStage.setSelection(prefs.getInt("TwoStage", 1));
			spinnerThreeStage.setSelection(prefs.getInt("ThreeStage", 1));
			spinnerFourStage.setSelection(prefs.getInt("FourStage", 1));
			checkBoxChime.setChecked(prefs.getBoolean("Chime", false));
			seekBarInstr.setProgress(prefs.getInt("InstrVol", 100));
			seekBarBreath.setProgress(prefs.getInt("BreathVol", 100));
			seekBarMusic.setProgress(prefs.getInt("MusicVol", 100));
		} catch (Exception e) {
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
	}
	
	
	/**
	 * Button to save user settings as default
	 */
	void saveDefaults(){
		Button saveDefBtn = (Button)findViewById(R.id.button3); 
		
		saveDefBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				SharedPreferences settings = getSharedPreferences("SBDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = settings.edit();
				// Saves spinner positions, which is the form setDefaults reads back with
				// setSelection.
				prefsEditor.putInt("SecPerStage", spinnerSecPerStage.getSelectedItemPosition());
				prefsEditor.putInt("TwoStage", spinnerTwoStage.getSelectedItemPosition());
				prefsEditor.putInt("ThreeStage", spinnerThreeStage.getSelectedItemPosition());
				prefsEditor.putInt("FourStage", spinnerFourStage.getSelectedItemPosition());
				prefsEditor.putBoolean("Chime", checkBoxChime.isChecked());
				prefsEditor.putInt("InstrVol", seekBarInstr.getProgress());
				prefsEditor.putInt("BreathVol", seekBarBreath.getProgress());
				prefsEditor.putInt("MusicVol", seekBarMusic.getProgress());
				// commit writes synchronously, so the saved defaults are on disk before the toast
				// appears.
				prefsEditor.commit();
				
				Toast.makeText(SBConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	/**
	 * Initialize all view components
	 */
	void initializeItems(){
		spinnerSecPerStage = (Spinner) findViewById(R.id.spinner1);
		spinnerTwoStage = (Spinner) findViewById(R.id.spinner2);
		spinnerThreeStage = (Spinner) findViewById(R.id.spinner3);
		spinnerFourStage = (Spinner) findViewById(R.id.spinner4);
		
		checkBoxChime = (CheckBox) findViewById(R.id.checkBox1);
		
		seekBarInstr = (SeekBar) findViewById(R.id.seekBar1);
		seekBarBreath = (SeekBar) findViewById(R.id.seekBar2);
		seekBarMusic = (SeekBar) findViewById(R.id.seekBar3);
	}
	
	/**
	 * Hides the three shared header buttons and sets the title to the session name.
	 */
	void Header(){
		Button backButton = (Button)findViewById(R.id.button01);
		Button button2 = (Button)findViewById(R.id.button02);
		Button button3 = (Button)findViewById(R.id.button03);
		TextView head = (TextView)findViewById(R.id.textview01);
		
		backButton.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		
		head.setText("Conscious Breathing");
		head.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Walks the view tree depth first: it recurses into any non-empty group, then restyles each
	 * TextView to normal sans-serif black. Buttons and CheckBoxes count as TextViews here because
	 * they extend it. A view whose tag's toString equals "useNormalFont" is skipped; a null tag
	 * never matches, so untagged views are always restyled.
	 */
	private void fontizeForm(ViewGroup parent) {
        // traverse all views in this view
        final int N = parent.getChildCount();
    	for (int i = 0; i < N; i++) {
            View view = parent.getChildAt(i);
            
            // recursively fontize any ViewGroup
            if (view instanceof ViewGroup && ((ViewGroup)view).getChildCount() > 0) {
            	fontizeForm((ViewGroup)view);
            }

            // set typeface if it is a TextView
            if (view instanceof TextView) {
            	TextView tv = (TextView)view;
            	// TextViews tagged "useNormalFont" keep their own font
            	if (tv.getTag() == null || 
            		(tv.getTag() != null && !(tv.getTag().toString()).equals("useNormalFont"))) {
            		tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            		tv.setTextColor(Color.BLACK);
            	}
            }
        }
    }
}
