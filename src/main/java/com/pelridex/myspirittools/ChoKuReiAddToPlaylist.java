/*
 * Lets the user insert the current ChoKuRei settings into a stored playlist at a chosen position.
 * Playlists and their items are read from SQLite into in-memory row lists, each headed by a
 * placeholder row, and these feed two wheels: wheel1 picks the playlist and wheel2 picks the item
 * the new entry follows. When wheel1 stops scrolling, the items are reloaded and wheel2 is
 * rebuilt, and landing on the placeholder playlist row may open a create-playlist dialog. Saving
 * raises the OrderID of later items, inserts the item row, then inserts a config row linked to it
 * by the new row ID.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.ContentValues;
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
import java.util.List;

public class ChoKuReiAddToPlaylist extends PzActivity {
	SQLiteDatabase mydb;
	WheelView wheel1;
	WheelView wheel2;
	boolean scrolling = false;
	/**
	 * Set by any wheel value change and cleared when the second create-playlist dialog opens, so
	 * that dialog opens at most once per change.
	 */
	boolean isDialogShow = false;
	/**
	 * Shared scratch buffer for every insert and update; methods clear it first because stale keys
	 * from an earlier write would otherwise be written too.
	 */
	ContentValues contentValue = new ContentValues();
	/**
	 * Row ID returned by the playlist item insert, read afterwards by addItemConfig to link the
	 * config row.
	 */
	long newItemId;
	boolean wheelScrolled = false;
	String[] wheelMenu1 = { "" };
	String[] wheelMenu2 = { "" };

	ChoKuReiConfigPass config = new ChoKuReiConfigPass();
	/**
	 * Row 0 is the placeholder [0, "(New Playlist)", 0]; further rows are [ID, PlaylistName,
	 * OrderID] in OrderID order, so a list index equals the wheel1 position.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Row 0 is the placeholder [0, 0, "(Play First)", 0, 0]; further rows are [ID, Duration, name,
	 * PlaylistID, OrderID], so a list index equals the wheel2 position.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();

	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// Only wheel1 reloads the item list; after either wheel stops, the placeholder playlist
		// check runs.
		public void onScrollingFinished(WheelView wheel) {
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
				// If the lookup fails, only a warning is logged and wheel2 is rebuilt from
				// whatever playlistItems still holds.
				try {
					getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				}
				catch (Exception e) {
					Log.w("GetItem", "No Item Found of PlaylistID: " + (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				}
				initWheel2();
			}
			addPlaylistDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chokurei_add_playlist);
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		// Replaces the field's default with the settings the caller passed under the "Config"
		// extra.
		config = (ChoKuReiConfigPass) getIntent().getSerializableExtra("Config");
		configStatus();
		Header();

		// READ PLAYLIST AND ITEMS (CALLED GETPLAYLISTS() > INITWHEEL1() > INITWHEEL2())
		getPlaylists();// playlists rows hold ID, PlaylistName, OrderID
		initWheel1();
		// If reading the selected playlist fails, the items of playlist ID 1 are loaded instead.
		try {// playlistItems rows hold ID, Duration, ItemName, PlaylistID, OrderID
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		}
		catch (Exception e) {
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + e);
			getPlaylistItems(1);
		}
		initWheel2();
		// Runs the placeholder check once at start; when wheel1 sits on row 0 and no playlist is
		// stored, the uncancelable create dialog opens.
		addPlaylistDialog();
		savePlaylistItems();
	}
	
	void Header() {
		Button previous = (Button) findViewById(R.id.button01);
		Button home = (Button) findViewById(R.id.button02);
		Button share = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		previous.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		textView.setText("Add to Playlist");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * The save steps must run in this order: addPlaylistItem reads the pre-insert playlistItems
	 * for its OrderID, and addItemConfig needs the newItemId that addPlaylistItem sets.
	 */
	void savePlaylistItems() {
		Button save = (Button) findViewById(R.id.button1);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Row 0 is the "(New Playlist)" placeholder, which has no stored playlist to save
				// into.
				if (wheel1.getCurrentItem() == 0) {
					Toast.makeText(ChoKuReiAddToPlaylist.this, "Select a playlist.", Toast.LENGTH_SHORT).show();
					return;
				}
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				initWheel2();
				Toast.makeText(ChoKuReiAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
				// From the play screen this activity just finishes; for any other caller the
				// hosting group navigates back.
				if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
					ChoKuReiAddToPlaylist.this.finish();
				else
					SecondGroup.group.back();
			}
		});
	}

	/**
	 * Makes room after the wheel2 selection by raising OrderID by one for every later row, using
	 * the values read at load time. Example: stored OrderIDs 1, 2, 3 at positions 1 to 3 with
	 * position 1 selected become 1, 3, 4, and addPlaylistItem then writes 2. With "(Play First)"
	 * selected, every stored item moves up.
	 */
	void updateItemOrderID() {
		contentValue.clear();
		int i = 0;
		for (i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			// Reusing the key overwrites the previous iteration's value, so each update writes
			// only this row's new OrderID.
			contentValue.put("OrderID", itemOrderID + 1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);
			mydb.close();
		}
	}

	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		contentValue.put("Duration", 327);
		contentValue.put("ItemTable", SplashScreen.CHO_KU_REI_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		// The new item takes the selected row's OrderID plus one, so the "(Play First)"
		// placeholder (OrderID 0) yields 1.
		contentValue.put("OrderID ", (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4) + 1);
		// insert returns the new row ID, or -1 if the insert fails.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}

	/**
	 * Stores the caller's chime and volume settings in the ChoKuRei table, tied to the new
	 * playlist item through ItemID.
	 */
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		contentValue.put("Duration", 327);
		contentValue.put("Chime", config.isChime);
		contentValue.put("Volume", config.volume);
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.CHO_KU_REI_TABLE, null, contentValue);
		mydb.close();
	}
	
	/**
	 * Initializes wheel1
	 */
	private void initWheel1() {
		List<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		wheelMenu1 = (String[]) plalistsName.toArray(new String[plalistsName.size()]);
		// set wheel adapter
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);//less visible items(2)
		// Position 1 is the first stored playlist, skipping the placeholder at 0.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}
	
	/**
	 * Acts only when wheel1 is on the placeholder. With no stored playlists it forces creation
	 * through an uncancelable dialog; otherwise it offers a cancelable one, but only after a wheel
	 * change has been seen.
	 */
	void addPlaylistDialog(){
		if (wheel1.getCurrentItem() == 0) {
			if (noOfPlaylists() == 0) {
				alertDialogOne();
			} else if (isDialogShow) {
				isDialogShow = false;
				alertDialogTwo();
			}
		}
	}
	
	int noOfPlaylists(){
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// COUNT(PlaylistName) counts rows whose name is not NULL.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return noOfRows; 
	}
	
	void alertDialogOne() {
		// Uses the hosting parent activity when there is one; setCancelable(false) below means the
		// dialog can only close through Save.
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent()==null?this:getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				// A blank title is stored as the literal text "(null)" rather than left empty.
				if (value.equals(""))
					value = "(null)";
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				contentValue.put("OrderID",0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				// Reloading and rebuilding wheel1 shows the new playlist and reselects position 1.
				getPlaylists();// playlists rows hold ID, PlaylistName, OrderID
				initWheel1();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		}).setCancelable(false).show();
		// Forces the soft keyboard up for the title field; the Save handler hides it again.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	void alertDialogTwo(){
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent()==null?this:getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				if (value.equals(""))
					value = "(null)";
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// playlists.size() counts the placeholder, so with three stored playlists the new
				// one gets OrderID 4.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();// playlists rows hold ID, PlaylistName, OrderID
				initWheel1();
				initWheel2();
				// Selects the last row of the reloaded list.
				wheel1.setCurrentItem(playlists.size()-1);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Cancelling moves wheel1 off the placeholder to the first stored playlist and
				// shows its items.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		}).show();
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Initializes wheel2
	 */
	private void initWheel2() {
		List<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++) {
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = (String[]) itemsName.toArray(new String[itemsName.size()]);
		// set wheel adapter
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}
	
	/**
	 * Collects fields into one flat list, five per row, then splits it into rows of five, so the
	 * placeholder always comes first and stored rows follow OrderID order. Example: two stored
	 * items give 15 values and three rows. On a read error it only logs and keeps the rows
	 * gathered so far.
	 */
	void getPlaylistItems(int playlistID) {
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "+ SplashScreen.PLAYLIST_ITEM_TABLE+ " WHERE PlaylistID = '"+ playlistID+ "' ORDER BY orderid ASC", null);

			if (cursor != null) {
				cursor.moveToFirst();
				// isFirst is false after moveToFirst on an empty result, so a playlist with no
				// items yields only the placeholder.
				if (cursor.isFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						int itemDuration = cursor.getInt(cursor.getColumnIndex("Duration"));
						// The displayed name comes from SplashScreen.getModuleName rather than a
						// column read here.
						String itemTableName = SplashScreen.getModuleName(cursor);
						int playListID = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
						int orderId = cursor.getInt(cursor.getColumnIndex("OrderID"));

						itemRow.add(id);
						itemRow.add(itemDuration);
						itemRow.add(itemTableName);
						itemRow.add(playListID);
						itemRow.add(orderId);

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		}
		catch (Exception e) {
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
		}
		int index = 0;
		for (int i = 0; i < itemRow.size() / 5; i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++, index++) {
				itemSet.add(itemRow.get(index));
			}
			playlistItems.add(itemSet);
		}
	}
	
	//READ PLAYLIST AND STORE IN STRING ARRAY, playlists
	void getPlaylists() {
		// Same flat-then-split scheme as getPlaylistItems with three values per row; the
		// placeholder keeps wheel1 position 0 free for creating a playlist.
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "+ SplashScreen.PLAYLIST_TABLE+ " ORDER BY orderid ASC", null);

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.isFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						String playlistName = cursor.getString(cursor.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor.getColumnIndex("OrderID"));

						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		}
		catch (Exception e) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}
		
		int index = 0;
		// size()/3 is exact because every row adds three values; with one stored playlist, six
		// values give two rows.
		for(int i = 0; i < playlistRow.size()/3; i++){
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for(int j = 0; j < 3; j++, index++){
				rowSet.add(playlistRow.get(index));
			}
			playlists.add(rowSet);
		}
	}
	
	/**
	 * Shows the chime setting received from the caller; the volume is only carried through to
	 * addItemConfig.
	 */
	void configStatus() {
		CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		chimeCheckBox.setChecked(config.isChime);
	}
}
