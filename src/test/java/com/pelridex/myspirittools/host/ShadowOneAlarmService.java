package com.pelridex.myspirittools.host;

import android.app.AlarmManager;
import android.app.PendingIntent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Host setting: one alarm service for the app, as a device has. Robolectric keeps each context's
 * AlarmManager apart, so an alarm set through the application could not be cancelled through an
 * activity; here every AlarmManager sets and cancels in the application's.
 */
@Implements(AlarmManager.class)
public class ShadowOneAlarmService extends ShadowAlarmManager {

	private static ShadowOneAlarmService service() {
		return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
	}

	@Implementation
	@Override
	protected void set(int type, long triggerAtTime, PendingIntent operation) {
		if (service() == this)
			super.set(type, triggerAtTime, operation);
		else
			service().set(type, triggerAtTime, operation);
	}

	@Implementation
	@Override
	protected void cancel(PendingIntent operation) {
		if (service() == this)
			super.cancel(operation);
		else
			service().cancel(operation);
	}
}
