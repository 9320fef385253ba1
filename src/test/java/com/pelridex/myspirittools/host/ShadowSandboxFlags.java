package com.pelridex.myspirittools.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setting: LocalActivityManager starts real child activities only with this flag off, as on a device. */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class ShadowSandboxFlags {
	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		return false;
	}
}
