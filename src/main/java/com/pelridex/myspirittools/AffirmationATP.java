/*
 * Lets the user add one affirmation module, whose settings arrive as the "Config" integer list
 * extra, to a chosen playlist at a chosen position. The first wheel lists the playlists from the
 * playlist table behind a leading "(New Playlist)" entry. The second wheel lists the selected
 * playlist's items behind a leading "(Play First)" entry, and it is reloaded whenever the first
 * wheel stops scrolling. Landing on "(New Playlist)" opens a dialog that inserts a playlist row
 * and rebuilds the wheels. The play button sums the lengths of the enabled tracks, moves later
 * items' OrderID up by one, inserts the new item after the selected one, and then inserts its
 * settings row keyed by the new item's ID.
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

public class AffirmationATP extends PzActivity {

	/**
	 * Each database step reopens this at its start and closes it at its end; no step relies on a
	 * connection left open by another.
	 */
	SQLiteDatabase mydb;
	WheelView wheel1, wheel2;
	boolean scrolling = false;
	/**
	 * Set by changedListener whenever a wheel moves and cleared by addPlaylistDialog, so the
	 * cancellable create-playlist dialog opens only after a wheel change.
	 */
	boolean isDialogShow = false;
	/**
	 * Shared by the inserts and updates below; most steps clear it before filling it.
	 */
	ContentValues contentValue = new ContentValues();
	/**
	 * Row ID returned by the playlist-item insert in addPlaylistItem; addItemConfig stores it as
	 * ItemID to tie the settings row to that item, so it must run after the insert.
	 */
	long newItemId;
	/**
	 * Total length in whole seconds of the enabled tracks, set by configDuration just before
	 * addPlaylistItem stores it.
	 */
	float duration;
	SeekBarListener instrSeekListner = new SeekBarListener();
	SeekBarListener musicSeekListner = new SeekBarListener();

	String wheelMenu1[] = { "" };
	String wheelMenu2[] = { "" };

	/**
	 * Indices 0 to 3 are the on/off flags (1 means on) for Earth, Cosmic, Pranic and Heart; 4 is
	 * Chime, 5 InstrVol and 6 MusicVol, as addItemConfig writes them.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	/**
	 * Rows of [ID, PlaylistName, OrderID]; after getPlaylists, index 0 is the "(New Playlist)"
	 * entry with ID 0, so wheel1 positions match these indices.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Rows of [ID, Duration, module name, PlaylistID, OrderID] for the selected playlist; index 0
	 * is the "(Play First)" entry with OrderID 0.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affirmations_atp);

		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		itemConfig = getIntent().getExtras().getIntegerArrayList("Config");

		// Order matters: playlists must be loaded before wheel1 is built, and wheel1's selection
		// decides which items are loaded for wheel2.
		Header();
		configStatus();
		getPlaylists();
		initWheel1();

		try {
			// initWheel1 selects index 1, the first stored playlist; if reading its ID throws, the
			// items of playlist ID 1 are loaded instead.
			getPlaylistItems(((Integer) playlists.get(wheel1.getCurrentItem()).get(0)).intValue());
		} catch (Exception e) {
			getPlaylistItems(1);
		}
		initWheel2();

		// Runs after both wheels exist; if wheel1 is on the "(New Playlist)" entry and no
		// playlists are stored, the create dialog opens at once.
		addPlaylistDialog();
		savePlaylistItems();
	}

	private void initWheel1() {

        ArrayList<String> plalistsName = new ArrayList<String>();

        for (int i = 0; i < playlists.size(); i++) {
        	// Column 1 is the name, so each wheel position lines up with the same index in
        	// playlists.
        	plalistsName.add((String) playlists.get(i).get(1));
		}
        wheelMenu1 = plalistsName.<String>toArray(new String[plalistsName.size()]);
        final ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
        wheelAdapter.setTextSize(15);
        wheelAdapter.setTextCutLength(15);

        wheel1.setViewAdapter(wheelAdapter);
        wheel1.setVisibleItems(2);
        // Position 1 is the first stored playlist, which skips the "(New Playlist)" entry at 0.
        wheel1.setCurrentItem(1);
        // Both wheels share the same two listeners, which tell them apart by comparing the wheel
        // argument.
        wheel1.addChangingListener(changedListener);
        wheel1.addScrollingListener(scrolledListener);
	}

	private void initWheel2() {

        ArrayList<String> itemsName = new ArrayList<String>();

        for (int i = 0; i < playlistItems.size(); i++) {
			// Column 2 holds the module name from SplashScreen.getModuleName, so wheel2 shows
			// "(Play First)" followed by the item modules.
			itemsName.add((String) playlistItems.get(i).get(2));
		}
        wheelMenu2 = itemsName.<String>toArray(new String[itemsName.size()]);
        final ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
        wheelAdapter.setTextSize(15);
        wheelAdapter.setTextCutLength(15);

        wheel2.setViewAdapter(wheelAdapter);
        wheel2.addChangingListener(changedListener);
        wheel2.addScrollingListener(scrolledListener);
	}

	/**
	 * Acts only while wheel1 is on the "(New Playlist)" entry. With no stored playlists it shows
	 * the dialog that offers only Save; otherwise it shows the cancellable dialog once per wheel
	 * change, consuming isDialogShow.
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
		Button backBtn = (Button) findViewById(R.id.button01);
		Button visualBtn = (Button) findViewById(R.id.button02);
		Button configBtn = (Button) findViewById(R.id.button03);
		TextView headerTitle = (TextView) findViewById(R.id.textview01);

		backBtn.setVisibility(View.GONE);
		visualBtn.setVisibility(View.GONE);
		configBtn.setVisibility(View.GONE);

		headerTitle.setText("Add to Playlist");
		headerTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/**
	 * Shows ON for a flag equal to 1 and OFF for any other value, for the first four config
	 * entries.
	 */
	void configStatus() {

		TextView earthStatus = (TextView) findViewById(R.id.textView6);
		TextView cosmicStatus = (TextView) findViewById(R.id.textView7);
		TextView pranicStatus = (TextView) findViewById(R.id.textView8);
		TextView heartStatus = (TextView) findViewById(R.id.textView9);

		if (itemConfig.get(0) == 1) {
			earthStatus.setText("ON");
		} else {
			earthStatus.setText("OFF");
		}

		if (itemConfig.get(1) == 1) {
			cosmicStatus.setText("ON");
		} else {
			cosmicStatus.setText("OFF");
		}

		if (itemConfig.get(2) == 1) {
			pranicStatus.setText("ON");
		} else {
			pranicStatus.setText("OFF");
		}

		if (itemConfig.get(3) == 1) {
			heartStatus.setText("ON");
		} else {
			heartStatus.setText("OFF");
		}
	}

	void alertDialogOne() {

		// Builds the dialog on the parent activity when this one is hosted inside another, and on
		// itself otherwise.
		final AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setHint("Playlist Title");
		alert.setView(input);

		alert.setTitle("Create New Playlist");

		// Only a Save button is offered and the dialog is not cancelable, so the user must create
		// a playlist to continue.
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String txt = input.getText().toString().trim();
				// A blank title is stored as the literal text "(null)".
				if (txt.equals("")) { txt = "(null)"; }
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// OrderID 0, since this dialog is only reached when no playlists exist.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", txt);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();

				getPlaylists();
				// Rebuilding wheel1 reselects index 1, which is now the new playlist.
				initWheel1();

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		// Toggles the soft keyboard once the dialog is shown; Save toggles it again.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			mgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		}
	}

	void alertDialogTwo() {

		final AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setHint("Playlist Title");
		alert.setView(input);

		alert.setTitle("Create New Playlist");

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String txt = input.getText().toString().trim();
				if (txt.equals("")) { txt = "(null)"; }
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// playlists.size() counts the "(New Playlist)" entry, so with three stored
				// playlists the new one gets OrderID 4. That is larger than any OrderID the
				// earlier dialogs assigned, so the new playlist sorts last.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", txt);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);

				contentValue.clear();
				mydb.close();

				getPlaylists();
				initWheel1();
				initWheel2();

				// The new playlist sorts last, so the last index selects it.
				wheel1.setCurrentItem(playlists.size() - 1);

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Index 1 is the first stored playlist; it exists because this dialog is only
				// reached when noOfPlaylists is above zero.
				wheel1.setCurrentItem(1);
				getPlaylistItems(((Integer) playlists.get(1).get(0)).intValue());
				initWheel2();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			mgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		}
	}

	int noOfPlaylists() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// COUNT(PlaylistName) skips rows whose name is NULL.
		String selectQuery = "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE;
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, selectQuery, null);
		mydb.close();
		return noOfRows;
	}

	int noOfPlaylistItems() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		String selectQuery = "SELECT COUNT(OrderID) AS RCount FROM " + SplashScreen.PLAYLIST_ITEM_TABLE;
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, selectQuery, null);
		mydb.close();
		return noOfRows;
	}

	/**
	 * Collects columns into one flat list of triples that starts with the "(New Playlist)" entry,
	 * then slices it into rows of three. A failure is printed and whatever was read is still
	 * sliced, so the list keeps at least the leading entry.
	 */
	void getPlaylists() {
		Cursor getTable = null;
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();

		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);

		try {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);

			getTable = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC", null);

			if (getTable != null) {
				getTable.moveToFirst();
				// On an empty result isFirst is false, which skips the loop.
				if (getTable.isFirst()) {
					do {
						int id = getTable.getInt(getTable.getColumnIndex("ID"));
						String playlistName = getTable.getString(getTable.getColumnIndex("PlaylistName"));
						int orderid = getTable.getInt(getTable.getColumnIndex("OrderID"));

						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);
					} while (getTable.moveToNext());
				}
			}
			getTable.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int index = 0;
		// Example: the leading entry plus two playlists gives 9 values, so 9 / 3 = 3 rows.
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
	 * Works like getPlaylists, but with five columns per row and filtered to one PlaylistID.
	 */
	void getPlaylistItems(int playlistID) {
		Cursor getTable = null;
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();

		// Leading row [ID 0, Duration 0, "(Play First)", PlaylistID 0, OrderID 0]; its OrderID 0
		// makes a save at this position produce OrderID 1.
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);

		try {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);

			getTable = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "' ORDER BY orderid ASC", null);

			if (getTable != null) {
				getTable.moveToFirst();
				if (getTable.isFirst()) {
					do {
						int id = getTable.getInt(getTable.getColumnIndex("ID"));
						int itemDuration = getTable.getInt(getTable.getColumnIndex("Duration"));
						String itemTableName = SplashScreen.getModuleName(getTable);
						int playListID = getTable.getInt(getTable.getColumnIndex("PlaylistID"));
						int orderId = getTable.getInt(getTable.getColumnIndex("OrderID"));

						itemRow.add(id);
						itemRow.add(itemDuration);
						itemRow.add(itemTableName);
						itemRow.add(playListID);
						itemRow.add(orderId);
					} while (getTable.moveToNext());
				}
			}
			getTable.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int index = 0;
		// Example: the leading entry plus two items gives 15 values, so 15 / 5 = 3 rows.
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
	 * Opens a gap after the wheel2 selection by adding 1 to the OrderID of each later item, using
	 * the OrderIDs held in playlistItems. Example: OrderIDs 0, 1, 2, 3 with the selection at index
	 * 1 turn 2 and 3 into 3 and 4, which leaves 2 free for addPlaylistItem.
	 */
	void updateItemOrderID() {
		int itemOrderID, ItemID;
		contentValue.clear();
		for (int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			itemOrderID = ((Integer) playlistItems.get(i).get(4)).intValue();
			ItemID = ((Integer) playlistItems.get(i).get(0)).intValue();
			contentValue.put("OrderID", itemOrderID + 1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID" + " = " + ItemID, null);
			mydb.close();
		}
	}

	void configDuration() {
		// This first player gives the first enabled branch something to release; each branch
		// releases the previous player before creating the next.
		MediaPlayer mp = new MediaPlayer();
		duration = 0;

		if (itemConfig.get(0) == 1) {
			mp.release();
			mp = MediaPlayer.create(this, R.drawable.affirmation_equanimity);
			// getDuration is in milliseconds: 12,400 plus 8,700 gives 21,100, which rounds to 21
			// seconds below.
			duration = duration + mp.getDuration();
		}

		if (itemConfig.get(1) == 1) {
			mp.release();
			mp = MediaPlayer.create(this, R.drawable.affirmation_vision);
			duration = duration + mp.getDuration();
		}

		if (itemConfig.get(2) == 1) {
			mp.release();
			mp = MediaPlayer.create(this, R.drawable.affirmation_mbwb);
			duration = duration + mp.getDuration();
		}

		if (itemConfig.get(3) == 1) {
			mp.release();
			mp = MediaPlayer.create(this, R.drawable.instr_ground_earth);
			duration = duration + mp.getDuration();
		}
		// Releases the last player created, or the initial one when no flag is on, in which case
		// duration stays 0.
		mp.release();

		duration = Math.round(duration / 1000.0);
	}

	void savePlaylistItems() {

		Button playBtn = (Button) findViewById(R.id.button1);

		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Order matters: duration must be set before the insert, the gap is opened from
				// the playlistItems not yet reloaded, and the settings row needs newItemId from
				// the insert.
				configDuration();
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				getPlaylistItems(((Integer) playlists.get(wheel1.getCurrentItem()).get(0)).intValue());
				initWheel2();
				Toast.makeText(AffirmationATP.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();

				// When opened from the play screen the activity just finishes; otherwise it steps
				// back through SecondGroup.group.
				if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen")) {
					finish();
				} else {
					SecondGroup.group.back();
				}
			}
		});
	}

	/**
	 * Inserts at one past the OrderID of the wheel2 selection, the slot that updateItemOrderID
	 * freed; choosing "(Play First)" yields OrderID 1.
	 */
	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		contentValue.put("Duration", duration);
		contentValue.put("ItemTable", SplashScreen.AFFIRAMATION_TABLE);
		contentValue.put("PlaylistID ", ((Integer) playlists.get(wheel1.getCurrentItem()).get(0)).intValue());
		contentValue.put("OrderID ", ((Integer) playlistItems.get(wheel2.getCurrentItem()).get(4)).intValue() + 1);
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}

	/**
	 * Writes the seven config values into the affirmation table, linked to the item just inserted
	 * through ItemID.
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
		mydb.insert(SplashScreen.AFFIRAMATION_TABLE, null, contentValue);
		mydb.close();
		Log.w("TAG", itemConfig.get(5) + "");
	}

	boolean wheelScrolled = false;
	/**
	 * Reloads wheel2 when wheel1 stops, then checks whether to show the create-playlist dialog
	 * after either wheel stops.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
				try {
					// If reading the ID throws, playlistItems keeps its previous rows and wheel2
					// is rebuilt from them.
					getPlaylistItems(((Integer) playlists.get(wheel1.getCurrentItem()).get(0)).intValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				initWheel2();
			}
			if (wheel.equals(wheel2)) {
			}
			// Runs for both wheels, so stopping wheel1 on "(New Playlist)" opens the dialog once a
			// change has set isDialogShow.
			addPlaylistDialog();
		}
	};

	/**
	 * Marks that a wheel changed, so the next scroll end may open the create-playlist dialog.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;
			if (wheel.equals(wheel1)) {
			}
			if (wheel.equals(wheel2)) {
			}
		}
	};
}
