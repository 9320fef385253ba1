/*
 * Lets the user add the current Spaciousness settings as a new item in a chosen playlist stored in
 * SQLite. onCreate loads the playlists into wheel1 and the selected playlist's items into wheel2.
 * Each list starts with a fixed first row, "(New Playlist)" or "(Play First)". Scrolling wheel1
 * reloads wheel2, and landing on "(New Playlist)" opens a dialog that inserts a playlist. Saving
 * shifts the OrderID of later items up by one, inserts the item after the wheel2 selection,
 * inserts its config row linked through newItemId, and then leaves the screen; contentValue and
 * mydb are shared by these database steps.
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

public class SpaciousnessAddToPlaylist extends PzActivity {

	int layoutResID = R.layout.spaciousmeditation_layout_addtoplaylist;
	Button buttonSaveToPlaylist, buttonHeader1,buttonHeader2,buttonHeader3;
	CheckBox checkBoxChime;
	TextView textViewHeader;
	ContentValues contentValue;
	SQLiteDatabase mydb;
	SpaciousnessConfigHolder configHolder;
	String[] wheelMenu1, wheelMenu2;
	/**
	 * playlists rows are [ID, PlaylistName, OrderID] and playlistItems rows are [ID, Duration,
	 * module name, PlaylistID, OrderID]; in both lists index 0 is the fixed first row, not a
	 * database record.
	 */
	ArrayList<ArrayList<Object>> playlists, playlistItems;
	WheelView wheel1,wheel2;
	/**
	 * isDialogShow is set by changedListener when a wheel's selection changes, and
	 * addPlaylistDialog clears it when it opens the second dialog.
	 */
	boolean scrolling, isDialogShow, wheelScrolled;
	/**
	 * Row id returned by the item insert in addPlaylistItem, later written as ItemID in the config
	 * row so the two rows are linked.
	 */
	long newItemId;

	private void initilizeItems() {
		checkBoxChime = (CheckBox) findViewById(R.id.checkBox1);
		buttonSaveToPlaylist = (Button) findViewById(R.id.button1);
		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		
		
		configHolder= new SpaciousnessConfigHolder();
		// The caller passes its settings snapshot as the Serializable "Config" extra, and this
		// object replaces the freshly built holder; its chime seeds the checkbox, and its volume
		// and chime are saved with the item.
		configHolder = (SpaciousnessConfigHolder) getIntent().getExtras().get("Config");
		contentValue = new ContentValues();

		// One-entry arrays that initWheel1 and initWheel2 overwrite with real labels.
		wheelMenu1 = new String[]{ "" };
		wheelMenu2 = new String[]{ "" };
        wheel1 = (WheelView) findViewById(R.id.wheel1);
        wheel2 = (WheelView) findViewById(R.id.wheel2);
        playlists = new ArrayList<ArrayList<Object>>();
        playlistItems = new ArrayList<ArrayList<Object>>();
        
	}

	private void setModuleConfiguration(){
		checkBoxChime.setChecked(configHolder.chime);
	}

	private void Header() {
		buttonHeader1.setVisibility(View.GONE);
		buttonHeader2.setVisibility(View.GONE);
		buttonHeader3.setVisibility(View.GONE);
		textViewHeader.setText("Add to Playlist");
		textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

    /**
     * When wheel1 stops, wheel2 is reloaded for the newly selected playlist. Whichever wheel
     * stopped, addPlaylistDialog then checks whether "(New Playlist)" is selected.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }
        public void onScrollingFinished(WheelView wheel) {
            if (wheel.equals(wheel1)) {
                wheelScrolled = false;
				try {
					// If the selected index has no row, the exception is printed before the query
					// runs, so wheel2 is rebuilt from the unchanged playlistItems.
					getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
                initWheel2();
            }
            addPlaylistDialog();
        }
    };

    // Wheel changed listener
    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        	isDialogShow = true;
        }
    };

    private void initWheel1() {    	
		ArrayList<String> plalistsName=  new ArrayList<String>();
		for (int i=0;i<playlists.size(); i++) {
			// Element 1 of each playlist row is its name, so the first label is "(New Playlist)".
			plalistsName.add((String) playlists.get(i).get(1));
		}
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);wheel1.setVisibleItems(2);
		// Index 1 is the first stored playlist, which skips the "(New Playlist)" row at index 0.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
    }
    
    private void initWheel2() {    	
		ArrayList<String> itemsName=  new ArrayList<String>();
		for (int i=0;i<playlistItems.size(); i++) {
			// Element 2 of each item row is the module name; the first label is "(Play First)".
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
    }
    
    private void addPlaylistDialog(){
    	// Dialogs open only while wheel1 is on "(New Playlist)". With no stored playlists the
    	// non-cancelable first dialog opens every time; otherwise the cancelable one opens only
    	// after a selection change.
    	if(wheel1.getCurrentItem()==0) {
    		if(noOfPlaylists()==0)
    			alertDialogOne();
    		else if(isDialogShow){ 
    			// Clearing the flag first means later scroll-finishes without a new change don't
    			// reopen the dialog.
    			isDialogShow= false; alertDialogTwo();
    			}
    	}
    }
    
    private void alertDialogOne() {
	    // When this activity runs inside an activity group, the parent is used as the dialog
	    // context so the dialog can attach to a window.
	    AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
	    final EditText input = new EditText(this);
	    input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	    input.setHint("Playlist Title");alert.setView(input);
	    alert.setTitle("Create New Playlist");
	    alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	String value = input.getText().toString().trim();
	        	// A blank title is stored as the text "(null)".
	        	if (value.equals("")) { value ="(null)";}
		        mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,SQLiteDatabase.OPEN_READWRITE , null);
		        // The first playlist takes OrderID 0.
		        contentValue.put("OrderID", 0); contentValue.put("PlaylistName", value);
		        mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
		        mydb.close();
				getPlaylists();
				initWheel1();
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	        }
	    }).setCancelable(false).show();  
	    // Forces the soft keyboard open for the title field; the Save handler toggles it again to
	    // close it.
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	    }
	}
    
    private void alertDialogTwo() {
	    AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
	    final EditText input = new EditText(this);
	    input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	    input.setHint("Playlist Title");
	    alert.setView(input);
	    alert.setTitle("Create New Playlist");
	    alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	String value = input.getText().toString().trim();
	        	if (value.equals("")) { value ="(null)";}
		        mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,SQLiteDatabase.OPEN_READWRITE , null);
		        // playlists.size() includes the "(New Playlist)" row, so with two stored playlists
		        // the new one gets OrderID 3, above the existing ones.
		        contentValue.put("OrderID", playlists.size()); contentValue.put("PlaylistName", value);
		        mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);				
				contentValue.clear(); mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// After the reload, the last row is the new playlist as long as its OrderID is the
				// largest, because getPlaylists sorts by orderid ascending.
				wheel1.setCurrentItem(playlists.size()-1);
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			    
	        }
	    });alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
				// Cancel returns wheel1 to the first stored playlist (index 1) and reloads its
				// items. This relies on at least one stored playlist, which holds whenever this
				// dialog was chosen over alertDialogOne.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer)playlists.get(1).get(0));
	            initWheel2();
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
	    // Dismissing with the back key takes the same reset path as Cancel.
	    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer)playlists.get(1).get(0));
	            initWheel2();
            }
        });
	    alert.show();
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	    }
	}
    
    
	private int noOfPlaylists(){
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,SQLiteDatabase.OPEN_READWRITE , null);
		// COUNT(PlaylistName) counts only rows whose name is not NULL.
		int noOfRows=(int)DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(PlaylistName) AS RCount FROM "+ SplashScreen.PLAYLIST_TABLE,null);
		mydb.close();
		return noOfRows;
	}

	private int noOfPlaylistItems(){
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,SQLiteDatabase.OPEN_READWRITE , null);
		// Counts items across every playlist, not only the selected one.
		int noOfRows=(int)DatabaseUtils.longForQuery(mydb,
				"SELECT COUNT(OrderID) AS RCount FROM "+ SplashScreen.PLAYLIST_ITEM_TABLE,null);
		mydb.close();
		return noOfRows;
	}
	
	private void getPlaylists(){
    	ArrayList<Object> playlistRow = new ArrayList<Object>();
		Cursor cursor;
		int id,orderID;
		String module;
    	
		playlistRow.clear();
		playlists.clear();
		// The fixed first row is added before any query, so it stays at index 0 even if the
		// database read fails.
		playlistRow.add(0);playlistRow.add("(New Playlist)");playlistRow.add(0);

		try {			
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			cursor=mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_TABLE+" ORDER BY orderid ASC", null);
			if (cursor != null && cursor.moveToFirst()) { if (cursor.isFirst()) do {
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				module = cursor.getString(cursor.getColumnIndex("PlaylistName"));
				orderID = cursor.getInt(cursor.getColumnIndex("OrderID"));
				playlistRow.add(id);playlistRow.add(module);playlistRow.add(orderID);
			} while (cursor.moveToNext());}
			cursor.close();
			mydb.close();
		}
		catch (Exception e) {
			// On failure, rows read before the error stay in the list and are still grouped below.
			e.printStackTrace();
		}
		// Group the flat row list into triples of (ID, name, order)
		int index = 0;
		// Example: the first row plus two stored playlists gives 9 flat entries, which become 3
		// rows.
		for (int i = 0; i < playlistRow.size()/3; i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 3; j++) { rowSet.add(playlistRow.get(index)); index++; }
			playlists.add(rowSet);
		}
    }
	
	
	private void getPlaylistItems(int playlistID){
    	ArrayList<Object> itemRow = new ArrayList<Object>();
		Cursor cursor;
		int id,orderID, duration, playlistid;
		String module;
    	
		itemRow.clear();playlistItems.clear();
		
		// The "(Play First)" row has OrderID 0, so saving with it selected gives the new item
		// OrderID 1.
		itemRow.add(0);itemRow.add(0);itemRow.add("(Play First)");itemRow.add(0);itemRow.add(0);
		
		try {
			
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			cursor=mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_ITEM_TABLE+" WHERE PlaylistID = '"+playlistID+"' ORDER BY orderid ASC", null);
			if (cursor != null && cursor.moveToFirst()) { if (cursor.isFirst()) do {
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				duration = cursor.getInt(cursor.getColumnIndex("Duration"));
				module = SplashScreen.getModuleName(cursor);
				playlistid = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
				orderID = cursor.getInt(cursor.getColumnIndex("OrderID"));
				itemRow.add(id);itemRow.add(duration);itemRow.add(module);itemRow.add(playlistid);itemRow.add(orderID);
			} while (cursor.moveToNext());}
			cursor.close();
			mydb.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Group the flat item list into sets of (ID, duration, name, playlist ID, order)
		int index = 0;
		// Example: the first row plus three items gives 20 flat entries, which become 4 rows of 5.
		for (int i = 0; i < itemRow.size()/5; i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 5; j++) { rowSet.add(itemRow.get(index)); index++; }
			playlistItems.add(rowSet);
		}
    }
	
	
	/**
	 * Makes room after the wheel2 selection by adding 1 to the OrderID of every later item, using
	 * the cached orders. Example: items with orders 1, 2, 3 and the item with order 1 selected
	 * become 1, 3, 4, and addPlaylistItem then inserts order 2. This must run before playlistItems
	 * is reloaded.
	 */
	private void updateItemOrderID() {
		
		// Clearing first makes each update write only OrderID.
		contentValue.clear();
		for (int i = wheel2.getCurrentItem()+1; i < playlistItems.size(); i++ ) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,MODE_PRIVATE , null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			contentValue.put("OrderID", itemOrderID+1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+ItemID, null);
			mydb.close();
		}
	}
	
	/**
	 * Wires the save button. The steps must stay in this order: shift later orders, insert the
	 * item so newItemId is set, then insert the config row that references newItemId.
	 */
	private void savePlaylistItems(){
		Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	updateItemOrderID();
            	addPlaylistItem();
            	addItemConfig();
    			getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
    			initWheel2();
            	Toast.makeText(SpaciousnessAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
                // The caller must supply "PriviousActivity". SpaciousnessConfig sends
                // "ConfigScreen", which leads to navigating back through SecondGroup; only
                // "PlayScreen" finishes this activity.
                String s = getIntent().getExtras().getString("PriviousActivity");
                
                if (s.equals("PlayScreen")) {
                	finish();
                } else {
                	SecondGroup.group.back();
                }
                
            }
        });
	}
	
	private void addPlaylistItem(){
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,SQLiteDatabase.OPEN_READWRITE , null);
		contentValue.put("Duration", configDuration());
		contentValue.put("ItemTable", SplashScreen.SPACIOUSNESS_MEDITATION_TABLE);
		contentValue.put("PlaylistID ", (Integer)playlists.get(wheel1.getCurrentItem()).get(0));
		// OrderID is one more than the selected item's order, which fills the gap that
		// updateItemOrderID opened.
		contentValue.put("OrderID ",(Integer)playlistItems.get(wheel2.getCurrentItem()).get(4)+1);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}

	private void addItemConfig(){
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME ,SQLiteDatabase.OPEN_READWRITE , null);
		contentValue.put("Duration", configDuration());
		contentValue.put("Volume", configHolder.volume);
		contentValue.put("Chime", configHolder.chime);
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE, null, contentValue);
		mydb.close();
	}

	/**
	 * Supplies the Duration value written to both the item row and the config row.
	 */
	private int configDuration(){
		return 1023;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		
		// Views and configHolder must exist before the header and checkbox are set. Playlists must
		// be loaded before wheel1 is built, and wheel1's selection must be set before its items
		// are fetched.
		initilizeItems();
		Header();
		setModuleConfiguration();
		getPlaylists();
		initWheel1();
		
		try {
			getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
			} catch (Exception e) {
				e.printStackTrace();
				// If the selected playlist can't be read, the items of playlist ID 1 are loaded
				// instead.
				getPlaylistItems(1);
		}
		
		initWheel2();
		// Opens the create-playlist dialog at start when wheel1 reports "(New Playlist)" as
		// selected.
		addPlaylistDialog();
		savePlaylistItems();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
