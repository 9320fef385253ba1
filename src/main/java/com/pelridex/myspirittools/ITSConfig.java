/*
 * Settings screen for Into Sleep, with a chime checkbox and a volume seek bar prefilled from the
 * "ITSDefaults" preferences. Its buttons save the current values as defaults, start ITSPlay, or
 * open ITSATP inside the hosting activity group. The last two first copy both controls into an
 * ITSConfigHolder and pass it as the "Config" extra. configItems must run before setDefaults and
 * before any click, because both read the control fields it sets.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class ITSConfig extends PzActivity{

	ITSConfigHolder config = new ITSConfigHolder();	
	CheckBox chimeChekBox;
	SeekBar volume;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.its_config);
		
		Header();
		
		// Finds the controls first; setDefaults and every click handler read these fields.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
		
		
		
		
	}
	
	void showDetails()
	{
		TextView moreDetails = (TextView)findViewById(R.id.textView5);
		ImageView details = (ImageView)findViewById(R.id.imageView1);
		moreDetails.setOnClickListener(clickListener);
		details.setOnClickListener(clickListener);
		
		
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			
			// Tells DetailedInstructions which screen's instructions to show.
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.IntoSleep;
			
			Intent intentTemp = new Intent(ITSConfig.this, DetailedInstructions.class);
			intentTemp.putExtra("ActivityDetail", activityName);
			// Starts the activity through the group's local activity manager and hands its decor
			// view to the group's replaceView, instead of launching a separate screen.
			View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", intentTemp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(view);
	
				

		}
	};
	
	
	void addPlaylist()
	{
		final ImageButton addPlaylist = (ImageButton) findViewById(R.id.imageButton2);
		addPlaylist.setOnClickListener(new View.OnClickListener(){
		public void onClick(View arg0) {
		
			config.isChime = chimeChekBox.isChecked();
			// The seek bar's int progress is stored as a float, e.g. 100 becomes 100.0.
			config.volume = (float) volume.getProgress();
			Intent intentTemp = new Intent(ITSConfig.this, ITSATP.class);
			intentTemp.putExtra("Config",config);
			// ITSATP reads this on save; any value other than "PlayScreen" makes it go back
			// through the group instead of finishing.
			intentTemp.putExtra("PriviousActivity", "ConfigScreen");
			View view = SecondGroup.group.getLocalActivityManager().startActivity("ITSATP", intentTemp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(view);
		}
		});
		
		
	}
	
	void beginNow()
	{
		final ImageButton play = (ImageButton) findViewById(R.id.imageButton1);
		play.setOnClickListener(new View.OnClickListener(){
		public void onClick(View arg0) {
		
			config.isChime = chimeChekBox.isChecked();
			config.volume = (float)volume.getProgress();
					
			ITSPlay.ITSCallerActivity callerName = ITSPlay.ITSCallerActivity.Config;
			
			Intent playIntent = new Intent(ITSConfig.this, ITSPlay.class);
			playIntent.putExtra("Config",config);
			playIntent.putExtra("Caller", callerName);
			// Unlike addPlaylist, this starts ITSPlay as a normal activity, not inside the group.
			startActivity(playIntent);
			
		}
		});
	}

	
	void setDefaults()
	{
		
		try {
		SharedPreferences myPrefs = getSharedPreferences("ITSDefaults", MODE_PRIVATE);
		
		// With no saved defaults, volume starts at 100 and chime is off; a failure is only logged
		// and leaves the controls as laid out.
		volume.setProgress(myPrefs.getInt("Volume", 100));
		chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
		}catch (Exception e) {
			e.printStackTrace(); 
		}
		
		
	}

	
	void saveDefaults()
	{
		
		Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		
			SharedPreferences myPrefs = getSharedPreferences("ITSDefaults", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
			prefsEditor.putInt("Volume", volume.getProgress());
			// commit writes the preferences synchronously, before the toast confirms the save.
			prefsEditor.commit();		
			Toast.makeText(ITSConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();		
			
		}
		});	
	
	}
	
	void configItems()
	{
		chimeChekBox= (CheckBox)findViewById(R.id.checkBox1);
		volume = (SeekBar)findViewById(R.id.seekBar1);
		
	
		
	}
	
	void Header()
	{
		
		Button menu = (Button) findViewById(R.id.button01);
		Button home = (Button) findViewById(R.id.button02);
		Button back = (Button) findViewById(R.id.button03);
		TextView pageName = (TextView) findViewById(R.id.textview01); 
		menu.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		
		pageName.setText("Into Sleep");
		pageName.setTypeface( Typeface.SANS_SERIF , Typeface.BOLD);
		
		
	}
	
	/**
	 * Walks the view tree recursively and sets every TextView, including subclasses such as
	 * buttons and checkboxes, to normal sans-serif black unless its tag is "useNormalFont".
	 */
	private void fontizeForm(ViewGroup form) {
		int childCount = form.getChildCount();
		 	 
		for (int i = 0; i < childCount; i++) {
		View child = form.getChildAt(i);
		if (child instanceof TextView) { 
						
					TextView tv = (TextView) child;
					if (tv.getTag() == null || tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont")) { 
						 tv.setTypeface( Typeface.SANS_SERIF , Typeface.NORMAL);
						 tv.setTextColor(Color.BLACK);
					}
 
			}
		 
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0)	fontizeForm((ViewGroup) child); 
			
					}             
	}
	
	

}
