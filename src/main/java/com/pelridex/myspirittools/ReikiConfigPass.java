/*
 * Carries the chime flag and volume between screens as a Serializable Intent extra under the key
 * "Config".
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class ReikiConfigPass implements Serializable {
	private static final long serialVersionUID = 1L;
	boolean isChime;
	float volume;
	public ReikiConfigPass(boolean isChime, float volume)
    {
		this.isChime =  isChime;
		this.volume = volume;
    }
	
    public ReikiConfigPass() {}
     
}
