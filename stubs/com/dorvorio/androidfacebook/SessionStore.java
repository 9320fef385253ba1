// Stand-in for the Facebook SDK's session store: keeps the device-made session and the user's name
// in SharedPreferences.
package com.dorvorio.androidfacebook;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String NAME = "name";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	public static void save(Facebook session, Context context) {
		session.context = context;
		prefs(context).edit().putString(TOKEN, session.accessToken).commit();
	}

	public static void restore(Facebook session, Context context) {
		session.context = context;
		session.accessToken = prefs(context).getString(TOKEN, null);
	}

	public static void clear(Context context) {
		prefs(context).edit().remove(TOKEN).remove(NAME).commit();
	}

	public static void saveName(String name, Context context) {
		prefs(context).edit().putString(NAME, name).commit();
	}

	/** "" when no name is stored. */
	public static String getName(Context context) {
		return prefs(context).getString(NAME, "");
	}
}
