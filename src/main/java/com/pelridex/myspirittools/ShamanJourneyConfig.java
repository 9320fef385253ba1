/*
 * Shows the Shaman's Journey setup screen, where the user picks drumming and guide durations from
 * two spinners and drum and voice volumes from two seek bars. onCreate inflates the layout, then
 * initilizeItems, Header and setDefaults must run in that order, because the last two use the
 * views and lookup arrays that initilizeItems sets. Each spinner position is used directly as an
 * index into drumDuration or guideDuration. modualConfiguration packs the current choices into a
 * ShamanJourneyConfigHolder, which is sent under "Config" to the play screen or the
 * add-to-playlist screen. Defaults are kept in the "ShamanJourneyConfiguration" preferences, which
 * saveAsDefaultsClick writes and setDefaults reads.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;
import com.dorvorio.classes.UiToast;

public class ShamanJourneyConfig extends PzActivity implements View.OnClickListener{
	
	int layoutResID;
	
	Spinner spinnerDrum, spinnerGuide;
	SeekBar barVoice, barDrum;
	ImageButton buttonBegin, buttonAddToPlaylist;
	ImageView imageViewInfo;
	Button buttonHeader1, buttonHeader2, buttonHeader3, buttonSaveDefault;
	TextView textViewInstruction, textViewHeader;
	UiToast uiToast;
	
	/**
	 * Lookup tables from spinner position to stored value, so each spinner's item order must line
	 * up with these arrays; a position past the end throws ArrayIndexOutOfBoundsException.
	 */
	int[] drumDuration, guideDuration;

	
	
	/**
	 * The layout id is fixed here and inflated later in onCreate.
	 */
	public ShamanJourneyConfig() {
		layoutResID = R.layout.shamanjourney_layout_config;
	}
	
	/**
	 * Must run after setContentView, since findViewById searches the view that was just set; every
	 * listener goes to onClick in this class.
	 */
	private void initilizeItems(){
		
		spinnerDrum = (Spinner) findViewById(R.id.spinner1);
		spinnerGuide = (Spinner) findViewById(R.id.spinner2);
		
		barVoice = (SeekBar) findViewById(R.id.seekBar1);
		barDrum = (SeekBar) findViewById(R.id.seekBar2);
		
		buttonBegin = (ImageButton) findViewById(R.id.imageButton1);
		buttonAddToPlaylist = (ImageButton) findViewById(R.id.imageButton2);
		buttonSaveDefault = (Button) findViewById(R.id.button3);
		
		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);
		textViewInstruction = (TextView) findViewById(R.id.textView5);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		
		imageViewInfo = (ImageView) findViewById(R.id.imageView1);
		
		//setting on click listeners
		buttonBegin.setOnClickListener(this);
		buttonAddToPlaylist.setOnClickListener(this);
		buttonSaveDefault.setOnClickListener(this);
		textViewInstruction.setOnClickListener(this);
		imageViewInfo.setOnClickListener(this);
		
		//populating drum duration
		drumDuration = new int[]{11,14,17,20};
		
		//populating guide duration
		guideDuration = new int[]{0,102,51};
		
		uiToast = new UiToast(this);
	}
	
	
	//setting up view
	private void Header(){
		
		buttonHeader1.setVisibility(View.GONE);
		buttonHeader2.setVisibility(View.GONE);
		buttonHeader3.setVisibility(View.GONE);
		textViewHeader.setText("Shaman's Journey");
		textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		
	}
	
	//creating ShamanJourneyConfigHolder object
	private ShamanJourneyConfigHolder modualConfiguration(){
		
		ShamanJourneyConfigHolder configHolder = new ShamanJourneyConfigHolder();
		
		// Turns spinner positions into values, e.g. drum position 2 gives 17 and guide position 1
		// gives 102; chime is always false from this screen.
		configHolder.drummingDuration = drumDuration[spinnerDrum.getSelectedItemPosition()];
		configHolder.guideDuration = guideDuration[spinnerGuide.getSelectedItemPosition()];	
		
		configHolder.drumVolume = barDrum.getProgress();
		configHolder.voiceVolume = barVoice.getProgress();
		configHolder.chime = false;
		
		return configHolder;
	}

	//setting defaults
	private void setDefaults(){
		
		// The keys match those written by saveAsDefaultsClick. The stored values are converted
		// back to spinner positions. The drum fallback 0 is not in drumDuration, so it lands on
		// index 0 (11), while the guide fallback 102 lands on index 1.
		SharedPreferences myPrefs = getSharedPreferences("ShamanJourneyConfiguration", MODE_PRIVATE);
		
		spinnerDrum.setSelection(drumDurationIndex(myPrefs.getInt("DrummingDuration", 0)), true);
		spinnerGuide.setSelection(guideDurationIndex(myPrefs.getInt("GuideDuration", 102)), true);
		barDrum.setProgress(myPrefs.getInt("DrumVolume", 100));
		barVoice.setProgress(myPrefs.getInt("VoiceVolume", 100));
		
	}
	
	//getting drum duration index
	private int drumDurationIndex(int value){
		
		// Linear search for the position of a stored value, e.g. 20 gives 3; any value not in the
		// table gives 0.
		for(int i=0; i<drumDuration.length; i++){
			if(value == drumDuration[i])
				return i;
		}
		return 0;
	}
	
	//getting guide duration index
	private int guideDurationIndex(int value){
		
		// Same search over guideDuration, e.g. 51 gives 2; an unknown value gives 0, which is the
		// 0 entry.
		for(int i=0; i<guideDuration.length; i++){
			
			if(value == guideDuration[i])
				return i;
		}
		return 0;
	}

	
	//calling to play journey	
	public void beginNowClick(){
		
		// Starts the play screen as a normal activity, tagged with the Configuration caller and a
		// holder built from the current widget state.
		ShamanJourneyPlay.ShamanJourneyPlayEnum caller = 
				ShamanJourneyPlay.ShamanJourneyPlayEnum.Configuration;
		startActivity(new Intent(this, ShamanJourneyPlay.class)
				.putExtra("Caller", caller)
				.putExtra("Config", modualConfiguration()));
		
	}
	
	//adding configuration to playlist
	public void addToPlaylistClick() {
		
		// Unlike beginNowClick, this runs the next screen inside SecondGroup's local activity
		// manager and swaps its window view into the group.
		Intent intent = new Intent(this, ShamanJourneyAddToPlaylist.class);
		intent.putExtra("Config", modualConfiguration());
		intent.putExtra("PriviousActivity", "ConfigScreen");
		
		View view = SecondGroup.group.
				getLocalActivityManager().
				startActivity("ShamanJourneyAddToPlaylist", intent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		
		SecondGroup.group.replaceView(view);
	}

	//saving configuration as default
	public void saveAsDefaultsClick(){
		
		// Stores array values, not spinner positions, so setDefaults can map them back through the
		// index searches. commit writes synchronously before the toast is shown. Chime is written
		// here but setDefaults does not read it.
		SharedPreferences myPrefs = getSharedPreferences("ShamanJourneyConfiguration", MODE_PRIVATE);
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("DrummingDuration", drumDuration[spinnerDrum.getSelectedItemPosition()]);
		prefsEditor.putInt("GuideDuration", guideDuration[spinnerGuide.getSelectedItemPosition()]);
		prefsEditor.putInt("DrumVolume", barDrum.getProgress());
		prefsEditor.putInt("VoiceVolume", barVoice.getProgress());
		prefsEditor.putBoolean("Chime", false);
		prefsEditor.commit();
		
		uiToast.showToast("Settings saved as Default", Toast.LENGTH_SHORT);
		
	}
	
	//starting detailed Instruction
	public void detailInstructionClick() {
		
		// The ShamansJourney caller name tells DetailedInstructions which text to show; the screen
		// is hosted in SecondGroup like the playlist screen.
		DetailedInstructions.callerName activityName = 
				DetailedInstructions.callerName.ShamansJourney;
		
		Intent intent = new Intent(this, DetailedInstructions.class);
		intent.putExtra("ActivityDetail", activityName);
		
		View view = SecondGroup.group.
				getLocalActivityManager().
				startActivity("DetailedInstructions", intent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		
		SecondGroup.group.replaceView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflates with the parent activity's context because this screen runs inside an activity
		// group.
		LayoutInflater LI = LayoutInflater.from(getParent());
		View viewToLoad = LI.inflate(layoutResID, null);
		
		this.setContentView(viewToLoad);
		
		initilizeItems();
		Header();
		// Runs last so the saved defaults overwrite whatever the layout preselects.
		setDefaults();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		
		// Dispatches on view id. The instruction text and the info icon both open the same
		// instructions screen.
		int buttonId = v.getId();
		
		if(buttonId == buttonBegin.getId()){
			
			beginNowClick();
		}
		else if(buttonId == buttonAddToPlaylist.getId()){
			
			addToPlaylistClick();
		}
		else if(buttonId == buttonSaveDefault.getId()){
			
			saveAsDefaultsClick();
		}
		else if(buttonId == textViewInstruction.getId()){
			
			detailInstructionClick();
		}
		else if(buttonId == imageViewInfo.getId()){
			
			detailInstructionClick();
		}
	}

}
