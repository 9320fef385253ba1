/*
 * Shows the items of one playlist, chosen by the PlaylistID extra, as a drag-and-drop list, and
 * plays them one after another. getPlaylistItems reads the playlist item table into the static
 * playlistItems list, and setAdapter turns that list into titles and durations for a
 * DragNDropAdapter. playPlaylist starts the player activity for the item at index and advances
 * index. onResume reloads and, unless stopPlaying is set, calls playPlaylist on a worker thread,
 * so each return from a player starts the next item. Edit mode lets rows be reordered, and
 * updateOrderID writes the new OrderID values back to the database.
 */
package com.pelridex.myspirittools;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PlaylistItems extends ListActivity 
{

	/**
	 * While true, showPregressDialog only reloads the items instead of playing on, and onResume
	 * leaves the screen if fromPlaylists is also set; the Begin button and back clear it.
	 */
	static 	boolean 		stopPlaying			= false;
	/**
	 * When true, finishing the playlist, or resuming while stopped, calls FirstGroup.group.back();
	 * onBackPressed clears it.
	 */
	static 	boolean 		fromPlaylists		= false;
	/**
	 * Shared handle that each database method opens and closes itself.
	 */
	static 	SQLiteDatabase 	mydb;
	/**
	 * Scratch values for updateOrderID, cleared before each update.
	 */
	static 	ContentValues 	contentValue 		= new ContentValues();

	/**
	 * One inner list per playlist item, in orderid order, holding five entries: ID, Duration,
	 * ItemTable, PlaylistID, OrderID. Entry 2 names the item's table, which picks its title,
	 * player and editor; static so the static helpers can reach it.
	 */
	static 	ArrayList<ArrayList<Object>>	playlistItems 	= new ArrayList<ArrayList<Object>>();
	
	/**
	 * Intent extras of the last created instance; static methods read PlaylistID and PlaylistName
	 * from here, so onCreate must set it before any of them runs.
	 */
	static	Bundle			extras;
	static	ListView		list;
	Button					button2;
	/**
	 * Position in playlistItems of the next item to play; Begin resets it to 0 and playPlaylist
	 * advances it.
	 */
	int						index		= 0;
	
	
	/**
	 * Installed on the DragNDropListView in setAdapter; from and to are list positions before and
	 * after the move.
	 */
	private DropListener mDropListener = new DropListener() 
	{
		public void onDrop(int from, int to) 
		{
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) 
			{
				((DragNDropAdapter) adapter).onDrop(from, to);
				// The adapter is moved first, then the stored OrderIDs, which reloads the
				// in-memory list, and the view is redrawn last so it reflects both.
				updateOrderID(from, to);
				getListView().invalidateViews();
			}
		}
	};
	/**
	 * Only redraws the rows; neither playlistItems nor the database is changed here.
	 */
	private RemoveListener mRemoveListener = new RemoveListener()
	{
		public void onRemove(int which) 
		{
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) 
			{
				getListView().invalidateViews();
			}
		}
	};
	/**
	 * Like the remove listener, this only redraws the rows.
	 */
	private RenameLitener mRenameListener = new RenameLitener()
	{
		public void onRename(int which) 
		{
			ListAdapter adapter = getListAdapter();
			if(adapter instanceof DragNDropAdapter)
			{
				getListView().invalidateViews();
			}
		}
	};
	
	/**
	 * Hides the dragged row and its drag image and tints its background, then restores both on
	 * stop; defaultBackgroundColor is saved in onStartDrag so onStopDrag can put it back.
	 */
	private DragListener mDragListener = new DragListener() 
	{
		int 			defaultBackgroundColor;
		// ARGB colour set on the row while it is dragged.
		int 			backgroundColor = 0xe0103010;
		
		public void onDrag(int x, int y, ListView listView) 
		{
		}

		public void onStartDrag(View itemView) 
		{
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			ImageView iv = (ImageView)itemView.findViewById(R.id.drag_image);
			if (iv != null) iv.setVisibility(View.INVISIBLE);
		}
		
		public void onStopDrag(View itemView) 
		{
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView)itemView.findViewById(R.id.drag_image);
			if (iv != null) iv.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * DragNDropAdapter.canEdit holds the current mode, so each click flips between Edit and Done.
	 * Leaving edit mode reloads through showPregressDialog; when stopPlaying is false that call
	 * also runs playPlaylist on its worker thread.
	 */
	View.OnClickListener	editBtnListener		= new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// The listener is attached to button02 in Header, so findViewById on the clicked view
			// returns that same button.
			Button b = (Button)v.findViewById(R.id.button02);
			
			if (DragNDropAdapter.canEdit)
			{
				b.setText("Edit");
				((DragNDropListView) getListView()).setEditMode(false);
				showPregressDialog();
				setAdapter();
			}
			else
			{
				b.setText("Done");
				Toast.makeText(PlaylistItems.this, "Delete or Rearrange Playlist Items", Toast.LENGTH_SHORT).show();
				((DragNDropListView) getListView()).setEditMode(true);
				((DragNDropAdapter) ((DragNDropListView) getListView()).getAdapter()).notifyDataSetChanged(); 
			}
		}
	};
	
	/**
	 * Restarts playback from the first item, clearing any earlier stop.
	 */
	View.OnClickListener	beginBtnListener		= new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
		    stopPlaying = false;
		    index = 0;
		    
			playPlaylist();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Inflated with the parent activity's context because this screen is hosted inside
		// FirstGroup.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.playlist_items, null);
        setContentView(viewToLoad);
		list = getListView();
		// extras must be set before Header, which reads PlaylistName, and before any database call
		// that reads PlaylistID.
		extras = getIntent().getExtras();

   	    Header();
		// No reload has run yet, so this first adapter shows whatever playlistItems already holds;
		// onResume reloads right after.
		setAdapter();
		// button2 is only assigned inside Header, so this line must follow it.
		button2.setText("Edit");
		
		beginNowPlay();
	}

	/**
	 * With stopPlaying set, the items are reloaded on the calling thread only. Otherwise a spinner
	 * is shown while a worker thread reloads and calls playPlaylist, and a Handler rebuilds the
	 * adapter afterwards.
	 */
	void showPregressDialog ()
	{
		if (stopPlaying)
			getPlaylistItems();
		else
		{
			// The dialog is attached to the parent activity because this one is embedded in a
			// group.
			final ProgressDialog dialog = ProgressDialog.show(PlaylistItems.this.getParent(), "", "Begning Playlist...", true);
			
			// The Handler is bound to the thread that calls this method, the UI thread from
			// onResume or a click, so setAdapter runs there.
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					dialog.dismiss();
					setAdapter();
				}
			};
			
			Thread checkUpdate = new Thread() 
			{
				public void run() 
				{
					try 
					{
						getPlaylistItems();
						playPlaylist();
					} 
					catch (Exception e) 
					{
						Log.w("threadException", e);
					}
					// Sent after the catch, so the dialog is dismissed and the list rebuilt even
					// when loading or starting playback fails.
					handler.sendEmptyMessage(0);
				}
			};
			checkUpdate.start();
		}
	}
	
	/**
	 * Maps each item's table name to a display title and its Duration to a length. For example, a
	 * row [7, 600, RELAXATION_TABLE, 3, 2] gives title "Relaxation" and length 600. A table name
	 * matching no case gets an empty title.
	 */
	void setAdapter()
	{
		ArrayList<String> content = new ArrayList<String>(playlistItems.size());
    	ArrayList<Integer> lengths= new ArrayList<Integer>(playlistItems.size()); 
    	
		// Takes the same class lock as the static synchronized getPlaylistItems, so the list is
		// not read while the worker thread rebuilds it.
		synchronized (PlaylistItems.class)
		{
		for (int i = 0; i < playlistItems.size(); i++)
		{
			int duration = (Integer) playlistItems.get(i).get(1);
			lengths.add(duration);

			String title = "";
			
			if(playlistItems.get(i).get(2).equals(SplashScreen.G_MEDITATION_TABLE))
				title = "Grounding Meditation";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.BREATH_AS_ONE_TABLE))
				title = "Breathe as One";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.STAGED_BREATHING_TABLE))
				title = "Conscious Breathing";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE))
				title = "Evolutionary Chakra";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE))
				title = "Evolutionary Communion";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.REIKI_LOVE_TABLE))
				title = "Reiki Love";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.CHO_KU_REI_TABLE))
				title = "ChoKuRei - Reiki Power Symbol";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.MBWB_TABLE))
				title = "Mind-Body Well-Being";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.AWARENESS_TABLE))
				title = "Mindfulness Meditation";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.GUIDED_ORIGINAL_TABLE))
				title = "Guided Original";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.ETERNAL_PERSPECTIVE_TABLE))
				title = "Eternal Perspective";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.SHAMANS_JOURNEY_TABLE))
				title = "Shaman's Journey";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE))
				title = "Spaciousness";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.WAKEUP_SLOW_TABLE))
				title = "Wake Up Slow";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.MANTRA_TABLE))
				title = "Mantras";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.AFFIRAMATION_TABLE))
				title = "Affirmations";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.PRAYERS_TABLE))
				title = "Chosen Prayers";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.MEDITATION_TIMER_TABLE))
				title = "Meditation Timer";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.INTOSLEEP_TABLE))
				title = "Into Sleep";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.QUITEMIND_TABLE))
				title = "Quiet Mind";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.RELAXATION_TABLE))
				title = "Relaxation";
			else if(playlistItems.get(i).get(2).equals(SplashScreen.SELFMASSAGE_TABLE))
				title = "5-Minute Self-Massage";
	
			content.add(title);
		}
		}
			
		// A new adapter is built on each call, so the drag, drop, remove and rename listeners are
		// attached again below.
		DragNDropAdapter adapter = new DragNDropAdapter(this,
                new int[] {R.layout.playlist_row},
                new int[] {R.id.title_text},
                content,
                lengths);
		adapter.playlistClass = DragNDropAdapter.playlistClassName.PlaylistItems;
		setListAdapter(adapter);
		
		ListView lv = getListView();
		if (lv instanceof DragNDropListView)
		{
			((DragNDropListView) lv).setDropListener(mDropListener);
			((DragNDropListView) lv).setRemoveListener(mRemoveListener);
			((DragNDropListView) lv).setDragListener(mDragListener);
			((DragNDropListView) lv).setRenameListener(mRenameListener);
		}
	}
	
	void Header()
	{	
   	    // The shared header has three buttons; only the middle one is shown, as the Edit/Done
   	    // toggle.
   	    Button		button1					= (Button) findViewById(R.id.button01);
   	    button2								= (Button) findViewById(R.id.button02);
   	    Button		button3					= (Button) findViewById(R.id.button03);
 
   	    TextView	textview				= (TextView) findViewById(R.id.textview01);
   	    
   	    button2.setBackgroundResource(R.drawable.edit_btn_back);
   	    button2.setTextColor(Color.WHITE);
   	    button2.setText("Edit");
   	    button2.setOnClickListener(editBtnListener);

   	    button1.setVisibility(View.GONE);
   	    button2.setVisibility(View.VISIBLE);
   	    button3.setVisibility(View.GONE);
   	    
   	    textview.setText(extras.getString("PlaylistName"));
   	    textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Runs on first display and on every return from a player, which is what advances the
	 * playlist: when not stopped, the worker thread plays the item at index.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		button2.setText("Edit");
		showPregressDialog ();
		// Runs at once with the current list; the Handler in showPregressDialog rebuilds the
		// adapter again once loading ends.
		setAdapter();
		if (stopPlaying && fromPlaylists)
			FirstGroup.group.back();
	}
	
	/**
	 * Deletes the item's own row from the table named in entry 2, matched by ItemID equal to the
	 * item's ID, then its link row in the playlist item table. The first delete is guarded so a
	 * failure there still lets the link row be removed. playlistItems is left unchanged here.
	 */
	static void removePlaylistItem(int position)
	{
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		try 
		{
			mydb.delete((String)playlistItems.get(position).get(2), "ItemID = " + playlistItems.get(position).get(0), null);
		} 
		catch (Exception e) 
		{
			Log.w("DeleteConfig", "Error in Deleting Playlist Items: " + e);
		}
		mydb.delete(SplashScreen.PLAYLIST_ITEM_TABLE, "PlaylistID = " + (extras.getInt("PlaylistID")) + " AND ID = " + (Integer) playlistItems.get(position).get(0), null);
		mydb.close();
	}
	
	/**
	 * May run on the UI thread from Begin or on the worker thread from showPregressDialog. For a
	 * playlist of 3 items, Begin starts item 0 and sets index to 1; each return through onResume
	 * starts the next item, and once index reaches 3 the call only shows "Playlist Complete".
	 */
	void playPlaylist()
	{
		if(index >= playlistItems.size()) 
		{
			// Posted to the UI thread because this branch can be reached from the worker thread,
			// where a Toast cannot be shown.
			runOnUiThread(new Runnable() {
				public void run() 
				{
					Toast.makeText(PlaylistItems.this, "Playlist Complete", Toast.LENGTH_SHORT).show();
					if (fromPlaylists)
						FirstGroup.group.back ();
				}
			});
		}
		else if(!stopPlaying)
		{
			Intent 	intent 	= null;
			String	tempStr = (String) playlistItems.get(index).get(2);
			
			// Each player gets a Caller enum value marking it as started from a playlist.
			if(tempStr.equals(SplashScreen.G_MEDITATION_TABLE))
			{
				intent = new Intent(this, GroundingPlay.class);
				GroundingPlay.GroundingPlayCaller caller = GroundingPlay.GroundingPlayCaller.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.BREATH_AS_ONE_TABLE))
			{
				intent = new Intent(this, BAOPlay.class);
				BAOPlay.BAOPlayCaller caller = BAOPlay.BAOPlayCaller.Playlists;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.STAGED_BREATHING_TABLE))
			{
				intent = new Intent(this, SBPlay.class);
				SBPlay.SBPlayCaller caller = SBPlay.SBPlayCaller.Playlists;
				intent.putExtra("Caller", caller);

			}
			else if(tempStr.equals(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE))
			{
				intent = new Intent(this, EvoChakraPlay.class);
				EvoChakraPlay.CallerActivity caller = EvoChakraPlay.CallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE))
			{
				intent = new Intent(this, EvoCommunPlay.class);
				EvoCommunPlay.EvoCommunCallerActivity caller = EvoCommunPlay.EvoCommunCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.REIKI_LOVE_TABLE))
			{
				intent = new Intent(this, ReikiPlay.class);
				ReikiPlay.ReikiCallerActivity caller = ReikiPlay.ReikiCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.CHO_KU_REI_TABLE))
			{
				intent = new Intent(this, ChoKuReiPlay.class);
				ChoKuReiPlay.ChoKuReiCallerActivity caller = ChoKuReiPlay.ChoKuReiCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.MBWB_TABLE))
			{
				intent = new Intent(this, MBWBPlay.class);
				MBWBPlay.MBWBCallerActivity caller = MBWBPlay.MBWBCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.AWARENESS_TABLE))
			{
				intent = new Intent(this, AwarenessPlay.class);
				AwarenessPlay.AwarenessCallerActivity caller = AwarenessPlay.AwarenessCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.GUIDED_ORIGINAL_TABLE))
			{
				intent = new Intent(this, GuidedPlay.class);
				GuidedPlay.GuidedCallerActivity caller = GuidedPlay.GuidedCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.ETERNAL_PERSPECTIVE_TABLE))
			{
				intent = new Intent(this, EPPlay.class);
				EPPlay.EPCallerActivity caller = EPPlay.EPCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.SHAMANS_JOURNEY_TABLE))
			{
				intent = new Intent(this, ShamanJourneyPlay.class);
				ShamanJourneyPlay.ShamanJourneyPlayEnum caller = ShamanJourneyPlay.ShamanJourneyPlayEnum.Playlists;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE))
			{
				intent = new Intent(this, SpaciousnessPlay.class);
				SpaciousnessPlay.SpaciousnessPlayEnum caller = SpaciousnessPlay.SpaciousnessPlayEnum.Playlists;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.WAKEUP_SLOW_TABLE))
			{
				intent = new Intent(this, WakeUpSlowPlay.class);
				WakeUpSlowPlay.WakeUpSlowCallerActivity caller = WakeUpSlowPlay.WakeUpSlowCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.MANTRA_TABLE))
			{
				intent = new Intent(this, MantraPlay.class);
				MantraPlay.MantraCActivity caller = MantraPlay.MantraCActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.AFFIRAMATION_TABLE))
			{
				intent = new Intent(this, AffirmationPlay.class);
				AffirmationPlay.AffirmationPC caller = AffirmationPlay.AffirmationPC.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.PRAYERS_TABLE))
			{
				intent = new Intent(this, PrayersPlay.class);
				PrayersPlay.PrayersCA caller = PrayersPlay.PrayersCA.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.MEDITATION_TIMER_TABLE))
			{
				intent = new Intent(this, MTPlay.class);
				MTPlay.MTCallerActivity caller = MTPlay.MTCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.INTOSLEEP_TABLE))
			{
				intent = new Intent(this, ITSPlay.class);
				ITSPlay.ITSCallerActivity caller = ITSPlay.ITSCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.QUITEMIND_TABLE))
			{
				intent = new Intent(this, QMPlay.class);
				QMPlay.QMCallerActivity caller = QMPlay.QMCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.RELAXATION_TABLE))
			{
				intent = new Intent(this, RelaxationPlay.class);
				RelaxationPlay.RelaxationCA caller = RelaxationPlay.RelaxationCA.Playlist;
				intent.putExtra("Caller", caller);
			}
			else if(tempStr.equals(SplashScreen.SELFMASSAGE_TABLE))
			{
				intent = new Intent(this, SMPlay.class);
				SMPlay.SMCallerActivity caller = SMPlay.SMCallerActivity.Playlist;
				intent.putExtra("Caller", caller);
			}

			intent.putExtra("PlaylistName", extras.getString("PlaylistName"));
			intent.putExtra("ItemID", (Integer) playlistItems.get(index).get(0));

			// index is advanced before the player starts, so the next onResume picks the following
			// item.
			index++;
			
			startActivity(intent);
   		}
    }
	
	/**
	 * Opens the editor for the item's table inside FirstGroup's local activity manager and swaps
	 * the group's view for the editor's view, passing the item's ID.
	 */
	static void expandItem(View v, int position)
	{
		Intent intent1 			= null;
		String	tempStr			= (String) playlistItems.get(position).get(2);
		
		if(tempStr.equals(SplashScreen.G_MEDITATION_TABLE))
			intent1 = new Intent(v.getContext(), GroundingEdit.class);
		else if(tempStr.equals(SplashScreen.BREATH_AS_ONE_TABLE))
			intent1 = new Intent(v.getContext(), BAOEdit.class);
		else if(tempStr.equals(SplashScreen.STAGED_BREATHING_TABLE))
			intent1 = new Intent(v.getContext(), SBEdit.class);
		else if(tempStr.equals(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE))
			intent1 = new Intent(v.getContext(), EvoChakraEdit.class);
		else if(tempStr.equals(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE))
			intent1 = new Intent(v.getContext(), EvoCommunEdit.class);
		else if(tempStr.equals(SplashScreen.REIKI_LOVE_TABLE))
			intent1 = new Intent(v.getContext(), ReikiEdit.class);
		else if(tempStr.equals(SplashScreen.CHO_KU_REI_TABLE))
			intent1 = new Intent(v.getContext(), ChoKuReiEdit.class);
		else if(tempStr.equals(SplashScreen.MBWB_TABLE))
			intent1 = new Intent(v.getContext(), MBWBEdit.class);
		else if(tempStr.equals(SplashScreen.AWARENESS_TABLE))
			intent1 = new Intent(v.getContext(), AwarenessEdit.class);
		else if(tempStr.equals(SplashScreen.GUIDED_ORIGINAL_TABLE))
			intent1 = new Intent(v.getContext(), GuidedEdit.class);
		else if(tempStr.equals(SplashScreen.ETERNAL_PERSPECTIVE_TABLE))
			intent1 = new Intent(v.getContext(), EPEdit.class);
		else if(tempStr.equals(SplashScreen.SHAMANS_JOURNEY_TABLE))
			intent1 = new Intent(v.getContext(), ShamanJourneyEdit.class);
		else if(tempStr.equals(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE))
			intent1 = new Intent(v.getContext(), SpaciousnessEdit.class);
		else if(tempStr.equals(SplashScreen.WAKEUP_SLOW_TABLE))
			intent1 = new Intent(v.getContext(), WakeUpSlowEdit.class);
		else if(tempStr.equals(SplashScreen.MANTRA_TABLE))
			intent1 = new Intent(v.getContext(), MantraEdit.class);
		else if(tempStr.equals(SplashScreen.AFFIRAMATION_TABLE))
			intent1 = new Intent(v.getContext(), AffirmationEdit.class);
		else if(tempStr.equals(SplashScreen.PRAYERS_TABLE))
			intent1 = new Intent(v.getContext(), PrayersEdit.class);
		else if(tempStr.equals(SplashScreen.MEDITATION_TIMER_TABLE))
			intent1 = new Intent(v.getContext(), MTEdit.class);
		else if(tempStr.equals(SplashScreen.INTOSLEEP_TABLE))
			intent1 = new Intent(v.getContext(), ITSEdit.class);
		else if(tempStr.equals(SplashScreen.QUITEMIND_TABLE))
			intent1 = new Intent(v.getContext(), QMEdit.class);
		else if(tempStr.equals(SplashScreen.RELAXATION_TABLE))
			intent1 = new Intent(v.getContext(), RelaxationEdit.class);
		else if(tempStr.equals(SplashScreen.SELFMASSAGE_TABLE))
			intent1 = new Intent(v.getContext(), SMEdit.class);

		intent1.putExtra("ItemID", (Integer) playlistItems.get(position).get(0));
		View view1 = FirstGroup.group.getLocalActivityManager().startActivity("EditItem", intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		FirstGroup.group.replaceView(view1, "EditItems");
	}
	
	/**
	 * Wires the Begin button, which lives in this screen's layout and not in the header.
	 */
	void beginNowPlay()
	{
		Button b = (Button) findViewById(R.id.btnBeginNow);
		b.setOnClickListener(beginBtnListener);
	}
	
   	/**
   	 * Static synchronized, so it holds the same class lock as the block in setAdapter. Each
   	 * database row adds five values to a flat list, which is then cut into rows of five. For
   	 * example, 2 rows give 10 values and the loop runs 10/5 = 2 times, taking values 0-4 and then
   	 * 5-9.
   	 */
   	static synchronized void getPlaylistItems()
    {
   		ArrayList<Object> row = new ArrayList<Object>();
   		row.clear();
   		// Cleared first, so on a read failure the list holds only the rows read before the error.
   		playlistItems.clear ();
   		
		mydb 			= SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor 	= mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + extras.getInt("PlaylistID") + "' ORDER BY orderid ASC", null);
		
		try
   		{
			if (cursor != null ) 
			{
				if  (cursor.moveToFirst()) 
				{
					do 
					{
						int 	ID 				= cursor.getInt(cursor.getColumnIndex("ID"));
						int 	duration 		= cursor.getInt(cursor.getColumnIndex("Duration"));
						String itemTable 		= cursor.getString(cursor.getColumnIndex("ItemTable"));
						int 	playlistID 		= cursor.getInt(cursor.getColumnIndex("PlaylistID"));
						int 	orderID 		= cursor.getInt(cursor.getColumnIndex("OrderID"));
						
						// All five values are read before any is added, so a failing column read
						// never leaves a partial row and the flat size stays a multiple of five.
						row.add(ID);
						row.add(duration);
						row.add(itemTable);
						row.add(playlistID);
						row.add(orderID);
						
					}while (cursor.moveToNext()) ;
				}
			}
   			cursor.close();
   			mydb.close();
   		}
   		catch (Exception e)
   		{
   			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
   		}
		
		// A local counter into the flat list, separate from the playback index field.
		int index = 0;
		
		// every five flat values form one playlist item row
		for(int i = 0; i < row.size()/5; i++)
		{
			ArrayList<Object> rows = new ArrayList<Object>();
			
			for(int j = 0; j < 5; j ++, index++)
				rows.add(row.get(index));
			playlistItems.add(rows);
		}
	}
   	
	//////////////////////////////////////////////////Edit Order////////////////////////
	void updateOrderID(int from, int to)
	{
		int realFrom, realTo, i;
		realFrom = from;
		realTo = to;
		// realFrom and realTo bound the shifted range in ascending order, whichever way the row
		// moved.
		if(to < from)
		{
			realFrom = to; 
			realTo = from; 
		}
		for (i = 0; i < playlistItems.size(); i++)
		{
			try
			{
				ArrayList<Object> tempRow = playlistItems.get(i);
				
				if(i < realFrom || i > realTo) //rows outside keep their position
					tempRow.set(4, i);
				else if(i == from) //moved row
					tempRow.set(4, to);
				else if(from < to) //rows in between shift up
					tempRow.set(4, i-1);
				else  //rows in between shift down
					tempRow.set(4, i+1);
				
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				contentValue.clear();
				contentValue.put("OrderID", (Integer) tempRow.get(4));
				mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + (Integer) tempRow.get(0), null);
				mydb.close();
			}
			catch (Exception e)
			{
				Log.w("UpdateOrderID", "Failure in moveRowAtIndexPath, reason=" + e.getMessage());
				// Stops at the first failure, leaving later rows with their old OrderIDs; the
				// reload below still runs.
				break;
			}
		}
		// Reloading by orderid puts playlistItems into the same order the adapter now shows.
		getPlaylistItems();
	}
	
    /**
     * Clears both flags and goes back through the activity group instead of finishing this
     * activity.
     */
    public void onBackPressed()
    {
        stopPlaying = false;
        fromPlaylists = false;
    	FirstGroup.group.back();
    }
}
