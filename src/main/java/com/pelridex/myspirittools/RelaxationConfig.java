/*
 * Settings screen for a relaxation session, with a chime checkbox and a volume seek bar filled
 * from the "RelaxationDefaults" preferences. Its buttons save the current values as defaults,
 * start RelaxationPlay directly, or show RelaxationATP inside SecondGroup to add the session to a
 * playlist. The details text and image open DetailedInstructions in the same group. Each launch
 * first copies the widgets into a RelaxationConfigHolder and passes it as the "Config" extra.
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

public class RelaxationConfig extends PzActivity {

	CheckBox chimeChekBox;
	SeekBar volume;

	RelaxationConfigHolder config = new RelaxationConfigHolder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relaxation_config);

		Header();
		// Must run before setDefaults, which writes to the widget fields this assigns.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();		

		showDetails();
	}

	void showDetails() {

		TextView tv = (TextView) findViewById(R.id.textView5);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);

		tv.setOnClickListener(clickListener);
		iv.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			DetailedInstructions.callerName caller = DetailedInstructions.callerName.Relaxation;

			Intent activity = new Intent(RelaxationConfig.this, DetailedInstructions.class);				
			activity.putExtra("ActivityDetail", caller);
			// Started through the group's LocalActivityManager with CLEAR_TOP. replaceView then
			// swaps in the new window's decor view.
			View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			SecondGroup.group.replaceView(view);
		}
	};

	void addPlaylist() {

		ImageButton addPlaylist = (ImageButton)findViewById(R.id.imageButton2);

		addPlaylist.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {				
			
				// Reads the widgets at click time, so changes made after onCreate are included.
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
				
				Intent activity = new Intent(RelaxationConfig.this, RelaxationATP.class);				
				activity.putExtra("Config", config);
				// Makes RelaxationATP return with SecondGroup.group.back() after saving instead of
				// finishing.
				activity.putExtra("PriviousActivity", "ConfigScreen");
				View view = SecondGroup.group.getLocalActivityManager().startActivity("RelaxationATP", activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				SecondGroup.group.replaceView(view);
				
			}
		});	
	}

	void beginNow() {

		ImageButton begin = (ImageButton) findViewById(R.id.imageButton1);

		begin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {			

				config.isChime = chimeChekBox.isChecked();

				config.volume = volume.getProgress();

				RelaxationPlay.RelaxationCA caller = RelaxationPlay.RelaxationCA.Config;

				Intent activity = new Intent(RelaxationConfig.this, RelaxationPlay.class);				
				activity.putExtra("Config", config);
				activity.putExtra("Caller", caller);						

				// Started as a normal activity, not hosted in SecondGroup.
				startActivity(activity);						
			}
		});
	}

	void setDefaults() {

		try {

			SharedPreferences myPrefs = getSharedPreferences("RelaxationDefaults",	MODE_PRIVATE);
			// Uses volume 100 and chime on when nothing is saved; errors are only logged.
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", true));
		}
		catch (Exception e) {e.printStackTrace();}
	}

	void saveDefaults() {

		Button saveDefaultsBtn = (Button) findViewById(R.id.button3);

		saveDefaultsBtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences myPrefs = getSharedPreferences("RelaxationDefaults",	MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();

				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());

				// commit writes the values synchronously before the toast.
				prefsEditor.commit();

				Toast.makeText(RelaxationConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();

			}
		});
	}	

	void configItems() {

		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}


	void Header(){		
		Button button = (Button) findViewById(R.id.button01);
		Button button2 = (Button) findViewById(R.id.button02);
		Button button3 = (Button) findViewById(R.id.button03);		
		TextView textview = (TextView) findViewById(R.id.textview01);

		button.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);

		textview.setText("Relaxation");
		textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

	}

	/**
	 * Walks the view tree recursively, giving each TextView a plain sans-serif black style.
	 */
	private void fontizeForm(ViewGroup v) 
	{
		int children = v.getChildCount();
		for(int i = 0; i < children; i++)
		{
			View c = v.getChildAt(i);
			if (c instanceof TextView )
			{
				TextView tv = (TextView) c;

				// Skips only views whose tag text is "useNormalFont".
				if (tv.getTag() == null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont")))
				{
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}                
			}

			if (c instanceof ViewGroup && ((ViewGroup) c).getChildCount() > 0)
				fontizeForm((ViewGroup) c);
		}
	}

}
