/*
 * Carries the chime flag and volume between screens as an Intent extra, hence Serializable.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class EvoCommunConfigPass implements Serializable {
	private static final long serialVersionUID = 1L;

	
	boolean isChime;
	float volume;

	public EvoCommunConfigPass(boolean isChime, float volume) {

		this.isChime = isChime;
		this.volume = volume;
	}

	public EvoCommunConfigPass() {
	}

}
