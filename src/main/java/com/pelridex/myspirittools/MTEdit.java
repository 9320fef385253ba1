/*
 * Edits one stored meditation timer item, chosen by the int "ItemID" extra, using the same hour
 * and minute wheels and chime checkbox as the setup screen. onCreate builds the wheels at 0h 0m
 * and reads the item's row from the meditation timer table into config. It then pushes config into
 * the controls, so the loaded values replace the initial positions. Saving rejects 0h 0m;
 * otherwise it rewrites the timer row, updates the duration of the playlist row whose ID equals
 * the same ItemID, and goes back via FirstGroup. Cancel goes back without writing.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class MTEdit extends PzActivity
{
	final int layoutResID = R.layout.mt_edit;
	WheelView wheel1, wheel2;
	CheckBox boxChime;
	/**
	 * Each database step reassigns this handle and closes it before returning.
	 */
	SQLiteDatabase mydb;
	
	boolean scrolling = false, wheelScrolled = false;
	String wheelMenu1[] = new String[] {""}, wheelMenu2[] = new String[] {""};
	/**
	 * Both updates share this object and clear it before each use, so the timer columns never
	 * reach the playlist update.
	 */
	ContentValues contentValue = new ContentValues();
	/**
	 * Keeps false, 0 and 0 if no row is found or the read fails before any field is set.
	 */
	MTConfigHolder config = new MTConfigHolder();
	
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
		// Inflates through the parent activity because this screen runs embedded in a group.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(layoutResID, null);
		this.setContentView(viewToLoad);
		
		Header();
		initilizeItems();
		// This must run after initilizeItems and before setModuleConfig, which copies the loaded
		// values over the wheels' initial 0 positions.
		getModuleConfig();
		setModuleConfig();
		saveEdits();
		cancleEdits();
	}
	
	/*********************************************************************************
	 * 
	 * Method - Header()
	 * This method finds and set the visibility of the buttons and sets the title of 
	 * the header bar.
	 * 
	 *********************************************************************************/
	void Header()
	{
		Button button01 = (Button)findViewById(R.id.button01);
		Button button02 = (Button)findViewById(R.id.button02);
		Button button03 = (Button)findViewById(R.id.button03);
		
		TextView title = (TextView)findViewById(R.id.textview01);
		
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		
		title.setText("Meditation Timer");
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
	 * Method - initWheel1()
	 * This method initializes wheel 1
	 * 
	 *********************************************************************************/
	private void initWheel1()
	{	
		final ArrayList<String> menu1 = new ArrayList<String>();
		for (int i = 0;  i < 24; i++) 
		{
			menu1.add(i + "");
		}
		wheelMenu1 = menu1.toArray(new String[menu1.size()]);
			
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(0);
	    wheel1.addScrollingListener(scrolledListener);
	}
	
	/*********************************************************************************
	 * 
	 * Method - initWheel2()
	 * This method initializes wheel 2
	 * 
	 *********************************************************************************/
	private void initWheel2()
	{	
		final ArrayList<String> menu2 = new ArrayList<String>();
		for (int i = 0;  i < 60; i++) 
		{
			menu2.add(i + "");
		}
		wheelMenu2 = menu2.toArray(new String[menu2.size()]);
			
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		// Both wheels start at 0 here; setModuleConfig replaces these positions.
		wheel2.setCurrentItem(0);
	    wheel2.addScrollingListener(scrolledListener);
	}
	
	// Keeps the time from ending up at 0 hours and 0 minutes
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() 
	{
		public void onScrollingStarted(WheelView wheel) 
		{
			wheelScrolled = true;
		}
		
		public void onScrollingFinished(WheelView wheel) 
		{
			if(wheel.equals(wheel1))
			{
				wheelScrolled = false;

				if(wheel1.getCurrentItem() == 0 && wheel2.getCurrentItem() == 0)
				{
					// After either wheel stops, a 0h 0m result is lifted to 0h 1m by moving only
					// the minute wheel.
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
	
	/*********************************************************************************
	 * 
	 * Method - getModuleConfig()
	 * This method gets the module configuration from the database
	 * 
	 *********************************************************************************/
	void getModuleConfig()
	{
		try
		{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);			
			// ItemID is concatenated as an int. If the extra is absent, getInt returns 0; if there
			// are no extras at all, the NullPointerException is caught below.
			Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.MEDITATION_TIMER_TABLE + " WHERE " + "ItemID" + " = " + getIntent().getExtras().getInt("ItemID") , null);
			
			if(cursor != null)
			{
				// On an empty result moveToFirst fails and isFirst is false, so the loop is
				// skipped and config keeps its earlier values.
				cursor.moveToFirst();
				
				if(cursor.isFirst())
				{
					// If several rows match, each overwrites config, so the last row wins.
					do
					{
						 // Chime is stored as an integer; any nonzero value counts as checked.
						 config.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
						 config.hours   = cursor.getInt(cursor.getColumnIndex("Hours"));
						 config.minutes = cursor.getInt(cursor.getColumnIndex("Minutes"));
					}while(cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		}
		catch(Exception e)
		{
			// Any failure is printed, and config keeps whatever was read before the error.
			e.printStackTrace();
		}
	}
	
	/*********************************************************************************
	 * 
	 * Method - intToBool(int num)
	 * This method will convert an integer into a boolean value
	 * 
	 *********************************************************************************/
	boolean intToBool(int num)
	{
		boolean bool;
		// For example, 1 and -1 give true, and 0 gives false.
		if(num != 0)
			bool = true;
		else 
			bool = false;
		
		return bool;
	}
	
	/*********************************************************************************
	 * 
	 * Method - setModuleConfig()
	 * This method sets the user interface from the configuration retrieved 
	 * from the database.
	 * 
	 *********************************************************************************/
	void setModuleConfig()
	{
		// Stored hours and minutes are used directly as wheel indexes, since label i sits at index
		// i. Values outside 0–23 or 0–59 are passed to the wheels unchecked.
		wheel1.setCurrentItem(config.hours);
		wheel2.setCurrentItem(config.minutes);
		boxChime.setChecked(config.isChime);
	}
	
	/*********************************************************************************
	 * 
	 * Method - saveEdits()
	 * This method finds the save button and sets its listener
	 * 
	 *********************************************************************************/
	void saveEdits()
	{
		Button save = (Button)findViewById(R.id.button1);
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(saveEditsListener);
	}	
	
	/*********************************************************************************
	 * 
	 * Method - saveEditsListener()
	 * This listener performs the taskes of the save button
	 * 
	 *********************************************************************************/
	View.OnClickListener saveEditsListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			updateItemConfig();
		}
	};
	
	/*********************************************************************************
	 * 
	 * Method - getDuration()
	 * This method will return the duration of the timer item in seconds
	 * 
	 *********************************************************************************/
	private int getDuration()
	{
		int duration = 0;
		int seconds = 60, minutes = 60;
		
		// Both factors are 60, so an hour counts 3600 seconds and a minute 60. For example, 1h 30m
		// gives 1*60*60 + 30*60 = 5400.
		duration = (wheel1.getCurrentItem() * seconds * minutes) + (wheel2.getCurrentItem() * seconds);

		return duration;
	}
	
	/*********************************************************************************
	 * 
	 * Method - updateItemConfig()
	 * This method updates the timer items configurations
	 * 
	 *********************************************************************************/
	private void updateItemConfig()
	{
		// Same 0h 0m guard as the setup screen; nothing is written when it trips.
		if(wheel1.getCurrentItem() == 0 && wheel2.getCurrentItem() == 0)
		{
			showAleart("Time cannot be 0 hour and 0 minute");
		}	
		else
		{	
				mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);			
				// Clearing first drops any values left from an earlier save.
				contentValue.clear();
				
				contentValue.put("Duration", getDuration());
		    	contentValue.put("Hours", wheel1.getCurrentItem());
		    	contentValue.put("Minutes", wheel2.getCurrentItem());
		    	// Chime is put as a boolean and read back through intToBool in getModuleConfig.
		    	contentValue.put("Chime", boxChime.isChecked());
		    	// Updates only the timer row whose ItemID matches the extra.
		    	mydb.update(SplashScreen.MEDITATION_TIMER_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID") , null);
		    	
				// Closed before updatePlaylistItem, which reopens the database into the same mydb
				// field.
				mydb.close();
				
				// The duration is recomputed from the unchanged wheels, so it matches the value
				// just written. The int is widened to float for this call.
				updatePlaylistItem(getDuration());
				Toast.makeText(MTEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
				// Goes back through FirstGroup only after both writes have finished.
				FirstGroup.group.back();
		}
	}
	
	/*********************************************************************************
	 * 
	 * Method - showAleart(String message)
	 * This method will show an aleart message to the user
	 * 
	 *********************************************************************************/
	private void showAleart(String message)
	{
		new AlertDialog.Builder(this.getParent())
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setNegativeButton("OK", null)
		.show();	
	}
	
	/*********************************************************************************
	 * 
	 * Method - updatePlaylistItem(float duration)
	 * This method will update the playlist items duration time after the user
	 * makes changes to their timer item
	 * 
	 *********************************************************************************/
	void updatePlaylistItem(float duration)
	{
		contentValue.clear();
		// Stored as a float, for example 5400.0 for 1h 30m.
		contentValue.put("Duration", duration);
		
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// Matches the playlist row whose ID equals the timer's ItemID.
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
	}

	/*********************************************************************************
	 * 
	 * Method - cancleEdits()
	 * This method finds the cancle button and sets its listener
	 * 
	 *********************************************************************************/
	void cancleEdits()
	{
		Button cancle = (Button)findViewById(R.id.button2);
		cancle.setTextColor(Color.WHITE);
		cancle.setOnClickListener(cancleEditsListener);
	}
	
	/*********************************************************************************
	 * 
	 * Method - cancleEditsListener()
	 * This listener performs the tasks of the cancle button
	 * 
	 *********************************************************************************/
	View.OnClickListener cancleEditsListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Goes back without touching the database, so any wheel or checkbox changes are
			// discarded.
			FirstGroup.group.back();
		}
	};
}
