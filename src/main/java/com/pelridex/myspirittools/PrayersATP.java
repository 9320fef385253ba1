/*
 * Lets the user add one prayer, described by the Serializable "Config" intent extra, to a playlist
 * kept in SQLite. Two wheels drive the screen: wheel1 shows the playlists, with a "(New Playlist)"
 * entry at index 0, and wheel2 shows the chosen playlist's items, with a "(Play First)" entry at
 * index 0. getPlaylists and getPlaylistItems load the database rows into the playlists and
 * playlistItems fields, and most methods index those lists by wheel position, so the lists must be
 * reloaded whenever the wheel selection changes. Saving shifts the OrderID of every later item up
 * by one, inserts the new playlist item after the wheel2 selection, then inserts a prayer config
 * row linked to it by id.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class PrayersATP extends PzActivity {

	final int layoutResID = R.layout.prayers_atp;
	WheelView wheel1, wheel2;
	SQLiteDatabase mydb;
	/**
	 * Row id returned by addPlaylistItem's insert and written as ItemID by addItemConfig, so
	 * addPlaylistItem has to run first.
	 */
	long newItemId;
	/**
	 * isDialogShow is set by any wheel change and cleared by addPlaylistDialog, so the
	 * new-playlist dialog opens once per move onto index 0.
	 */
	boolean scrolling = false, isDialogShow = false;
	/**
	 * Reused by every database write below, which is why most of them clear it before filling it.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	String[] wheelMenu1 = { "" }, wheelMenu2 = { "" };
	PrayersConfigHolder config = new PrayersConfigHolder();
	/**
	 * Each row is [ID, PlaylistName, OrderID]; row 0 is the "(New Playlist)" entry with id 0, so
	 * wheel1 positions line up with row indices.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, module name, PlaylistID, OrderID]; row 0 is "(Play First)" with
	 * OrderID 0, so choosing it places the new item at the front.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		// Replaces the default holder; prayerID, prayerName and volume are all read from this
		// object.
		config = (PrayersConfigHolder) getIntent().getSerializableExtra(
				"Config");

		Header();
		showConfiguration();
		// The lists must be loaded before the wheels are built, because each wheel adapter is made
		// from them.
		getPlaylists();
		initWheel1();
		// initWheel1 selects index 1, the first real playlist; if that lookup throws, the items of
		// playlist id 1 are loaded instead.
		try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
					.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			getPlaylistItems(1);
		}
		initWheel2();
		// Opens the create dialog right away when the playlist table holds no rows with a name.
		addPlaylistDialog();
		savePlaylistItems();
	}

	/**
	 * Hides the three header buttons, reusing the shared header only for its title.
	 */
	void Header() {
		Button button = (Button) findViewById(R.id.button01);
		Button button2 = (Button) findViewById(R.id.button02);
		Button button3 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		button.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		textView.setText("Add to Playlist");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	private void showConfiguration() {
		TextView viewPrayerName = (TextView) findViewById(R.id.textView2);
		viewPrayerName.setText(config.prayerName);
	}

	/**
	 * Wires button1 to save the prayer into the selected playlist at the selected position.
	 */
	void savePlaylistItems() {
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Order matters: the shift uses the cached OrderIDs before the insert. Example:
				// items at wheel indices 1..3 have OrderIDs 0,1,2 and index 1 is selected, so
				// indices 2 and 3 become 2 and 3 and the new item gets 0+1 = 1.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				// Reloads the current playlist so wheel2 includes the new item.
				getPlaylistItems((Integer) playlists.get(
						wheel1.getCurrentItem()).get(0));
				initWheel2();
				Toast.makeText(PrayersATP.this, "Module saved in Playlist.",
						Toast.LENGTH_SHORT).show();
				// The "PriviousActivity" extra decides whether to finish this activity or step
				// back through SecondGroup.group.
				if (getIntent().getExtras().getString("PriviousActivity")
						.equals("PlayScreen")) {
					finish();
				} else {
					SecondGroup.group.back();
				}
			}
		});
	}

	/**
	 * Only rows after the wheel2 selection move; each row's new OrderID is its cached value plus
	 * one.
	 */
	void updateItemOrderID() {
		contentValue.clear();
		// Shift the order of every item after the selected position
		for (int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
			// The database is opened and closed once per shifted row.
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					Context.MODE_PRIVATE, null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			contentValue.put("OrderID", ++itemOrderID);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "
					+ ItemID, null);
			mydb.close();
		}
	}

	/**
	 * Maps prayerID 0 to 7 onto a raw audio resource and creates a MediaPlayer only to read its
	 * length in milliseconds; any other id creates no player and yields 0.
	 */
	private int getDuration(int fileIndex) {
		MediaPlayer prayerPlayer = null;
		int FileDuration = 0;
		Log.w("Duration", fileIndex + "");
		switch (fileIndex) {
		case 0:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_loving_kindness);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 1:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_cherokee_blessing);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 2:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_peace);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 3:
			prayerPlayer = MediaPlayer.create(this,
					R.drawable.prayer_gift_of_today);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 4:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_rig_veda);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 5:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_hermes);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 6:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_laurel);
			FileDuration += prayerPlayer.getDuration();
			break;
		case 7:
			prayerPlayer = MediaPlayer.create(this, R.drawable.prayer_olove);
			FileDuration += prayerPlayer.getDuration();
			break;
		}

		// The player is released because it was only needed for its duration.
		if (prayerPlayer != null)
			prayerPlayer.release();
		// Integer division truncates to whole seconds, e.g. 95400 ms gives 95.
		return FileDuration / 1000;
	}

	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// Duration is stored in seconds, the same value addItemConfig writes.
		contentValue.put("Duration", getDuration(config.prayerID));
		// ItemTable records that this item's settings live in the prayers table, where
		// addItemConfig puts them.
		contentValue.put("ItemTable", SplashScreen.PRAYERS_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(
				wheel1.getCurrentItem()).get(0));
		// The new item takes the slot just after the selected item, which updateItemOrderID has
		// already cleared.
		contentValue
				.put("OrderID ",
						((Integer) playlistItems.get(wheel2.getCurrentItem())
								.get(4)) + 1);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null,
				contentValue);
		contentValue.clear();
		mydb.close();
	}

	/**
	 * Writes the prayer's settings row; ItemID links it back to the playlist item inserted just
	 * before.
	 */
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);

		contentValue.put("Duration", getDuration(config.prayerID));
		contentValue.put("Chime", true);
		contentValue.put("PrayerID", config.prayerID);
		Log.w("atp", "" + config.prayerID);
		contentValue.put("Volume", config.volume);
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.PRAYERS_TABLE, null, contentValue);
		mydb.close();
	}

	/**
	 * Builds wheel1's labels from column 1 of each playlists row, sentinel included.
	 */
	private void initWheel1() {
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++)
			plalistsName.add((String) playlists.get(i).get(1));
		wheelMenu1 = plalistsName
				.toArray(new String[plalistsName.size()]);

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		// Two rows are visible and index 1 is selected, so the wheel starts on a real playlist
		// rather than "(New Playlist)".
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(1);
		// These listeners arm the dialog flag and reload wheel2 when wheel1 stops.
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	/**
	 * Acts only while wheel1 is on "(New Playlist)". With no named playlists the first dialog
	 * always opens; otherwise the cancellable one opens only if a change happened since the last
	 * check.
	 */
	void addPlaylistDialog() {
		if (wheel1.getCurrentItem() == 0) {
			if (noOfPlaylists() == 0)
				alertDialogOne();
			else if (isDialogShow) {
				isDialogShow = false;
				alertDialogTwo();
			}
		}
	}

	int noOfPlaylists() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// COUNT(PlaylistName) counts only non-null names; blank titles are saved as the text
		// "(null)", so they are counted.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(PlaylistName) AS RCount FROM "
						+ SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return noOfRows;
	}

	/**
	 * Used when no playlist exists yet: it has only a Save button and can't be cancelled, so the
	 * user must create one.
	 */
	void alertDialogOne() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				getParent() == null ? this : getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				// A blank title is stored as the literal text "(null)".
				if (value.equals(""))
					value = "(null)";
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
						SQLiteDatabase.OPEN_READWRITE, null);
				// The first playlist gets OrderID 0.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				getPlaylists();
				// initWheel1 selects index 1, which is now the new playlist.
				initWheel1();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Forces the keyboard open for the title field; Save toggles it again.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * Used when playlists already exist; unlike alertDialogOne it offers Cancel.
	 */
	void alertDialogTwo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				getParent() == null ? this : getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				if (value.equals(""))
					value = "(null)";
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
						SQLiteDatabase.OPEN_READWRITE, null);
				// playlists.size() counts the sentinel row too, so with 3 real playlists the new
				// one gets OrderID 4, after the others.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// Lists are sorted by OrderID ascending, so the new playlist is the last row.
				wheel1.setCurrentItem(playlists.size() - 1);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// Cancelling returns to the first real playlist; one exists, since this
						// dialog only opens when the count is non-zero.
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

	/**
	 * Builds wheel2's labels from column 2, the module name of each item.
	 */
	private void initWheel2() {
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++)
			itemsName.add((String) playlistItems.get(i).get(2));
		wheelMenu2 = itemsName
				.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}

	/**
	 * Collects the sentinel and every database row as one flat list of five values per row, then
	 * splits it into playlistItems.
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
			// Opens the file by its full path instead of through openOrCreateDatabase.
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_ITEM_TABLE
					+ " WHERE PlaylistID = '" + playlistID
					+ "' ORDER BY orderid ASC", null);
			if (cursor != null) {
				if (cursor.moveToFirst() == true) {
					do {
						// get it
						int id = cursor
								.getInt(cursor.getColumnIndex("ID"));
						int itemDuration = cursor.getInt(cursor.getColumnIndex("Duration"));
						// The display name comes from SplashScreen.getModuleName for the current
						// cursor row.
						String itemTableName = SplashScreen.getModuleName(cursor);
						int playListID = cursor.getInt(cursor
								.getColumnIndex("PlaylistID"));
						int orderId = cursor.getInt(cursor
								.getColumnIndex("OrderID"));
						
						// add it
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
			e.printStackTrace();
		}
		// Split the flat values into rows of five
		int index = 0;
		// Example: the sentinel plus two rows give 15 values, so 15 / 5 = 3 rows.
		for (int i = 0; i < itemRow.size() / 5; i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++) {
				itemSet.add(itemRow.get(index));
				index++;
			}
			playlistItems.add(itemSet);
		}
	}

	/**
	 * Same pattern as getPlaylistItems, but with three values per playlist.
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
				if (cursor.moveToFirst() == true) {
					do {
						// get it
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						String playlistName = cursor.getString(cursor
								.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor
								.getColumnIndex("OrderID"));

						// add it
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
			e.printStackTrace();
		}
		// Split the flat values into rows of three
		int index = 0;
		// Example: the sentinel plus two playlists give 9 values, so 9 / 3 = 3 rows.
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
	 * A change on either wheel arms the dialog flag.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
				isDialogShow = true;
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// Only a stop on wheel1 reloads wheel2. Both wheels then call addPlaylistDialog, which
		// acts only when wheel1 is on index 0.
		public void onScrollingFinished(WheelView wheel) {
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
			addPlaylistDialog();
		}
	};
}
