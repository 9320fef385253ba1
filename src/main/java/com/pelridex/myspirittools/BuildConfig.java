package com.pelridex.myspirittools;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
