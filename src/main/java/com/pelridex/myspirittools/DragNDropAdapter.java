package com.pelridex.myspirittools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Backs a list of names with a parallel list of durations in seconds, and routes clicks, deletes
 * and drops to the playlist or playlist-item screen chosen by playlistClass.
 */
public final class DragNDropAdapter extends BaseAdapter implements DropListener {

	/****THINGS THAT ALL LISTS USE****/
	private ArrayList<String> mContent;
	/**
	 * Must stay index-aligned with mContent. Every insert, remove and move below changes both
	 * lists at the same index.
	 */
	private ArrayList<Integer> Durations;

	// The resources indicate the XML file that represent the elements.
	private LayoutInflater mInflater;
	private int[] mLayouts;
	private int[] mIds;
	/**
	 * Static, so the edit mode is shared by every adapter instance, and getView reads it on every
	 * bind.
	 */
	public static boolean canEdit;


	

	 /****THINGS TO DETERMINE WHICH LIST ADAPTER IS USED ****/
	enum playlistClassName{Playlists,PlaylistItems};
	public playlistClassName playlistClass;

	Activity activity =  new Activity();

	/**
	 * The view holder is used to store the views so that we do not waste time
	 * calling findViewById on each item of the list view.
	 */
	static class ViewHolder {
		TextView text;
	}

	/**
	 * Constructor that allows to specify the layout files and to show only
	 * certain elements from the layout file.
	 * 
	 * @param context
	 * @param layouts
	 *            is an array of layout references
	 * @param ids
	 *            is an array of view IDs
	 * @param content
	 * @param duration
	 */
	public DragNDropAdapter(Context context, int[] layouts, int[] ids,
			ArrayList<String> content,ArrayList<Integer> duration) {
		init(context, layouts, ids, content,duration);
	}

	/**
	 * Constructor that uses the default Android list item layout.
	 * 
	 * @param context
	 * @param content
	 * @param Duration
	 */
	public DragNDropAdapter(Context context, ArrayList<String> content, ArrayList<Integer> Duration) {
		// Initialize with the default Android list item layout
		init(context, new int[] { android.R.layout.simple_list_item_1 },
				new int[] { android.R.id.text1 }, content,Duration);
	}

	/**
	 * Keeps the caller's lists by reference, so outside changes to them show up here after
	 * notifyDataSetChanged.
	 */
	private void init(Context context, int[] layouts, int[] ids,
			ArrayList<String> content,ArrayList<Integer> duration) {
		// The layout inflater is used to get the views from the layout files
		mInflater = LayoutInflater.from(context);

		// Store the information in the class
		mIds = ids;
		mLayouts = layouts;
		mContent = content;
		Durations = duration;
	}

	/** {@inheritDoc} */
	public int getCount() {
		// getView reads Durations at the same index, so it needs at least this many entries.
		return mContent.size();
	}

	/** {@inheritDoc} */
	public String getItem(int position) {
		return mContent.get(position);
	}

	/** {@inheritDoc} */
	public long getItemId(int position) {
		// The id is the position, so an item's id changes after a drop or a removal.
		return position;
	}
 
