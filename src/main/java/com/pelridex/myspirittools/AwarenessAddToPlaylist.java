/*
 * Lets the user insert a configured awareness module into a chosen playlist at a chosen position,
 * using two wheels: the first lists playlists from the playlist table, the second lists the items
 * of the selected playlist. Both lists are kept in memory as rows of Objects whose index 0 is a
 * placeholder row ("(New Playlist)" or "(Play First)"), so a wheel position equals a list index.
 * When the first wheel stops, the items are reloaded and the second wheel rebuilt, and resting it
 * on the placeholder can open a create-playlist dialog. On Save, later items are shifted down, a
 * playlist item row is inserted after the selected item, and the module settings row is linked to
 * it through the new row id.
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

public class AwarenessAddToPlaylist extends PzActivity {

	WheelView wheel1, wheel2;
	boolean scrolling = false;
	/**
	 * Set by any wheel change and cleared by addPlaylistDialog, so the cancellable dialog opens at
	 * most once per change.
	 */
	boolean isDialogShow = false;
	ContentValues contentValue = new ContentValues();
	SQLiteDatabase mydb;
	boolean wheelScrolled = false;
	String[] wheelMenu1 = { "" };
	String[] wheelMenu2 = { "" };

	/**
	 * Row id returned by the last playlist item insert; addItemConfig stores it as ItemID, so
	 * addPlaylistItem must run first.
	 */
	long newItemId;
	AwarenessConfigPass config = new AwarenessConfigPass();

	/**
	 * Each row is [ID, PlaylistName, OrderID]; index 0 is the placeholder with ID 0 and OrderID 0.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, module name, PlaylistID, OrderID]; index 0 is "(Play First)" with
	 * OrderID 0, so inserting after it gives OrderID 1.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awareness_add_playlist);
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		// Replaces the default instance with the settings chosen on the calling screen.
		config = (AwarenessConfigPass) getIntent().getSerializableExtra("Config");
		configStatus();
		Header();
		// Must run before initWheel1, since the first wheel's adapter is built from playlists.
		getPlaylists();
		initWheel1();

		try {
			// initWheel1 selects index 1, the first stored playlist; if reading it fails, the
			// catch loads the items of playlist ID 1 instead.
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		} catch (Exception e) {
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + e);
			getPlaylistItems(1);
		}

		initWheel2();
		// Opens the create-playlist dialog only when the first wheel already rests on the
		// placeholder.
		addPlaylistDialog();
		savePlaylistItems();
	}

	// Activity's Header
	void Header() {
		Button button1 = (Button) findViewById(R.id.button01);
		Button button2 = (Button) findViewById(R.id.button02);
		Button button3 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		textView.setText("Add to Playlist");
		textView.setTypeface(Typeface.SANS_SERIF, 1);
	}

	// On button Save
	void savePlaylistItems() {
		Button save = (Button) findViewById(R.id.button1);
		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Order matters: later items are shifted first so the slot is free, then the item
				// is inserted, then its settings, which need newItemId; the reload makes the
				// second wheel show the new item.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				getPlaylistItems((Integer) (playlists.get(wheel1.getCurrentItem())).get(0));
				initWheel2();
				Toast.makeText(AwarenessAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT)
						.show();
				// Returns to the caller: finishes when opened from the play screen, otherwise
				// steps back inside the activity group.
				if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
					finish();
				else
					SecondGroup.group.back();
			}

		});
	}

	// Update ID's order of existing playlist items, if items inserted in
	// between
	void updateItemOrderID() {
		contentValue.clear();
		// Example: OrderIDs 0 (placeholder), 1, 2, 3 with the second wheel at index 1 become 0, 1,
		// 3, 4, leaving 2 for the new item.
		for (int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {

			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);

			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);

			// contentValue is reused, so each put overwrites the OrderID from the previous pass.
			contentValue.put("OrderID", itemOrderID + 1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);

			mydb.close();
		}
	}

	// Add Playlist item to Playlist Item Table
	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// Duration is fixed at 393 both here and in the settings row.
		contentValue.put("Duration", 393);
		contentValue.put("ItemTable", SplashScreen.AWARENESS_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		// The new item takes the selected row's OrderID plus 1, placing it right after that row.
		contentValue.put("OrderID ", (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4) + 1);
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}

	// Save/insert Awareness Module Configurations in Awareness Table.
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		contentValue.put("Duration", 393);
		contentValue.put("Silence", config.silence);
		contentValue.put("Chime", config.isChime);
		contentValue.put("Volume", config.volume);
		// Links this settings row to the playlist item just inserted.
		contentValue.put("ItemID", newItemId);

		mydb.insert(SplashScreen.AWARENESS_TABLE, null, contentValue);
		mydb.close();
	}

	// Setup Wheel One with Playlists
	private void initWheel1() {
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		// Index i of wheelMenu1 matches index i of playlists, so wheel positions can be used as
		// list indexes.
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		adapter.setTextSize(15);
		adapter.setTextCutLength(15);

		wheel1.setViewAdapter(adapter);
		wheel1.setVisibleItems(2);
		// Index 1 skips the placeholder and selects the first stored playlist.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	void addPlaylistDialog() {
		// With no stored playlists the dialog without a Cancel button opens; otherwise the
		// cancellable one opens only after a wheel change.
		if (wheel1.getCurrentItem() == 0) {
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

	int noOfPlaylists() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// Counts non-null PlaylistName values in the playlist table.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM "
				+ SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return noOfRows;
	}

	void alertDialogOne() {
		// Uses the parent activity as the dialog context when there is one.
		AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent() == null ? this : this.getParent());
		final EditText input = new EditText(this);

		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");

		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				// An empty or blank title is stored as the literal text "(null)".
				if (value.equals("")) {
					value = "(null)";
				}
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// The first playlist gets OrderID 0.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				// Reloads the list and rebuilds the first wheel so the new playlist appears.
				getPlaylists();
				initWheel1();

				// Keyboard Hide
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the keyboard that was forced open when the dialog was shown.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		// Forces the keyboard open for the title field; the button handlers toggle it back.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	// Dialogue Second
	void alertDialogTwo() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent() == null ? this : this.getParent());
		final EditText input = new EditText(this);

		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");

		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				if (value.equals("")) {
					value = "(null)";
				}
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// playlists includes the placeholder, so with 3 stored playlists the new one gets
				// OrderID 4 and sorts last.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// After the reload the new playlist sorts last, so it sits at index size - 1.
				wheel1.setCurrentItem(playlists.size() - 1);

				// Keyboard Hide
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Cancel moves the first wheel back to the first stored playlist and shows its
				// items.
				wheel1.setCurrentItem(1);

				getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();
				// Keyboard Hide
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	// Setup wheel two with Playlist Items
	private void initWheel2() {
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++) {
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		adapter.setTextSize(15);
		adapter.setTextCutLength(15);

		wheel2.setViewAdapter(adapter);
		// Both wheels share these listeners, which check which wheel fired.
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}

	// Marks that a wheel value changed, so the new playlist dialog may be shown
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;
		}
	};

	// Reloads the playlist items when wheel1 stops scrolling
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			// Only the first wheel's stop reloads items; the dialog check runs after either wheel
			// stops.
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
				try {
					getPlaylistItems((Integer) (playlists.get(wheel1.getCurrentItem())).get(0));
				} catch (Exception e) {
					Log.w("GetItem", "No Item Found of PlaylistID: "
							+ (Integer) (playlists.get(wheel1.getCurrentItem())).get(0));
				}

				// Rebuilds the second wheel even when the reload failed.
				initWheel2();
			}
			addPlaylistDialog();
		}
	};

	// Get PlaylistItems of Specific PlaylistID from PlaylistItem TABLE
	void getPlaylistItems(int playlistID) {
		// All values are gathered in one flat list, five per row, and split into rows at the end.
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();

		// By default "Play First" row
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);

			// Rows come back ordered by OrderID, so a list index follows play order.
			Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '"
					+ playlistID + "' ORDER BY orderid ASC", null);

			if (c != null) {
				c.moveToFirst();
				// On an empty result isFirst is false, the loop is skipped, and only the
				// placeholder row remains.
				if (c.isFirst()) {
					do {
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
				}
			}
			c.close();
			mydb.close();
		} catch (Exception e) {
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
		}

		int index = 0;
		// Example: the placeholder plus two items give 15 values, split into 3 rows of 5.
		for (int i = 0; i < (itemRow.size() / 5); i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++) {
				itemSet.add(itemRow.get(index));
				index++;
			}
			playlistItems.add(itemSet);
		}
	}

	// Get Playlists from Playlist TABLE
	void getPlaylists() {
		// Same flat-list approach as getPlaylistItems, with three values per row.
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC", null);

			if (c != null) {
				c.moveToFirst();
				if (c.isFirst()) {
					do {
						int id = c.getInt(c.getColumnIndex("ID"));
						String playlistName = c.getString(c.getColumnIndex("PlaylistName"));
						int orderid = c.getInt(c.getColumnIndex("OrderID"));

						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);

					} while (c.moveToNext());
				}
			}
			c.close();
			mydb.close();
		} catch (Exception e) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}
		
		int index = 0;
		// Example: the placeholder plus two playlists give 9 values, split into 3 rows of 3.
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
	 * Shows the passed chime setting; silence and volume are only carried into the insert.
	 */
	void configStatus(){
		CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		chimeCheckBox.setChecked(config.isChime);
		
		
	}
}
