package com.dorvorio.classes;

import java.util.Calendar;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Holds an alarm time (mHour, mMinute), lets the user pick it in a 12-hour dialog and shows it
 * as "hh:mm AM/PM".
 */
public class UiTimePicker {
	Context context;
	public int mHour, mMinute;

	public UiTimePicker(Context context) {
		this.context = context;
	}

	/**
	 * Presets the time and shows it in target.
	 */
	public void setTime(int hour, int minute, TextView target) {
		mHour = hour;
		mMinute = minute;
		target.setText(setTimeFormet());
	}

	/**
	 * Opens the picker on the current mHour:mMinute; a set time is stored and written into target,
	 * a TextView.
	 */
	public void showDialog(final View target) {
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				setTime(hourOfDay, minute, (TextView) target);
			}
		}, mHour, mMinute, false).show();
	}

	/**
	 * 0:05 gives "12:05 AM", 12:00 gives "12:00 PM" and 18:45 gives "06:45 PM".
	 */
	public String setTimeFormet() {
		int hour = mHour % 12 == 0 ? 12 : mHour % 12;
		return String.format("%02d:%02d %s", hour, mMinute, mHour < 12 ? "AM" : "PM");
	}

	/**
	 * The next moment at mHour:mMinute:00, tomorrow if that time has passed today.
	 */
	public long timeInMills() {
		Calendar now = Calendar.getInstance();
		Calendar alarm = (Calendar) now.clone();
		alarm.set(Calendar.HOUR_OF_DAY, mHour);
		alarm.set(Calendar.MINUTE, mMinute);
		alarm.set(Calendar.SECOND, 0);
		alarm.set(Calendar.MILLISECOND, 0);
		if (alarm.before(now)) {
			alarm.add(Calendar.DATE, 1);
		}
		return alarm.getTimeInMillis();
	}
}
