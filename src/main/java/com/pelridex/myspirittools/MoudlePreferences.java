package com.pelridex.myspirittools;

import android.content.Context;
import android.content.SharedPreferences;

public class MoudlePreferences {

	private Context context;
	public MoudlePreferences(Context contex) {
		this.context=contex;
	}
	/**
	 * Overwrites AffirmationDefaults with a fixed starting set: only Earth enabled, instrument
	 * volume 100, music volume 0. Existing values are replaced, not merged.
	 */
	private void affirmationPreferences() {

		//retrieve a reference to the AffirmationDefaults preferences
		SharedPreferences myPrefs = context.getSharedPreferences("AffirmationDefaults",
				Context.MODE_PRIVATE);

		// create a new editor to make changes
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		// store new values to myPrefs
		prefsEditor.putBoolean("Earth", true);
		prefsEditor.putBoolean("Cosmic", false);
		prefsEditor.putBoolean("Pranic", false);
		prefsEditor.putBoolean("Heart", false);
		prefsEditor.putBoolean("Chime", false);

		// store new seekbar values to myPrefs
		prefsEditor.putInt("instrVol", 100);
		prefsEditor.putInt("musicVol", 0);

		// save the myPrefs
		prefsEditor.commit();
	}

}
