/*
 * Serializable bundle of one journey setup (drumming and guide durations, voice and drum volumes,
 * chime flag), passed through Intent extras and filled from database rows.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class ShamanJourneyConfigHolder implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	int drummingDuration, guideDuration, voiceVolume, drumVolume;
	boolean chime;
	
	public ShamanJourneyConfigHolder() {}

	public ShamanJourneyConfigHolder(int drummingDuration, int guideDuration,
			int voiceVolume, int drumVolume, boolean chime) {

		this.drummingDuration = drummingDuration;
		this.guideDuration = guideDuration;
		this.drumVolume = drumVolume;
		this.voiceVolume = voiceVolume;
		this.chime = chime;
	}
}
