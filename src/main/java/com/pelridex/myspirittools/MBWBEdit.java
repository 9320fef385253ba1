/*
 * Edits the chime and volume settings of one playlist item. The item is the row whose ItemID
 * matches the "ItemID" intent extra. onCreate inflates the layout, sets up the header and looks up
 * the widgets. It then loads the row's Chime and Volume into config, copies config onto the
 * widgets, and wires the save and cancel buttons. Save writes Duration, Chime and Volume back to
 * the same row, shows a toast and goes back through FirstGroup.group. Cancel only goes back. Each
 * read and write opens its own database handle in mydb and closes it.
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

public class MBWBEdit extends PzActivity
{
	SQLiteDatabase mydb; 
	ContentValues contentValue = new ContentValues();
	/**
	 * Holds the values read from the database until setItemConfig copies them onto the widgets; if
	 * the read fails, its initial values are shown.
	 */
	MBWBConfigPass config = new MBWBConfigPass();
	
	CheckBox chimeCheckBox;
	SeekBar volume;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates with the parent activity as context, so this activity is expected to run hosted
		// inside a parent.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.mbwb_edit, null);
		this.setContentView(viewToLoad);
		
		Header();
		
		// Must run before setItemConfig and any save, which both dereference chimeCheckBox and
		// volume.
		initializeItems();
		
		getPlaylistItems();
		
		setItemConfig();
		
		saveEdits();
		
		cancleEdits();	
	}

	void saveEdits()
	{
		Button save = (Button) findViewById(R.id.button1);
		save.setTextColor(Color.WHITE);
		//save changes
		save.setOnClickListener(saveEditsListener);
	}
	
	OnClickListener saveEditsListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			updateItemConfig();					
		}			
	};
	
	void updateItemConfig()
	{
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		// The ContentValues field is reused across saves, so keys from an earlier put are cleared
		// first.
		contentValue.clear();
		// Duration is always written as 591, whatever the widgets show.
		contentValue.put("Duration", 591);
		// The Boolean is stored as an integer in SQLite, which getPlaylistItems turns back into a
		// boolean with intToBool.
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());		

		//updating row
		mydb.update(SplashScreen.MBWB_TABLE, contentValue, "ItemID = "+ getIntent().getExtras().getInt("ItemID"), null); 
		mydb.close();
		
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		// Only runs after the update and close, so the previous screen is shown once the row is
		// written.
		FirstGroup.group.back();	
	}
	
	void cancleEdits()
	{
		Button cancle = (Button) findViewById(R.id.button2);
		cancle.setTextColor(Color.WHITE);
		//cancle changes
		cancle.setOnClickListener(cancleEditsListener);
	}

	OnClickListener cancleEditsListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Nothing is written, so any widget changes are discarded.
			FirstGroup.group.back();					
		}			
	};	
	
	void setItemConfig()
	{
		chimeCheckBox.setChecked(config.isChime);
		// SeekBar clamps the progress to its range of 0 to max.
		volume.setProgress((int) config.volume);	
	}	
	
	void getPlaylistItems()
	{		  		
		try 
		{
			int indexOfChime, indexOfVolume;

			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			// If the extras bundle lacks "ItemID", getInt yields 0 and the query targets ItemID =
			// 0.
			String sql = "SELECT * FROM " + SplashScreen.MBWB_TABLE + " WHERE ItemID = "+ getIntent().getExtras().getInt("ItemID");
			
			Cursor cursor = mydb.rawQuery(sql, null);
	
			if (cursor != null) 
			{			
				cursor.moveToFirst();
				
				// An empty result leaves isFirst false, so config keeps its values; if several
				// rows match, the loop ends holding the last row's values.
				if(cursor.isFirst())
				{
					do
					{
						indexOfChime = cursor.getColumnIndex("Chime");
						indexOfVolume = cursor.getColumnIndex("Volume");
							
						config.isChime = intToBool(cursor.getInt(indexOfChime));
						config.volume = cursor.getInt(indexOfVolume);
					}
					while(cursor.moveToNext());
				}
			}
			
			// Any exception thrown earlier in the try skips these closes and lands in the log call
			// below.
			cursor.close();
			mydb.close();
		} 
		catch (Exception e) 
		{
			Log.w("GetPlaylistItemConfig", "Error in Reading Playlist Item Config: "+e);
		}			
	}
	
	boolean intToBool(int number)
	{
		// Any nonzero value maps to true, e.g. 1 or -1, and only 0 maps to false.
		return (number == 0) ? false : true;
	}	
	
	void initializeItems()
	{
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}	
	
	void  Header() {
		Button  btnheader1    = (Button) findViewById(R.id.button01);
		Button  btnheader2    = (Button) findViewById(R.id.button02);
		Button  btnheader3    = (Button) findViewById(R.id.button03);
		TextView    txtheader = (TextView) findViewById(R.id.textview01);

		// The three header buttons are hidden, leaving only the title text visible.
		btnheader1.setVisibility(View.GONE);
		btnheader2.setVisibility(View.GONE);
		btnheader3.setVisibility(View.GONE);

		txtheader.setText("Mind-Body Well-Being");
		txtheader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}	
	
    /**
     * Sets every TextView (Buttons included) to sans-serif normal in black, unless its tag is
     * "useNormalFont"; a null tag also gets the change.
     */
    private void fontizeForm(ViewGroup viewGroup) 
    {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) 
        {
            View v = viewGroup.getChildAt(i);
            if (v instanceof TextView) 
            {
            	TextView tv =(TextView)v;
            	if(tv.getTag()==null)
            	{
            		( (TextView)v ).setTypeface(Typeface.SANS_SERIF,  Typeface.NORMAL );
            		( (TextView)v ).setTextColor(Color.BLACK);
            	}
            	else if(tv.getTag()!=null && !tv.getTag().toString().equals("useNormalFont")){
            		( (TextView)v ).setTypeface(Typeface.SANS_SERIF,  Typeface.NORMAL );
            		( (TextView)v ).setTextColor(Color.BLACK);
            	}
            }
            // Recurses only into groups with children, so nested layouts are restyled too.
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
                fontizeForm((ViewGroup) v);
        }
    }		
}
