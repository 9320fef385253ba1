/*
 * Builds a screen for editing the chime and volume settings of one playlist item, which is stored
 * in a SQLite table and chosen by the "ItemID" intent extra. On creation it sets up the header and
 * finds the widgets. It then loads the row into config and copies those values into the widgets.
 * Save writes the widget values back to the row and goes back one screen through FirstGroup.group,
 * while cancel only goes back.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class EvoCommunEdit extends PzActivity {
	
	SQLiteDatabase mydb;
	SeekBar volume;
	CheckBox chimeCheckBox;
	
	/**
	 * Shared by every save and cleared before each update, so no values carry over from an earlier
	 * save.
	 */
	ContentValues contentValue = new ContentValues();
	/**
	 * Holds the values read from the row; if no row matches, it keeps whatever defaults it was
	 * built with.
	 */
	EvoCommunConfigPass config = new EvoCommunConfigPass();
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater mLI = LayoutInflater.from(getParent());
        View view = mLI.inflate(R.layout.evo_commun_edit, null);
        
        setContentView(view);
        Header();
        // Must run before setItemConfig, because it assigns chimeCheckBox and volume, and
        // getPlaylistItems must also run first so that config holds the row values.
        initializeItems();
        getPlaylistItems();
        setItemConfig();
        saveEdits();
        cancleEdits();
	}
	
	/*
	 * Saves editing details
	 */
	void saveEdits() {
		Button editButton = (Button) findViewById(R.id.button1);
		
		editButton.setTextColor(Color.WHITE);
		editButton.setOnClickListener(saveEditsListener);
	}
	
	/*
	 * Saves Edits 
	 */
	OnClickListener saveEditsListener = new OnClickListener() {
		public void onClick(View v) {
			updateItemConfig();
		}
	};
	
	/*
	 * Update item configuration in EvolutionaryCommunion Table 
	 */
	void updateItemConfig () {
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		contentValue.clear();
		
		// Duration is always stored as 476, whatever the widgets show.
		contentValue.put("Duration", 476);
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		
		// Only rows whose ItemID equals the extra are changed; if none match, nothing is written
		// but the toast still appears.
		mydb.update(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		
		Toast.makeText(EvoCommunEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	}
	
	/*
	 * Cancel Edits
	 */
	void cancleEdits() {
		Button editButton = (Button) findViewById(R.id.button2);
		
		editButton.setTextColor(Color.WHITE);
		editButton.setOnClickListener(cancleEditsListener);
	}
	
	OnClickListener cancleEditsListener = new OnClickListener() {
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};
	
	/*
	 * Set configurations based on playlist item details
	 */
	void setItemConfig() {
		chimeCheckBox.setChecked(config.isChime);
		// The stored volume is cast to int before being applied, and the SeekBar keeps the
		// progress within its own range.
		volume.setProgress((int)config.volume);	
	}
	
	/*
	 * Return Evolutionary Communion playlist item settings based on ItemID passed 
	 */
	void getPlaylistItems() {
		Cursor cs = null;
		
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
			cs = mydb.rawQuery("SELECT * FROM " + SplashScreen.EVOLUTIONARY_COMMUNION_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
			
			if (cs != null) {
				cs.moveToFirst();
				
				// isFirst is false on an empty result, so config keeps its defaults; if several
				// rows match, the last row's values win.
				if (cs.isFirst()) {
					do {
						config.isChime = intToBool(cs.getInt(cs.getColumnIndex("Chime")));
						config.volume = cs.getInt(cs.getColumnIndex("Volume"));
					} while(cs.moveToNext());
				}
			}
			
			cs.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/*
	 * Convert integer to boolean
	 */
	boolean intToBool(int p) {
		// Any nonzero value counts as true, so stored values of 1 and 2 both check the box.
		return (p != 0);
	}
	
	/*
	 * Initialize items on page 
	 */
	void initializeItems() {	
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	/*
	 * Set header 
	 */
	void Header() {
		Button hb1 = (Button) findViewById(R.id.button01);
		Button hb2 = (Button) findViewById(R.id.button02);
		Button hb3 = (Button) findViewById(R.id.button03);
		TextView hb4 = (TextView) findViewById(R.id.textview01);
		
		hb1.setVisibility(Button.GONE);
		hb2.setVisibility(Button.GONE);
		hb3.setVisibility(Button.GONE);
		
		hb4.setText("Evolutionary Communion");
		hb4.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	

	/*
	 * Change font style
	 */
	private void fontizeForm(ViewGroup container)
	{
		String tagTemp;
	
		int childCount = container.getChildCount();
	
		for (int i = 0; i < childCount; i++) {
			View view = container.getChildAt(i);
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
	
				tagTemp = "";
				if( (textView.getTag() != null) ) {
					tagTemp = textView.getTag().toString();
				}
	
				// Restyles every TextView except those tagged "useNormalFont", including untagged
				// ones; Buttons and CheckBoxes are TextView subclasses, so they are restyled too.
				if( (textView.getTag() == null)
						|| ( (textView.getTag() != null) && (!tagTemp.equals("useNormalFont")) ) ) {
					textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					textView.setTextColor(Color.BLACK);
				}
			}
			// Recursion reaches views at any nesting depth; empty groups are skipped.
			if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)
				fontizeForm((ViewGroup) view);
		}
	}
	
}
