/*
 * Carries the chime flag and volume between the ChoKuRei screens as a serializable intent extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class ChoKuReiConfigPass implements Serializable {
	private static final long serialVersionUID = 1L;
	boolean isChime;
	float volume;

	public ChoKuReiConfigPass(boolean isChime, float volume) {
		this.isChime = isChime;
		this.volume = volume;
	}

	public ChoKuReiConfigPass() {
	}
}
