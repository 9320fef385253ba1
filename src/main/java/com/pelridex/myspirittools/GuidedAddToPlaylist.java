/*
 * Lets the user insert the configured guided prayer into a stored playlist at a chosen position.
 * onCreate reads a GuidedConfigPass from the intent, loads playlists into wheel1 and the selected
 * playlist's items into wheel2, and each list starts with a fixed placeholder row. Scrolling
 * wheel1 reloads wheel2, and landing on the "(New Playlist)" placeholder opens a dialog that
 * inserts a playlist row. The save button shifts the OrderID of later items, inserts the item row,
 * then inserts a config row keyed by the new item's ID, and then leaves the screen. The fields
 * mydb and contentValue are reused across methods.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class GuidedAddToPlaylist extends PzActivity{
	
	/**
	 * wheel1 lists playlists and wheel2 lists the selected playlist's items; a saved item goes
	 * right after wheel2's selected row.
	 */
	WheelView wheel1, wheel2;
	/**
	 * isDialogShow is set by any wheel change and cleared just before alertDialogTwo is shown, so
	 * that dialog opens once per move onto the placeholder.
	 */
	boolean scrolling = false, isDialogShow = false;
	
	/**
	 * Shared by the database writes; most of them clear it first so that keys from an earlier
	 * write are not carried into the next.
	 */
	ContentValues contentValue = new ContentValues();
	
	//Database values
	SQLiteDatabase mydb;
	
	boolean wheelScrolled = false;
	/**
	 * Row ID returned by the playlist-item insert in addPlaylistItem; addItemConfig stores it as
	 * the config row's ItemID.
	 */
	long newItemId;
	/**
	 * Silence minutes, indexed by config.silence (the spinner position); index 2 gives 3 minutes.
	 */
	int[] silenceArray = {0,1,3,5,7,10};
	String[] wheelMenu1 = {""};
	String[] wheelMenu2 = {""};
	
	GuidedConfigPass config = new GuidedConfigPass();
	/**
	 * Each playlists row is [ID, name, OrderID] and each playlistItems row is [ID, Duration, name,
	 * PlaylistID, OrderID]; index 0 of both lists is a placeholder row with ID 0.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guided_add_playlist);
		
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		
		// configStatus reads config, so it must run after this assignment.
		config = (GuidedConfigPass) getIntent().getSerializableExtra("Config");
		configStatus();
		
		Header();
		getPlaylists();
		initWheel1();
		// The catch covers failures in looking up the selected playlist row, such as an index past
		// the end of playlists; it then loads items for playlist ID 1.
		try {
		getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		} catch(Exception e) { 
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + e);
			getPlaylistItems(1);
		}
		initWheel2();
		// Shows the create-playlist dialog at once if wheel1 already starts on the placeholder.
		addPlaylistDialog();
		savePlaylistItems();
	}
	
	//header 
	void Header() {
		Button button1, button2, button3;
		TextView textView1;
	
		button1 = (Button) findViewById(R.id.button01);
		button2 = (Button) findViewById(R.id.button02);
		button3 = (Button) findViewById(R.id.button03);
		textView1 = (TextView) findViewById(R.id.textview01);
		
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		textView1.setText("Add to Playlist");
		textView1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	void savePlaylistItems() {
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The shift works on the in-memory list, which does not yet hold the new item, so
				// the new row is never shifted itself.
				updateItemOrderID();
				//saving data to database 
			addPlaylistItem();
			// Must follow addPlaylistItem, which sets newItemId.
			addItemConfig();
			// Reloads the items so that wheel2 shows the inserted entry.
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
			initWheel2();
			Toast.makeText(GuidedAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
			// A caller that passed "PlayScreen" is left with finish(); any other value, such as
			// "ConfigScreen" from GuidedConfig, returns through SecondGroup.group.back().
			if(getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
				finish();
			else 
				SecondGroup.group.back();
			}});
	}
	
	/**
	 * Makes room after the wheel2 selection by adding 1 to the OrderID of every later item.
	 * Example: with rows of OrderID 0,1,2,3 and row 1 selected, rows 2 and 3 become 3 and 4, and
	 * addPlaylistItem then gives the new item OrderID 2.
	 */
	void updateItemOrderID() {
		contentValue.clear();
		for(int i=wheel2.getCurrentItem()+1; i<playlistItems.size(); i++){
			// The database is opened and closed on each pass of the loop.
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			
			contentValue.put("OrderID", itemOrderID+1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);
			mydb.close();
		}
	}
	
	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		
		// 294 plus the selected silence minutes times 60; silence index 2 gives 294 + 3*60 = 474.
		contentValue.put("Duration", 294+silenceArray[config.silence]*60);
		contentValue.put("ItemTable", SplashScreen.GUIDED_ORIGINAL_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		// One past the selected row's OrderID, so choosing the "(Play First)" placeholder (OrderID
		// 0) yields 1.
		contentValue.put("OrderID ", (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4) +1);
		// insert returns the new row ID, or -1 if the insert fails, and addItemConfig stores that
		// value as ItemID either way.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}
	
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		//Config data
		contentValue.put("Duration", 294);
		contentValue.put("Silence", config.silence);
		contentValue.put("Chime", config.isChime);
		contentValue.put("Volume", config.volume);
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.GUIDED_ORIGINAL_TABLE, null, contentValue);
		mydb.close();
	}
	
	private void initWheel1(){
		//Wheel 1 Playlists
		ArrayList<String> plalistsName = new ArrayList<String>();
		for(int i=0; i<playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		wheelMenu1 = (String[]) plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Index 1 is the first stored playlist, so the placeholder is not selected on entry.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}
	
	/**
	 * Attached to both wheels, because initWheel2 adds it to wheel2 as well.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;
		}
	};
	
	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		// Only wheel1 reloads the items, but a scroll on either wheel ends with the
		// addPlaylistDialog check.
		public void onScrollingFinished(WheelView wheel) {
			//wheel1
			if(wheel.equals(wheel1)) {
				wheelScrolled = false;
				try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				} catch(Exception e) {
					Log.w("GetItem", "No Item Found of PlaylistID: " + 
						(Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				}
			initWheel2();
			}
			 addPlaylistDialog();
		}
	};
	// alert Dialog 
	void addPlaylistDialog() {
		// Only the placeholder at index 0 triggers a dialog. With no stored playlists, the dialog
		// without Cancel opens on every check; otherwise it opens only after a wheel change, and
		// the flag is reset first.
		if (wheel1.getCurrentItem() == 0) {
			if(noOfPlaylists() == 0)
				alertDialogOne();
			else if(isDialogShow) {
				isDialogShow = false;
				alertDialogTwo();}
		}
	}
	//get no of playlists
	int noOfPlaylists() {
		int noOfRows=0;
		// COUNT of a column counts only rows whose PlaylistName is not null.
		String countQuery = "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE;
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		noOfRows = (int) DatabaseUtils.longForQuery(mydb, countQuery, null);
		mydb.close();
		return noOfRows;
	}
	
	void alertDialogOne() {
		// Uses the parent activity when this screen is hosted in a group, otherwise this activity.
		AlertDialog.Builder alert = new AlertDialog.Builder((getParent() == null) ? this : getParent());
		// set EditView
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				// A blank title is stored as the literal text "(null)", not as SQL NULL, so
				// noOfPlaylists still counts it.
				if(value.equals("")) value = "(null)";
				
				//saving to database
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
				// OrderID 0, because this dialog only opens when no playlist is stored.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				
				getPlaylists();
				// Rebuilding wheel1 selects index 1, which is now the new playlist.
				initWheel1();
				InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				ims.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			}
		}).setCancelable(false)
		.show();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null ){
		    	imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		}
	}
	
	void alertDialogTwo() {
		AlertDialog.Builder alert = new AlertDialog.Builder((getParent() == null) ? this : getParent());
		// set EditView
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				if(value.equals("")) value = "(null)";
				
				//saving to database
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
				// playlists.size() includes the placeholder, so with 3 stored playlists the new
				// OrderID is 4.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				
				getPlaylists();
				initWheel1();
				initWheel2();
				// Selects the last row, which is the new playlist when its OrderID sorts last.
				wheel1.setCurrentItem(playlists.size()-1);
				InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				ims.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			}
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					// Cancel moves wheel1 off the placeholder to the first stored playlist and
					// reloads wheel2 for it.
					wheel1.setCurrentItem(1);
					getPlaylistItems((Integer) playlists.get(1).get(0));
					initWheel2();
					InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					ims.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
				}
		}).setCancelable(false).show();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null ){
		    	imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		}
	}
	
	//wheel2
	private void initWheel2(){
		ArrayList<String> itemsName = new ArrayList<String>();
		// Column 2 holds the name from SplashScreen.getModuleName, or "(Play First)" for the
		// placeholder.
		for(int i=0; i<playlistItems.size(); i++) {
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = (String[]) itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
		
	}
	
	/**
	 * Values are gathered in one flat list, five per row, and then cut into five-value rows.
	 * Example: the placeholder plus 3 stored items give 20 values and 4 rows. Integer division
	 * drops an incomplete trailing row left by an error in mid-read, and an empty or failed read
	 * leaves only the placeholder.
	 */
	void getPlaylistItems(int playlistID) {
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();
		itemRow.add(0); // ID
		itemRow.add(0); // Duration
		itemRow.add("(Play First)");
		itemRow.add(0); // PlaylistID
		itemRow.add(0); // OrderID
		try{
			String mypath = SplashScreen.DB_PATH + SplashScreen.DB_NAME;
			mydb = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
			// Rows come back in ascending OrderID, so list positions follow OrderID, which
			// updateItemOrderID and addPlaylistItem rely on.
			String mySQL = "SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE +" WHERE PlaylistID = '"+ playlistID +"' ORDER BY orderid ASC";
			Cursor c = mydb.rawQuery(mySQL, null);
			if (c != null) {
				c.moveToFirst();
				// On an empty result moveToFirst fails and isFirst is false, so no row is added.
				if(c.isFirst()) {
					do{
						int id = c.getInt(c.getColumnIndex("ID"));
						int itemDuration = c.getInt(c.getColumnIndex("Duration"));
						String itemTableName = SplashScreen.getModuleName(c);
						int playListID = c.getInt(c.getColumnIndex("PlaylistID"));
						int orderId = c.getInt(c.getColumnIndex("OrderID"));
						itemRow.add(id);
						itemRow.add(itemDuration);
						itemRow.add(itemTableName);
						itemRow.add(playListID);
						itemRow.add(orderId);
						} while (c.moveToNext());
					}}
				c.close();
				mydb.close();
		} catch(Exception e) {
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
		}
		int index = 0;
		for(int i = 0; i< itemRow.size()/5; i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for(int j=0; j<5; j++){
				itemSet.add(itemRow.get(index));
				index++;
			}
			playlistItems.add(itemSet);
		}
	}
	
	/**
	 * Uses the same flat-then-cut scheme as getPlaylistItems with three values per row; 2 stored
	 * playlists give 9 values and 3 rows, with the "(New Playlist)" placeholder at index 0.
	 */
	void getPlaylists() {
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0); //ID of the (New Playlist) entry
		playlistRow.add("(New Playlist)");
		playlistRow.add(0); //Order
		try {
			String myPath = SplashScreen.DB_PATH + SplashScreen.DB_NAME;
			mydb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			String myQuery = "SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC"; 
			Cursor c = mydb.rawQuery(myQuery, null);
			
			if(c != null) {
				c.moveToFirst();
				if(c.isFirst()) {
					do{
						int id = c.getInt(c.getColumnIndex("ID"));
						String playlistName = c.getString(c.getColumnIndex("PlaylistName"));
						int orderid = c.getInt(c.getColumnIndex("OrderID"));
						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);
					} while (c.moveToNext());
				}}
			c.close();
			mydb.close();
		} catch(Exception e) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}
		int index = 0;
		for(int i = 0; i< playlistRow.size()/3; i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for(int j=0; j<3; j++){
				rowSet.add(playlistRow.get(index));
				index++;
			}
			playlists.add(rowSet);
		}
	}
	
	/**
	 * Only the chime flag is shown here; silence and volume are used only when the item is saved.
	 */
	void configStatus() {
		CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		chimeCheckBox.setChecked(config.isChime);
	}

}
