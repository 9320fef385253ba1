package com.pelridex.myspirittools.host;

import android.app.Application;
import android.provider.MediaStore;

import com.pelridex.myspirittools.SplashScreen;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part of a device that Robolectric lacks, shared by the start and every test: the app's
 * data folder under the path that SplashScreen.DB_PATH spells out, a length for every sound and the
 * music library's playlists (MusicLibrary).
 */
public class HostApp extends Application {

	/** The length of the placeholder sounds (a few are longer), and of any sound that is not a resource. */
	public static final int SOUND_MS = 30000;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Path link = Paths.get(SplashScreen.DB_PATH);
			File databases = getDatabasePath(SplashScreen.DB_NAME).getParentFile();
			databases.mkdirs();
			Files.createDirectories(link.getParent());
			Files.deleteIfExists(link);
			Files.createSymbolicLink(link, databases.toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(source), 0));
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MusicLibrary());
	}

	/** What the host's MediaPlayer reports: a resource sound's length from its WAV header. */
	private int length(DataSource source) {
		String uri = ReflectionHelpers.getField(source, "dataSource");
		String resources = "android.resource://" + getPackageName() + "/";
		if (!uri.startsWith(resources)) {
			return SOUND_MS;
		}
		try (InputStream in = getResources().openRawResource(Integer.parseInt(uri.substring(resources.length())))) {
			ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
			return (int) (header.getInt(40) * 1000L / header.getInt(28));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
