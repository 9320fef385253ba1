/*
 * Serializable holder for the chime flag and volume, passed as the "Config" intent extra between
 * relaxation screens.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class RelaxationConfigHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	boolean isChime;	
	float volume;
		
	public RelaxationConfigHolder(boolean isChime, float volume) {	
		
		this.isChime = isChime;		
		this.volume = volume;
		
	}

	public RelaxationConfigHolder() {
		
	}
	
}
