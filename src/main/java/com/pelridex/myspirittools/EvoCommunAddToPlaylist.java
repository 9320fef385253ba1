/*
 * Lets the user insert the current communion settings into a chosen playlist at a chosen position.
 * The first wheel lists playlists under a "(New Playlist)" head row, and the second lists the
 * chosen playlist's items under a "(Play First)" head row. Finishing a scroll on the first wheel
 * reloads the second. Landing on the first wheel's head row opens a dialog that inserts a playlist
 * row. Saving shifts later items' OrderID, inserts the new item after the selected one, adds a
 * settings row keyed by its row id, then leaves the screen.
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

public class EvoCommunAddToPlaylist extends PzActivity {
	WheelView wheel1;
	WheelView wheel2;
	boolean scrolling = false;
	/**
	 * Set by any wheel value change and cleared when the second new-playlist dialog opens, so that
	 * dialog opens only after a wheel has actually moved.
	 */
	boolean isDialogShow = false;
	SQLiteDatabase mydb;
	/**
	 * Reused across the inserts and updates below, so any column left in it goes into the next
	 * statement that does not clear it first.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	String[] wheelMenu1 = new String[] { "" };
	String[] wheelMenu2 = new String[] { "" };
	EvoCommunConfigPass config = new EvoCommunConfigPass();
	/**
	 * Each row holds ID, PlaylistName and OrderID in that order; index 0 is the "(New Playlist)"
	 * placeholder with ID 0.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row holds ID, Duration, module name, PlaylistID and OrderID in that order; index 0 is
	 * the "(Play First)" placeholder, all zeros apart from its name.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	/**
	 * Row id returned by the playlist-item insert; addItemConfig stores it as ItemID, so the item
	 * insert must come first.
	 */
	long newItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.evo_commun_add_playlist);

		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		// The chime checkbox and the saved settings row both read these passed settings.
		config = (EvoCommunConfigPass) this.getIntent().getSerializableExtra(
				"Config");

		configStatus();
		Header();

		// Wheel Initialization
		getPlaylists();
		initWheel1();

		// initWheel1 has selected index 1, the first real playlist; if that lookup throws,
		// playlist ID 1 is loaded instead.
		try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(
					0));
		} catch (Exception e) {
			getPlaylistItems(1);
		}

		initWheel2();
		// Opens the first-time dialog at once when the first wheel sits on its head row and the
		// table has no playlists.
		addPlaylistDialog();
		savePlaylistItems();
	}

	void Header() {
		Button btn1 = (Button) findViewById(R.id.button01);
		Button btn2 = (Button) findViewById(R.id.button02);
		Button btn3 = (Button) findViewById(R.id.button03);
		TextView txt = (TextView) findViewById(R.id.textview01);
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		txt.setText("Add to Playlist");
		txt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	void savePlaylistItems() {
		Button saveItems = (Button) findViewById(R.id.button1);
		saveItems.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Order matters: OrderIDs are shifted using the rows still cached, the insert sets
				// newItemId, the settings row uses that id, and only then is the cache reloaded.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();

				getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(
						0));

				initWheel2();

				Toast.makeText(EvoCommunAddToPlaylist.this,
						"Module saved in Playlist.", Toast.LENGTH_SHORT).show();

				// "PlayScreen" means this runs as an ordinary activity and can finish; any other
				// value means it runs inside SecondGroup, so the group steps back instead.
				if (getIntent()
						.getExtras()
						.getString("PriviousActivity")
						.equals("PlayScreen"))
					finish();
				else {
					SecondGroup.group.back();
				}
			}

		});

	}

	/**
	 * Adds 1 to the OrderID of every cached item after the wheel2 selection. With cached OrderIDs
	 * 0, 1, 2, 3 and index 1 selected, indexes 2 and 3 become 3 and 4, and addPlaylistItem gives
	 * the new item 2.
	 */
	void updateItemOrderID() {

		contentValue.clear();

		for (int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					MODE_PRIVATE, null);

			int itemOrderID = (Integer) playlistItems.get(i).get(
					4);
			int ItemID = (Integer) playlistItems.get(i).get(
					0);

			// The new value comes from the cache, not the table, so the cache must match the table
			// when save is pressed.
			contentValue.put("OrderID", itemOrderID + 1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "
					+ ItemID, null);

			mydb.close();
		}
	}

	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				MODE_PRIVATE, null);
		contentValue.put("Duration",476);
		contentValue.put("ItemTable",
				SplashScreen.EVOLUTIONARY_COMMUNION_TABLE);
		contentValue.put("PlaylistID ",
				(Integer) playlists.get(wheel1.getCurrentItem()).get(
						0));
		// The new item takes the OrderID just after the selected item's, which updateItemOrderID
		// has just vacated.
		contentValue.put("OrderID ", (Integer) playlistItems.get(
				wheel2.getCurrentItem()).get(4) + 1);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; either value is what
		// addItemConfig links to.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null,
				contentValue);
		contentValue.clear();

		mydb.close();

	}

	/**
	 * Links the chime and volume from config to the item just inserted through ItemID.
	 */
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				MODE_PRIVATE, null);
		contentValue.put("Duration",476);
		contentValue.put("Chime", config.isChime);
		contentValue.put("Volume", config.volume);
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE, null,
				contentValue);
		mydb.close();

	}

	/**
	 * Fills the first wheel from column 1 (PlaylistName) of each cached playlist, so getPlaylists
	 * must have run first.
	 */
	private void initWheel1() {
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {

			plalistsName.add((String) playlists.get(i).get(
					1));
		}
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu1);

		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);

		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);

		wheel1.addScrollingListener(scrolledListener);
	}

	/**
	 * Acts only on the first wheel's head row. With no playlists it shows the first-time dialog
	 * whatever the flag says; otherwise it shows the second dialog only if a wheel changed since
	 * the last one, and clears the flag.
	 */
	void addPlaylistDialog() {
		if (wheel1.getCurrentItem() == 0) {
			if (noOfPlaylists() == 0) {

				alertDialogOne();
			} else if (isDialogShow) {
				isDialogShow = false;
				alertDialogTwo();
			}
		}
	}

	/**
	 * COUNT(PlaylistName) counts only rows whose name is not NULL.
	 */
	int noOfPlaylists() {

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);

		int noOfRows = (int) DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(PlaylistName) AS RCount FROM "
						+ SplashScreen.PLAYLIST_TABLE, null);

		mydb.close();

		return noOfRows;
	}

	void alertDialogOne() {
		// Builds the dialog on the parent activity when there is one, so it attaches to the
		// hosting window inside an activity group.
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this
				: getParent());

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Name");
		alert.setView(input);

		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				String value = input.getText().toString().trim();
				
				// A blank name is stored as the text "(null)", not SQL NULL, so noOfPlaylists
				// still counts it.
				if (value.equals(""))
					value = "(null)";
				
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
						MODE_PRIVATE, null);
				// This first playlist gets OrderID 0; the dialog cannot be cancelled, so the user
				// must create one.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				getPlaylists();
				initWheel1();
				
				InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				lManager.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();
		InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(lManager != null){
		// Forces the keyboard up for typing in the dialog; the Save handler toggles it again.
		lManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0);
		}
		
	}

	void alertDialogTwo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this
				: getParent());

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
				
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
						MODE_PRIVATE, null);
				// playlists.size() counts the placeholder too, so with two real playlists cached
				// the new one gets OrderID 3.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// Selects the last cached row, which is the new playlist when its OrderID is the
				// highest, since getPlaylists sorts by OrderID.
				wheel1.setCurrentItem(playlists.size() - 1);
				
				InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				lManager.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Cancelling moves back to the first real playlist and loads its items, so the
				// head row does not stay selected.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();
			
				InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				lManager.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();
		InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(lManager != null){
		lManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * Fills the second wheel from column 2 (module name) of each cached item, so getPlaylistItems
	 * must have run for the selected playlist.
	 */
	private void initWheel2() {
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++) {

			itemsName.add((String) playlistItems.get(i).get(
					2));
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
	 * Values are collected flat, five per row starting with the placeholder, then cut into
	 * five-element rows; two matching rows give 15 values and three rows. If the query fails, the
	 * error is logged and only the placeholder remains.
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
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE "
					+ "PlaylistID" + " = '" + playlistID
					+ "' ORDER BY orderid ASC", null);

			if (cursor != null) {
				// On an empty result moveToFirst fails, isFirst is false and the loop is skipped.
				cursor.moveToFirst();

				if (cursor.isFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						int duration = cursor.getInt(cursor
								.getColumnIndex("Duration"));
						String itemName = SplashScreen.getModuleName(cursor);
						int playlistid = cursor.getInt(cursor
								.getColumnIndex("PlaylistID"));
						int orderid = cursor.getInt(cursor
								.getColumnIndex("OrderID"));

						itemRow.add(id);
						itemRow.add(duration);
						itemRow.add(itemName);
						itemRow.add(playlistid);
						itemRow.add(orderid);

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
		}

		int index = 0;
		for (int i = 0; i < (itemRow.size() / 5); i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++) {
				itemSet.add(itemRow.get(index));
				index++;
			}
			playlistItems.add(itemSet);
		}
	}

	/**
	 * Rebuilds playlists like getPlaylistItems, but three values per row, sorted by OrderID after
	 * the "(New Playlist)" placeholder.
	 */
	void getPlaylists() {
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC",
					null);

			if (cursor != null) {
				cursor.moveToFirst();

				if (cursor.isFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						String name = cursor.getString(cursor
								.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor
								.getColumnIndex("OrderID"));

						playlistRow.add(id);
						playlistRow.add(name);
						playlistRow.add(orderid);

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}

		int index = 0;
		for (int i = 0; i < (playlistRow.size() / 3); i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 3; j++) {
				rowSet.add(playlistRow.get(index));
				index++;
			}
			playlists.add(rowSet);
		}
	}

	/**
	 * Only the chime setting is shown; the volume travels in config unchanged.
	 */
	void configStatus() {

		CheckBox chime_Chekbox = (CheckBox) findViewById(R.id.checkBox1);
		chime_Chekbox.setChecked(config.isChime);

	}

	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			isDialogShow = true;

		}

	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// Only the first wheel changes the playlist, so only it reloads the second wheel's
			// items; the new-playlist check then runs for both wheels.
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
				try {
					getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
							.get(0));
				} catch (Exception e) {
					Log.w("GetItem", "No Item Found of PlaylistID: "
							+ playlists.get(wheel1.getCurrentItem()).get(
									0));

				}

				initWheel2();

			}

			addPlaylistDialog();
		}
	};
}
