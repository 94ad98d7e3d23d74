/*
 * Asks the package manager for every receiver of the kill-other broadcast and keeps the package
 * with the largest firstInstallTime. It starts from this app's own name at Long.MIN_VALUE, so any
 * listed package replaces it.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Names the current theme: of the installed packages whose receivers answer the kill-other action,
 * the most recently installed. This package when none is listed.
 */
public class PackageNameResolver {
	private final Context context;

	public PackageNameResolver(Context context) {
		this.context = context;
	}

	public String resolve() {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.sytadex.go.touchhelperex.theme.killother.action");
		String current = context.getPackageName();
		long newest = Long.MIN_VALUE;
		// A package with several matching receivers is seen more than once. The strict comparison
		// keeps the first package found when install times are equal.
		for (ResolveInfo info : pm.queryBroadcastReceivers(intent, 0)) {
			String packageName = info.activityInfo.packageName;
			try {
				long installed = pm.getPackageInfo(packageName, 0).firstInstallTime;
				if (installed > newest) {
					newest = installed;
					current = packageName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return current;
	}
}
