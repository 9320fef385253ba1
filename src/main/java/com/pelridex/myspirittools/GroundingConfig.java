/*
 * Runs the grounding meditation setup screen: onCreate binds the five checkboxes and two seek
 * bars, appends audio lengths to the exercise labels, loads saved defaults and attaches the button
 * handlers. Every handler reads those shared controls, so configItems must run before setDefaults
 * and before any click. Begin and add-to-playlist both pack the choices into the same
 * seven-integer "Config" list. Add-to-playlist and details do not use startActivity; they start
 * their screen inside SecondGroup's LocalActivityManager and swap its decor view in.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class GroundingConfig extends PzActivity 
{
	/**
	 * Bound by configItems; these stay null until then, so every listener depends on onCreate
	 * having called it first.
	 */
	CheckBox chime,heart,pranic,cosmic,earth;
	SeekBar seekInstr,seekMusic;
	//listeners for seekbar slider changes
	SeekBarListener instrSeekListner = new SeekBarListener();
	SeekBarListener musicSeekListner = new SeekBarListener();
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.grounding_config);

		Header();
		// Must run before setDefaults, which sets these controls from preferences.
		configItems();
		setDurationText();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
        showDetails();

	}
	
	void beginNow()
	{

		ImageButton begin = (ImageButton)findViewById(R.id.imageButton1);
		
		begin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//validate data
				if (earth.isChecked()==false && cosmic.isChecked()==false) 
				{
					showAleart("Error", "You must have to select at least one exercise.");
				}
				else
				{
					// Index order is fixed: 0 earth, 1 cosmic, 2 pranic, 3 heart, 4 chime as 0/1
					// flags, then 5 instruction volume and 6 music volume as seek bar progress.
					ArrayList<Integer> itemConfig = new ArrayList<Integer>();
					itemConfig.add(boolToInt(earth.isChecked()));
					itemConfig.add(boolToInt(cosmic.isChecked()));
					itemConfig.add(boolToInt(pranic.isChecked()));
					itemConfig.add(boolToInt(heart.isChecked()));
					itemConfig.add(boolToInt(chime.isChecked()));
					itemConfig.add(seekInstr.getProgress());
					itemConfig.add(seekMusic.getProgress());
					GroundingPlay.GroundingPlayCaller caller = GroundingPlay.GroundingPlayCaller.GroundingConfig;
					
					Intent i = new Intent(GroundingConfig.this, GroundingPlay.class);

					i.putIntegerArrayListExtra("Config", itemConfig);
					i.putExtra("Caller", caller);
							
					// Launched directly, unlike the playlist and details screens, which are
					// swapped into SecondGroup.
					startActivity(i);
				}
			}
		});
	}
	
	/**
	 * Turns a checkbox state into the 0/1 flag stored in the config list: true gives 1 and false
	 * gives 0.
	 */
	int boolToInt(boolean val)
	{
		int num = 0;
		if (val) num = 1;
		
		return num;
	}
	
	private void showAleart(String title,String msg)
	{
        // The dialog is built on the parent activity's context rather than on this activity's.
        AlertDialog.Builder alert = new AlertDialog.Builder(getParent());   	 
        alert.setTitle(title);
        alert.setMessage(msg);

        // A null listener means OK just dismisses the dialog.
        alert.setNegativeButton("OK",null).show();
	}
	
	void addPlaylist()
	{

		ImageButton addPlaylistBtn = (ImageButton)findViewById(R.id.imageButton2);
		
		addPlaylistBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Same seven-value layout as the begin handler, but there is no check here, so a
				// selection with every box unchecked is still sent.
				ArrayList<Integer> itemConfig = new ArrayList<Integer>();
				itemConfig.add(boolToInt(earth.isChecked()));
				itemConfig.add(boolToInt(cosmic.isChecked()));
				itemConfig.add(boolToInt(pranic.isChecked()));
				itemConfig.add(boolToInt(heart.isChecked()));
				itemConfig.add(boolToInt(chime.isChecked()));
				itemConfig.add(seekInstr.getProgress());
				itemConfig.add(seekMusic.getProgress());
				
				Intent i = new Intent(GroundingConfig.this, GroundingAddPlaylist.class);

				i.putIntegerArrayListExtra("Config", itemConfig);
                i.putExtra("PriviousActivity", "ConfigScreen");

				// addFlags returns the same Intent, so intent and i are one object.
				Intent intent = i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				LocalActivityManager mLocalActivityManager = SecondGroup.group.getLocalActivityManager();

				// Starts the screen under the id "GroundingAddPlaylist" in the group's local
				// manager and takes its window's decor view so the group can display it in place
				// of this one.
				View replacedView = mLocalActivityManager.startActivity("GroundingAddPlaylist", intent).getDecorView();

				SecondGroup.group.replaceView(replacedView);
		
			}
		});			
	}
	
	void showDetails(){

		TextView detailTxt = (TextView)findViewById(R.id.textView8);
		ImageView detailImg = (ImageView)findViewById(R.id.imageView1);

		detailTxt.setOnClickListener(detailListner);
		detailImg.setOnClickListener(detailListner);
	}
	/**
	 * Shared by the detail text and image; it opens DetailedInstructions with GroundingMeditation
	 * as the "ActivityDetail" extra, using the same SecondGroup swap as the playlist button.
	 */
	View.OnClickListener detailListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.GroundingMeditation;
		
			Intent i = new Intent(GroundingConfig.this, DetailedInstructions.class);

			i.putExtra("ActivityDetail", activityName);

			Intent intent = i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			LocalActivityManager mLocalActivityManager = SecondGroup.group.getLocalActivityManager();

			View replacedView = mLocalActivityManager.startActivity("DetailedInstructions", intent).getDecorView();

			SecondGroup.group.replaceView(replacedView);
	  }
	};

	void configItems()
	{
		cosmic = (CheckBox)findViewById(R.id.checkBox2);
		earth = (CheckBox)findViewById(R.id.checkBox1);
		heart = (CheckBox)findViewById(R.id.checkBox4);
		pranic = (CheckBox)findViewById(R.id.checkBox3);
		chime = (CheckBox)findViewById(R.id.chime);
		seekInstr = (SeekBar)findViewById(R.id.seekBar1);
		seekMusic = (SeekBar)findViewById(R.id.seekBar2);
	}
	
	void setDurationText(){
		TextView cosmicDuration = (TextView)findViewById(R.id.textView2);
		configDuration(cosmicDuration,R.drawable.instr_ground_earth);
		TextView earthDuration = (TextView)findViewById(R.id.textView3);
		configDuration(earthDuration,R.drawable.instr_ground_cosmic);
		TextView prasnicDuration = (TextView)findViewById(R.id.textView4);
		configDuration(prasnicDuration,R.drawable.instr_ground_earth);
		TextView heartDuration = (TextView)findViewById(R.id.textView5);
		configDuration(heartDuration,R.drawable.instr_ground_earth);		
	}

	/**
	 * Loads the clip, reads its length in milliseconds, rounds it to whole seconds and splits it
	 * into minutes and seconds. Example: 125400 ms gives 125.4, rounded to 125, so "(2m 5s)". The
	 * text is appended after the label's current text with a space, so each call adds another
	 * suffix. The player is released once the length is read.
	 */
	String configDuration(TextView text,Integer mediaID){
		MediaPlayer mp;
		double duration;

		mp= MediaPlayer.create(this, mediaID);

		// Dividing by 1000.0 keeps the fraction so that Math.round rounds to the nearest second
		// rather than cutting it off. MediaPlayer.create returns null when the clip cannot be
		// prepared.
		duration=Math.round(mp.getDuration()/1000.0);
		int min=(int)duration/60;
		int sec=(int)duration%60;
		String Duration = "("+min+"m "+sec+"s)";

		text.setText(text.getText()+" "+Duration);
		mp.release();

		return Duration;
	}

	/**
	 * Reads the same keys that the save button writes. Missing keys fall back to earth on, all
	 * other boxes off, instruction volume 100 and music volume 20. If any read throws, it is only
	 * logged, and controls set before that point keep their new values.
	 */
	void setDefaults()
	{
		try
		{
			//second parameter is the file mode
			SharedPreferences myPrefs = this.getSharedPreferences("GroundingDefaults", MODE_PRIVATE);
			
			//setting checkbox values
			cosmic.setChecked(myPrefs.getBoolean("Cosmic", false));
			earth.setChecked(myPrefs.getBoolean("Earth", true));
			heart.setChecked(myPrefs.getBoolean("Heart", false));
			pranic.setChecked(myPrefs.getBoolean("Pranic", false));
			chime.setChecked(myPrefs.getBoolean("Chime", false));
			
			// SeekBar clamps a stored value to its own range.
			seekInstr.setProgress(myPrefs.getInt("instrVol",100));
			seekMusic.setProgress(myPrefs.getInt("musicVol",20));
		}
		catch(Exception ex)
		{
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
	}
	
	void saveDefaults()
	{
		Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
		
		// Writes every control under the key names setDefaults reads, so a key renamed in one
		// place must be renamed in the other. commit writes synchronously before the toast is
		// shown.
		saveDefaultsBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//second parameter is the file mode
				SharedPreferences myPrefs = getSharedPreferences("GroundingDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("Cosmic", cosmic.isChecked());
				prefsEditor.putBoolean("Earth", earth.isChecked());
				prefsEditor.putBoolean("Heart", heart.isChecked());
				prefsEditor.putBoolean("Pranic", pranic.isChecked());
				prefsEditor.putBoolean("Chime", chime.isChecked());
				prefsEditor.putInt("instrVol", seekInstr.getProgress());
				prefsEditor.putInt("musicVol", seekMusic.getProgress());
				prefsEditor.commit();
				Toast.makeText(GroundingConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();	
			}
		});
	}	
	
	/**
	 * Hides the three shared header buttons and puts a bold title in the header text.
	 */
	void Header()
	{
		Button b1=(Button)findViewById(R.id.button01);
		Button b2=(Button)findViewById(R.id.button02);
		Button b3=(Button)findViewById(R.id.button03);
		TextView txt=(TextView)findViewById(R.id.textview01);

		b1.setVisibility(View.GONE);
		b2.setVisibility(View.GONE);
		b3.setVisibility(View.GONE);

		txt.setText("Grounding Meditation");
		txt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Walks the view tree depth-first. Each TextView, including subclasses such as Button, gets a
	 * normal sans-serif face and the light text color unless its tag reads "useNormalFont".
	 */
	private void fontizeForm(ViewGroup vg)
	{
		int count = vg.getChildCount();
		
		View v;
		
		for(int i = 0; i < count; i++)
		{
			v = vg.getChildAt(i);
			
			if(v instanceof TextView &&
				(((TextView)v).getTag() ==  null || (((TextView)v).getTag() != null && !((TextView)v).getTag().toString().equals("useNormalFont"))))
			{
				((TextView)v).setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				((TextView)v).setTextColor(Color.rgb(0XF8,0XE8,0XC8));
		    }
			
			// Recursion happens only into groups that have children, so empty containers are
			// skipped.
			if(v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0)
			{
				fontizeForm((ViewGroup)v);
		    }
		}
	}	
}
