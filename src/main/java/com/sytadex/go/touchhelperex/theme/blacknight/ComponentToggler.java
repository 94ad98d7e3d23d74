/*
 * Static helpers that switch a named component of a package on or off through PackageManager. Both
 * pass DONT_KILL_APP so the owning process keeps running. A null context makes either call do
 * nothing.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentToggler {
	public static void disableComponent(Context context, String packageName, String className) {
		if (context != null) {
			ComponentName componentName = new ComponentName(packageName, className);
			PackageManager pm = context.getPackageManager();
			// The setting persists across restarts until the opposite call is made.
			pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}

	public static void enableComponent(Context context, String packageName, String className) {
		if (context != null) {
			ComponentName componentName = new ComponentName(packageName, className);
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}
}
