/*
 * Sets up a meditation timer from two wheels (hours 0–23, minutes 0–59) and a chime checkbox, on a
 * screen hosted inside an activity group. onCreate finds the views and builds the wheels before
 * anything reads them. It then wires the buttons and only afterwards loads saved defaults from the
 * "MTDefaults" preferences, so those override the wheels' initial positions. A scroll listener
 * lifts 0h 0m to 0h 1m, and both start buttons also refuse 0h 0m. Accepted settings are copied
 * into the shared configHolder and sent as the "Config" extra, either to MTPlay as a normal
 * activity or to MTATP inside SecondGroup.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class MTConfig extends PzActivity
{
	final int layoutResID = R.layout.mt_config;
	WheelView wheel1, wheel2;
	CheckBox boxChime;
	
	/**
	 * wheelScrolled is set true when any wheel starts scrolling and false when either wheel stops.
	 */
	boolean scrolling = false, wheelScrolled = false;
	/**
	 * These hold a single empty label until initWheel1 and initWheel2 replace them with the 24
	 * hour labels and the 60 minute labels.
	 */
	String wheelMenu1[] = new String[] {""}, wheelMenu2[] = new String[] {""};
	/**
	 * getModuleConfig reuses this one instance and overwrites its fields on each call, so every
	 * Intent built here receives this same object.
	 */
	MTConfigHolder configHolder = new MTConfigHolder();
	
	/**************************************************************************************************
	 * 
	 * Begin Meditation Timer Methods
	 * 
	 **************************************************************************************************/
	
	/*********************************************************************************
	 * 
	 * Method - onCreate(Bundle savedInstanceState)
	 * This method initializes all user interface objects
	 * 
	 *********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Inflates through the parent activity because this screen runs embedded in a group;
		// getParent() is null when the activity is started on its own, and from() would then fail.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(layoutResID, null);
		this.setContentView(viewToLoad);
		
		Header();
		// This must run before setDefaults, which reads wheel1, wheel2 and boxChime at once, and
		// before any click handler can fire.
		initilizeItems();
		buttonATPClick();
		buttonBeginNowClick();

		// saveDefaults only wires the save button. setDefaults then applies stored values after
		// initWheel2 has set minutes to 1, so the stored values win.
		saveDefaults();
		setDefaults();
		showDetails();
	}
	
	/*********************************************************************************
	 * 
	 * Method - Header()
	 * This method finds and set the visibility of the buttons and sets the title of 
	 * the header bar.
	 * 
	 *********************************************************************************/
	private void Header()
	{
		Button button01 = (Button)findViewById(R.id.button01);
		Button button02 = (Button)findViewById(R.id.button02);
		Button button03 = (Button)findViewById(R.id.button03);
		
		TextView title = (TextView)findViewById(R.id.textview01);
		
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		
		title.setText("Meditation Timer");
		// Style 1 is Typeface.BOLD.
		title.setTypeface(Typeface.SANS_SERIF, 1);
	}
	
	/*********************************************************************************
	 * 
	 * Method - initilizeItems()
	 * This method finds the wheels and checkbox objects
	 * 
	 *********************************************************************************/
	private void initilizeItems()
	{
		wheel1 		 = (WheelView)findViewById(R.id.wheel1);
		wheel2 		 = (WheelView)findViewById(R.id.wheel2);
		boxChime 	 = (CheckBox)findViewById(R.id.checkBox1); 
		
		initWheel1();
		initWheel2();
	}
	
	/*********************************************************************************
	 * 
	 * Method - buttonATPClick()
	 * This method starts the add to playlist activity
	 * 
	 *********************************************************************************/
	private void buttonATPClick()
	{
		final ImageButton atpButton = (ImageButton)findViewById(R.id.imageButton2);
		
		atpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				// Label i sits at index i, so the item indexes are the hour and minute values
				// themselves, and 0 and 0 means a zero-length timer.
				if(wheel1.getCurrentItem() == 0 && wheel2.getCurrentItem() == 0)
				{
					showAleart("Time cannot be 0 hour and 0 minute");
				}
				else
				{
					Intent addToPlaylist = new Intent(MTConfig.this, MTATP.class);
					// The extra carries the snapshot of wheels and checkbox taken at click time.
					addToPlaylist.putExtra("Config", getModuleConfig());
					addToPlaylist.putExtra("PriviousActivity", "ConfigScreen");
					
					// Starts MTATP as a child of SecondGroup under the id "MTATP". With
					// FLAG_ACTIVITY_CLEAR_TOP, the local activity manager finishes any existing
					// child with that id and starts a fresh one with these extras. Its window's
					// view then replaces the group's current view.
					View myActivityView = SecondGroup.group
							.getLocalActivityManager()
							.startActivity("MTATP", addToPlaylist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
	
					SecondGroup.group.replaceView(myActivityView);	
				}
            }
		});
	}
	
	/*********************************************************************************
	 * 
	 * Method - buttonBeginNowClick()
	 * This method starts the timer play activity
	 * 
	 *********************************************************************************/
	private void buttonBeginNowClick()
	{
		final ImageButton beginNow = (ImageButton)findViewById(R.id.imageButton1);
		
		beginNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
	            
				 if(wheel1.getCurrentItem() == 0 && wheel2.getCurrentItem() == 0)
				 {
					 showAleart("Time cannot be 0 hour and 0 minute");
				 }
				 else
				 {
					 // Unlike add-to-playlist, MTPlay is started as an ordinary activity, and the
					 // Caller extra marks the request as coming from Config.
					 MTPlay.MTCallerActivity caller = MTPlay.MTCallerActivity.Config;
			            Intent play = new Intent(MTConfig.this, MTPlay.class);
			            play.putExtra("Config", getModuleConfig());
			            play.putExtra("Caller", caller);
			            
			            MTConfig.this.startActivity(play);
				 }	
			} // OnClick
		});
	}
	
	/*********************************************************************************
	 * 
	 * Method - showAleart(String message)
	 * This method will show an aleart message to the user
	 * 
	 *********************************************************************************/
	private void showAleart(String message)
	{
		// The dialog is built on the parent activity for the same embedding reason as the inflater
		// in onCreate.
		new AlertDialog.Builder(this.getParent())
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setNegativeButton("OK", null)
		.show();	
	}
	
	/*********************************************************************************
	 * 
	 * Method - setDefaults()
	 * This method loads the saved user defaults into the wheels and checkbox
	 * 
	 *********************************************************************************/
	private void setDefaults()
	{
		// Any failure, such as a value of another type stored under these keys, is printed, and
		// the wheels keep their initial 0h 1m.
		try
        {
        	// Missing keys fall back to 0 hours, 1 minute and chime on, so a first launch shows 0h
        	// 1m rather than the rejected 0h 0m.
        	SharedPreferences myPrefs = getSharedPreferences("MTDefaults", MODE_PRIVATE);
        	
        	wheel1.setCurrentItem(myPrefs.getInt("Hours", 0));
        	wheel2.setCurrentItem(myPrefs.getInt("Minutes", 1));
        	boxChime.setChecked(myPrefs.getBoolean("Chime", true));
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	/*********************************************************************************
	 * 
	 * Method - saveDefaults()
	 * This method saves the user defaults
	 * 
	 *********************************************************************************/
	private void saveDefaults()
	{
		Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
		
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				SharedPreferences myPrefs = getSharedPreferences("MTDefaults", MODE_PRIVATE);
	            SharedPreferences.Editor prefsEditor = myPrefs.edit();
	            
	            // Wheel indexes are stored as is, since they equal the hour and minute values.
	            prefsEditor.putInt("Hours", wheel1.getCurrentItem());
				prefsEditor.putInt("Minutes", wheel2.getCurrentItem());
				prefsEditor.putBoolean("Chime", boxChime.isChecked());
			
				// commit() writes synchronously, so the values are on disk before the toast
				// appears.
				prefsEditor.commit();
				
				Toast.makeText(MTConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			} // OnClick
		});
	}
	 
	/*********************************************************************************
	 * 
	 * Method - getModuleConfig()
	 * This method gets the module configurations
	 * 
	 *********************************************************************************/
	private  MTConfigHolder getModuleConfig()
	{	
		// The controls are read at call time, so the config reflects the wheels as they were when
		// the button was pressed.
		configHolder.isChime = boxChime.isChecked();
		configHolder.hours   = wheel1.getCurrentItem();
		configHolder.minutes = wheel2.getCurrentItem();
		
		return configHolder;
	}
	/**********************************************************************************
	 * 
	 * Method showDetails()
	 * This method makes the details text and image open the detailed instructions
	 * for using this module
	 * 
	 **********************************************************************************/
	private void showDetails()
	{
		TextView details = (TextView)findViewById(R.id.textView5);
		ImageView image = (ImageView)findViewById(R.id.imageView1);
		
		// The text and the image share one listener, so tapping either opens the same
		// instructions.
		details.setOnClickListener(clickListener);
		image.setOnClickListener(clickListener);
	}
	
	/**
	 * Opens DetailedInstructions for the MeditationTimer caller inside SecondGroup, restarting any
	 * existing child with that id just as the MTATP launch does.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.MeditationTimer;
			final Intent details = new Intent(MTConfig.this, DetailedInstructions.class);
			details.putExtra("ActivityDetail", activityName);			
			View myActivityView = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("DetailedInstructions", details.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			
			SecondGroup.group.replaceView(myActivityView);
		}
	};
	
	/**************************************************************************************************
	 * 
	 * Begin WheelView Methods
	 * 
	 **************************************************************************************************/
	
	private void initWheel1()
	{
		final ArrayList<String> menu1 = new ArrayList<String>();
		// The labels are the numbers 0 to 23, so index i shows i and getCurrentItem() is the hour
		// itself.
		for (int i = 0;  i < 24; i++) 
		{
			menu1.add(i + "");
		}
		wheelMenu1 = menu1.toArray(new String[menu1.size()]);
			
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		// Two items are visible at a time; the minute wheel leaves its visible count unset.
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(0);
		
	    wheel1.setCyclic(true);
	    wheel1.addScrollingListener(scrolledListener);
	}
	
	private void initWheel2()
	{
		final ArrayList<String> menu2 = new ArrayList<String>();
		// Sixty labels, 0 to 59, so index equals minutes.
		for (int i = 0;  i < 60; i++) 
		{
			menu2.add(i + "");
		}
		wheelMenu2 = menu2.toArray(new String[menu2.size()]);
			
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		
	    wheel2.setCyclic(true);
	    wheel2.addScrollingListener(scrolledListener);
	    // Starts at 1 so the initial time is 0h 1m; setDefaults may later replace it.
	    wheel2.setCurrentItem(1);
	}
	
	// Keeps the time from ending up at 0 hours and 0 minutes
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() 
	{
		public void onScrollingStarted(WheelView wheel) 
		{
			// This runs for either wheel, since both wheels register the same listener.
			wheelScrolled = true;
		}
		
		// Both branches do the same thing: after either wheel stops, a 0h 0m result is fixed by
		// moving only the minute wheel. For example, at 1h 0m, scrolling hours down to 0 leaves 0
		// and 0, so minutes become 1, giving 0h 1m.
		public void onScrollingFinished(WheelView wheel) 
		{
			if(wheel.equals(wheel1))
			{
				wheelScrolled = false;

				if(wheel1.getCurrentItem() == 0 && wheel2.getCurrentItem() == 0)
				{
					wheel2.setCurrentItem(1);
				}
			}
			if(wheel.equals(wheel2))
			{
				wheelScrolled = false; 
				
				if(wheel1.getCurrentItem() == 0 && wheel2.getCurrentItem() == 0)
				{
					wheel2.setCurrentItem(1);
				}
			}
		}
	};
}
