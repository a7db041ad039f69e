/*
 * Supplies Robolectric shadow classes that the test configuration installs in place of
 * Robolectric's own, for the tab classes and one SDK-internal class. The four tab shadows declare
 * no @Implementation methods, so every call reaches the real Android code. Extending
 * ShadowViewGroup and ShadowActivity keeps the base shadow behaviour that Robolectric needs for
 * views and activities.
 */
package com.sollavik.droid.tablet.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration, not app code: Robolectric's own TabHost, TabSpec, TabActivity and ActivityGroup
 * shadows only record tabs and never start their activities. These empty shadows replace them, so
 * the framework's real tab code runs (robolectric.properties applies them to every run).
 */
public class TabHostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	/** SDK 35's ActivityThread asks about SDK sandbox activities, which this host has none of. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxShadow {
		/**
		 * Returning false for every intent sends each launch down the ordinary activity path.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
