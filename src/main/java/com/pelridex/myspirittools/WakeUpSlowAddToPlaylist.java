/*
 * Lets the user pick a playlist and a position inside it, then inserts a Wake Up Slow item there.
 * Playlists and their items are read from the database into playlists and playlistItems, each
 * starting with a made-up first row ("(New Playlist)" or "(Play First)"), and these lists feed
 * wheel1 and wheel2. Picking the first playlist row can open a dialog that creates a playlist. On
 * save, later items' OrderID values are shifted, the new item is inserted just after the chosen
 * one, and the chime and volume settings are stored in a second row linked by the new item's ID.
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

public class WakeUpSlowAddToPlaylist extends PzActivity {
	
	/**
	 * wheel1 shows the rows of playlists and wheel2 shows the rows of playlistItems, so a wheel
	 * index is also the index of its row, with 0 being the made-up row.
	 */
	WheelView wheel1;	
	WheelView wheel2;
	
	boolean scrolling = false;	
	/**
	 * Set by every wheel change and cleared by addPlaylistDialog, so alertDialogTwo opens once per
	 * user change, not on first load.
	 */
	boolean isDialogShow = false;
	
    /**
     * Shared by the insert and update methods, which clear it before filling it so keys from an
     * earlier write don't leak into the next row.
     */
    ContentValues contentValue = new ContentValues();
	SQLiteDatabase mydb;
    
	boolean wheelScrolled = false;
	
	String[] wheelMenu1 = { "" };
	String[] wheelMenu2 = { "" };
	
	/**
	 * Replaced in onCreate by the "Config" extra; its isChime and volume are written into the Wake
	 * Up Slow row.
	 */
	WakeUpSlowConfigPass config = new WakeUpSlowConfigPass();
	
	/**
	 * Each playlists row holds [ID, PlaylistName, OrderID]; each playlistItems row holds [ID,
	 * Duration, module name, PlaylistID, OrderID].
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();	
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	
	/**
	 * Row ID returned by the insert in addPlaylistItem, or -1 if SQLiteDatabase.insert fails;
	 * addItemConfig stores it as ItemID, so addPlaylistItem must run first.
	 */
	long newItemId ;
	
	
	
	/**
	 * Order matters: config must be read before configStatus shows it, and playlists must be
	 * loaded before initWheel1, which selects index 1, the first real playlist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wakeupslow_add_playlist);
		
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		
        config = (WakeUpSlowConfigPass) getIntent().getSerializableExtra("Config");
        
        configStatus();
		
		Header();
		
	    getPlaylists();
		
		initWheel1();
		
    	try {
        	// Example: playlists [(0,"(New Playlist)",0),(5,"Morning",1)] with wheel1 at 1 loads
        	// the items of playlist 5; if index 1 does not exist, the catch loads playlist ID 1
        	// instead.
        	getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));                    			
		} catch (Exception e) {
			e.printStackTrace();
			getPlaylistItems(1);
		}		
		
		initWheel2();
		
		addPlaylistDialog();
		
		savePlaylistItems();
	}
	
	void Header(){
		
		Button button1, button2, button3;
		TextView textView;
		button1 = (Button) findViewById(R.id.button01);
		button2 = (Button) findViewById(R.id.button02);
		button3 = (Button) findViewById(R.id.button03);
		
		textView = (TextView) findViewById(R.id.textview01);
						
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		
		textView.setText("Add to Playlist");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		
	}
	
    /**
     * The save button runs updateItemOrderID before the insert because both read the old
     * playlistItems and wheel2 position. It then reloads the list so wheel2 shows the new item,
     * and leaves with finish() when the caller was "PlayScreen", otherwise through
     * SecondGroup.group.back().
     */
    void savePlaylistItems(){
    	
  		Button button1;
  		
  		button1 = (Button) findViewById(R.id.button1);
  		
  		button1.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View arg0) {
  				
  				updateItemOrderID();  				
  				addPlaylistItem();
				addItemConfig();
				
		    	getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));  				
		    	initWheel2();
  					
		        Toast.makeText(WakeUpSlowAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();     
		        
				if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen")){
					finish();
				}else{
					SecondGroup.group.back();
				}		        
		        
  			}
  		});
    }	
    
    // Shifts every item after the selected position one place down to make room for the new one
    void updateItemOrderID(){
        contentValue.clear();		
		// Example: real items with OrderIDs 1,2,3 sit at indexes 1..3 and wheel2 is at 1; indexes
		// 2 and 3 become 3 and 4, which leaves OrderID 2 free for the new item. With "(Play
		// First)" chosen, every real item moves down.
		for (int i = wheel2.getCurrentItem()+1 ; i < playlistItems.size() ; i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			// Field 4 of a row is OrderID and field 0 is ID.
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			contentValue.put("OrderID", ( itemOrderID + 1 ));
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);
			mydb.close();
		}    	
    }
    
    /**
     * The new row gets the chosen item's OrderID plus 1, which matches the gap left by
     * updateItemOrderID; ItemTable names the Wake Up Slow table, where its settings row goes.
     */
    void addPlaylistItem(){

    	contentValue.clear();
    	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
    	contentValue.put("Duration", 312);
    	contentValue.put("ItemTable", SplashScreen.WAKEUP_SLOW_TABLE);
    	contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
    	contentValue.put("OrderID ", (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4) + 1);
    	newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
    	contentValue.clear();
    	mydb.close();    	
    }
    
    /**
     * The settings row points back to the playlist item through ItemID = newItemId.
     */
    void addItemConfig(){
    	
    	contentValue.clear();   	  	
    	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
    	contentValue.put("Duration", 312);
    	contentValue.put("Chime", config.isChime);
    	contentValue.put("Volume", config.volume);
    	contentValue.put("ItemID", newItemId);
    	
    	mydb.insert(SplashScreen.WAKEUP_SLOW_TABLE, null, contentValue);
    	mydb.close(); 
    }
	
    /**
     * Fires on either wheel and only raises the flag; the dialog itself is opened when scrolling
     * finishes.
     */
    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        	isDialogShow = true;
        }
    };
	
	/**
	 * When wheel1 stops, the items of the newly selected playlist are loaded and wheel2 is
	 * rebuilt, even if the lookup threw. For either wheel, addPlaylistDialog then checks whether
	 * "(New Playlist)" is selected.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        	wheelScrolled = true;
        }
        public void onScrollingFinished(WheelView wheel) {
        	if ( wheel.equals(wheel1) ) {
    			wheelScrolled = false;    			    			
            	try {
                	getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));  
    			} catch (Exception e) {
    				e.printStackTrace();
    			}		    			
    			initWheel2();
            }        	
        	addPlaylistDialog();        			
        }
    };
    
	/**
	 * Names come from field 1, shown two at a time and cut at 15 characters; index 1 is selected
	 * so the made-up row starts unselected.
	 */
	private void initWheel1() {
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size() ; i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
        wheelAdapter.setTextSize(15);		
        wheelAdapter.setTextCutLength(15);
        wheel1.setViewAdapter(wheelAdapter);
        wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	/**
	 * Acts only when wheel1 is on "(New Playlist)". An empty playlist table always opens the
	 * dialog that cannot be dismissed without saving; otherwise the cancellable dialog opens only
	 * if a wheel changed since the last time.
	 */
	void addPlaylistDialog(){
		
		if( wheel1.getCurrentItem() == 0 ){
			
			if ( noOfPlaylists() == 0 ) 
				alertDialogOne();
			else if (isDialogShow){
				isDialogShow = false;
					alertDialogTwo();}
		}		
	}
	
    int noOfPlaylists() {
    	int count = 0;
    	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
    	// COUNT(PlaylistName) counts non-null names; the dialogs store an empty title as the text
    	// "(null)", so those rows are counted.
    	count = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE, null);
    	mydb.close();
		return count;
    }    

	void alertDialogOne(){

		// Builds on the parent activity when this one is hosted inside another, otherwise on
		// itself.
		AlertDialog.Builder alert = new AlertDialog.Builder(

		getParent() == null ? this : getParent());

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				String value = String.valueOf(input.getText().toString().trim());
				if (value.equals(""))value="(null)";
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// OrderID 0 is used because this dialog only runs when no playlist exists yet.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();

				getPlaylists();
				initWheel1();
			    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0); 
				
			}
		}).setCancelable(false).show();

		// The keyboard is forced open for the title field and hidden again in the Save handler.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}	

	void alertDialogTwo(){

		AlertDialog.Builder alert = new AlertDialog.Builder(

		getParent() == null ? this : getParent());

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				String value = String.valueOf(input.getText().toString().trim());
				if (value.equals(""))value="(null)";
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				// playlists.size() counts the made-up row, so with two real playlists the new one
				// gets OrderID 3, which sorts it last when the older OrderIDs are lower.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();

				getPlaylists();
				initWheel1();
				initWheel2();
				// The last index is assumed to be the new playlist, since the reload is ordered by
				// OrderID.
				wheel1.setCurrentItem(playlists.size() - 1);
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
				 				
			}
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Cancel falls back to the first real playlist; index 1 exists because this dialog
				// opens only when noOfPlaylists is non-zero.
				wheel1.setCurrentItem(1);
	        	getPlaylistItems((Integer) playlists.get(1).get(0));                    			
				initWheel2();
			    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		}).setCancelable(false).show();

		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm != null){
		    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}		
	
    private void initWheel2() {
    	
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size() ; i++) {	
			// Field 2 is the module name, so index 0 shows "(Play First)".
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(this, wheelMenu2);
		adapter2.setTextSize(15);
		adapter2.setTextCutLength(15);
		wheel2.setViewAdapter(adapter2);
			
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
      			   	
    }    
	
	/**
	 * Collects five fields per item into one flat list after the made-up "(Play First)" row, whose
	 * OrderID of 0 makes a new item inserted after it get OrderID 1. If the query fails, the error
	 * is printed and only the rows read so far are kept.
	 */
	void getPlaylistItems(int playlistID){
		
		ArrayList<Object> itemRow = new ArrayList<Object>();		
		
		itemRow.clear();
		playlistItems.clear();
		
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);
				
	    try {
	        mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	        Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "' ORDER BY orderid ASC" , null);
	        if(c != null){
	            if(c.moveToFirst()){
	                do{	                	
	                	int 	 id = c.getInt(c.getColumnIndex("ID"));
	                	int 	 itemDuration = c.getInt(c.getColumnIndex("Duration"));
	                	String itemTableName = SplashScreen.getModuleName(c);
	                	int 	 playListID = c.getInt(c.getColumnIndex("PlaylistID"));
	                	int 	 orderId = c.getInt(c.getColumnIndex("OrderID"));
	                	
	                	itemRow.add(id);
	    				itemRow.add(itemDuration);
	    				itemRow.add(itemTableName);
	    				itemRow.add(playListID);
	    				itemRow.add(orderId);
	                		                		                	
	                }while(c.moveToNext());
	            }
	            
	        }
	        c.close();
	        mydb.close();
	    }
	    catch (Exception e){e.printStackTrace();}
		    
		// Split the flat list into rows of five fields
		int count = 0;	    		
		// Example: the made-up row plus two database rows give 15 entries, which become 3 rows of
		// 5.
		for (int i = 0; i < itemRow.size() / 5 ; i++) {
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5 ; j++) {
				itemSet.add(itemRow.get(count));
				count++;
			}
			playlistItems.add((ArrayList<Object>) itemSet);
		}	
	}	
	
	/**
	 * Works like getPlaylistItems with three fields per row and the made-up "(New Playlist)" row
	 * first; rows are ordered by OrderID.
	 */
	void getPlaylists(){
		
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		
		playlistRow.clear();
		playlists.clear();
		
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);
				
	    try {
	        mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	        Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC" , null);
	        if(c != null){
	            if(c.moveToFirst()){
	                do{	                	
	                	int ID = c.getInt(c.getColumnIndex("ID"));
	                	String playlistName = c.getString(c.getColumnIndex("PlaylistName"));
	                	int orderid = c.getInt(c.getColumnIndex("OrderID"));
	                	
	                    playlistRow.add(ID);
	                    playlistRow.add(playlistName);
	                    playlistRow.add(orderid);	                	
	                }while(c.moveToNext());
	            }	            
	        }
	        c.close();
	        mydb.close();	        
	    }
	    catch (Exception e){e.printStackTrace();}			    
	    
		// Split the flat list into rows of three fields
		int count = 0;	    
		
		// Example: the made-up row plus two playlists give 9 entries, which become 3 rows of 3.
		for (int i = 0; i < playlistRow.size() / 3 ; i++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 3 ; j++) {
				rowSet.add(playlistRow.get(count));
				count++;
			}
			playlists.add((ArrayList<Object>) rowSet);
		}
	    		
	}
    /**
     * Shows only the chime flag from config; volume has no control on this screen.
     */
    void configStatus(){

    	CheckBox chimeCheckBox;    	

    	chimeCheckBox= (CheckBox) findViewById(R.id.checkBox1);
    	
    	chimeCheckBox.setChecked(config.isChime);
    	
    }    
}
