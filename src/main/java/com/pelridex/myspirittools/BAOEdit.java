/*
 * Edits one saved Breathe as One playlist item, chosen by the "ItemID" intent extra. onCreate
 * reads that item's row into itemConfig, copies it into the spinner, checkbox and volume bars, and
 * wires the save and cancel buttons. Saving writes the control values back to the Breathe as One
 * table. It then stores the item's length in seconds in the playlist item table and returns
 * through FirstGroup, while cancel only returns.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class BAOEdit extends PzActivity {
	SQLiteDatabase mydb;
	SeekBar seekInstr, seekBreath, seekMusic;
	CheckBox chime;
	Spinner spinner;
	/**
	 * Holds six integers per row read: ID, Duration, Chime, InstrVol, BreathVol, MusicVol. Index 0
	 * is the row ID, so the control values start at index 1.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	ContentValues contentValue = new ContentValues();
	/**
	 * Maps a spinner position to minutes. For example, position 3 selects 10 minutes, so only
	 * positions 0 to 7 have an entry.
	 */
	int[] countDownArray = { 1, 3, 5, 10, 20, 30, 60, 1000 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.bao_edit, null);
		this.setContentView(viewToLoad);
		Header();
		configItems();
		getPlaylistItems();
		setItemConfig();
		saveEdits();
		cancleEdits();
	}

	void Header() {
		Button button01 = (Button) findViewById(R.id.button01);
		Button button02 = (Button) findViewById(R.id.button02);
		Button button03 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);

		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		textView.setText("Breathe as One");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/*****************************************************************************************************/

	void getPlaylistItems() {
		itemConfig.clear();
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// The row is found by the ItemID extra, which is also used to match the playlist item
			// table's ID column when saving.
			Cursor cur = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.BREATH_AS_ONE_TABLE + " WHERE ItemID = "
					+ getIntent().getExtras().getInt("ItemID"), null);
			if (cur != null) {
				cur.moveToFirst();
				// moveToFirst on an empty result leaves the cursor not on a first row, so this
				// check skips reading when no row matches.
				if (cur.isFirst()) {

					do {
						itemConfig.add(cur.getInt(cur.getColumnIndex("ID")));
						itemConfig.add(cur.getInt(cur.getColumnIndex("Duration")));
						itemConfig.add(cur.getInt(cur.getColumnIndex("Chime")));
						itemConfig.add(cur.getInt(cur.getColumnIndex("InstrVol")));
						itemConfig.add(cur.getInt(cur.getColumnIndex("BreathVol")));
						itemConfig.add(cur.getInt(cur.getColumnIndex("MusicVol")));
					} while (cur.moveToNext());
				}
			}
			cur.close();
			mydb.close();
		} catch (Exception ex) {

			Log.w("GetPlaylistItemConfig",
					"Error in Reading Playlist Item Config: " + ex);
		}
	}

	//*********************************************************************************************

	void setItemConfig() {
		// Only the first row's six values are used. If nothing was read, the controls keep their
		// layout defaults.
		if (itemConfig.size() > 0) {
			spinner.setSelection(itemConfig.get(1));
			chime.setChecked(intToBool(itemConfig.get(2)));
			seekInstr.setProgress(itemConfig.get(3));
			seekBreath.setProgress(itemConfig.get(4));
			seekMusic.setProgress(itemConfig.get(5));
		}
	}

	boolean intToBool(int item) {
		if (item != 0)
			return true;
		else
			return false;
	}

	//*****************************************************************************************************
	
	void saveEdits() {
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(saveEditsListener);
	}

	View.OnClickListener saveEditsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateItemConfig();
		}
	};

	void cancleEdits() {
		Button button = (Button) findViewById(R.id.button2);
		button.setOnClickListener(cancleEditsListener);
	}

	View.OnClickListener cancleEditsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};

	void configItems() {
		spinner = (Spinner) findViewById(R.id.spinner1);
		chime = (CheckBox) findViewById(R.id.checkBox1);
		seekInstr = (SeekBar) findViewById(R.id.seekBar1);
		seekBreath = (SeekBar) findViewById(R.id.seekBar2);
		seekMusic = (SeekBar) findViewById(R.id.seekBar3);

	}

	void updateItemConfig() {
		
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			contentValue.clear();
			contentValue.put("Duration", spinner.getSelectedItemPosition());
			// The checkbox state is stored as a Boolean value and read back through getInt, where
			// intToBool treats any nonzero value as checked.
			contentValue.put("Chime", chime.isChecked());
			contentValue.put("InstrVol", seekInstr.getProgress());
			contentValue.put("BreathVol", seekBreath.getProgress());
			contentValue.put("MusicVol", seekMusic.getProgress());

			mydb.update(SplashScreen.BREATH_AS_ONE_TABLE, contentValue,
					"ItemID = " + getIntent().getExtras().getInt("ItemID"),
					null);
			mydb.close();
			// The playlist item stores its length in seconds. For example, spinner position 4
			// gives 20 × 60 = 1200.
			updatePlaylistItem(countDownArray[spinner
					.getSelectedItemPosition()] * 60);
			Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT)
					.show();
			FirstGroup.group.back();
			
	}

	void updatePlaylistItem(float duration) {
		// contentValue is shared with updateItemConfig, so clearing it leaves only Duration in
		// this second update.
		contentValue.clear();
		contentValue.put("Duration", duration);
		// This database is opened by name through the context rather than by the full path used
		// for the Breathe as One table.
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				MODE_PRIVATE, null);
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "
				+ getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
	}

}
