package com.pelridex.myspirittools.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;

import java.util.List;
import java.util.Map;

/**
 * The device's music library as MediaStore shows it: the playlists a person made in a music app,
 * with two songs each. MusicPlaylists lists them and PlaySystemPlaylist plays a playlist's songs
 * from their file paths. An unknown playlist id has no songs, as a deleted playlist has none.
 */
public class MusicLibrary extends ContentProvider {

	public static final String[] PLAYLISTS = { "Morning Songs", "Soft Piano" };

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * external/audio/playlists lists the playlists; external/audio/playlists/ID/members lists the
	 * songs of one, with the columns asked for in the order asked.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() < 5) {
			MatrixCursor playlists = new MatrixCursor(new String[] { Audio.Playlists._ID, Audio.Playlists.NAME });
			for (int i = 0; i < PLAYLISTS.length; i++)
				playlists.addRow(new Object[] { i + 1, PLAYLISTS[i] });
			return playlists;
		}
		MatrixCursor songs = new MatrixCursor(projection);
		int id = Integer.parseInt(path.get(3));
		for (int song = 1; id <= PLAYLISTS.length && song <= 2; song++) {
			String title = PLAYLISTS[id - 1] + " " + song + ".mp3";
			Map<String, Object> values = Map.of(Audio.Media._ID, id * 10 + song, Audio.Media.DATA, "/sdcard/Music/" + title,
					Audio.Media.DISPLAY_NAME, title, Audio.Media.SIZE, 1 << 20, Audio.Media.DURATION, 30000);
			Object[] row = new Object[projection.length];
			for (int c = 0; c < row.length; c++)
				row[c] = values.get(projection[c]);
			songs.addRow(row);
		}
		return songs;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
