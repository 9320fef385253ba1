package com.dorvorio.classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

	/**
	 * Opens the store page of this app. The second argument is not read; callers pass null.
	 */
	public static void rateApp(Context context, Object unused) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ context.getPackageName())));
	}
}
