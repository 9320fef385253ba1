package com.pelridex.myspirittools.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: real tabs, indicators and tab content. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** Host setting: real tab specs. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
