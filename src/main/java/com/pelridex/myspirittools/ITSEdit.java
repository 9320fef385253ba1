/*
 * Edits the chime and volume settings of one sleep playlist entry, identified by the ItemID extra
 * of the launching intent. onCreate builds the view, binds the checkbox and seek bar, reads the
 * stored Chime and Volume into config, copies them onto the widgets, and wires the two buttons.
 * Save writes Chime, Volume and a fixed Duration to the intosleep table, writes the same Duration
 * to the matching playlist item row, then calls FirstGroup.group.back(). Cancel calls back()
 * without writing.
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

public class ITSEdit extends PzActivity {

	SQLiteDatabase mydb;
	CheckBox chimeCheckBox;
	SeekBar volume;
	ContentValues contentValue = new ContentValues();
	/**
	 * Holds the values read from the database; if no row matches, the widgets show whatever
	 * SMConfigHolder starts with.
	 */
	SMConfigHolder config = new SMConfigHolder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated with the parent activity's context rather than this activity's.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.its_edit, null);
		this.setContentView(viewToLoad);
		Header();
		// Widgets must be bound before setItemConfig uses them, and getPlaylistItems must fill
		// config first, or stale defaults appear.
		initializeItems();
		getPlaylistItems();
		setItemConfig();
		saveEdits();
		cancleEdits();

	}

	OnClickListener saveEditsListener = new OnClickListener() {
		public void onClick(View v) {
			updateItemConfig();
		}
	};

	void saveEdits() {
		Button save = (Button) findViewById(R.id.button1);
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(saveEditsListener);
	}

	void updateItemConfig() {
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
				+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

		// contentValue is a shared field, so leftover keys from an earlier call are cleared before
		// reuse.
		contentValue.clear();
		contentValue.put("Duration", 540);		
		// The Boolean is stored by SQLite as 1 or 0, which intToBool turns back into a flag on
		// load.
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());

		mydb.update(SplashScreen.INTOSLEEP_TABLE, contentValue, "ItemID = "
				+ getIntent().getExtras().getInt("ItemID"), null);
		
		mydb.close();
		// Runs only after the first update is closed; it shows the toast and leaves the screen.
		updatePlaylistItem();
	}
	
	private void updatePlaylistItem() 
	{
		contentValue.clear();
		contentValue.put("Duration", 540);		
    	mydb = this.openOrCreateDatabase(
				SplashScreen.DB_NAME, MODE_PRIVATE, null);
    
		// The playlist table keys its rows by ID, matched against the same ItemID extra.
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "
				+ getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();      
		
		Toast.makeText(ITSEdit.this, "Playlist item saved", Toast.LENGTH_SHORT)
		.show();
		FirstGroup.group.back();		
	}

	OnClickListener cancleEditsListener = new OnClickListener() {
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};

	void cancleEdits() {
		Button cancle = (Button) findViewById(R.id.button2);
		cancle.setTextColor(Color.WHITE);
		cancle.setOnClickListener(cancleEditsListener);
	}

	void setItemConfig() {
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int) config.volume);
	}

	void getPlaylistItems() {
		try {
			mydb = SQLiteDatabase.openDatabase(
					SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			String Query = "SELECT * FROM " + SplashScreen.INTOSLEEP_TABLE
					+ " WHERE ItemID = "
					+ getIntent().getExtras().getInt("ItemID");
			Cursor cursor = mydb.rawQuery(Query, null);
			if (cursor != null) {
				// On an empty result moveToFirst fails, isFirst is false, and config is left
				// untouched; with several rows the last one wins.
				cursor.moveToFirst();
				if (cursor.isFirst()) {
					do {
						config.isChime = intToBool(cursor.getInt(cursor
								.getColumnIndex("Chime")));
						config.volume = cursor.getInt(cursor
								.getColumnIndex("Volume"));

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	boolean intToBool(int i) {
		// Any nonzero value, e.g. 1 or 2, gives true.
		if (i == 0) {
			return false;
		} else
			return true;
	}

	void initializeItems() {
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}

	void Header() {
		// Hides the three shared header buttons and sets the title text.
		Button header1 = (Button) findViewById(R.id.button01);
		Button header2 = (Button) findViewById(R.id.button02);
		Button header3 = (Button) findViewById(R.id.button03);
		TextView headerTxt = (TextView) findViewById(R.id.textview01);
		header1.setVisibility(View.GONE);
		header2.setVisibility(View.GONE);
		header3.setVisibility(View.GONE);
		headerTxt.setText("Into Sleep");
		headerTxt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	// sets the default font to all textviews on the page
	private void fontizeForm(ViewGroup vg) {
		int count = vg.getChildCount();
		// loops through all the view components on the page
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				// if there is no tag assigned or the tag does not equal to use
				// default the font is set
				if (tv.getTag() == null
						|| (tv.getTag() != null && !tv.getTag().toString()
								.equals("useNormalFont"))) {
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}
			// Recurses into nested groups so TextViews at every depth are styled, not only direct
			// children.
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
				fontizeForm((ViewGroup) v);
		}
	}

}
