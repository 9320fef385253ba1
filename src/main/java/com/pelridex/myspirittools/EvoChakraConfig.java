/*
 * Sets up an evolutionary chakra session: a chime check box and a volume seek bar, first set from
 * the "EvoChakraDefaults" preferences. A button saves the current values back as defaults. Both
 * launch buttons copy the controls into config before starting the next screen. Begin starts
 * EvoChakraPlay as a normal activity, while adding to a playlist opens EvoChakraAddToPlaylist
 * inside SecondGroup.group. configItems must run before setDefaults and before any click, since
 * all of them read the two control fields.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class EvoChakraConfig extends PzActivity {
	
	CheckBox chimeChekBox;
	SeekBar volume;
	
	/**
	 * Reused for every launch and refilled from the controls right before each one.
	 */
	EvoChakraConfigPass config = new  EvoChakraConfigPass();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evo_chakra_config);
		
		Header();
		configItems();
		saveDefaults();
		// Runs after configItems, since it sets the controls that configItems looks up.
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
	}
	
	void showDetails()
	{
		TextView detailText = (TextView) findViewById(R.id.textView5);
		ImageView detailImage = (ImageView) findViewById(R.id.imageView1);
		
		detailText.setOnClickListener(detailListner);
		detailImage.setOnClickListener(detailListner);
	}
	
	View.OnClickListener detailListner = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.EvolutionaryChakraMeditation;
			Intent i = new Intent(EvoChakraConfig.this, DetailedInstructions.class);
			i.putExtra("ActivityDetail", activityName);
			
			// Started in the group's local activity manager and its decor view swapped in, so the
			// screen shows inside the group; CLEAR_TOP reuses an existing instance.
			Window w = SecondGroup.group.getLocalActivityManager()
											.startActivity("DetailedInstructions", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View v1 = w.getDecorView();
			SecondGroup.group.replaceView(v1);
		}
	};
	
	void addPlaylist()
	{
		ImageButton addPlaylistbtn = (ImageButton) findViewById(R.id.imageButton2);
		
		addPlaylistbtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				config.isChime = chimeChekBox.isChecked();
				// The seek bar's integer progress is stored in the float volume field.
				config.volume = volume.getProgress();
				
				Intent i = new Intent(EvoChakraConfig.this, EvoChakraAddToPlaylist.class);
				i.putExtra("Config", config);
				// "ConfigScreen" makes the playlist screen go back through the group after saving
				// rather than finish.
				i.putExtra("PriviousActivity", "ConfigScreen");
				
				Window w = SecondGroup.group.getLocalActivityManager()
						.startActivity("EvoChakraAddToPlaylist", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View v = w.getDecorView();
				SecondGroup.group.replaceView(v);
			}
		});
	}
	
	void beginNow()
	{
		ImageButton beginNowbtn = (ImageButton) findViewById(R.id.imageButton1);
		
		beginNowbtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
				
				EvoChakraPlay.CallerActivity callerActivity = EvoChakraPlay.CallerActivity.EvoChakraConfig;
				
				Intent i = new Intent(EvoChakraConfig.this, EvoChakraPlay.class);
				i.putExtra("Config", config);
				i.putExtra("Caller", callerActivity);
				startActivity(i);
			}
		});
	}
	
	void setDefaults()
	{
		try 
		{
			SharedPreferences myPrefs = getSharedPreferences("EvoChakraDefaults", MODE_PRIVATE);
			// Falls back to volume 100 and chime off when no defaults have been saved.
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
			
		} catch (Exception e) 
			{
			Log.w("Set Preferences" ,"SharedPreferences Empty");
			}
	}
	
	void saveDefaults()
	{
		Button saveDefaultsBtn = (Button) findViewById(R.id.button3);
		
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				SharedPreferences myPrefs = getSharedPreferences("EvoChakraDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());
				// commit writes the preferences synchronously before the toast appears.
				prefsEditor.commit();
				
				Toast.makeText(EvoChakraConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	void configItems()
	{
		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	/**
	 * Header for top
	 */
	void Header()
	{
		Button btn01 = (Button) findViewById(R.id.button01);
		Button btn02 = (Button) findViewById(R.id.button02);
		Button btn03 = (Button) findViewById(R.id.button03);
		
		TextView txt = (TextView) findViewById(R.id.textview01);
		
		btn01.setVisibility(View.GONE);
		btn02.setVisibility(View.GONE);
		btn03.setVisibility(View.GONE);
		
		txt.setText("Evolutionary Chakra Meditation");
		txt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Setting the font type and color to normal view
	 */
	private void fontizeForm(ViewGroup v) {
		// Walks the view tree recursively; Buttons and CheckBoxes are TextView subclasses, so they
		// are restyled too.
		int count = v.getChildCount();
		
		for (int i = 0; i < count; i++) {
			View current = v.getChildAt(i);
			if (current instanceof TextView) {
				TextView currentText = (TextView) current;
				// Any TextView without the "useNormalFont" tag is restyled; a tagged one keeps its
				// style.
				if ((currentText.getTag() == null)
						|| (currentText.getTag() != null && 
								!currentText.getTag().toString().equals("useNormalFont"))) 
				{
					currentText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					currentText.setTextColor(Color.BLACK);
				}
			}
			// Recurses only into groups that have children.
			if (current instanceof ViewGroup && ((ViewGroup) current).getChildCount() > 0) {
				fontizeForm((ViewGroup) current);
			}
		}
	}
}
