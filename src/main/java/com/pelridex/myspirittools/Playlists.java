/*
 * Shows the saved playlists as a drag-and-drop list and keeps them in the SQLite database, with
 * code to create, rename, delete and reorder them. getPlaylists fills the shared playlists rows
 * (ID, name, OrderID, summed duration), setAdapter turns those rows into a DragNDropAdapter, and
 * the list's drop, remove, rename and drag listeners call back here to redraw and save. Playing or
 * expanding a playlist sets static flags on PlaylistItems and starts it inside FirstGroup's local
 * activity manager. The mydb field is shared: getPlaylistItems and getPlaylistDuration query it
 * without opening it, so their callers must open it first and close it afterwards. An alarm can
 * pass a playlist ID in the intent, and onResume then plays that playlist once.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Playlists extends ListActivity
{
	/**
	 * Static handle set in onCreate, so other classes can reach the live instance of this screen.
	 */
	public static Playlists classPlaylists;
	/**
	 * Set to true in onResume.
	 */
	public static boolean isVisible = false;
	DragNDropAdapter adapter;
	ListView list;
	SQLiteDatabase mydb;
	/**
	 * Each row is [ID, name, OrderID, duration] in the order of the OrderID column. playlistItems
	 * rows are [ID, Duration, ItemTable, PlaylistID, OrderID] and are refilled for one playlist at
	 * a time.
	 */
	ArrayList<ArrayList<Object>> 	playlists 		= new ArrayList<ArrayList<Object>>(),
									playlistItems 	= new ArrayList<ArrayList<Object>>();
	/**
	 * One ContentValues object reused by every insert and update, so each writer clears it before
	 * or after use.
	 */
	ContentValues contentValue		= new ContentValues();
	/**
	 * Copied from the launching intent in onCreate and read in onResume.
	 */
	int playlistID 		= 0;
	boolean isAlarm 	= false;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
	    // The layout must be set before Header looks up its buttons, and the playlists must be
	    // loaded before setAdapter reads them.
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.playlists);
	    classPlaylists	= this;
	    list 			= getListView();
	    Header();
	    getPlaylists();
	    setAdapter();
	    
	    playlistID	= getIntent().getIntExtra("LeadPlaylist", 0); //PlaylistID to auto-play for an alarm
	    isAlarm 	= getIntent().getBooleanExtra("isAlarm", false);
	    // The values already sit in the fields, so the extras are removed from the intent. Any
	    // exception here is ignored.
	    try
	    {
		    getIntent().removeExtra("LeadPlaylist");
		    getIntent().removeExtra("isAlarm");
	    }
	    catch(Exception e){}
    }

    // *****************************************************************************************
    
    @Override
    protected void onResume()
    {
    	// The playlists are reloaded on every resume so that changes made elsewhere show up in the
    	// list.
    	super.onResume();
    	getPlaylists();
		setAdapter();
		isVisible = true;
    	// The alarm runs after setAdapter, because playAlarmPlaylist drives the new adapter.
    	// isAlarm is then reset, so later resumes of the same instance do not play the playlist
    	// again.
    	playAlarmPlaylist(playlistID, isAlarm);
    	isAlarm = false;
    }

    // *****************************************************************************************

    //Auto-Play Alarm Playlist
    public void playAlarmPlaylist(int playlistId, boolean alarm)
	{
		// Looks up the position whose row ID (index 0) matches playlistId and hands it to the
		// adapter as a click with no view. For example, with IDs [4, 9, 2] and playlistId 9,
		// position 1 is clicked. If no ID matches, or alarm is false, nothing happens.
		if(alarm)
		{
			int i	=	0;
			for (ArrayList<Object> list : playlists)
			{
				if (playlistId == (Integer)(list.get(0)))
				{
					adapter.onItemClick(i, null);
					break;
				}
				i++;
			}
		}
		else
		{
			return;
		}
	}
    
    //======================================================================
    // Set the Adapter Info
    //======================================================================
    void setAdapter()
    {
    	// Two parallel lists are built, the names from index 1 and the durations from index 3, so
    	// position i in the adapter matches row i in playlists.
    	ArrayList<String> content = new ArrayList<String>(playlists.size());
    	ArrayList<Integer> durations = new ArrayList<Integer>(playlists.size());
        for (int i=0; i<playlists.size(); i++)
        {
        	content.add((String)playlists.get(i).get(1));
        	durations.add((Integer)playlists.get(i).get(3));
        }
        // A new adapter replaces the old one on every call.
        adapter = new DragNDropAdapter  (this,
        								 new int[]{R.layout.playlist_row}, 
                						 new int[]{R.id.title_text}, 
                						 content,
                						 durations);
        // Tells the shared adapter class which screen it serves, and gives it the parent activity
        // (the host group) as its activity.
        adapter.playlistClass = DragNDropAdapter.playlistClassName.Playlists;
        adapter.activity = getParent();
        // Each rebuild leaves edit mode and sets the button back to "Edit", so the button text
        // matches the list state.
        setListAdapter(adapter);
        ((DragNDropListView)getListView()).setEditMode(false);
		((Button)findViewById(R.id.button02)).setText("Edit");
        ListView listView = getListView();
		// The four listeners are attached only when the list view is a DragNDropListView.
		if (listView instanceof DragNDropListView) 
		{
			((DragNDropListView)listView).setDropListener(mDropListener);
			((DragNDropListView)listView).setRemoveListener(mRemoveListener);
			((DragNDropListView)listView).setDragListener(mDragListener);
			((DragNDropListView)listView).setRenameListener(mRenameListener);
		}
    }
    
    //======================================================================
	// The titles across the top of the page
	//======================================================================
    void Header()
    {
    	// Each of the three buttons comes from the layout set in onCreate. The reminder button is
    	// hidden, and the edit and add buttons are shown with their listeners.
    	Button 	addPlaylist	= (Button)findViewById(R.id.button03);
		Button	editBtn		= (Button)findViewById(R.id.button02);
    	Button  reminderBtn	= (Button)findViewById(R.id.button01);
    	TextView textTitle	= (TextView)findViewById(R.id.textview01);
    	
    	editBtn.setBackgroundResource(R.drawable.edit_btn_back);
  		addPlaylist.setBackgroundResource(R.drawable.add_to_playlist_btn);
  		editBtn.setTextColor(Color.WHITE);
  		editBtn.setText("Edit");
    	editBtn.setOnClickListener(editBtnListener);
    	addPlaylist.setOnClickListener(addPlaylistListner);
    	reminderBtn.setVisibility(View.GONE);
    	editBtn.setVisibility(View.VISIBLE);
    	addPlaylist.setVisibility(View.VISIBLE);
    	textTitle.setText("Playlist");
    	textTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }
    
    //======================================================================
    // This is the Drop Listener for the DragNDropListView in the adapter
    //======================================================================
    private DropListener mDropListener = new DropListener() 
    {
		// The adapter moves its own data first, the views are redrawn, and then updateOrderID
		// saves the new order and reloads playlists.
		public void onDrop(int from, int to) 
		{
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) 
			{
				((DragNDropAdapter)adapter).onDrop(from, to);
				getListView().invalidateViews();
				updateOrderID(from, to);
			}
		}
    };
    
    //======================================================================
    // This is the Remove Listener for the DragNDropListView in the adapter
    //======================================================================
    private RemoveListener mRemoveListener = new RemoveListener()
    {
		// Only redraws the list. Deleting data is done elsewhere, for example in removePlaylist.
		public void onRemove(int which) 
		{
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter)
			{
				getListView().invalidateViews();
			}
		}
    };
    
    //======================================================================
    // This is the Rename Listener for the DragNDropListView in the adapter
    //======================================================================
	private RenameLitener mRenameListener = new RenameLitener() 
	{
		// Only redraws the list. The new name is saved in updatePlaylistName.
		public void onRename(int which) 
		{
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter)
			{
				getListView().invalidateViews();
			}
		}
	};
	
	//======================================================================
    // This is the Drag Listener for the DragNDropListView in the adapter
    //======================================================================
    private DragListener mDragListener = new DragListener()
    {
		// Fixed colour used as the background of the row being dragged.
		int backgroundColor = 0xe0103010;
		// Saved in onStartDrag so that onStopDrag can put the row's colour back. It therefore
		// holds the value from the most recent drag only.
		int defaultBackgroundColor;
			
		public void onDrag(int x, int y, ListView listView) 
		{
		}
	
		// The original row is hidden while it is dragged, and its drag handle image is hidden too
		// if the row has one.
		public void onStartDrag(View itemView) 
		{
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			ImageView iv = (ImageView)itemView.findViewById(R.id.drag_image);
			if (iv != null)
				iv.setVisibility(View.INVISIBLE);
		}
	
		public void onStopDrag(View itemView) 
		{
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView)itemView.findViewById(R.id.drag_image);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}
    };
    	
    //======================================================================
    // Delete the Playlist and it's contents
    //======================================================================
    public void removePlaylist(int index)
    {
   	 	// The database must be open before getPlaylistItems runs, because that method queries mydb
   	 	// without opening it.
   	 	mydb	=	SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);

   	 	//=============================================
   	 	//Get all the Playlist Items
   	 	//=============================================
   	 	getPlaylistItems((Integer)playlists.get(index).get(0) );

   	 	//=============================================
   	 	 //Now delete all items from the Playlist Items
   	 	//=============================================
        for (int i=0; i < playlistItems.size(); i++)
        {
        	// Each item row names its own table (index 2), so the matching entry is deleted from
        	// that table by the item ID. A failure is logged and the loop goes on with the next
        	// item.
        	try
        	{
        		mydb.delete( (String)(playlistItems.get(i).get(2)),
        					 "ItemID = " + playlistItems.get(i).get(0),											 
        					 null
        					);
        	} 
        	catch (Exception e) 
        	{
        		// The deletes run from the inside out: first the linked entries, then the
        		// playlist's item rows, then the playlist row. The database is closed and
        		// playlistItems cleared at the end. The playlists field is not reloaded here.
        		Log.w("DeleteConfig", "Error in Deleting Playlist Items: " + e);
        	}
        }
        
        //=============================================
        //Now delete the selected playlist items
        //=============================================
        mydb.delete(SplashScreen.PLAYLIST_ITEM_TABLE, "PlaylistID = "+(Integer)playlists.get(index).get(0), null);
        //======================================================
        // Now delete the selected playlist
        //======================================================
        mydb.delete(SplashScreen.PLAYLIST_TABLE, "ID = "+(Integer)playlists.get(index).get(0), null);
        //=============================================
        //Close the Database
        //=============================================
        mydb.close();
        playlistItems.clear(); 
    }
    /**
     * The meaning of `which` depends on isAlarm. With an alarm it is a playlist ID, and the fixed
     * name "My Playlist" is passed on. Otherwise it is a list position, and the ID and name are
     * read from that row. stopPlaying false and fromPlaylists true make PlaylistItems start
     * playing.
     */
    public void playPlaylist(int which, boolean isAlarm)
    {
		if(isAlarm)
		{
			if ( countPlaylistItems((Integer)which) > 0 )
			{
				PlaylistItems.stopPlaying 		= false;
				PlaylistItems.fromPlaylists 	= true;	
				Intent i = new Intent(this, PlaylistItems.class);
				i.putExtra("PlaylistID", which);
				i.putExtra("PlaylistName", "My Playlist");	
				// PlaylistItems runs inside FirstGroup's LocalActivityManager, and its decor view
				// replaces the current view in that group. CLEAR_TOP reuses an existing
				// "PlaylistItems" entry.
				Window w = FirstGroup.group.getLocalActivityManager().startActivity("PlaylistItems",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				FirstGroup.group.replaceView(view,"PlaylistItems");
			}
		}
		else
		{
			
			if ( countPlaylistItems((Integer)playlists.get(which).get(0)) > 0 )
			{
				PlaylistItems.stopPlaying 		= false;	//Set up to Play the Playlist
				PlaylistItems.fromPlaylists 	= true;	
				Intent i = new Intent(getApplicationContext(), PlaylistItems.class);
				i.putExtra("PlaylistID", (Integer)playlists.get(which).get(0));
				i.putExtra("PlaylistName", (String)playlists.get(which).get(1));	
				Window w = FirstGroup.group.getLocalActivityManager().startActivity("PlaylistItems",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				FirstGroup.group.replaceView(view,"PlaylistItems");
			}
			else
			{
				// An empty playlist gets a toast when picked from the list, but the alarm path
				// just returns quietly.
				Toast.makeText(getApplicationContext(), "Empty Playlist!\nTap the Exercises tab to add practices.", Toast.LENGTH_SHORT).show();
			}
		}
    }

    /**
     * Opens the same PlaylistItems screen as playPlaylist, but with stopPlaying true and
     * fromPlaylists false, so the items are listed without playing. `which` is a list position.
     */
    public void expandPlaylist(int which)
    {
    	if ( countPlaylistItems((Integer)playlists.get(which).get(0)) > 0 )
		{
    		PlaylistItems.stopPlaying 		= true;		//Expand the Playlist
			PlaylistItems.fromPlaylists		= false;	
			Intent i = new Intent(getApplicationContext(), PlaylistItems.class);
			i.putExtra("PlaylistID", (Integer)playlists.get(which).get(0));
			i.putExtra("PlaylistName", (String)playlists.get(which).get(1));	
			Window w = FirstGroup.group.getLocalActivityManager().startActivity("PlaylistItems",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			FirstGroup.group.replaceView(view,"PlaylistItems");
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Empty Playlist!\nTap the Exercises tab to add practices.", Toast.LENGTH_SHORT).show();
		}
    }
    
    //======================================================================
	// Update the Playlist Name for the selected PlaylistID
	//======================================================================
    public void updatePlaylistName(String newName, int index)
    {
    	// The "playlistName" column is matched to "PlaylistName" because SQLite ignores case in
    	// column names. The row to change is picked by the ID at index 0 of the row at `index`.
    	mydb	=	SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);
   	 	contentValue.clear();
        contentValue.put("playlistName", newName);
        mydb.update(SplashScreen.PLAYLIST_TABLE, contentValue, "ID = "+playlists.get(index).get(0), null);
        mydb.close();
        // The rows are reloaded, and the current adapter is told its data changed, but no new
        // adapter is built.
        getPlaylists();
        ((DragNDropAdapter)(((DragNDropListView)list).getAdapter())).notifyDataSetChanged();    }

    //======================================================================
    // Get a list of all the Playlists
    //======================================================================
    public void getPlaylists()
    {
    	// The query results are collected into one flat list of 4 values per playlist and split
    	// into rows afterwards.
    	ArrayList<Object>  aPlaylist 	= new ArrayList<Object>();
        aPlaylist.clear(); //clear collection
        playlists.clear(); //clear collection
        
   	 	try
   	 	{
   	 		// mydb must stay open for the whole loop, because getPlaylistDuration runs a query on
   	 		// it for each row.
   	 		mydb	=	SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);
   	 		Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE +" ORDER BY orderid ASC", null );

        	if (cursor != null) 
        	{
            	cursor.moveToFirst();
            	// On an empty table moveToFirst fails, isFirst is false, and no rows are read.
            	if (cursor.isFirst()) 
            	{
            		do
            		{
            			int		pId 	=	cursor.getInt(cursor.getColumnIndex("ID"));
            			String 	pName 	=	cursor.getString(cursor.getColumnIndex("PlaylistName"));
            			int 	pOrderID=	cursor.getInt(cursor.getColumnIndex("OrderID"));
            			aPlaylist.add(pId);
            			aPlaylist.add(pName);
            			aPlaylist.add(pOrderID);
                		aPlaylist.add(getPlaylistDuration(pId));
                	}while (cursor.moveToNext());
            	}
        	}
        	cursor.close();
        	mydb.close();	
   	 	}
        catch (Exception e) 
        {
        	// On any error the rows read so far are kept. Dividing by 4 drops any row that was
        	// only partly added.
        	Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
        }
   	 	
   	 	// Split the flat list into rows of 4 values each
   	 	int index = 0;
    	// Row i takes the flat values at indexes 4i to 4i+3. For example, 3 playlists give 12
    	// values, and row 2 is values 8 to 11.
    	for (int i=0; i< aPlaylist.size()/4; i++)
    	{
    		ArrayList<Object> playlistItem 	= new ArrayList<Object>(); //rows of playlist items
    		for(int j=0; j<4; j++)
    		{	
    			playlistItem.add(aPlaylist.get(index));
    			index++;
    		}
    		playlists.add(playlistItem); //populate the list of Playlist items
    	}
    }
    
    //======================================================================
    // Get a list of all the items in the selected Playlist
    //======================================================================
    public void getPlaylistItems(int playlistID)
    {
    	// Uses mydb without opening it, so the caller must open it first. removePlaylist does so.
    	// The results are collected flat, 5 values per item.
    	ArrayList<Object>  anItem 		= new ArrayList<Object>();
        anItem.clear(); //clear collection
        playlistItems.clear(); //clear collection
        
   	 	try
   	 	{
   	 		Cursor 		cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '"+ playlistID +"' ORDER BY orderid ASC", null );

        	if (cursor != null) 
        	{
            	cursor.moveToFirst();
            	if (cursor.isFirst()) 
            	{
            		do
            		{
            			int 	iID		  = cursor.getInt(cursor.getColumnIndex("ID"));
            			int 	Duration  = cursor.getInt(cursor.getColumnIndex("Duration"));
            			String 	table 	  = cursor.getString(cursor.getColumnIndex("ItemTable"));
            			int 	itemPlaylistID= cursor.getInt(cursor.getColumnIndex("PlaylistID"));
            			int 	orderID	  = cursor.getInt(cursor.getColumnIndex("OrderID"));
            			anItem.add(iID);
            			anItem.add(Duration);
            			anItem.add(table);
            			anItem.add(itemPlaylistID);
            			anItem.add(orderID);
                	}while (cursor.moveToNext());
            	}
        	}
        	cursor.close();  		
   	 	}
        catch (Exception e) 
        {
        	Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
        }
   	 	
   	 	// Split the flat list into rows of 5 values each
   	 	int index = 0;
    	// Row i takes the flat values at indexes 5i to 5i+4, so a partly added item is dropped.
    	for (int i=0; i< anItem.size()/5; i++)
    	{
    		ArrayList<Object> playlistItem 	= new ArrayList<Object>(); //rows of playlist items
    		for(int j=0; j<5; j++)
    		{	
    			playlistItem.add(anItem.get(index));
    			index++;
    		}
    		playlistItems.add(playlistItem); //populate the list of Playlist items
    	}
    }
    
    /**
     * Sums the Duration of each item in the playlist but skips any value of 60000 or more. For
     * example, 30000, 45000 and 90000 give 75000. It returns 0 for an empty playlist or on an
     * error. Like getPlaylistItems, it needs mydb already open.
     */
    public int getPlaylistDuration(int playlistID)
    {
    	int duration = 0;
    	try
   	 	{
   	 		Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = " + playlistID + " ORDER BY orderid ASC", null );

        	if (cursor != null) 
        	{
            	cursor.moveToFirst();
            	if (cursor.isFirst()) 
            	{
            		do
            		{
            			int Duration = cursor.getInt(cursor.getColumnIndex("Duration"));
            			if(Duration < 60000)
            			{
            				duration += Duration;
            			}
                	}while (cursor.moveToNext());
            	}
        	}
        	cursor.close();  		
   	 	}
        catch (Exception e) 
        {
        	Log.w("getPlaylists", "Error in Reading PlaylistItem Duration: " + e);
        }
    	return duration;
    }
    
    public int countPlaylistItems(int playlistID)
    {
		// Opens and closes its own connection and reassigns the shared mydb field, so it must not
		// be called while another method still uses mydb.
		mydb		=	SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);
    	int 		noOfRows=	(int)DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistID) AS RCount FROM " + SplashScreen.PLAYLIST_ITEM_TABLE+" WHERE PlaylistID = " + playlistID, null);
		mydb.close();
		return 		noOfRows;
    }

    //================================================================
    //Set the button listener for Editing the Playlists
    //================================================================
    View.OnClickListener editBtnListener = new View.OnClickListener() 
    {
		public void onClick(View v) 
		{
			// v is the edit button itself, and findViewById on a view returns that view when its
			// own ID matches.
			Button editBtn	= (Button)v.findViewById(R.id.button02);
			// The static canEdit flag on the adapter tells the current state. The click switches
			// edit mode on or off, changes the button text to match, and refreshes the rows.
			if (DragNDropAdapter.canEdit == true)
			{
				editBtn.setText("Edit");
				((DragNDropListView)getListView()).setEditMode(false);
				((DragNDropAdapter)(((DragNDropListView)getListView()).getAdapter())).notifyDataSetChanged();
			}
			else
			{
				editBtn.setText("Done");
				Toast.makeText(Playlists.this, "Delete, Rename or Rearrange Playlist", Toast.LENGTH_SHORT).show();
				((DragNDropListView)getListView()).setEditMode(true);
				((DragNDropAdapter)(((DragNDropListView)getListView()).getAdapter())).notifyDataSetChanged();
			}
		}
    };
    
    //================================================================
    //Set the button listener for adding a New Playlist
    //================================================================
    View.OnClickListener addPlaylistListner = new View.OnClickListener() 
    {
		public void onClick(View v) 
		{
			addPlaylistAlert();
		}
    };
    
    //================================================================
    //Update to the new order of Playlist items
    //================================================================
    void updateOrderID(int dragFrom, int dropTo)
    {
    	// Every row is written as its list position, since saved OrderIDs need not be positions.
    	// The dragged row takes "to", and each row it passed shifts one slot toward the gap it
    	// left. Example: from 1 to 3 gives row 1 → 3, row 2 → 1 and row 3 → 2. From 3 to 1 gives row 1 → 2, row 2 → 3 and row 3 → 1.
    	int from = dragFrom, to = dropTo;
    	// first and other are the lower and higher of from and to. Rows outside that range are
    	// simply written with their own position.
    	int first	= from,
    		other	= to;

    	if (to < first) first = to;
    	if (from > other) other = from;
    	for (int i=0; i<playlists.size(); i++)
    	{
    		try 
    		{
    			// playlists still holds the order from before the drop, because it is reloaded
    			// only at the end, so index i is the row's old position.
    			ArrayList<Object> anItem = playlists.get(i);
    			
    			//Set the new OrderID
    			if(i < first || i > other)
    			{
    				anItem.set(2, i);
    			}
    			else if(i == from ) 
    			{
    				anItem.set(2, to); 
    			}
    			else 
    			{
    				if(from < to)
    				{
    					anItem.set(2, i-1);
    				}
    				else
    				{
    					anItem.set(2, i+1);
    				}
    			}
    			
    			//Now update the database with the new ordering
    			mydb	=	openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
    			contentValue.clear();
    			contentValue.put( "OrderID", (Integer)(anItem.get(2)) );
    			mydb.update(SplashScreen.PLAYLIST_TABLE, contentValue, "ID = "+(Integer)(anItem.get(0)), null);
    			mydb.close();
    			
    		} 
    		catch (Exception e) 
    		{
    			Log.w("UpdateOrderID", "Failure in moveRowAtIndexPath, reason=" + e.getMessage());
    			break;
    		}
    	}
 	   	// Reloading reads the rows back in their new OrderID order, so the rows line up with the
 	   	// adapter's moved items again.
 	   	getPlaylists();
    }
    
    void addPlaylistAlert()
    {
    	// The parent activity (the host group) serves as the dialog's context.
    	AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());
    	final EditText input = new EditText(this);
    	input.setHint("Playlist Name");
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	alert.setView(input);
    	alert.setTitle("Create New Playlist");
    	alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			ArrayList<Object> newInstered 	= new ArrayList<Object>();
    			newInstered.clear();
	  			String Value 					= input.getText().toString().trim();
	  			// An empty or blank name is saved as the text "(null)".
	  			Value = Value.equals("") ? "(null)" : Value;
	  			mydb		= openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
	  			// The new OrderID is the count plus 1. updateOrderID writes positions 0 to
	  			// count-1, so after a reorder a new playlist sorts last. For example, with 3
	  			// playlists it gets 4.
	  			int	 orderID = Integer.valueOf(playlists.size())+1;
	  			contentValue.put("OrderID", orderID);
	  			contentValue.put("PlaylistName", Value);
	  			mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
	  			contentValue.clear();
	  			mydb.close();
	  			// After the insert the list is reloaded and a new adapter is built, which also
	  			// leaves edit mode.
	  			getPlaylists();
	  			setAdapter();
	  			InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
	  			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    		}
	  	});
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			dialog.cancel();
    			InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
	  			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    		}
		}).show();
    	// The keyboard is forced open as the dialog appears. Both buttons then toggle it, to close
    	// it again.
    	InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    
    @Override
	public void onBackPressed() 
	{
    	((DragNDropListView)getListView()).setEditMode(false);
		// Leaves edit mode, then goes to TabForSplash with extra "CT" set to 0. NEW_TASK together
		// with CLEAR_TOP reuses an existing instance, and the default back handling runs
		// afterwards.
		startActivity(new Intent(this, TabForSplash.class).putExtra("CT", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		super.onBackPressed();
	}
    
}
