/*
 * Serializable holder of the chime flag and volume that SMConfig sends as the "Config" extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class SMConfigHolder implements Serializable{
	private static final long serialVersionUID = 1L;
	boolean isChime;
	float volume;
	public SMConfigHolder(boolean isChime,float volume){
		this.isChime=isChime;
		this.volume=volume;
	}
	public SMConfigHolder(){
		
	}
}
