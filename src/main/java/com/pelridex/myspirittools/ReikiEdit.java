/*
 * Edits the chime and volume settings of one Reiki Love playlist row, chosen by the integer
 * "ItemID" extra of the launching intent. onCreate inflates the layout, hides the header buttons,
 * binds the checkbox and seek bar, reads the row into a ReikiConfigPass, copies it into the
 * widgets, and then wires the save and cancel buttons. Save writes the widget values back to the
 * same row and navigates back through FirstGroup.group, while cancel only navigates back. Each
 * read and write opens and closes its own database handle in the shared mydb field.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class ReikiEdit extends PzActivity
{
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	CheckBox chimeCheckBox;
	SeekBar volume;
	/**
	 * Filled by getPlaylistItems; if the query finds no row or throws, it keeps its initial
	 * values, and setItemConfig shows those instead.
	 */
	ReikiConfigPass config = new ReikiConfigPass();
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.reiki_edit, null);
		this.setContentView(viewToLoad);
		
		Header();
		// Must run before setItemConfig, which reads chimeCheckBox and volume and would fail on
		// null fields.
		initializeItems();
		//getIntent item ID and query DB for settings
		getPlaylistItems();
		//display playlist item config
		setItemConfig();
		//save button event button updates config DB
		saveEdits();
		//cancel button event, returns witout saving
		cancleEdits();
	}

	//save button onClick Listener
	void saveEdits()
	{
		Button saveButton = (Button)findViewById(R.id.button1);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setOnClickListener(saveEditsListener);
	}
	//save button listener
	OnClickListener saveEditsListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				updateItemConfig();
				
			}
		
		};
	//update playlist item config method
		void updateItemConfig()
		{
			//open darabase
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			//clear content value object
			contentValue.clear();
			//put items into content value object
			contentValue.put("Duration", 273);
			// Stored as a boolean, which SQLite keeps as 1 or 0; intToBool turns it back when the
			// row is read.
			contentValue.put("Chime", chimeCheckBox.isChecked());
			contentValue.put("Volume", volume.getProgress());	
			//update DB
			mydb.update(SplashScreen.REIKI_LOVE_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
			//close database
			mydb.close();
			Toast.makeText(ReikiEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
			// Runs only after the update and close, so the previous screen is shown once the row
			// is saved.
			FirstGroup.group.back();
		}

	//cancle edits listener, returns without saving
		void cancleEdits()
		{
			Button cancleButton = (Button)findViewById(R.id.button2);
			cancleButton.setTextColor(Color.WHITE);
			cancleButton.setOnClickListener(cancleEditsListener);
		}
		OnClickListener cancleEditsListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				FirstGroup.group.back();
			}
		
		};
	//display playlist item config

	void setItemConfig()
	{
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int)config.volume);
	}
	//read from playlist item config

	void getPlaylistItems()
	{
		Cursor c = null;
		try
		{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			String sqlCommand = "SELECT * FROM " + SplashScreen.REIKI_LOVE_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID");
			c = mydb.rawQuery(sqlCommand, null);
			if (c != null)
			{
				// On an empty result moveToFirst leaves the cursor off any row, isFirst is false,
				// and the loop is skipped.
				c.moveToFirst();
				if (c.isFirst())
				{

					// If several rows share the ItemID, each pass overwrites config, so the last
					// row's values win.
					do
					{						
						config.isChime = intToBool(c.getInt(c.getColumnIndex("Chime")));
						config.volume = c.getInt(c.getColumnIndex("Volume"));
						}
					while(c.moveToNext());
				}
			}
		}
		catch (Exception e)
		{
			Log.w("GetPlaylistItemConfig", "Error in Reading Playlist Item Config: " + e);
		}
		finally
		{
			// The finally block releases the cursor and the database on success and on any caught
			// exception alike.
			if (c != null)
				c.close();
			if (mydb != null && mydb.isOpen())
				mydb.close();
		}
	}
	
	//converts sqlLite 1/0 to solid boolean
	boolean intToBool (int booleanInt)
	{
		// Any nonzero value counts as true, e.g. 1 or 2 gives true and 0 gives false.
		return (booleanInt != 0);
	}
	//initialize objects

	void initializeItems()
	{
		chimeCheckBox = (CheckBox)findViewById(R.id.checkBox1);
		volume = (SeekBar)findViewById(R.id.seekBar1);
	}
	//initialize header method
		void Header ()
		{
			Button startButton = (Button)findViewById(R.id.button01);
			Button cyclesButton = (Button)findViewById(R.id.button02);
			Button backButton = (Button)findViewById(R.id.button03);
			TextView toolName = (TextView)findViewById(R.id.textview01);
			// The shared header has three buttons that this screen does not use, so all of them
			// are removed from the layout.
			startButton.setVisibility(View.GONE);
			cyclesButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			toolName.setText("Reiki Love");
			toolName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}

	//fontize form
	private void fontizeForm(ViewGroup group) 
	{
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) 
		{
			View view = group.getChildAt(i);
			if (view instanceof TextView) 
			{
				TextView tv = (TextView) view; 
				// Skip text views tagged "useNormalFont"
				if (tv.getTag() == null	|| (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont")))
				{
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}
			// Recurses into nested groups that have children, so TextViews at any depth are
			// restyled.
			if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) 
			{
				fontizeForm((ViewGroup) view);
			}
		}
	}
}
