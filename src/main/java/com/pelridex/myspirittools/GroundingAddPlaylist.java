/*
 * Lets the user file a grounding meditation setup, passed in as an integer list, into a playlist
 * stored in SQLite. onCreate loads the playlists into wheel1, with a "(New Playlist)" row at index
 * 0. It loads the selected playlist's items into wheel2, with a "(Play First)" row at index 0.
 * When wheel1 stops, its items are reloaded, and landing on index 0 opens a create-playlist
 * dialog. The save button totals the audio length, shifts the order of the later items, inserts
 * the item and then its config row. All methods share the rebuilt `playlists`/`playlistItems`
 * lists, the `contentValue` buffer and a `mydb` handle that each method opens and closes.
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

public class GroundingAddPlaylist extends PzActivity {
	WheelView wheel1;
	WheelView wheel2;
	boolean scrolling = false;
	/**
	 * Set by any wheel change and cleared by addPlaylistDialog, so the second create dialog opens
	 * only after the user has moved a wheel.
	 */
	boolean isDialogShow = false;
	SQLiteDatabase mydb;
	/**
	 * Shared insert/update buffer; methods clear it before or after use, so keys left over from
	 * one write can leak into the next one that does not clear.
	 */
	ContentValues contentValue = new ContentValues();
	SeekBarListener instrSeekListner = new SeekBarListener();
	SeekBarListener musicSeekListner = new SeekBarListener();
	String wheelMenu1[] = new String[] { "" };
	String wheelMenu2[] = new String[] { "" };
	/**
	 * Indices 0–3 are on/off flags (1 means on), 4 is the chime value, and 5 and 6 are volumes;
	 * addItemConfig reads indices 0 to 6.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	/**
	 * Each row is [ID, PlaylistName, OrderID]; index 0 is the placeholder [0, "(New Playlist)",
	 * 0], so database rows start at index 1.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, module name, PlaylistID, OrderID]; index 0 is an all-zero "(Play
	 * First)" placeholder, so saving after it takes OrderID 1.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	/**
	 * Row id returned by the item insert; addItemConfig stores it as ItemID to link the config row
	 * to the item.
	 */
	long newItemId;
	/**
	 * Total clip length in whole seconds, filled by configDuration just before the item is
	 * inserted.
	 */
	float duration;
	boolean wheelScrolled = false;

	/**
	 * On wheel1 stopping, items are reloaded for the playlist now selected and wheel2 is rebuilt.
	 * For either wheel the create-dialog check then runs.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {

			if (wheel.equals(wheel1)) {
				wheelScrolled = false;

				try {
					getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				} catch (Exception e) {
					Log.w("GetItem", "No Item Found of PlaylistID: "
							+ playlists.get(wheel1.getCurrentItem()).get(0));
				}
				initWheel2();
			}
			if (wheel.equals(wheel2)) {
			}
			addPlaylistDialog();
		}
	};

	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;
			if (wheel.equals(wheel1)) {

			}
			if (wheel.equals(wheel2)) {

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grounding_add_playlist);
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		// The launching intent must carry this list under "Config", because configStatus reads it
		// right away.
		itemConfig = getIntent().getExtras().getIntegerArrayList("Config");

		Header();
		configStatus();

		getPlaylists();

		initWheel1();

		try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
					.get(0));
		} catch (Exception e) {
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + e);
			// If the selected row cannot be read, items for playlist ID 1 are loaded instead.
			getPlaylistItems(1);
		}
		initWheel2();

		// When no playlists are saved and wheel1 rests on index 0, the create dialog opens at
		// once.
		addPlaylistDialog();

		savePlaylistItems();

	}

	/**
	 * Names come from column 1 of each row, so the placeholder label shows first. Selection starts
	 * at index 1, the saved playlist with the lowest OrderID.
	 */
	private void initWheel1() {
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	/**
	 * Labels come from column 2, the module name resolved by SplashScreen.getModuleName. The
	 * chosen index is where the new item is inserted after.
	 */
	private void initWheel2() {
		ArrayList<String> itemsName = new ArrayList<String>();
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

	/**
	 * Acts only on the placeholder row. With zero saved playlists it shows the dialog that has no
	 * Cancel. Otherwise it shows the cancellable dialog once per flagged change.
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

	void Header() {
		Button button01 = (Button) findViewById(R.id.button01);
		Button button02 = (Button) findViewById(R.id.button02);
		Button button03 = (Button) findViewById(R.id.button03);
		TextView textView01 = (TextView) findViewById(R.id.textview01);

		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		textView01.setText("Add to Playlist");
		textView01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	void configStatus() {
		TextView statusView1 = (TextView) findViewById(R.id.textView6);
		TextView statusView2 = (TextView) findViewById(R.id.textView7);
		TextView statusView3 = (TextView) findViewById(R.id.textView8);
		TextView statusView4 = (TextView) findViewById(R.id.textView9);

		// A flag equal to 1 shows ON and any other value shows OFF; for example [1, 0, 0, 1, …]
		// gives ON, OFF, OFF, ON.
		if (itemConfig.get(0) == 1) {
			statusView1.setText("ON");
		} else {
			statusView1.setText("OFF");
		}
		if (itemConfig.get(1) == 1) {
			statusView2.setText("ON");
		} else {
			statusView2.setText("OFF");
		}
		if (itemConfig.get(2) == 1) {
			statusView3.setText("ON");
		} else {
			statusView3.setText("OFF");
		}
		if (itemConfig.get(3) == 1) {
			statusView4.setText("ON");
		} else {
			statusView4.setText("OFF");
		}

	}

	/**
	 * This dialog is for the first playlist and offers only Save, so the user cannot leave without
	 * creating one.
	 */
	void alertDialogOne() {

		// Use an EditText view to get user input.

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

				// A blank or whitespace-only title is stored as the text "(null)", so every saved
				// playlist has a non-null name and is counted by noOfPlaylists.
				if (value.equals("")) {
					value = "(null)";
				}
				// Save Playlist
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				getPlaylists();
				initWheel1();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		// Forces the keyboard up while the dialog is shown; the Save handler toggles it back down.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	void alertDialogTwo() {

		// Use an EditText view to get user input.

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

				if (value.equals("")) {
					value = "(null)";
				}
				// Save Playlist
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// The size includes the placeholder, so with two saved playlists the new one gets
				// OrderID 3.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);

				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// After the reload, the last row is the highest OrderID under the ascending sort,
				// normally the playlist just saved.
				wheel1.setCurrentItem(playlists.size() - 1);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Cancel moves back to the first saved playlist and reloads its items. This
				// assumes at least one exists, which holds because this dialog only opens when the
				// count is nonzero.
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
	 * COUNT on PlaylistName skips NULL names, so the result is the number of named playlist rows.
	 */
	int noOfPlaylists() {
		int noOfRows;
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		String SQLSting = "SELECT COUNT(PlaylistName) AS RCount FROM "
				+ SplashScreen.PLAYLIST_TABLE;
		noOfRows = (int) DatabaseUtils.longForQuery(mydb, SQLSting, null);
		mydb.close();
		return noOfRows;
	}

	int noOfPlaylistItems() {
		int noOfRows;
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// Counts item rows across all playlists, not just the selected one.
		String SQLSting = "SELECT COUNT(OrderID) AS RCount FROM "
				+ SplashScreen.PLAYLIST_ITEM_TABLE;
		noOfRows = (int) DatabaseUtils.longForQuery(mydb, SQLSting, null);
		mydb.close();
		return noOfRows;
	}

	/**
	 * Values are gathered into one flat list of triples and then split into rows. For example, two
	 * database rows give 9 values and 3 rows, placeholder included.
	 */
	void getPlaylists() {

		ArrayList<Object> playlistRow = new ArrayList<Object>();

		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);

		try {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					0, null);

			String selectQuery = "SELECT * FROM "
					+ SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC";
			Cursor cursor = mydb.rawQuery(selectQuery, null);
			if (cursor != null) {
				// On an empty result moveToFirst fails and isFirst is false, so the loop is
				// skipped and only the placeholder remains.
				cursor.moveToFirst();

				if (cursor.isFirst()) {
					do {
						int id = cursor.getInt(cursor
								.getColumnIndex("ID"));
						String playlistName = cursor
								.getString(cursor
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
			// On an error only the values read so far are kept, and the placeholder is always
			// among them.
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}

		int index = 0;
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
	 * Works the same way as getPlaylists but with 5-value rows filtered by PlaylistID. An unknown
	 * ID yields only the "(Play First)" row.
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
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					0, null);

			String selectQuery = "SELECT * FROM "
					+ SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE "
					+ "PlaylistID" + " = '" + playlistID
					+ "' ORDER BY orderid ASC";

			Cursor cursor = mydb.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();

				if (cursor.isFirst()) {
					do {
						int id = cursor.getInt(cursor
								.getColumnIndex("ID"));
						int itemDuration = cursor.getInt(cursor
								.getColumnIndex("Duration"));
						String itemTableName = SplashScreen.getModuleName(cursor);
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
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
		}

		int index = 0;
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
	 * Raises the OrderID by one for every item after the wheel2 selection, freeing the slot
	 * selected+1. For example, orders [0, 1, 2, 3] with index 1 selected become 3 and 4 for the
	 * last two rows, and the new item gets 2. This must run before addPlaylistItem and uses the
	 * in-memory orders loaded earlier.
	 */
	void updateItemOrderID() {
		contentValue.clear();
		for (int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
					0, null);

			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);

			contentValue.put("OrderID", itemOrderID + 1);
			Log.w("orderID", "item order updating form: " + itemOrderID
					+ " to: " + (itemOrderID + 1));
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue,
					"ID" + " = " + ItemID, null);
			mydb.close();
		}
	}

	/**
	 * Adds up the length in milliseconds of the clip for each enabled flag, then rounds to
	 * seconds. For example, 61,200 ms plus 59,700 ms gives 120,900 ms, which rounds to 121. Each
	 * previous player is released before the next is created, and the last one after the loop.
	 */
	void configDuration() {
		MediaPlayer mp = new MediaPlayer();
		duration = 0;
		if (itemConfig.get(0) == 1) {
			mp.release();
			mp = MediaPlayer.create(GroundingAddPlaylist.this,
					R.drawable.instr_ground_earth);
			duration = duration + mp.getDuration();
		}
		if (itemConfig.get(1) == 1) {
			mp.release();
			mp = MediaPlayer.create(GroundingAddPlaylist.this,
					R.drawable.instr_ground_cosmic);
			duration = duration + mp.getDuration();
		}
		if (itemConfig.get(2) == 1) {
			mp.release();
			mp = MediaPlayer.create(GroundingAddPlaylist.this,
					R.drawable.instr_ground_earth);
			duration = duration + mp.getDuration();
		}
		if (itemConfig.get(3) == 1) {
			mp.release();
			mp = MediaPlayer.create(GroundingAddPlaylist.this,
					R.drawable.instr_ground_earth);
			duration = duration + mp.getDuration();
		}
		mp.release();
		duration = (float) Math.round(duration / 1000.0);

	}

	void savePlaylistItems() {

		// Only wires the click handler here; all the saving happens on the click.
		final Button button = (Button) findViewById(R.id.button1); // Save button

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// The order matters: duration, then the order shift, then the item insert, which
				// sets newItemId. The config insert needs that newItemId, and the reload comes
				// last.
				configDuration();

				updateItemOrderID();

				addPlaylistItem();
				addItemConfig();

				getPlaylistItems((Integer) playlists.get(
						wheel1.getCurrentItem()).get(0));
				initWheel2();

				Toast.makeText(GroundingAddPlaylist.this,	"Module saved in Playlist.", Toast.LENGTH_SHORT).show();
				
				// The "PriviousActivity" extra decides the exit: "PlayScreen" finishes this
				// activity, and anything else steps back in SecondGroup.group.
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
	 * Stores the item right after the wheel2 selection, at OrderID = selected OrderID + 1, and
	 * records the config table name under ItemTable.
	 */
	void addPlaylistItem() {

		Log.w("orderID", "item saved at order: "						
				+ ((Integer) playlistItems
						.get(wheel2.getCurrentItem()).get(4) + 1));

		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		contentValue.put("Duration", duration);
		contentValue.put("ItemTable", SplashScreen.G_MEDITATION_TABLE);
		contentValue.put("PlaylistID ",
				(Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		contentValue.put("OrderID ",
				(Integer) playlistItems
						.get(wheel2.getCurrentItem()).get(4) + 1);
		// SQLiteDatabase.insert returns -1 on failure, and that value would then be stored as the
		// config row's ItemID.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null,
				contentValue);
		contentValue.clear();
		mydb.close();
	}

	/**
	 * Copies config indices 0 to 6 into the meditation table and links the row to the item through
	 * newItemId.
	 */
	void addItemConfig() {

		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		contentValue.put("Earth", itemConfig.get(0));
		contentValue.put("Cosmic", itemConfig.get(1));
		contentValue.put("Pranic", itemConfig.get(2));
		contentValue.put("Heart", itemConfig.get(3));
		contentValue.put("Chime", itemConfig.get(4));
		contentValue.put("InstrVol", itemConfig.get(5));
		contentValue.put("MusicVol", itemConfig.get(6));
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.G_MEDITATION_TABLE, null, contentValue);
		mydb.close();
	}

}
