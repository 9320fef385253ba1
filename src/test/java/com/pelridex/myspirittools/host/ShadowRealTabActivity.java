package com.pelridex.myspirittools.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setting: the framework's own TabActivity runs. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
