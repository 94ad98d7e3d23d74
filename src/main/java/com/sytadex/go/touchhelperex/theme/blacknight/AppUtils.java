/*
 * Static helpers over the platform: getInfo asks the PackageManager whether a package is known,
 * and openUrl hands a URL to any activity that views it, printing any failure to start one instead
 * of throwing.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
	public static class AppInfo {
		public boolean installed;
	}

	/**
	 * installed tells whether the PackageManager knows the package.
	 */
	public static AppInfo getInfo(Context context, String packageName) {
		AppInfo info = new AppInfo();
		try {
			// Only whether NameNotFoundException is thrown decides the answer; the returned
			// PackageInfo is never read.
			context.getPackageManager().getPackageInfo(packageName, 0);
			info.installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			info.installed = false;
		}
		return info;
	}

	public static void openUrl(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
