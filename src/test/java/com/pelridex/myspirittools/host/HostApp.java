package com.pelridex.myspirittools.host;

import android.app.Application;

import com.pelridex.myspirittools.SplashScreen;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part of a device that Robolectric lacks, shared by the start and every test: the app's
 * data folder under the path that SplashScreen.DB_PATH spells out, and a length for every sound.
 */
public class HostApp extends Application {

	/** What the host's MediaPlayer reports as the length of every placeholder sound. */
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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}
}
