// Stand-in for the Twitter client: signs in on the device and keeps the statuses there; reaches no
// network.
package com.dorvorio.androidtwitter;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterApp {

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private static final String TOKEN = "access_token";
	private static final String USERNAME = "username";
	private static final String STATUS = "status";

	SharedPreferences prefs;
	String consumerKey;
	TwDialogListener listener;

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		this.consumerKey = consumerKey;
		prefs = context.getSharedPreferences("twitter-session", Context.MODE_PRIVATE);
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return prefs.contains(TOKEN);
	}

	/** "" when unknown. */
	public String getUsername() {
		return prefs.getString(USERNAME, "");
	}

	public void resetAccessToken() {
		prefs.edit().remove(TOKEN).remove(USERNAME).commit();
	}

	/**
	 * Signs in at once and reports it to the listener.
	 */
	public void authorize() {
		prefs.edit().putString(TOKEN, consumerKey + ":" + System.currentTimeMillis()).commit();
		listener.onComplete("");
	}

	/**
	 * Keeps text as the latest status.
	 */
	public void updateStatus(String text) {
		prefs.edit().putString(STATUS, text).commit();
	}
}
