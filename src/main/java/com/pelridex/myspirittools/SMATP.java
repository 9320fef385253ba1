/*
 * Adds a self-massage module, with chime and volume settings received under the "Config" extra, at
 * a chosen position in a chosen playlist. The first wheel lists playlists from getPlaylists, led
 * by a "(New Playlist)" row. The second wheel lists that playlist's items from getPlaylistItems,
 * led by a "(Play First)" row, so each wheel position equals an index into its list. Finishing a
 * scroll on the first wheel reloads the second, and landing on the first row can open a
 * create-playlist dialog. Saving renumbers later items, inserts the item row and then a config row
 * keyed by the new item's ID, and reuses the shared contentValue and mydb fields throughout.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class SMATP extends PzActivity {
    boolean scrolling = false;
    /**
     * Chime flag and volume from the caller; addItemConfig writes them and configStatus shows the
     * chime flag.
     */
    SMConfigHolder config;
    SQLiteDatabase mydb;
    /**
     * A playlists row is [ID, PlaylistName, OrderID] and a playlistItems row is [ID, Duration,
     * module name, PlaylistID, OrderID]; index 0 of each is a synthetic row, not a database
     * record.
     */
    ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>(), playlistItems = new ArrayList<ArrayList<Object>>();
    /**
     * One ContentValues reused by every insert and update, so most writers clear it first to keep
     * another write's columns out of their row.
     */
    ContentValues contentValue;
    WheelView wheel1, wheel2;
    /**
     * Set by changedListener on any wheel value change and reset by addPlaylistDialog, so the
     * dialog for adding to existing playlists follows a real selection change, not screen load.
     */
    boolean isDialogShow = false;
    /**
     * Row ID from the insert in addPlaylistItem (or -1 if that insert failed), stored as ItemID by
     * addItemConfig, so addPlaylistItem must run first.
     */
    long newItemId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.self_massage_atp);
      contentValue = new ContentValues();
      wheel1 = (WheelView) findViewById(R.id.wheel1);
      wheel2 = (WheelView) findViewById(R.id.wheel2);
       config = new SMConfigHolder();
      // Replaces the empty holder with the serialized one the caller put under "Config".
      config = (SMConfigHolder) getIntent().getSerializableExtra(
              "Config");
      // configStatus reads config, so it must come after the line above.
      configStatus();
      Header();
      // Wheel labels come from playlists, so the list is loaded before initWheel1 builds the
      // adapter.
      getPlaylists();
      initWheel1();
      try {
        // initWheel1 moves wheel1 to index 1, so this normally loads the first real playlist; if
        // the lookup throws, items of playlist ID 1 are loaded instead.
        getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
    } catch (Exception e) {
        e.printStackTrace();
        getPlaylistItems(1);
    }
      initWheel2();
      // isDialogShow is still false here, so only the first-playlist dialog can open, and only
      // with wheel1 on row 0 and an empty playlist table.
      addPlaylistDialog();
      savePlaylistItems();
	}

    void savePlaylistItems(){
        Button button = (Button)findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The order matters: renumber later items, insert the new item to get newItemId,
                // write its config row with that ID, then reload and redraw wheel2.
                updateItemOrderID();
                addPlaylistItem();
                addItemConfig();
                getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
                initWheel2();
                Toast.makeText(SMATP.this,"Module saved in Playlist.",Toast.LENGTH_SHORT).show();
                // SMConfig passes "ConfigScreen", so that path returns through
                // SecondGroup.group.back(); a "PlayScreen" caller is closed with finish().
                if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
                  finish();
                else  SecondGroup.group.back();
            }
        });
    }
    /**
     * Makes room for the new item by adding one to the OrderID of every row after wheel2's
     * selection. Example: rows with OrderIDs 0 (Play First), 1, 2, 3 and wheel2 on index 2: the
     * row at index 3 becomes 4 and the new item takes 3.
     */
    void updateItemOrderID(){
        contentValue.clear();
        //Update Orderid of items existing in playlist
        int orderID, ItemID;
        // Starts after the selected row, so it and earlier rows keep their OrderIDs.
        for (int i = wheel2.getCurrentItem()+1; i < playlistItems.size(); i++) {
            mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
                    MODE_PRIVATE, null);
            orderID =(Integer) playlistItems.get(i).get(4);
            ItemID =(Integer) playlistItems.get(i).get(0);
            // Each put replaces the previous OrderID, so every update writes only this one column.
            contentValue.put("OrderID", orderID+1);
            mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID" + " = " + ItemID, null);
            mydb.close();
        }

    }
    void addPlaylistItem(){
        contentValue.clear();
        mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
                MODE_PRIVATE, null);
        contentValue.put("Duration", 268);
        contentValue.put("ItemTable",
                SplashScreen.SELFMASSAGE_TABLE);
        contentValue.put("PlaylistID ",
                (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
        // One more than the selected row's OrderID, filling the gap left by updateItemOrderID;
        // choosing "(Play First)" (OrderID 0) gives 1.
        contentValue.put("OrderID ", (int) playlistItems
                .get(wheel2.getCurrentItem()).get(4) + 1);
        newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE,
                null, contentValue);
        contentValue.clear();
        mydb.close();
    }
    /**
     * Writes the module settings row, linked to the playlist item through ItemID.
     */
    void addItemConfig(){
        contentValue.clear();
        mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
                MODE_PRIVATE, null);
        contentValue.put("Duration", 268);
        contentValue.put("Chime", config.isChime);
        contentValue.put("Volume", config.volume);
        contentValue.put("ItemID", newItemId);
        mydb.insert(SplashScreen.SELFMASSAGE_TABLE, null,
                contentValue);
        mydb.close();
    }
    /**
     * Builds wheel1's labels from column 1 (PlaylistName) of each playlists row, the synthetic
     * "(New Playlist)" row included.
     */
    private void initWheel1() {
		// Set up the adapter
        ArrayList<String> plalistsName = new ArrayList<String>();
        for (int i = 0; i<playlists.size(); i++){
            plalistsName.add((String)playlists.get(i).get(1));
        }
        wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
                this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);

		// Starts on the first real playlist rather than the "(New Playlist)" row.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}
    boolean wheelScrolled = false;
    String[] wheelMenu1 = { "" };
	String[] wheelMenu2 = { "" };
    /**
     * Opens a create dialog only with wheel1 on row 0: the first-playlist dialog when no playlist
     * exists, otherwise the one with Cancel, once per selection change.
     */
    void addPlaylistDialog(){
        if (wheel1.getCurrentItem() == 0) {
            if (noOfPlaylists() == 0)
                alertDialogOne();
            else if (isDialogShow) {
                // Cleared before showing, so the next scroll end does not reopen the dialog
                // without another value change.
                isDialogShow = false;
                alertDialogTwo();
            }
        }
    }
    /**
     * COUNT(PlaylistName) skips rows whose name is NULL; longForQuery returns the single value in
     * the first row.
     */
    int noOfPlaylists() {
        int RecordCount;
        mydb = this.openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE,
                null);
        String sql = "SELECT COUNT(PlaylistName) AS RCount FROM "
                + SplashScreen.PLAYLIST_TABLE;
        RecordCount = (int) DatabaseUtils
                .longForQuery(mydb, sql, null);
        mydb.close();
        return RecordCount;
    }
    /**
     * Creates the first playlist; it is not cancelable and has no negative button, so the user has
     * to save a title.
     */
    void alertDialogOne(){
        // Builds the dialog on the parent activity when this screen is embedded in another,
        // otherwise on this activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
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
                        MODE_PRIVATE, null);
                // OrderID 0, since this is the first playlist in the table.
                contentValue.put("OrderID", 0);
                contentValue.put("PlaylistName", value);
                mydb.insert(SplashScreen.PLAYLIST_TABLE, null,
                        contentValue);
                mydb.close();
                getPlaylists();
                // Rebuilding wheel1 moves it to index 1, which is the playlist just saved.
                initWheel1();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                // Toggles the keyboard again, closing the one forced open when the dialog
                // appeared.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }

        }).setCancelable(false).show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        
    }
	/**
	 * Creates another playlist when playlists already exist; Save appends it and selects it,
	 * Cancel goes back to the first real playlist.
	 */
	void alertDialogTwo(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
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
                    // playlists.size() includes the synthetic row, so with three real playlists
                    // the new one gets OrderID 4 and sorts last.
                    contentValue.put("OrderID", playlists
                            .size());
                    contentValue.put("PlaylistName", value);
                    mydb.insert(SplashScreen.PLAYLIST_TABLE, null,
                            contentValue);
                    contentValue.clear();
                    mydb.close();
                    getPlaylists();
                    initWheel1();
                    // wheel2 is redrawn from playlistItems as currently loaded; they are not
                    // reloaded for the new playlist here.
                    initWheel2();
                    // The query orders by OrderID, so the new playlist is the last row.
                    wheel1.setCurrentItem(playlists.size() - 1);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                    dialog.cancel();
                    // Index 1 exists because this dialog is reached only when noOfPlaylists() is
                    // nonzero.
                    wheel1.setCurrentItem(1);
                    getPlaylistItems((Integer) playlists.get(1).get(0));
                    initWheel2();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });
            alert.setCancelable(false).show();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

    }

    /**
     * Builds wheel2's labels from column 2 (module name) of each playlistItems row, "(Play First)"
     * included.
     */
    private void initWheel2() {
        ArrayList<String> itemsName = new ArrayList<String>();
        for (int i = 0; i<playlistItems.size(); i++){
            itemsName.add((String)playlistItems.get(i).get(2));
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
     * Loads the items of one playlist ordered by OrderID into playlistItems, read into one flat
     * list five values per record and then cut into rows.
     */
    void getPlaylistItems(int playlistID) {
        ArrayList<Object> set = new ArrayList<Object>();
        playlistItems.clear();
        // First row lets a module be placed ahead of all other items
        set.add(0);
        set.add(0);
        set.add("(Play First)");
        set.add(0);
        set.add(0);
            String sql = "SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE
            + " WHERE PlaylistID = '" + playlistID + "' ORDER BY "
                    + "orderid ASC";

                try {
                    String myPath = SplashScreen.DB_PATH
                            + SplashScreen.DB_NAME;
                    mydb = SQLiteDatabase.openDatabase(myPath, null,
                            SQLiteDatabase.OPEN_READWRITE);

                    Cursor cursor = mydb.rawQuery(sql, null);
                    if(cursor!=null){
                        // On an empty result moveToFirst fails and isFirst is false, so the loop
                        // is skipped and only the synthetic row remains.
                        cursor.moveToFirst();
                        if (cursor.isFirst()) {
                            do {
                                int id = cursor.getInt(cursor
                                        .getColumnIndex("ID"));
                                int duration = cursor.getInt(cursor
                                        .getColumnIndex("Duration"));
                                // The item label comes from SplashScreen.getModuleName for the
                                // current cursor row.
                                String itemTbName = SplashScreen
                                        .getModuleName(cursor);
                                int itemPlaylistID = cursor.getInt(cursor
                                        .getColumnIndex("PlaylistID"));
                                int orderID = cursor.getInt(cursor
                                        .getColumnIndex("OrderID"));
                                set.add(id);
                                set.add(duration);
                                set.add(itemTbName);
                                set.add(itemPlaylistID);
                                set.add(orderID);
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();
                    mydb.close();
                } catch (Exception e) {
                    // An error is only printed, and whatever was read before it is still turned
                    // into rows.
                    e.printStackTrace();
                }
                int c = 0;
                // Split the flat value list into rows of five columns
                for (int i = 0; i < (set.size() / 5); i++) {
                    ArrayList<Object> tempSet = new ArrayList<Object>();
                    for (int a = 0; a < 5; a++) {
                        tempSet.add(set.get(c));
                        c++;
                    }
                    playlistItems.add(tempSet);
                }
    }

    /**
     * Loads all playlists ordered by OrderID into playlists, read into one flat list three values
     * per record and then cut into rows.
     */
    void getPlaylists() {
        ArrayList<Object> set = new ArrayList<Object>();
        playlists.clear();
        // First row is the entry for creating a new playlist
        set.add(0);
        set.add("(New Playlist)");
        set.add(0);
                String sql = "SELECT * FROM " + SplashScreen.PLAYLIST_TABLE
                        + " ORDER BY " + "orderid ASC";
                try {
                    String myPath = SplashScreen.DB_PATH + SplashScreen.DB_NAME;
                    mydb = SQLiteDatabase.openDatabase(myPath, null,
                            SQLiteDatabase.OPEN_READWRITE);

                    Cursor cursor = mydb.rawQuery(sql, null);
                    if (cursor!=null) {
                        cursor.moveToFirst();
                        // An empty table skips the loop, leaving only "(New Playlist)".
                        if (cursor.isFirst()) {
                            do {
                                int id = cursor.getInt(cursor
                                        .getColumnIndex("ID"));
                                String playlistName = cursor
                                        .getString(cursor
                                                .getColumnIndex("PlaylistName"));
                                int orderID = cursor.getInt(cursor
                                        .getColumnIndex("OrderID"));
                                set.add(id);
                                set.add(playlistName);
                                set.add(orderID);
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();
                    mydb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int c = 0;
                // Split the flat value list into rows of three columns
                    for (int i = 0; i < (set.size() / 3); i++) {
                        ArrayList<Object> tempSet = new ArrayList<Object>();
                        for (int a = 0; a < 3; a++) {
                            tempSet.add(set.get(c));
                            c++;
                        }
                        playlists.add(tempSet);
                    }
    }
	/**
	 * Added to both wheels, so a change on either one arms the create dialog.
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

		// Only wheel1 reloads items and redraws wheel2, but the dialog check runs after either
		// wheel stops.
		public void onScrollingFinished(WheelView wheel) {
                if (wheel.equals(wheel1)) {

                    wheelScrolled = false;
                    try {
                        // Errors are printed; playlistItems still holds the synthetic row added
                        // before the query, so wheel2 is still redrawn.
                        getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem())
                                .get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initWheel2();
		}
            addPlaylistDialog();
	}
	};
	/**
	 * Shows the chime flag received from the caller.
	 */
	void configStatus() {
		CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		chimeCheckBox.setChecked(config.isChime);
	
	}
	/**
	 * Hides the three shared header buttons and titles the screen.
	 */
	void Header() {
		Button b1 = (Button) findViewById(R.id.button01);
		Button b2 = (Button) findViewById(R.id.button02);
		Button b3 = (Button) findViewById(R.id.button03);
		TextView textView1 = (TextView) findViewById(R.id.textview01);
		b1.setVisibility(View.GONE);
		b2.setVisibility(View.GONE);
		b3.setVisibility(View.GONE);
		textView1.setText("Add to Playlist");
		textView1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
}
