/*
 * Keeps the screen from dimming or locking by holding one PowerManager wake lock at a time. Every
 * avoid or stay method first releases the lock it currently holds, then creates and acquires a new
 * lock at the chosen level, either until released or for the given number of milliseconds.
 * cancleAvoidLock only releases.
 */
package com.dorvorio.classes;

import android.content.Context;
import android.os.PowerManager;

/**
 * This class keeps the phone screen from locking automatically. @RequierdPermission {android.permission.WAKE_LOCK}
 * 
 */
public class PZAvoidAutoLock {
	Context				context;
	PowerManager		powerManager;
	/**
	 * The one lock that all methods share; it is null until the first call and is replaced on each
	 * call.
	 */
	PowerManager.WakeLock	wakeLock;

	public PZAvoidAutoLock(Context context) {
		this.context = context;
		powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Keep screen on untill turn OFF
	 */
	public void stayAwakeScreen() {
		// The old lock is released before the field is overwritten, so no earlier lock stays held
		// without a reference.
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "StayAwake");
		wakeLock.acquire();
	}

	public void avoidDimScreenLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DimScreen");
		wakeLock.acquire();
	}

	public void avoidDimScreenLock(long mills) {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DimScreen");
		// A timed acquire ends by itself after mills milliseconds; a later call or cancleAvoidLock
		// ends it sooner.
		wakeLock.acquire(mills);
	}

	public void avoidBrightScreenLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BrightScreen");
		wakeLock.acquire();
	}

	public void avoidBrightScreenLock(long mills) {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BrightScreen");
		wakeLock.acquire(mills);
	}

	public void avoidFullScreenLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		// This is the same level as stayAwakeScreen; only the tag differs.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "BrightScreen");
		wakeLock.acquire();
	}

	public void avoidFullScreenLock(long mills) {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "BrightScreen");
		wakeLock.acquire(mills);
	}

	/**
	 * The field keeps the released lock, so later calls find isHeld false and do nothing more.
	 */
	public void cancleAvoidLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
