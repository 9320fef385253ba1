/*
 * Decides what to do with an incoming broadcast from its "BroadCastType" extra. Type 2 is an
 * alarm: when StartAlarm is not visible it posts a tapable notification that opens TabForSplash
 * with the alarm ID, otherwise it relays the alarm to the running app as a local "alarmReceived"
 * broadcast. Every other type starts a CustomPhoneStateListener on call-state changes.
 */
package com.pelridex.myspirittools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		int getBroadCastType = 0;
		int alarmID = 0;
		// Bundle.getInt yields 0 for an absent key, and a null bundle throws into the catch, so
		// either case keeps type 0 and falls through to the call-state branch.
		try {
			Bundle bundle = intent.getExtras();
			getBroadCastType = bundle.getInt("BroadCastType");
			alarmID = bundle.getInt("AlarmID");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (getBroadCastType == 2) { // alarm broadcast
			if (StartAlarm.isVisible == false) { // if app is not visible, notify

				NotificationManager nm = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);

				CharSequence from = "My Spirit Tools";
				CharSequence message = "Alarm Time";
				int icon = R.drawable.ic_launcher;
				long when = System.currentTimeMillis();
				// Notification id 1 is fixed, so a newer alarm notification replaces an older one
				// instead of stacking.
				Notification n = new Notification(icon, from, when);
				n.defaults |= Notification.DEFAULT_SOUND;
				n.flags |= Notification.FLAG_AUTO_CANCEL;

				Intent notificationIntent = new Intent(context,
						TabForSplash.class);
				notificationIntent.putExtra("id", 2);
				notificationIntent.putExtra("AlarmID", alarmID);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
				// its extras, so tapping always delivers the latest alarmID.
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(context, from, message, contentIntent);
				nm.notify(1, n);

			} else { // if app is visible
				Intent broadCast = new Intent("alarmReceived");
				broadCast.putExtra("id", 2);
				broadCast.putExtra("AlarmID", alarmID);
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						broadCast);
			}

		} else { // any other broadcast: watch the call state
			// get the phone state
			TelephonyManager telephony = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE); // TelephonyManager
																													// object
			CustomPhoneStateListener customPhoneListener = new CustomPhoneStateListener(context);
			// A fresh listener is registered on each such broadcast.
			telephony.listen(customPhoneListener,PhoneStateListener.LISTEN_CALL_STATE); // Starting listening for PhoneState
		}
	}
}
