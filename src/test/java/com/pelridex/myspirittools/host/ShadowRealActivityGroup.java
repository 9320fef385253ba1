package com.pelridex.myspirittools.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host setting: the framework's own ActivityGroup and LocalActivityManager run. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowParentActivity {
}
