/*
 * Serializable pair of a chime flag and a volume, passed between these screens as an intent extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class ITSConfigHolder implements Serializable {
	
	private static final long serialVersionUID = 1L;
	boolean isChime;
	float volume;
	
	public ITSConfigHolder(boolean isChime, float volume) {		
		this.isChime = isChime;
		this.volume = volume;
	}
	
	public ITSConfigHolder()
	{}
	
	

	
	
}
