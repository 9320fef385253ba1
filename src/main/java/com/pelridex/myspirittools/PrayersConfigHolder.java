package com.pelridex.myspirittools;

import java.io.Serializable;

//The purpose of this class is to just provide room for my config items
public class PrayersConfigHolder implements Serializable{
	
	/**
	 * Sent between screens as the serializable "Config" extra. The no-arg constructor leaves
	 * prayerName null and the numbers zero.
	 */
	private static final long serialVersionUID = 1L;
	
	boolean isChime;
	int prayerID;
	String prayerName;
	int volume;
	
	
	public PrayersConfigHolder(boolean isChime, int prayerID, String prayerName, int volume){
		this.isChime = isChime;
		this.prayerID = prayerID;
		this.prayerName = prayerName;
		this.volume = volume;
	}
	
	public PrayersConfigHolder(){}
	
}
