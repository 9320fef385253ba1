/*
 * Lets the user pick a playlist on one wheel and a position on a second wheel, then stores a new
 * playlist item and its chime and volume settings in the local SQLite database. getPlaylists and
 * getPlaylistItems fill the shared lists playlists and playlistItems, and each list starts with a
 * placeholder row. initWheel1 and initWheel2 build wheel labels from those lists, so a wheel has
 * to be rebuilt after its list is reloaded. Selecting position 0 on the first wheel opens a
 * create-playlist dialog, and when the first wheel stops scrolling the second wheel is reloaded.
 * On save, later items are shifted down, the new item and its config rows are inserted, and the
 * screen closes or steps back depending on the extra that names the previous activity.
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

public class MBWBAddToPlaylist extends PzActivity {

    /**
     * The order matters. The wheels and config must be set before anything reads them, and
     * playlists must be loaded before initWheel1 labels the wheel. initWheel1 selects index 1, so
     * the try reads the first real playlist. If no real playlist exists, get(1) throws and the
     * code falls back to loading items for playlist ID 1.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbwb_add_playlist);
        wheel1 = (WheelView) findViewById(R.id.wheel1);
        wheel2 = (WheelView) findViewById(R.id.wheel2);
        // The config extra comes in as a Serializable. configStatus reads its chime flag, and
        // addItemConfig reads both of its fields.
        config = (MBWBConfigPass) getIntent().getSerializableExtra("Config");
        configStatus();
        Header();
        getPlaylists();
        initWheel1();
        try{
            // Column 0 of each playlists row holds the playlist ID.
            getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
        }catch (Exception e) {
            Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + e);
            getPlaylistItems(1);
        }
        initWheel2();
        addPlaylistDialog();
        savePlaylistItems();
    }

    void Header(){
        Button button1 = (Button) findViewById(R.id.button01);
        Button button2 = (Button) findViewById(R.id.button02);
        Button button3 = (Button) findViewById(R.id.button03);
        TextView textView = (TextView) findViewById(R.id.textview01);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        textView.setText("Add to Playlist");
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Only wires the save button. On click the order matters: updateItemOrderID shifts OrderIDs
     * using the current playlistItems, addPlaylistItem then takes the selected row's OrderID plus
     * one, and addItemConfig needs the newItemId that addPlaylistItem set.
     */
    void savePlaylistItems(){
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateItemOrderID();
                addPlaylistItem();
                addItemConfig();
                getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
                initWheel2();
                Toast.makeText(MBWBAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
                // The PriviousActivity extra picks the exit. "PlayScreen" finishes this activity,
                // and any other value, such as the "ConfigScreen" that MBWBConfig passes, steps
                // back in SecondGroup's group.
                if(getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
                    finish();
                else
                    SecondGroup.group.back();
            }
        });
    }

    // Shifts every item after the selected position one step down to make room for the new one
    void updateItemOrderID(){
        contentValue.clear();
        // Starts just past the selected index, so rows at or before the selection keep their
        // OrderID. The OrderID is taken from column 4 of the cached row, not re-read from the
        // database. Example: with index 2 selected and four rows, only the row at index 3 moves,
        // from OrderID 5 to 6. If the last row is selected, the loop never runs.
        for (int i = wheel2.getCurrentItem()+1; i < playlistItems.size(); i++) {
            mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
            int itemOrderID = (Integer) playlistItems.get(i).get(4);
            int ItemID = (Integer) playlistItems.get(i).get(0);
            // put replaces the single OrderID key on each pass, so each update writes only that
            // column.
            contentValue.put("OrderID", itemOrderID+1);
            mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);
            mydb.close();
        }
    }

    /**
     * Inserts the item with a fixed Duration of 591, the MBWB table name and the playlist chosen
     * on wheel1. Its OrderID is the selected row's plus one: choosing "(Play First)", which has
     * OrderID 0, gives 1. insert returns the new row ID, or -1 on failure, and that value is kept
     * in newItemId.
     */
    void addPlaylistItem(){
        contentValue.clear();
        mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
        contentValue.put("Duration", 591);
        contentValue.put("ItemTable", SplashScreen.MBWB_TABLE);
        contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
        contentValue.put("OrderID ", (Integer)playlistItems.get(wheel2.getCurrentItem()).get(4)+1);
        newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
        contentValue.clear();
        mydb.close();
    }

    /**
     * Writes the settings row and links it to the new item through ItemID = newItemId, so it has
     * to run after addPlaylistItem.
     */
    void addItemConfig(){
        contentValue.clear();
        mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
        contentValue.put("Duration", 591);
        contentValue.put("Chime", config.isChime);
        contentValue.put("Volume", config.volume);
        contentValue.put("ItemID", newItemId);
        mydb.insert(SplashScreen.MBWB_TABLE, null, contentValue);
        mydb.close();
    }

    /**
     * Labels come from column 1 of each playlists row, and index 0 is "(New Playlist)". The method
     * runs again after a new playlist is saved, building a fresh adapter from the reloaded list.
     */
    private void initWheel1() {
        ArrayList<String> plalistsName = new ArrayList<String>();
        for (int i = 0; i < playlists.size(); i++){
            plalistsName.add((String) playlists.get(i).get(1));
        }
        wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
        wheelAdapter.setTextSize(15);
        wheelAdapter.setTextCutLength(15);
        wheel1.setViewAdapter(wheelAdapter);
        wheel1.setVisibleItems(2);
        // Index 1 is the first real playlist, so the create dialog is not triggered on entry.
        wheel1.setCurrentItem(1);
        wheel1.addChangingListener(changedListener);
        wheel1.addScrollingListener(scrolledListener);
    }

    // Position 0 of the first wheel is the "(New Playlist)" entry
    void addPlaylistDialog(){
        // If the playlist table is empty, the dialog that cannot be dismissed opens. Otherwise the
        // cancelable dialog opens only once isDialogShow has been set by a wheel change, and the
        // flag is cleared so that one change opens one dialog.
        if (wheel1.getCurrentItem() == 0) {
            if (noOfPlaylists() == 0)
                alertDialogOne();
            else if (isDialogShow){
                isDialogShow = false;
                alertDialogTwo();
            }
        }
    }

    int noOfPlaylists(){
        mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
        // COUNT on a column counts its non-null values. The dialogs save an empty title as
        // "(null)" rather than NULL.
        int noOfRows = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE, null);
        mydb.close();
        return noOfRows;
    }

    /**
     * Has no cancel button and is built with setCancelable(false), so the user has to save a
     * playlist. That playlist gets OrderID 0. The soft keyboard is forced open when the dialog
     * shows, and the Save handler hides it.
     */
    void alertDialogOne(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint("Playlist Title");
        alert.setView(input);
        alert.setTitle("Create New Playlist");
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
                String value = input.getText().toString().trim();
                // A blank title is stored as the literal text "(null)".
                if (value.equals("")) value = "(null)";
                mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
                contentValue.put("OrderID", 0);
                contentValue.put("PlaylistName", value);
                mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
                mydb.close();
                getPlaylists();
                initWheel1();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }).setCancelable(false).show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    void alertDialogTwo(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint("Playlist Title");
        alert.setView(input);
        alert.setTitle("Create New Playlist");
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
                String value = input.getText().toString().trim();
                if(value.equals("")) value = "(null)";
                mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
                // playlists.size() counts the placeholder row. With the placeholder and three
                // playlists, the new one gets OrderID 4.
                contentValue.put("OrderID", playlists.size());
                contentValue.put("PlaylistName", value);
                mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
                contentValue.clear();
                mydb.close();
                getPlaylists();
                initWheel1();
                initWheel2();
                // Selects the last wheel entry, which is where the new playlist sorts when its
                // OrderID is the highest.
                wheel1.setCurrentItem(playlists.size()-1);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // Goes back to the first real playlist and loads its items. alertDialogTwo opens
                // only when at least one playlist exists, so index 1 is there.
                wheel1.setCurrentItem(1);
                getPlaylistItems((Integer) playlists.get(1).get(0));
                initWheel2();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }).setCancelable(false).show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Labels come from column 2, the module name. Index 0 is "(Play First)", and choosing it puts
     * the new item ahead of all existing items.
     */
    private void initWheel2() {
        ArrayList<String> itemsName = new ArrayList<String>();
        for (int i = 0; i < playlistItems.size(); i++){
            itemsName.add((String) playlistItems.get(i).get(2));
        }
        wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
        wheelAdapter.setTextSize(15);
        wheelAdapter.setTextCutLength(15);
        wheel2.setViewAdapter(wheelAdapter);
        wheel2.addChangingListener(changedListener);
        wheel2.addScrollingListener(scrolledListener);
    }

    /**
     * Collects values flat in itemRow, five per item, then splits them into rows in playlistItems.
     * If the query throws, the catch only logs, and the list keeps just the placeholder.
     */
    void getPlaylistItems(int playlistID) {
        ArrayList<Object> itemRow = new ArrayList<Object>();
        itemRow.clear();
        playlistItems.clear();
        // Leading placeholder entry: ID, Duration, Name, PlaylistID, OrderID
        itemRow.add(0);
        itemRow.add(0);
        itemRow.add("(Play First)");
        itemRow.add(0);
        itemRow.add(0);
        try {
            mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "' ORDER BY orderid ASC", null);
            if (cursor != null) {
                // On an empty result moveToFirst fails and isFirst is false, so the loop is
                // skipped.
                cursor.moveToFirst();
                if (cursor.isFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("ID"));
                        int itemDuration = cursor.getInt(cursor.getColumnIndex("Duration"));
                        // SplashScreen.getModuleName builds the display name from the current
                        // cursor row.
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
        }catch (Exception e){
            Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
        }
        // Group the flat list into rows of five values
        int index = 0;
        // Example: the placeholder plus two items gives 15 values, which become 3 rows of 5.
        for (int i = 0; i < itemRow.size() / 5; i++){
            ArrayList<Object> itemSet = new ArrayList<Object>();
            for (int j = 0; j < 5; j++){
                itemSet.add(itemRow.get(index));
                index++;
            }
            playlistItems.add(itemSet);
        }
    }

    /**
     * Same pattern as getPlaylistItems with three values per row: ID, PlaylistName and OrderID.
     * The "(New Playlist)" placeholder has ID 0.
     */
    void getPlaylists(){
        ArrayList<Object> playlistRow = new ArrayList<Object>();
        playlistRow.clear();
        playlists.clear();
        playlistRow.add(0);
        playlistRow.add("(New Playlist)");
        playlistRow.add(0);
        try {
            mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC", null);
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
        }catch (Exception e){
            Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
        }
        int index = 0;
        // Example: the placeholder plus two playlists gives 9 values, which become 3 rows of 3.
        for (int i = 0; i < playlistRow.size() / 3; i++){
            ArrayList<Object> rowSet = new ArrayList<Object>();
            for (int j = 0; j < 3; j++){
                rowSet.add(playlistRow.get(index));
                index++;
            }
            playlists.add(rowSet);
        }
    }

    /**
     * Shows only the passed chime flag. The passed volume is not displayed here.
     */
    void configStatus(){
        CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        chimeCheckBox.setChecked(config.isChime);
    }

    /**
     * Shared by every database method, each of which opens it and closes it again.
     */
    SQLiteDatabase mydb;
    /**
     * Carries the inserted item's row ID from addPlaylistItem to addItemConfig.
     */
    long newItemId;
    WheelView wheel1, wheel2;
    /**
     * isDialogShow is set by changedListener and consumed by addPlaylistDialog.
     */
    boolean scrolling = false, isDialogShow = false;
    /**
     * A reusable insert and update buffer. The methods that use it clear it first so keys from an
     * earlier call do not leak in.
     */
    ContentValues contentValue = new ContentValues();
    boolean wheelScrolled = false;
    String[] wheelMenu1 = {""}, wheelMenu2 = {""};
    MBWBConfigPass config = new MBWBConfigPass();
    /**
     * playlists rows hold ID, name and OrderID. playlistItems rows hold ID, Duration, module name,
     * PlaylistID and OrderID.
     */
    ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>(), playlistItems = new ArrayList<ArrayList<Object>>();

    /**
     * A change on either wheel sets the flag, but the dialog opens only while wheel1 is at 0.
     */
    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            isDialogShow = true;
        }
    };

    OnWheelScrollListener scrolledListener = new OnWheelScrollListener(){
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }
        // Only wheel1 reloads the items. If it stops on index 0, ID 0 is queried and only the
        // placeholder remains. Both wheels then check for the create dialog.
        public void onScrollingFinished(WheelView wheel) {
            if (wheel.equals(wheel1)){
                wheelScrolled = false;
                try{
                    getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
                } catch (Exception e){
                    Log.w("GetItem", "No Item Found of PlaylistID: " + (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
                }
                initWheel2();
            }
            addPlaylistDialog();
        }
    };

}
