/*
 * Lets the user pick silence, volume and chime for the guided original prayer, then either play it
 * or add it to a playlist. onCreate binds the widgets in configItems before setDefaults fills them
 * from the "GuidedDefaults" preferences. Both action buttons copy the current widget values into
 * the config field and send it as the "Config" extra, to GuidedPlay as a normal activity or to
 * GuidedAddToPlaylist as a view swapped into SecondGroup. Another button writes the current values
 * back as defaults.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class GuidedConfig extends PzActivity {
	
	Spinner spinner;
	SeekBar volume;
	CheckBox chimeChekBox;
	GuidedConfigPass config = new GuidedConfigPass();
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Inflates with the parent activity's context, so getParent() must not be null here.
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View viewToLoad = inflater.inflate(R.layout.guided_config, null);
		setContentView(viewToLoad);
		
		Header();
		configItems();
		saveDefaults();
		// setDefaults uses the fields assigned in configItems, so it must come after it.
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
	}
	
	void showDetails() {
		TextView textView = (TextView) findViewById(R.id.textView5);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		
		textView.setOnClickListener(clickListener);
		imageView.setOnClickListener(clickListener);
	}
	
	 View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DetailedInstructions.callerName activityName = DetailedInstructions.callerName.GuidedOriginalPrayer;
				Intent myIntent = new Intent(GuidedConfig.this, DetailedInstructions.class);
				myIntent.putExtra("ActivityDetail", activityName);
				
				// Runs the instructions screen through SecondGroup's LocalActivityManager and
				// shows it by replacing the group's current view.
				LocalActivityManager manager = SecondGroup.group.getLocalActivityManager();
				Window window = manager.startActivity("DetailedInstructions", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();
				SecondGroup.group.replaceView(view);
			}
		};
		
		void addPlaylist() {
			ImageButton button = (ImageButton) findViewById(R.id.imageButton2);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Stores the spinner position, not a minute count; GuidedAddToPlaylist maps it
					// through its silenceArray.
					config.silence = spinner.getSelectedItemPosition();
					config.isChime = chimeChekBox.isChecked();
					config.volume = (float) volume.getProgress();
					
					Intent myIntent = new Intent(GuidedConfig.this, GuidedAddToPlaylist.class);
					myIntent.putExtra("Config", config);
					// "ConfigScreen" makes GuidedAddToPlaylist return through
					// SecondGroup.group.back() after saving.
					myIntent.putExtra("PriviousActivity", "ConfigScreen");
					
					LocalActivityManager manager = SecondGroup.group.getLocalActivityManager();
					Window window = manager.startActivity("GuidedAddToPlaylist", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					View view = window.getDecorView();		
					SecondGroup.group.replaceView(view);
				}
			});
		}
	
	void beginNow() {
		ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//Config
				config.silence = spinner.getSelectedItemPosition();
				config.isChime = chimeChekBox.isChecked();
				config.volume = (float) volume.getProgress();
				
				GuidedPlay.GuidedCallerActivity activityName = GuidedPlay.GuidedCallerActivity.GuidedConfig;
				Intent intent = new Intent(GuidedConfig.this, GuidedPlay.class);
				intent.putExtra("Config", config);
				intent.putExtra("Caller", activityName);
				// Started as an ordinary activity, not inside SecondGroup; the Caller extra names
				// this screen to GuidedPlay.
				GuidedConfig.this.startActivity(intent);
			}
		});
	}
	
	void setDefaults() {
		try {
			SharedPreferences myPrefs = getSharedPreferences("GuidedDefaults", MODE_PRIVATE);
			// Missing keys fall back to silence position 2, volume 100 and chime off; if a read
			// throws, for example on a value of another type, the catch logs it and the remaining
			// widgets keep their states.
			spinner.setSelection(myPrefs.getInt("Silence", 2));
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
		} catch(Exception e) {
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
	
	}
	
	void saveDefaults() {
		Button saveDefaultsBtn;
		
		saveDefaultsBtn = (Button) findViewById(R.id.button3);
		
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				SharedPreferences myPrefs = getSharedPreferences("GuidedDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				
				prefsEditor.putInt("Silence", spinner.getSelectedItemPosition());
				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());
				// commit writes the values to storage before the toast is shown.
				prefsEditor.commit();
				Toast.makeText(GuidedConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void configItems() {
		spinner = (Spinner) findViewById(R.id.spinner1);
		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	void Header() {
		Button button01, button02, button03;
		TextView textView;
	
		button01 = (Button) findViewById(R.id.button01);
		button02 = (Button) findViewById(R.id.button02);
		button03 = (Button) findViewById(R.id.button03);
		textView = (TextView) findViewById(R.id.textview01);
		
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		textView.setText("Guided Original Prayer");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Walks the view tree depth-first and sets a plain sans-serif face on every TextView, which
	 * includes subclasses such as Button and EditText, unless its tag is "useNormalFont".
	 */
	private void fontizeForm(ViewGroup layout)
	{
	    int count = layout.getChildCount();
	    for (int i = 0; i < count; i++)
	    {
	        View v = layout.getChildAt(i);
	        if (v instanceof TextView)
	        {
	        		TextView tv = (TextView)v;
	            
	            //exclude textviews that are to remain with normal fonts
	            //such as form entry boxes for data input
	            if (tv.getTag() == null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont")) )
	            {
	                tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	                
	            }
	        }
	        //recurively step through child layouts and fontize textviews found in those layouts
	        if (v instanceof ViewGroup)
	        {
	            ViewGroup vg = (ViewGroup)v;
	            if (vg.getChildCount() > 0) fontizeForm(vg);
	        }
	    }
	}
	
}
