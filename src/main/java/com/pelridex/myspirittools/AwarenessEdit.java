/*
 * Lets the user edit the settings of one awareness playlist item, chosen by the "ItemID" intent
 * extra. onCreate finds the spinner, checkbox and seek bar, reads that item's row into an
 * AwarenessConfigPass, copies it into the widgets and wires two buttons. Save writes the widget
 * values back to the same row, and both buttons then call FirstGroup.group.back(). The database is
 * opened and closed inside each read or write.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class AwarenessEdit extends PzActivity {
	Spinner Silence;
	CheckBox chimeCheckBox;
	SeekBar volume;
	
	/**
	 * Shared by the read and the write; each opens it fresh and closes it before returning.
	 */
	SQLiteDatabase mydb;
	/**
	 * Reused across saves, and cleared before each fill so no stale columns carry over.
	 */
	ContentValues contentValue = new ContentValues ();
	
	AwarenessConfigPass config = new AwarenessConfigPass();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates with the parent activity as context, since this screen runs inside a parent
		// activity.
		LayoutInflater li = LayoutInflater.from(getParent());
		View viewToLoad = li.inflate(R.layout.awareness_edit, null);
		this.setContentView(viewToLoad);
		Header();
		// Order matters: widgets must be found before setItemConfig uses them, and
		// getPlaylistItems must fill config first or the widgets show config's initial values.
		initializeItems();
		getPlaylistItems();
		setItemConfig();
		saveEdits();
		cancleEdits();
	}
	
	void saveEdits () {
		Button save = (Button) findViewById (R.id.button1);
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(saveEditsListener);
	}
	
	OnClickListener saveEditsListener = new OnClickListener () {

		public void onClick(View v) {
			updateItemConfig();
		}
		
	};

	/**
	 * Silence is stored as the spinner position, not its text, and Chime as a boolean that SQLite
	 * keeps as 0 or 1, which intToBool turns back on load.
	 */
	void updateItemConfig () {
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		contentValue.clear();
		contentValue.put("Duration", 393);
		contentValue.put("Silence", Silence.getSelectedItemPosition());
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());

		// Updates only the row whose ItemID equals the extra; Bundle.getInt gives 0 when the key
		// is absent.
		mydb.update(SplashScreen.AWARENESS_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back(); 
	}
	
	void cancleEdits () {
		Button cancle = (Button) findViewById (R.id.button2);
		cancle.setTextColor(Color.WHITE);
		cancle.setOnClickListener(cancleEditsListener);
	}
	
	OnClickListener cancleEditsListener = new OnClickListener () {

		public void onClick(View v) {
			FirstGroup.group.back();		
		}
		
	};
	
	void setItemConfig () {
		Silence.setSelection(config.silence);
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int)config.volume);
	}
	
	void getPlaylistItems () {
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// ItemID is an int, so the concatenated clause holds only digits.
			Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.AWARENESS_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
			if (c != null) {
				c.moveToFirst();
				// With no matching row, isFirst is false and config keeps its initial values; with
				// several rows, each pass overwrites, so the last row wins.
				if (c.isFirst()) {
					do {
						config.silence = c.getInt(c.getColumnIndex("Silence"));
						config.isChime = intToBool(c.getInt(c.getColumnIndex("Chime")));
						config.volume = c.getInt(c.getColumnIndex("Volume"));
					} while (c.moveToNext());
				}
			}
			
			c.close();
			mydb.close();

		} catch (Exception e ) {
			// A failure is only logged; setItemConfig then shows config's existing values.
			Log.w("GetPlaylistItemConfig", "Error in Reading Playlist Item Config: " + e);
		}
	}
	
	boolean intToBool(int i) {
		// Any nonzero value counts as true, for example 1 or -1.
		return (i == 0) ? false : true;
	}
	
	void initializeItems() {
		Silence = (Spinner) findViewById(R.id.spinner1);
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	/**
	 * Hides the header's home, help and back buttons, leaving save and cancel as the ways off this
	 * screen.
	 */
	void Header() {
		Button btnHome = (Button) findViewById(R.id.button01);
		Button btnHelp = (Button) findViewById(R.id.button02);
		Button btnBack = (Button) findViewById(R.id.button03);
		TextView headerTextView = (TextView) findViewById(R.id.textview01);
		btnHome.setVisibility(View.GONE);
		btnHelp.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		headerTextView.setText("Mindfulness Meditation");
		headerTextView.setTypeface(Typeface.SANS_SERIF , Typeface.BOLD);
	}
	
	/**
	 * Recurses through nested groups that have children; every TextView, including buttons and
	 * checkboxes, gets sans-serif black text unless tagged "useNormalFont".
	 */
	private void fontizeForm(ViewGroup formLayout) {
		int childCount=formLayout.getChildCount();
		for (int i=0; i<childCount; i++) {

			View currentChild=formLayout.getChildAt(i);

			if (currentChild instanceof TextView) {
				TextView tv2ch=(TextView)currentChild;
				if (tv2ch.getTag()==null) {
					tv2ch.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv2ch.setTextColor(Color.BLACK);
				} else if ((tv2ch.getTag()!=null)&&(!tv2ch.getTag().toString().equals("useNormalFont"))) {
					tv2ch.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv2ch.setTextColor(Color.BLACK);
				}
			}
			if (currentChild instanceof ViewGroup)
				if (((ViewGroup) currentChild).getChildCount()>0) {
					fontizeForm((ViewGroup)currentChild);
				}
		} 
	}
}
