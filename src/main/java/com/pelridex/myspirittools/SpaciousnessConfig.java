/*
 * Settings screen for Spaciousness: a volume seek bar and a chime checkbox, both seeded at start
 * from the "SpaciousnessConfiguration" preferences. The buttons either start playback with a
 * snapshot of these settings, open the add-to-playlist screen inside SecondGroup with the same
 * snapshot, save the settings as defaults, or open the detailed instructions. onClick routes each
 * tap by view id.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;
import com.dorvorio.classes.UiToast;

public class SpaciousnessConfig extends PzActivity implements View.OnClickListener {

	int layoutResID = R.layout.spaciousmeditaiton_layout_config;
	ImageButton buttonBegin, buttonAddToPlaylist;
	SeekBar barVolume;
	CheckBox checkBoxChime;
	Button buttonSaveDefault, buttonHeader1,buttonHeader2,buttonHeader3;
	TextView textViewInstruction, textViewHeader;
	ImageView imageViewInfo;
	UiToast uiToast;
	
	
	private void initilizeItems() {
		
		checkBoxChime = (CheckBox) findViewById(R.id.checkBox1);
		barVolume = (SeekBar) findViewById(R.id.seekBar1);
		buttonBegin = (ImageButton) findViewById(R.id.imageButton1);
		buttonAddToPlaylist = (ImageButton) findViewById(R.id.imageButton2);
		buttonSaveDefault = (Button) findViewById(R.id.button3);
		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);
		textViewInstruction = (TextView) findViewById(R.id.textView5);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		imageViewInfo = (ImageView) findViewById(R.id.imageView1);
		
		buttonBegin.setOnClickListener(this);
		buttonAddToPlaylist.setOnClickListener(this);
		buttonSaveDefault.setOnClickListener(this);
		textViewInstruction.setOnClickListener(this);
		imageViewInfo.setOnClickListener(this);

		uiToast = new UiToast(this);
		
	}

	private void Header() {
		buttonHeader1.setVisibility(View.GONE);
		buttonHeader2.setVisibility(View.GONE);
		buttonHeader3.setVisibility(View.GONE);
		textViewHeader.setText("Spaciousness");
		textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Builds a new holder on each call, so later changes in the UI don't alter a snapshot that was
	 * already sent.
	 */
	private SpaciousnessConfigHolder modualConfiguration(){
		SpaciousnessConfigHolder configHolder = new SpaciousnessConfigHolder();
		configHolder.volume = barVolume.getProgress();
		configHolder.chime = checkBoxChime.isChecked();
		return configHolder;	
	}
	
	private void setDefaults(){
		SharedPreferences myPrefs = this.getSharedPreferences("SpaciousnessConfiguration",MODE_PRIVATE);
		// Volume falls back to 100 when no default has been saved yet.
		barVolume.setProgress(myPrefs.getInt("Volume", 100));
		// When Chime has no saved default, the checkbox keeps its state from the layout.
		checkBoxChime.setChecked(myPrefs.getBoolean("Chime", checkBoxChime.isChecked()));
	}
	
	private void beginNowClick (){
		SpaciousnessPlay.SpaciousnessPlayEnum caller = SpaciousnessPlay.SpaciousnessPlayEnum.Configuration;
		Intent newActivity = new Intent(this,  SpaciousnessPlay.class);
		newActivity.putExtra("Caller", caller);
		// SpaciousnessAddToPlaylist reads this same "Config" key.
		newActivity.putExtra("Config", modualConfiguration());
		startActivity(newActivity);
	}
	
	private void addToPlaylistClick (){
		Intent intent= new Intent(this,  SpaciousnessAddToPlaylist.class);
		intent.putExtra("Config", modualConfiguration());
		// SpaciousnessAddToPlaylist reads this value: anything other than "PlayScreen" makes it
		// return through SecondGroup after saving.
		intent.putExtra("PriviousActivity", "ConfigScreen");
		// The activity starts under a fixed id in SecondGroup's LocalActivityManager, and its
		// window view replaces the group's current view.
		View view = SecondGroup.group.getLocalActivityManager().
		startActivity("SpaciousnessMeditationAddToPlaylist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		SecondGroup.group.replaceView(view);
	}

	private void saveAsDefaultsClick (){
		SharedPreferences myPrefs = this.getSharedPreferences("SpaciousnessConfiguration",MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor =  myPrefs.edit();
		prefsEditor.putInt("Volume", barVolume.getProgress());
		prefsEditor.putBoolean("Chime", checkBoxChime.isChecked());
		// commit writes the preferences synchronously, before the toast appears.
		prefsEditor.commit();
		uiToast.showToast("Settings saved as Default", 0);
	}

	private void detailInstructionClick(){
		DetailedInstructions.callerName activityName = DetailedInstructions.callerName.SpaciousnessMeditation;
		Intent intent= new Intent(this,  DetailedInstructions.class);
		intent.putExtra("ActivityDetail", activityName);
		View view = SecondGroup.group.getLocalActivityManager().
		startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		SecondGroup.group.replaceView(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		
		initilizeItems();
		Header();		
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();

        // The instruction text and the info image both open the same instructions screen.
        if (id == buttonBegin.getId()){
        	beginNowClick();
        }else if (id == buttonAddToPlaylist.getId()){
        	addToPlaylistClick();
        }else if (id == buttonSaveDefault.getId()){
        	saveAsDefaultsClick();
        }else if (id == textViewInstruction.getId()){
    		detailInstructionClick();
        }else if (id == imageViewInfo.getId()){
    		detailInstructionClick();
        }
	}
}
