/*
 * Lets the user insert the current meditation-timer setup (hours, minutes and chime, passed in as
 * the "Config" extra) into a stored playlist at a chosen position. Two wheels drive it: wheel1
 * lists playlists behind a "(New Playlist)" entry at index 0, and wheel2 lists the selected
 * playlist's items behind a "(Play First)" entry at index 0. When a scroll of wheel1 finishes,
 * playlistItems is reloaded and wheel2 is rebuilt. Stopping on index 0 after a change opens a
 * create-playlist dialog. Saving first moves the later items' OrderID up by one, then inserts the
 * new item right after the one picked on wheel2, then inserts its timer row keyed by the new
 * item's row ID.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class MTATP extends PzActivity {

	/**
	 * Each database operation reopens and closes this handle; it is not held open across calls.
	 */
	SQLiteDatabase mydb;
	final int layoutResID = R.layout.mt_atp;
	WheelView wheel1, wheel2;
	boolean scrolling = false, isDialogShow = false;
	/**
	 * Row ID returned by the playlist-item insert, which addItemConfig reads to link the timer
	 * row; SQLiteDatabase.insert returns -1 when the insert fails.
	 */
	long newItemId;
	/**
	 * Every insert and update reuses this object; addPlaylistItem, addItemConfig and
	 * updateItemOrderID clear it first so keys left from an earlier write do not land in the next
	 * row.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	String[] wheelMenu1 = new String[] { "" };
	String[] wheelMenu2 = new String[] { "" };
	MTConfigHolder config = new MTConfigHolder();
	/**
	 * Each entry is [ID, PlaylistName, OrderID], and index 0 is the "(New Playlist)" placeholder,
	 * so wheel1 positions map one-to-one onto this list.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each entry is [ID, Duration, module name, PlaylistID, OrderID], and index 0 is the "(Play
	 * First)" placeholder with OrderID 0, so choosing it gives the new item OrderID 1.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(layoutResID);

		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		// Replaces the field's default holder with the one the caller passed; the shown duration,
		// the chime box and both inserted rows read from it.
		config = (MTConfigHolder) getIntent().getSerializableExtra("Config");

		Header();
		showConfiguration();
		// Playlists must be loaded before initWheel1, which builds its labels from them and
		// selects index 1, the first stored playlist.
		getPlaylists();
		initWheel1();

		// If the selected index has no entry in playlists, the lookup throws and the items of
		// playlist ID 1 are loaded instead.
		try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
					.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			getPlaylistItems(1);
		}

		initWheel2();
		// Runs once at start so that, with wheel1 on index 0 and no playlist stored, the user must
		// create one before going on.
		addPlaylistDialog();
		savePlaylistItems();

	}

	private void showConfiguration() {

		// For hours 1 and minutes 30 this shows "1h 30m".
		TextView viewDuration = (TextView) findViewById(R.id.textView3);
		CheckBox boxChime = (CheckBox) findViewById(R.id.checkBox1);

		viewDuration.setText(new StringBuilder(String.valueOf(config.hours))
				.append("h ").append(config.minutes).append("m").toString());
		boxChime.setChecked(config.isChime);

	}

	void Header() {

		Button button01, button02, button03;
		TextView textView;

		button01 = (Button) findViewById(R.id.button01);
		button02 = (Button) findViewById(R.id.button02);
		button03 = (Button) findViewById(R.id.button03);
		textView = (TextView) findViewById(R.id.textview01);

		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);

		textView.setText("Add to Playlist");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

	}

	void savePlaylistItems() {

		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// addItemConfig needs the newItemId set by addPlaylistItem, and both read the
				// cached playlistItems, which is reloaded only afterwards. Example: if the items
				// have OrderIDs (Play First) 0, A 1, B 2, C 3 and A is picked, B becomes 3, C
				// becomes 4 and the new item gets 2.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
						.get(0));
				initWheel2();

				Toast.makeText(MTATP.this, "Module saved in Playlist.",
						Toast.LENGTH_SHORT).show();

				// From "PlayScreen" this activity finishes; otherwise it steps back through
				// SecondGroup.group.
				if (getIntent().getExtras().getString("PriviousActivity")
						.equals("PlayScreen")) {
					finish();
				} else {
					SecondGroup.group.back();
				}

			}
		});

	}

	// **********update order id for other items down to this item in the
	// playlist
	void updateItemOrderID() {

		contentValue.clear();

		// The loop starts after the wheel2 position, so the picked item keeps its OrderID and only
		// the items below it move. Each new value is the cached OrderID plus one, not a value read
		// back from the table.
		for (int i = (wheel2.getCurrentItem()+1); i < playlistItems.size(); i++) {

			// The database is opened and closed once per shifted row.
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					Context.MODE_PRIVATE, null);

			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);

			contentValue.put("OrderID", itemOrderID + 1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue,
					"ID = " + ItemID, null);

			mydb.close();
		}
	}

	private int getDuration() {

		// The result is in seconds: 1 h 30 m gives 3600 + 1800 = 5400.
		int duration = (config.hours * 60 * 60) + (config.minutes * 60);

		return duration;
	}

	// ****************add playlist item object to Playlist Item table
	void addPlaylistItem() {

		contentValue.clear();

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				Context.MODE_PRIVATE, null);

		contentValue.put("Duration", getDuration());
		contentValue.put("ItemTable", SplashScreen.MEDITATION_TIMER_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(
				wheel1.getCurrentItem()).get(0));
		// The new OrderID is one past the picked item's OrderID, which is the slot
		// updateItemOrderID has just freed.
		contentValue.put("OrderID ",
				(Integer) playlistItems.get(wheel2.getCurrentItem()).get(4) + 1);

		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null,
				contentValue);

		contentValue.clear();
		mydb.close();

	}

	// **********add Item in configuration table
	void addItemConfig() {

		contentValue.clear();

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				Context.MODE_PRIVATE, null);

		contentValue.put("Duration", getDuration());
		contentValue.put("Hours", config.hours);
		contentValue.put("Minutes", config.minutes);
		contentValue.put("Chime", config.isChime);
		// This links the timer row to the playlist item that was just inserted.
		contentValue.put("ItemID", newItemId);

		mydb.insert(SplashScreen.MEDITATION_TIMER_TABLE, null, contentValue);

		mydb.close();
	}

	// *******initializing wheel1
	private void initWheel1() {

		// ********creating list of playlist

		ArrayList<String> plalistsName = new ArrayList<String>();
		// Labels come from column 1 (PlaylistName) of each entry, and the placeholder is included.
		for (int i = 0; i < playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}

		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);

		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Index 1 is the first stored playlist, because index 0 is the placeholder.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);

	}

	// ************show a create-playlist dialog when "(New Playlist)" is selected on wheel1
	void addPlaylistDialog() {

		// The dialog is considered only while wheel1 rests on the "(New Playlist)" placeholder.
		if (wheel1.getCurrentItem() == 0) {
			// *****if db has no values then create one

			if (noOfPlaylists() == 0) {

				// With no named playlist stored, the user must create one; this dialog has no
				// Cancel and cannot be dismissed.
				alertDialogOne();

			} else if (isDialogShow) {
				// The flag is cleared before the dialog shows, so one change cannot open it twice;
				// only the next wheel change sets it again.
				isDialogShow = false;
				alertDialogTwo();
			}
		}
	}

	// **********find no of rows in playlist table
	int noOfPlaylists() {

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				Context.MODE_PRIVATE, null);
		// COUNT(PlaylistName) counts only rows whose name is not NULL.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(PlaylistName) AS RCount FROM "
						+ SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();

		return noOfRows;
	}

	// ******create first playlist if dialog shows
	void alertDialogOne() {

		// When this activity runs inside a parent activity, the dialog is built on the parent so
		// it attaches to the hosting window.
		AlertDialog.Builder alert = new AlertDialog.Builder(
				(getParent() == null) ? this : getParent());

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		input.setHint("Playlist Title");
		alert.setView(input);

		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// A blank title is stored as the literal text "(null)".
						String value = input.getText().toString().trim();
						if (value.equals(""))
							value = "(null)";

						mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
								Context.MODE_PRIVATE, null);

						// The first playlist gets OrderID 0.
						contentValue.put("OrderID", 0);
						contentValue.put("PlaylistName", value);

						mydb.insert(SplashScreen.PLAYLIST_TABLE, null,
								contentValue);

						mydb.close();
						getPlaylists();
						initWheel1();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput flips keyboard visibility, so this hides the keyboard
						// that was forced up when the dialog opened.
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

					}
				}).setCancelable(false).show();

		// Forces the keyboard up so the title can be typed into the dialog straight away.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

	}

	// ******create playlist if dialog shows
	void alertDialogTwo() {

		AlertDialog.Builder alert = new AlertDialog.Builder(
				(getParent() == null) ? this : getParent());

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		input.setHint("Playlist Title");
		alert.setView(input);

		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						String value = input.getText().toString().trim();
						if (value.equals(""))
							value = "(null)";

						mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
								Context.MODE_PRIVATE, null);

						// playlists.size() also counts the placeholder, so with two stored
						// playlists the new one gets OrderID 3.
						contentValue.put("OrderID", playlists.size());
						contentValue.put("PlaylistName", value);

						mydb.insert(SplashScreen.PLAYLIST_TABLE, null,
								contentValue);

						contentValue.clear();
						mydb.close();
						getPlaylists();
						initWheel1();
						// wheel2 is rebuilt from playlistItems as they stand; no items are
						// reloaded here.
						initWheel2();
						// This selects the last entry, which is the new playlist when its OrderID
						// sorts last.
						wheel1.setCurrentItem(playlists.size() - 1);

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

					}
				});

		alert.setNegativeButton("Cancel",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();
						// Moves wheel1 off the placeholder to the first stored playlist and loads
						// its items; this dialog is only reached after noOfPlaylists found at
						// least one named row.
						wheel1.setCurrentItem(1);
						getPlaylistItems((Integer) playlists.get(1).get(0));
						initWheel2();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

					}
				}).setCancelable(false).show();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

	}

	// ************fills wheel2 with the items of the selected playlist
	private void initWheel2() {

		// *************create list of modules

		ArrayList<String> itemsName = new ArrayList<String>();
		// Labels come from column 2 of each entry, the module name.
		for (int i = 0; i < playlistItems.size(); i++) {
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

	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// Any change on either wheel arms addPlaylistDialog, and the flag stays set until that
			// method uses it.
			isDialogShow = true;

		}
	};

	// *******get Playlist items
	void getPlaylistItems(int playlistID) {

		// Values are gathered flat, five per item, then split into lists of five below; the first
		// five values are the "(Play First)" placeholder.
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();

		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);

		try {
			// Opened by full path with OPEN_READWRITE, unlike the writers, which use
			// openOrCreateDatabase.
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "'"
					+ " ORDER BY orderid ASC", null);

			if (cursor != null) {
				// On an empty result, moveToFirst fails and isFirst is false, so the loop is
				// skipped and only the placeholder remains.
				cursor.moveToFirst();

				if (cursor.isFirst()) {

					do {

						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						int itemDuration = cursor.getInt(cursor
								.getColumnIndex("Duration"));
						// The label comes from SplashScreen.getModuleName, which is given the
						// cursor at the current row.
						String itemTableName = SplashScreen
								.getModuleName(cursor);
						int playListID = cursor.getInt(cursor
								.getColumnIndex("PlaylistID"));
						int orderId = cursor.getInt(cursor
								.getColumnIndex("OrderID"));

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

		} catch (Exception e) {
			// Splitting still runs after a failure, so playlistItems keeps at least the
			// placeholder.
			e.printStackTrace();
		}

		int index = 0;
		// Example: two rows give 15 values, and 15 / 5 = 3 entries, the placeholder plus two
		// items.
		for (int i = 0; i < itemRow.size() / 5; i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++) {
				itemSet.add(itemRow.get(index));
				index++;
			}
			playlistItems.add(itemSet);
		}

	}

	// **********get palylists to array list
	void getPlaylists() {

		// Uses the same flat scheme as getPlaylistItems, with three values per playlist and the
		// "(New Playlist)" placeholder first.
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
						String playlistName = cursor.getString(cursor
								.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor
								.getColumnIndex("OrderID"));

						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);

					} while (cursor.moveToNext());

				}
			}

			cursor.close();
			mydb.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		int index = 0;
		// Example: two playlists give 9 values and 3 entries.
		for (int i = 0; i < playlistRow.size() / 3; i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 3; j++) {
				rowSet.add(playlistRow.get(index));
				index++;
			}
			playlists.add(rowSet);
		}

	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			// wheelScrolled is set here and cleared only when wheel1 stops.
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {

			// Only wheel1 decides whose items are shown; the reload is wrapped because the current
			// index may have no entry in playlists.
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;

				try {
					getPlaylistItems((Integer) playlists.get(
							wheel1.getCurrentItem()).get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}

				initWheel2();
			}
			// Runs after either wheel stops, so the dialog can open once wheel1 rests on index 0
			// after a change.
			addPlaylistDialog();
		}
	};
}
