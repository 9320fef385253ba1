/*
 * Serializable holder for the chime flag and volume, passed between activities as an intent extra.
 * The no-arg form leaves them false and 0.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class MBWBConfigPass implements Serializable{

    private static final long serialVersionUID = 1L;
    boolean isChime;
    float volume;

    public MBWBConfigPass(boolean isChime, float volume){
        this.isChime = isChime;
        this.volume = volume;
    }

    public MBWBConfigPass(){

    }

}
