/*
 * Replaces Robolectric's getParent with the framework's own, and the ActivityGroup and TabActivity
 * shadows inherit the same behaviour by extending this class.
 */
package com.pelridex.myspirittools.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Host setting: Activity.getParent() answers the real parent, so group children reach their ActivityGroup. */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {
	/**
	 * Robolectric injects the activity this shadow belongs to, and the reflector needs it as the
	 * receiver of the call.
	 */
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		// The @Direct call runs Activity's own getParent and skips this shadow, so it does not
		// recurse back into this method.
		return reflector(ActivityReflector.class, realActivity).getParent();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		Activity getParent();
	}
}
