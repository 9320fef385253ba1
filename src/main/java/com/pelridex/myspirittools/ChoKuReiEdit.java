package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class ChoKuReiEdit extends PzActivity 
{

	/**
	 * The database is opened separately for each load and save, and closed again afterwards.
	 */
	SQLiteDatabase mydb;		//gets the database
	CheckBox chimeCheckBox;		// checkbox for the sound on/off config, aided in getting the value
	SeekBar volume;				//seekbar that changes the items volume
	ContentValues contentValue = new ContentValues();	
	ChoKuReiConfigPass config = new ChoKuReiConfigPass();
	
	//starts the method for the layout for the activity group then calls further methods the make up the class behavior
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Tells the program to look at the chokurei_edit layout file for the feel and feature sets
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.chokurei_edit, null); 
        this.setContentView(viewToLoad);
        
        //runs the method for the row of buttons  at the top of the screen
		Header();
		
		//runs the method to instaciate the widgets that will be accessed with in these methods
		initializeItems();
    
    	// gets and sets the corresponding settings for selected item based on link that started program
		getPlaylistItems();
		// Must run after initializeItems, which binds the widgets, and after getPlaylistItems,
		// which fills config.
		setItemConfig();
		
		// method that builds the save edit button, piped to run the updateItemConfig method
		saveEdits();

		// method that builds the cancel edit button, piped to go back in the activity group
		cancleEdits();
	}

	//defines the save edits button save method
	View.OnClickListener saveEditsListener = new View.OnClickListener() 
	{
        public void onClick(View v)
        {
            // when save edits is clicked, program edits the playlist store in the sqlite database
        	updateItemConfig();
        }
	};

	void saveEdits()
	{
		Button save = (Button)findViewById(R.id.button1);
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(saveEditsListener);
	}
	
	// called by system save button, will update the selected item with new configuration
	void updateItemConfig() 
	{
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
		//Clears the current temp. variable
		contentValue.clear();
			
		//adds new values into the variable container
		contentValue.put("Duration", 327);
		// The Boolean is stored as 1 or 0 and read back through intToBool.
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
			
		// Only the row whose ItemID equals the int extra "ItemID" is updated. If that key is
		// absent, getInt gives 0, so the row with ItemID 0 is targeted.
		mydb.update(SplashScreen.CHO_KU_REI_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
			
		mydb.close();
			
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		// Runs after the update and close, returning to the previous screen in the activity group.
		FirstGroup.group.back();			
	}

	//Defines the cancle edits button save method
	View.OnClickListener cancleEditsListener = new View.OnClickListener() 
	{
        public void onClick(View b)
        {
        	//when cancel edits is clicked, the activity group goes back
        	FirstGroup.group.back();
        	return;
        }
	}; 
	
	void cancleEdits()
	{
		Button cancel = (Button)findViewById(R.id.button2);
		cancel.setTextColor(Color.WHITE);
		cancel.setOnClickListener(cancleEditsListener);    
	}
	
	// indicates if the selected items chime is checked and sets its volume level
	void setItemConfig()
	{
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int)config.volume);
	}

	//gets the settings of the selected item from the ChoKuRei table
	void getPlaylistItems() 
	{
		try
		{	
			//connect to the database info via the sql connector
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			//queries the database for all records for the item selected
			Cursor itemRecord = mydb.rawQuery("SELECT * FROM " + SplashScreen.CHO_KU_REI_TABLE + " WHERE ItemID = " + 
					this.getIntent().getExtras().getInt("ItemID"), null);     

			//if the query returned records the method stores the values in the config
			if(itemRecord != null)
			{
				//moves to the first position in the table
				itemRecord.moveToFirst();
			                        
				//while there are items to process the method steps through one by one and stores the record in the config
				//Then the code moves to the next record in the set
				if(itemRecord.isFirst())
				{
					// Only the last row matching the ItemID stays in config. When no row matches,
					// config keeps its initial values.
					do
					{
						config.isChime = intToBool(itemRecord.getInt(itemRecord.getColumnIndex("Chime")));
						config.volume = itemRecord.getInt(itemRecord.getColumnIndex("Volume"));
					} while(itemRecord.moveToNext());
	            }
			}
			//closes the query and database reducing process count
			itemRecord.close();
			mydb.close();
		}
		catch (Exception error)
		{
			//prints the stack trace
			error.printStackTrace();
		}
	}

	//casts int to boolean	
	boolean intToBool(int passedValue)
	{
		// Any nonzero value counts as true, not just 1.
		if (passedValue == 0)
			return false;
		else
			return true;
	}

	// instaciate the widgets/gadgets that will be accessed within the program
	void initializeItems()
	{
		// indicates if the selected items chime is check
		chimeCheckBox = (CheckBox)findViewById(R.id.checkBox1);

		// indicates the selected items volume level
		volume = (SeekBar)findViewById(R.id.seekBar1);
	}
	
	//builds the row of buttons  at the top of the screen
	void Header()
	{
		Button saveButton = (Button)findViewById(R.id.button01);
		Button button2 = (Button)findViewById(R.id.button02);
		Button button3 = (Button)findViewById(R.id.button03);
		TextView header = (TextView)findViewById(R.id.textview01);
		
		// The shared header buttons are hidden, because this screen uses its own save and cancel
		// buttons, button1 and button2.
		saveButton.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		
		header.setText("ChoKuRei - Reiki Power Symbol");
		header.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	


	
	//will run a loop to set the font for the selected item
	private void fontizeForm(ViewGroup layout)
	{
		int objectCount = layout.getChildCount();
		
		for (int i = 0; i < objectCount; i++) 
		{
			View view = layout.getChildAt(i);
			// Buttons and CheckBoxes are TextView subclasses, so they are restyled too.
			if (view instanceof TextView)
			{
				TextView text = (TextView)view;
				
				// Views tagged "useNormalFont" are left as they are. Untagged views and views with
				// any other tag get sans serif in black.
				if(text.getTag() == null)
				{
						text.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
						text.setTextColor(Color.BLACK);
				}
				else if (text.getTag() != null && !text.getTag().toString().equals("useNormalFont"))
				{
						text.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
						text.setTextColor(Color.BLACK);
				}
			}
			
			// Recurses into nested layouts. Empty groups are skipped since they have no children
			// to style.
			if (view instanceof ViewGroup && (((ViewGroup)view).getChildCount() > 0))
			{
				fontizeForm((ViewGroup) view);
			}
		}	
	}	
}
