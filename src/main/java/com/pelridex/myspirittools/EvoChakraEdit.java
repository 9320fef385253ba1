/*
 * Edits the chime and volume settings of one row in the evolutionary chakra table, chosen by the
 * "ItemID" int extra. onCreate binds the widgets, reads the row into the shared config object,
 * then copies config into the widgets. Save writes the widget values back to that row and returns
 * through FirstGroup.group.back(). Cancel only goes back.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class EvoChakraEdit extends PzActivity {

	CheckBox chimeCheckBox;
	SeekBar volume;
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	/**
	 * Filled by getPlaylistItems and read by setItemConfig. If no row is read, it keeps whatever
	 * values it started with.
	 */
	EvoChakraConfigPass config = new EvoChakraConfigPass();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View viewToLoad = LayoutInflater
				.from(this.getParent())
				.inflate(R.layout.evo_chakra_edit, null);
		this.setContentView(viewToLoad);

		Header();
		initializeItems();
		getPlaylistItems();
		// Needs the widgets bound by initializeItems and the values loaded by getPlaylistItems, so
		// it must come after both.
		setItemConfig();
		saveEdits();
		cancleEdits();

	}

	void saveEdits() {
		Button saveEditBtn = (Button) findViewById(R.id.button1);
		saveEditBtn.setTextColor(Color.WHITE);
		saveEditBtn.setOnClickListener(saveEditsListener);
	}

	View.OnClickListener saveEditsListener = new View.OnClickListener() {
		public void onClick(View v) {
			updateItemConfig();
		}
	};

	/**
	 * Opens and closes the database on each save. Duration is always written as the fixed value
	 * shown. The Chime boolean is stored as 1 or 0, which intToBool turns back on read.
	 */
	void updateItemConfig() {

		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
				+ SplashScreen.DB_NAME, null, 0);
		// The field is reused across saves, so clearing it drops keys left from a previous put.
		contentValue.clear();
		contentValue.put("Duration", 1121);
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		mydb.update(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE, contentValue,
				"ItemID = " + this.getIntent().getExtras().getInt("ItemID"),
				null);
		mydb.close();
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	}

	void cancleEdits() {
		Button chancleEditBtn = (Button) findViewById(R.id.button2);
		chancleEditBtn.setTextColor(Color.WHITE);
		chancleEditBtn.setOnClickListener(cancleEditsListener);
	}

	View.OnClickListener cancleEditsListener = new View.OnClickListener() {
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};

	void setItemConfig() {
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int) config.volume);

	}

	void getPlaylistItems() {

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, 0);
			Cursor c = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.EVOLUTIONARY_CHAKRA_TABLE + " WHERE ItemID = "
					+ this.getIntent().getExtras().getInt("ItemID"), null);

			if (c != null) {

				// With no matching row, moveToFirst fails and isFirst is false, so the loop is
				// skipped and config stays unchanged. If several rows match, the last one's values
				// win.
				c.moveToFirst();

				if (c.isFirst()) {
					do {
						config.isChime = intToBool(c.getInt(c
								.getColumnIndex("Chime")));
						config.volume = c.getInt(c
								.getColumnIndex("Volume"));

					} while (c.moveToNext());
				}
			}
			c.close();
			mydb.close();
		} catch (Exception e) {
			Log.w("GetPlaylistItemConfig",
					"Error in Reading Playlist Item Config: " + e);
		}

	}
	
	/**
	 * 0 gives false. 1 or any other nonzero value gives true.
	 */
	boolean intToBool (int boolInt){
		return boolInt != 0;
	}

	void initializeItems() {
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);

	}

	/**
	 * Hides the three shared header buttons so only the title shows.
	 */
	void Header() {
		Button stats = (Button) findViewById(R.id.button01);
		Button play = (Button) findViewById(R.id.button02);
		Button edit = (Button) findViewById(R.id.button03);
		TextView text = (TextView) findViewById(R.id.textview01);

		stats.setVisibility(View.GONE);
		play.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		text.setText("Evolutionary Chakra Meditation");
		text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/**
	 * Walks the view tree recursively. Every TextView, including subclasses such as Button, gets
	 * sans-serif normal black text unless it is tagged "useNormalFont".
	 */
	private void fontizeForm(ViewGroup g) {

		int count = g.getChildCount();

		for (int i = 0; i < count; i++) {

			View v = g.getChildAt(i);

			if (v instanceof TextView) {
				TextView tv = (TextView) v;

				if (tv.getTag() == null
						|| (tv.getTag() != null && !tv.getTag().toString()
								.equals("useNormalFont"))) {
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}

			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {

				fontizeForm((ViewGroup) v);
			}

		}
	}
}
