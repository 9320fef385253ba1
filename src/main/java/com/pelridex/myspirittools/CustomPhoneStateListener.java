package com.pelridex.myspirittools;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the players that the phone rings, through the local broadcast "phoneRingingEvent". A new
 * listener is made for every phone-state broadcast, so each one reports only the state it is
 * first given and then stops listening: one event per ring.
 */
public class CustomPhoneStateListener extends PhoneStateListener {
	Context context;

	public CustomPhoneStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this,
				PhoneStateListener.LISTEN_NONE);
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("phoneRingingEvent"));
		}
	}
}
