/*
 * Lists the device's audio playlists so the user can pick one for an alarm. readMusicPlaylist
 * queries the MediaStore, regroups the rows into [name, id] pairs in musicPlayList and shows the
 * names in the list view. A tap writes the chosen pair's id and name into static fields of
 * AddAlarmActivity or EditAlarmActivity, chosen by the "Caller" extra, then goes back through
 * ThirdGroup.group.
 */
package com.pelridex.myspirittools;

import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;
import com.dorvorio.classes.UiToast;

import java.util.ArrayList;

public class MusicPlaylists extends PzActivity {

	/* layout widget object */
	ListView listView;
	ArrayAdapterCustom adapterCustom;
	UiToast uiToast;

	/* layout variable object */
	String Tag = "ReadPlaylist";

	/* Objects for Cursor */
	Cursor songsWithingAPlayList;
	/**
	 * Ends holding the id of the last playlist read; the per-row ids are kept in musicPlayList.
	 */
	int playListID = -1;

	/* playlists as [name, id] pairs */
	ArrayList<ArrayList<Object>> musicPlayList;

	/* enum for Activity name */
	public ActivityName callerActivity;

	enum ActivityName {
		Add, Edit
	}

	/**
	 * The starting intent must carry an ActivityName under "Caller", since returnResult switches
	 * on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_read_playlist);
		Header();

		/* initialization of variable */
		uiToast = new UiToast(this.getParent());

		/* accepting Activity name */
		callerActivity = (ActivityName) getIntent().getExtras().get("Caller");

		/* initialization for view */
		listView = (ListView) findViewById(R.id.listView1);

		/* initialization of playlist data */
		musicPlayList = new ArrayList<ArrayList<Object>>();

		/* call method for read playlist */
		readMusicPlaylist();
	}

	@Override
	protected void onResume() {
		// After onCreate musicPlayList is already set, so the first onResume reads the playlists a
		// second time; each later resume refreshes the list.
		if (musicPlayList != null)
			readMusicPlaylist();
		super.onResume();
	}

	void Header() {
		Button leftButton = (Button) findViewById(R.id.button01);
		Button rightButton = (Button) findViewById(R.id.button02);
		Button btnLike = (Button) findViewById(R.id.button03);

		TextView tv_title = (TextView) findViewById(R.id.textview01);

		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		btnLike.setVisibility(View.GONE);

		tv_title.setText("Choose Playlist");
		tv_title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/* on item click listner */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			returnResult(position);
		}
	};

	/* show playlist */
	public void showPlaylists() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < musicPlayList.size(); i++) {
			// Element 0 of each pair is the name; rows keep musicPlayList's order, so a list
			// position indexes straight into it.
			list.add(musicPlayList.get(i).get(0).toString());
		}
		adapterCustom = new ArrayAdapterCustom(this,
				R.layout.layout_musiclist_row, list);
		listView.setAdapter(adapterCustom);
		listView.setOnItemClickListener(itemClickListener);
	}

	/* for read playlist */
	public void readMusicPlaylist() {

		// For Reading Music Playlist
		ArrayList<Object> curserData = new ArrayList<Object>();
		// musicPlayList is cleared so a repeated read rebuilds the pairs instead of appending to
		// the old ones.
		curserData.clear();
		musicPlayList.clear();

		String[] proj = { "*" };

		Uri tempPlaylistURI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		// Requests all columns with no filter or sort order; if the cursor is null the list view
		// is left as it was.
		Cursor playListCursor = managedQuery(tempPlaylistURI, proj, null, null,
				null);
		int i = 0, index = 0;
		if (playListCursor != null) {

			System.gc();

			for (i = 0; i < playListCursor.getCount(); i++) {
				playListCursor.moveToPosition(i);
				String playListName = playListCursor.getString(playListCursor
						.getColumnIndex("name"));
				playListID = playListCursor.getInt(playListCursor
						.getColumnIndex("_ID"));
				// Name and id are appended alternately, so curserData holds [name0, id0, name1,
				// id1, ...].
				curserData.add(playListName);
				curserData.add(playListID);
			}

			if (playListCursor != null && !playListCursor.isClosed()) {
				// The cursor is released from activity management before it is closed, so the
				// activity no longer requeries or closes it itself.
				stopManagingCursor(playListCursor);
				playListCursor.close();
			}
			if (!curserData.isEmpty() && curserData.size() != 0) {
				index = 0;
				// Regroups the flat list two at a time: [A, 3, B, 7] has size 4, giving 2 pairs,
				// [A, 3] and [B, 7], with index running from 0 to 3.
				for (i = 0; i < curserData.size() / 2; i++) {
					ArrayList<Object> playlistSet = new ArrayList<Object>();
					for (int j = 0; j < 2; j++) {
						playlistSet.add(curserData.get(index));
						index++;
					}
					musicPlayList.add(playlistSet);
				}
			}
			showPlaylists();
		}
	}

	/* for finished activity and return result */
	public void returnResult(int position) {
		// With no playlists the tap is ignored; otherwise the pair at position supplies the id
		// (element 1) and the name (element 0).
		if (!musicPlayList.isEmpty()) {
			switch (callerActivity) {
			case Add:
				AddAlarmActivity.playlistID = (Integer) musicPlayList.get(position)
						.get(1);
				AddAlarmActivity.playlistName = (String) musicPlayList.get(position)
						.get(0);
				Log.w("Alarm Add", "id: "
						+ (Integer) musicPlayList.get(position).get(1)
						+ ", name: "
						+ (String) musicPlayList.get(position).get(0));

				break;
			case Edit:
				EditAlarmActivity.aPlaylistID = (Integer) musicPlayList.get(
						position).get(1);
				EditAlarmActivity.playlistName = (String) musicPlayList.get(
						position).get(0);
				Log.w("Alarm Edit", "id: "
						+ (Integer) musicPlayList.get(position).get(1)
						+ ", name: "
						+ (String) musicPlayList.get(position).get(0));

				break;
			}

			uiToast.showToast((String) musicPlayList.get(position).get(0)
					+ " selected for Alarm Playlist.", Toast.LENGTH_LONG);

			// Returns to the previous screen in ThirdGroup; no result intent is used, so the
			// choice travels only through the static fields set above.
			ThirdGroup.group.back();
		}
	}
}
