/*
 * Serializable holder that carries the silence index, chime flag and volume between screens as the
 * "Config" intent extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class GuidedConfigPass implements Serializable{

	private static final long serialVersionUID = 1L;
	int silence;
	boolean isChime;
	float volume;
	
	public GuidedConfigPass(int silence, boolean isChime, float volume) {
		this.silence = silence;
		this.isChime = isChime;
		this.volume = volume;
	}
	
	public GuidedConfigPass() {
		
	}
}
