/*
 * Serializable holder for one timer's chime flag, hours and minutes, so it can travel in an Intent
 * as an extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class MTConfigHolder implements Serializable
{
	private static final long serialVersionUID = 1L;
	boolean isChime;
	int     hours;
	int     minutes;
	
	public MTConfigHolder(boolean isChime, int hours, int minutes)
	{
		this.isChime = isChime;
		this.hours   = hours;
		this.minutes = minutes;
	}
	
	public MTConfigHolder() {}
}