	/** {@inheritDoc} */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Check if the old view should be reused
		if (convertView == null) {
			// The first time the list is shown, the view is inflated
			convertView = mInflater.inflate(mLayouts[0], null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(mIds[0]);
			
			// Remember some information to avoid re-reading the XML
			convertView.setTag(holder);
		} else {
			// Optimization: If the view already existed, it is not necessary to
			// inflate it again
			holder = (ViewHolder) convertView.getTag();
		}
		
		final FrameLayout renameLaylout=(android.widget.FrameLayout)convertView.findViewById(R.id.frameLayout2); 
		final TextView textView=(android.widget.TextView)convertView.findViewById(R.id.duration_text); 
		final ImageView image=(android.widget.ImageView)convertView.findViewById(R.id.drag_image); 
		final Button expandBtn=(android.widget.Button)convertView.findViewById(R.id.expand_btn);
		final Button deleteBtn=(android.widget.Button)convertView.findViewById(R.id.delete_btn);

		// Tags are reset on every bind because recycled rows carry the position of the item they
		// last showed.
		renameLaylout.setTag(Integer.valueOf(position));
		expandBtn.setTag(Integer.valueOf(position));
		deleteBtn.setTag(Integer.valueOf(position));

		// Durations are in seconds, e.g. 125 gives 2m5s. 60000 seconds or more (1000 minutes)
		// shows as "Continuous".
		int mins = Durations.get(position) / 60;
		int seconds = Durations.get(position) % 60;

		holder.text.setText(mContent.get(position));
		if(mins<1000)
			textView.setText(mins+"m"+seconds+"s");
		else
			textView.setText("Continuous");
		
		image.setVisibility(canEdit? View.VISIBLE: View.GONE);
		// INVISIBLE rather than GONE, so the expand button keeps its space in edit mode.
		expandBtn.setVisibility(canEdit ? View.INVISIBLE: View.VISIBLE);
		deleteBtn.setVisibility(canEdit ? View.VISIBLE: View.GONE);

		renameLaylout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position,v);
			}
		});

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRemove(position,v);
			}
		});
		

		expandBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpand(position,v);
			}
		});


		return convertView;
	}



	void onItemClick(int position, View view){

		// playlistClass must be set before any click, because switching on a null enum throws
		// NullPointerException.
		switch(playlistClass){
		case Playlists:
			if(canEdit)
				updatePlaylistName(view,position);
			else
				Playlists.classPlaylists.playPlaylist(position,false);
			break;

		case PlaylistItems:
			if(!canEdit)
				PlaylistItems.expandItem(view,position);
			break;

		}
		
	}
	
	/**
	 * Called when an expand button is tapped
	 * @param position
	 */
	void onExpand(int position, View view) {

		
		switch(playlistClass){
		case Playlists:
			Playlists.classPlaylists.expandPlaylist(position);
			break;

		case PlaylistItems:
			PlaylistItems.expandItem(view,position);
			break;

		}
		
	}

	/**
	 * Called when a remove button is tapped
	 * @param position
	 */
	void onRemove(int position, View view) {
		// This is the only range check. The two remove helpers assume a valid position.
		if (position < 0 || position >= mContent.size())
			return;

		switch(playlistClass){
		case Playlists:
			playlistRemove(position,view);
			break;

		case PlaylistItems:
			playlistItemRemove(position,view);
			break;

		}
	}

	/**
	 * Removes the content and its duration from the list
	 */
	void removeContent(int position) {
		mContent.remove(position);
		// The argument is an int, so this removes by index, not the first element equal to the
		// value.
		Durations.remove(position);
	}

	void playlistItemRemove(final int position, final View view){


		mContent.remove(position);
		Durations.remove(position);
		PlaylistItems.removePlaylistItem(position);
		PlaylistItems.playlistItems.remove(position);


		notifyDataSetChanged();

		activity.runOnUiThread(new Runnable (){
			public void run(){
				Toast.makeText(view.getContext(), "Playlist Item Deleted", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	void playlistRemove(final int position, final View view){
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		alert.setTitle("Delete Playlist");
		alert.setMessage("Deleting playlist is final. Are you sure?");

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				// Runs only when the user confirms. The adapter lists and the playlist data are
				// each trimmed at the same index.
				mContent.remove(position);
				Durations.remove(position);
				Playlists.classPlaylists.removePlaylist(position);
				Playlists.classPlaylists.playlists.remove(position);

				notifyDataSetChanged();

				activity.runOnUiThread(new Runnable (){
					public void run(){
						Toast.makeText(view.getContext(), "Playlist Deleted", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
			}
		}).show();
	}

	/** {@inheritDoc} */
	public void onDrop(int fromPosition, int toPosition) {
		// Remove then insert, so toPosition indexes the shortened list, e.g. [A,B,C] from 0 to 2
		// gives [B,C,A]. An out-of-range index throws.
		String temp = mContent.get(fromPosition);
		mContent.remove(fromPosition);
		mContent.add(toPosition, temp);

		int temp2 =  Durations.get(fromPosition);
		Durations.remove(fromPosition);
		Durations.add(toPosition, temp2);

	}


		/**Updates the Playlist Name
		 * 
		 * @param view
		 * @param index
		 */

		void updatePlaylistName(final View view, final int index){
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			
			final EditText input = new EditText(view.getContext());
			input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS); //Capitalize each word
			input.setHint("Playlist Name");				//Hints what should go in edit text.
			input.setText(mContent.get(index));
			// Selecting all after placing the cursor at the end means typing replaces the old
			// name.
			input.setSelection(input.getText().length());
			input.selectAll();
			alert.setView(input);
			alert.setTitle("Rename Playlist");

			alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString().trim();
					Toast.makeText(view.getContext(), value, Toast.LENGTH_SHORT).show();

					
					// An empty or all-blank name is stored as the text "(null)", not as an empty
					// string.
					if(value.equals(""))
						value="(null)";
					
					mContent.set(index, value);
					Playlists.classPlaylists.updatePlaylistName(value,index);
					
					final InputMethodManager inputMgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					
				}

			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.

					dialog.cancel();
					
					final InputMethodManager inputMgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					
				}
			}).show();



			
				
				final InputMethodManager inputMgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				
				if (inputMgr != null)
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 		//Show the keyboard when the dialog opens
				
	}

}
