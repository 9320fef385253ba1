/*
 * Lets the user add the current breathing-exercise configuration to a stored playlist, chosen on
 * two wheels: one lists playlists and the other lists that playlist's items. onCreate loads
 * playlists and items from SQLite into row lists, and the wheels index those lists directly. Each
 * list starts with a placeholder row, so wheel position n maps to list index n. Scroll and change
 * listeners reload the item wheel and may open a create-playlist dialog. The save button shifts
 * later items' OrderID, inserts the new item, then inserts its config row linked by the new item's
 * row id.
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

public class BAOAddPlaylist extends PzActivity {
	/**
	 * Shows the playlist rows; position 0 is the "(New Playlist)" placeholder, and selecting it
	 * can trigger the create dialog.
	 */
	WheelView wheel1;
	/**
	 * Shows the selected playlist's items; the new item is saved directly after the selected
	 * position.
	 */
	WheelView wheel2;
	boolean scrolling = false;
	/**
	 * Set by changedListener on any wheel change and consumed by addPlaylistDialog, so one change
	 * opens at most one alertDialogTwo.
	 */
	boolean isDialogShow = false;
	/**
	 * Shared handle, reopened and closed around each database operation instead of held for the
	 * activity's lifetime.
	 */
	SQLiteDatabase mydb;
	/**
	 * Reused by every insert and update, so most writers clear it first to drop keys left by the
	 * previous statement.
	 */
	ContentValues contentValue = new ContentValues();
	String[] wheelMenu1 = {""};
	String[] wheelMenu2 = {""};
	/**
	 * Filled from the "Config" extra: index 0 selects from countDownArray, index 1 is the chime
	 * flag (0 off), and indexes 2 to 4 are instrument, breath and music volumes.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	/**
	 * Each row is [ID, PlaylistName, OrderID].
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, label, PlaylistID, OrderID].
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	/**
	 * Row id returned by the last item insert; addItemConfig stores it as ItemID to link the
	 * config row to that item.
	 */
	long newItemId;
	/**
	 * Countdown lengths in milliseconds, indexed by itemConfig.get(0).
	 */
	int[] countDownArray = { 60000, 180000, 300000, 600000, 1200000, 1800000,
			3600000, 60000000 };
	boolean wheelScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_add_playlist);
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		// get configurations
		Bundle b1 = getIntent().getExtras();
		// The extras are read without a null check, so the launching intent must supply the
		// "Config" integer list.
		itemConfig = b1.getIntegerArrayList("Config");
		Header();
		configStatus();
		// getPlaylists must run before initWheel1, because the wheel's labels come from the
		// playlists list.
		getPlaylists();
		initWheel1();
		// initWheel1 has moved the selection to index 1, the first stored playlist. If no playlist
		// is stored, the lookup fails and the catch loads items for ID 1 instead.
		try {
			// get playlist items of the current playlist
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
					.get(0));
		} catch (Exception ex) {
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + ex);
			// get plalist items and group them
			getPlaylistItems(1);
		}
		initWheel2();
		// With no stored playlists, this opens the create dialog immediately, because
		// noOfPlaylists() is 0.
		addPlaylistDialog();
		savePlaylistItems();
	}

	private void initWheel1() {
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		// Labels are column 1 of each row, so wheelMenu1[0] is always "(New Playlist)".
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Starts on the first stored playlist rather than on the placeholder.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	private void initWheel2() {
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++) {
			// Column 2 holds the label, so position 0 is "(Play First)".
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}

	/**
	 * Shows the create playlist dialog when the "(New Playlist)" entry is selected
	 */
	void addPlaylistDialog() {
		if (wheel1.getCurrentItem() == 0) {
			// The first playlist is created without waiting for a wheel change; later ones need
			// isDialogShow.
			if (noOfPlaylists() == 0)
				alertDialogOne();
			else {
				if (isDialogShow) {
					isDialogShow = false;
					alertDialogTwo();
				}
			}
		}
	}

	void Header() {
		Button button1 = (Button) findViewById(R.id.button01);
		Button button2 = (Button) findViewById(R.id.button02);
		Button button3 = (Button) findViewById(R.id.button03);
		TextView textView1 = (TextView) findViewById(R.id.textview01);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		textView1.setText("Add to Playlist");
		textView1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	void configStatus() {
		TextView style = (TextView) findViewById(R.id.textView2);
		// Index to seconds to minutes: for index 2, 300000 / 1000 = 300 seconds and 300 / 60 = 5,
		// shown as "5Min"; integer division drops any remainder.
		int duraiton = countDownArray[itemConfig.get(0)] / 1000;
		String timer = duraiton / 60 + "Min";
		style.setText(timer);
		CheckBox chime = (CheckBox) findViewById(R.id.checkBox1);
		chime.setChecked(intToBool(itemConfig.get(1)));
	}

	/**
	 * Integer to Boolean to set check box
	 * 
	 * @param value
	 *            integer value to convert into boolean
	 * @return boolean value
	 */
	boolean intToBool(int value) {
		// Any non-zero value maps to true.
		return value == 0 ? false : true;
	}

	void alertDialogOne() {
		// When the activity is hosted inside a parent activity, the dialog is built on the parent.
		AlertDialog.Builder alert = new AlertDialog.Builder(
				this.getParent() == null ? this : this.getParent());

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				// use a placeholder for an empty title
				value = value.equals("") ? "(null)" : value;
				// save new playlist in DB
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
						SQLiteDatabase.OPEN_READWRITE, null);
				// The first playlist gets OrderID 0.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				getPlaylists();
				// The new playlist appears at wheel position 1 after the reload.
				initWheel1();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	void alertDialogTwo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				this.getParent() == null ? this : this.getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString().trim();
						// use a placeholder for an empty title
						value = value.equals("") ? "(null)" : value;
						// save new playlist in DB
						mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
								SQLiteDatabase.OPEN_READWRITE, null);
						// playlists.size() includes the placeholder row: with 3 stored playlists
						// it is 4, so the new OrderID is 4, one above the largest when order ids
						// are 0 to 3.
						contentValue.put("OrderID", playlists.size());
						contentValue.put("PlaylistName", value);
						mydb.insert(SplashScreen.PLAYLIST_TABLE, null,
								contentValue);
						contentValue.clear();
						mydb.close();
						getPlaylists();
						initWheel1();
						initWheel2();
						// After the reload the list is sorted by OrderID, so the last row is the
						// playlist with the highest OrderID.
						wheel1.setCurrentItem(playlists.size() - 1);
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(
										InputMethodManager.SHOW_IMPLICIT, 0);
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// Cancelling leaves the placeholder and returns to the first stored
						// playlist; this branch runs only when noOfPlaylists() is non-zero, so
						// index 1 exists.
						wheel1.setCurrentItem(1);
						// get playlist items and group them
						getPlaylistItems((Integer) playlists.get(1).get(0));
						initWheel2();
						// close keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								0);
					}
				}).setCancelable(false).show();

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	int noOfPlaylists() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// COUNT(PlaylistName) counts rows whose name is not null.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(PlaylistName) AS RCount FROM "
						+ SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return noOfRows;
	}

	int noOfPlaylistItems() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// Counts items across the whole item table, not per playlist.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(OrderID) AS RCount FROM "
						+ SplashScreen.PLAYLIST_ITEM_TABLE, null);
		mydb.close();
		return noOfRows;
	}

	void getPlaylists() {
		// Rows are collected flat as consecutive triples, then split into three-element lists
		// below.
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		// set default playlist to avoid null exception
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);
		// open database
		try {
			mydb = SQLiteDatabase.openDatabase((SplashScreen.DB_PATH + SplashScreen.DB_NAME), null,
					SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC",
					null);
			if (cursor != null)
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						String playlistName = cursor.getString(cursor
								.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor
								.getColumnIndex("OrderID"));
						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);
					} while (cursor.moveToNext());
				}
			cursor.close();
			mydb.close();
		} catch (Exception ex) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + ex);
		}
		int index = 0;
		// separate items and store them in array of item
		for (int i = 0; i < playlistRow.size() / 3; i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 3; j++) {
				rowSet.add(playlistRow.get(index));
				index++;
			}
			playlists.add(rowSet);
		}
	}

	/**
	 * get playlist items by passing playlist id
	 * 
	 * @param playlistID
	 */
	void getPlaylistItems(int playlistID) {
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();
		// set default playlist to avoid null exception
		itemRow.add(0);// id
		itemRow.add(0);// duration
		// Placeholder with OrderID 0: saving while it is selected gives the new item OrderID 1,
		// placing it first.
		itemRow.add("(Play First)");
		itemRow.add(0);// playlist id
		itemRow.add(0);// order id
		// open database
		try {
			mydb = SQLiteDatabase.openDatabase((SplashScreen.DB_PATH + SplashScreen.DB_NAME), null,
					SQLiteDatabase.OPEN_READWRITE);
			// The id is concatenated into the SQL as a quoted literal; SQLite's type affinity lets
			// it match the PlaylistID column.
			Cursor cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '"
					+ playlistID + "' ORDER BY orderid ASC", null);
			int id;
			String itemTableName;
			int itemDuration;
			int playListID;
			int orderId;
			if (cursor != null)
				if (cursor.moveToFirst()) {
					do {
						id = cursor.getInt(cursor.getColumnIndex("ID"));
						itemDuration = cursor.getInt(cursor
								.getColumnIndex("Duration"));
						// The label comes from SplashScreen.getModuleName on the current row, not
						// from a single column.
						itemTableName = SplashScreen.getModuleName(cursor);
						playListID = cursor.getInt(cursor
								.getColumnIndex("PlaylistID"));
						orderId = cursor.getInt(cursor
								.getColumnIndex("OrderID"));

						itemRow.add(id);
						itemRow.add(itemDuration);
						itemRow.add(itemTableName);
						itemRow.add(playListID);
						itemRow.add(orderId);
					} while (cursor.moveToNext());
				}
			cursor.close();
			mydb.close();
		} catch (Exception ex) {
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + ex);
		}
		int index = 0;
		// separate items and store them in array of item
		for (int i = 0; i < itemRow.size() / 5; i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++) {
				itemSet.add(itemRow.get(index));
				index++;
			}
			playlistItems.add(itemSet);
		}
	}

	void updateItemOrderID() {
		contentValue.clear();
		int itemOrderID;
		int ItemID;
		// Shifts only items after the selected position, using OrderID values from the cached
		// playlistItems. For cached order ids 1, 2, 3 with position 1 selected, positions 2 and 3
		// become 3 and 4, freeing 2 for the new item. This must run before the list is reloaded.
		for (int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					Context.MODE_PRIVATE, null);
			itemOrderID = (Integer) playlistItems.get(i).get(4);
			ItemID = (Integer) playlistItems.get(i).get(0);
			// increase order id by 1
			contentValue.put("OrderID", (itemOrderID + 1));
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE,
					contentValue, "ID = " + ItemID, null);
			mydb.close();
		}
	}

	/**
	 * Save current instuments configorion in DB with selected playlist
	 */
	void savePlaylistItems() {
		Button save_item = (Button) findViewById(R.id.button1);
		// Order matters here: shift, insert the item to obtain newItemId, insert the config that
		// references it, then reload the item wheel.
		save_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Update Order Id Before saving new item
				updateItemOrderID();
				// add module to playlist
				addPlaylistItem();
				// Save Items Config
				addItemConfig();
				// Get playlist items
				getPlaylistItems((Integer) playlists.get(
						wheel1.getCurrentItem()).get(0));
				initWheel2();
				// show saved status
				Toast.makeText(BAOAddPlaylist.this, "Module saved in Playlist.",
						Toast.LENGTH_SHORT).show();
				// go back depending on Prived Activity
				Bundle b1 = getIntent().getExtras();
				// "PlayScreen" closes the activity; any other value returns through SecondGroup. A
				// missing extra would throw on equals.
				String pActivityName = b1.getString("PriviousActivity");
				if (pActivityName.equals("PlayScreen"))
					finish();
				else
					SecondGroup.group.back();
			}
		});
	}

	/**
	 * save current item in playlist
	 */
	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// put values
		contentValue.put("Duration", countDownArray[itemConfig.get(0)] / 1000);
		// who is it? Instrument or Breath exercises
		contentValue.put("ItemTable", SplashScreen.BREATH_AS_ONE_TABLE);
		contentValue.put("PlaylistID ",
				(Integer) (playlists.get(wheel1.getCurrentItem()).get(0)));
		// The new item's OrderID is one above the selected item's, which fills the gap made by
		// updateItemOrderID.
		contentValue.put("OrderID ", (Integer) (playlistItems.get(
				wheel2.getCurrentItem()).get(4)) + 1);
		// SQLiteDatabase.insert returns the new row id, or -1 on error.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE,
				null, contentValue);
		contentValue.clear();
		mydb.close();
	}

	/**
	 * save selected playlist item config
	 */
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// Unlike addPlaylistItem, Duration here is the raw countDownArray index, not seconds.
		contentValue.put("Duration", itemConfig.get(0));
		contentValue.put("Chime", itemConfig.get(1));
		contentValue.put("InstrVol", itemConfig.get(2));
		contentValue.put("BreathVol", itemConfig.get(3));
		contentValue.put("MusicVol", itemConfig.get(4));
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.BREATH_AS_ONE_TABLE, null,
				contentValue);
		mydb.close();
	}

	/**
	 * Listener for Item one and two onChanging event
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int from, int to) {
			// Any change on either wheel arms the create dialog; addPlaylistDialog acts on it only
			// if wheel1 is at position 0.
			isDialogShow = true;
			wheel.equals(wheel1);
			wheel.equals(wheel2);
		}
	};
	
	/**
	 * event for Scroll item of wheel
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			// Only a wheel1 scroll reloads items; wheel2 scrolls just reach the dialog check.
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
				try {
					// get playlist items of the current playlist
					getPlaylistItems((Integer) (playlists.get(
							wheel1.getCurrentItem()).get(0)));
				} catch (Exception ex) {
					Log.w("GetItem",
							"No Item Found of PlaylistID: "
									+ (Integer) (playlists.get(
											wheel1.getCurrentItem()).get(0)));
				}
				// Rebuilt even after a failed read, so wheel2 then shows at least "(Play First)".
				initWheel2();
			}
			wheel.equals(wheel2);
			// Runs after every scroll, so scrolling wheel1 onto "(New Playlist)" opens the create
			// dialog.
			addPlaylistDialog();
		}
	};
}
