/*
 * Serializable holder for the silence index, chime flag and volume, passed between screens as an
 * intent extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class AwarenessConfigPass implements Serializable{

	private static final long serialVersionUID = 1L;
	int silence;
	boolean isChime;
	float volume;
	
	
	public AwarenessConfigPass(int silence, boolean isChime, float volume){
		this.silence=silence;
		this.isChime=isChime;
		this.volume=volume;
	}
	
	public AwarenessConfigPass(){
		
	}
	
}
