/*
 * Serializable holder for the chime flag and volume, passed between the Wake Up Slow screens as
 * "Config".
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class WakeUpSlowConfigPass implements Serializable{

	private static final long serialVersionUID = 1L;
	
	boolean isChime;
	float volume;
	
	public WakeUpSlowConfigPass(boolean isChime, float volume) {
		this.isChime = isChime;
		this.volume = volume;
	}
	
	public  WakeUpSlowConfigPass(){};
	
}
