/*
 * Reacts to package add and remove broadcasts. It disables ViewPageActivity when the companion
 * package is added and re-enables it when that package is removed. It ends its own process when
 * PackageNameResolver no longer resolves to this app.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallUninstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName = intent.getDataString();
		if (packageName != null) {
			// The data string carries a scheme prefix; keeping what follows the last colon leaves
			// the bare package name, and a string without a colon is kept whole because
			// lastIndexOf returns -1.
			int index = packageName.lastIndexOf(":");
			packageName = packageName.substring(index + 1);
		}

		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			if (packageName != null && packageName.equals("com.sytadex.go.toucherpro")) {
				ComponentToggler.disableComponent(context, AppConfig.packageName, ViewPageActivity.class.getName());
			}

			PackageNameResolver resolver = new PackageNameResolver(context);
			String curPkgName = resolver.resolve();
			if (!curPkgName.equals(context.getPackageName())) {
				killSelf(context);
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (packageName != null && packageName.equals("com.sytadex.go.toucherpro")) {
				ComponentToggler.enableComponent(context, AppConfig.packageName, ViewPageActivity.class.getName());
			}

			// The removal of this app itself skips the resolver check.
			if (!packageName.equals(context.getPackageName())) {
				PackageNameResolver resolver = new PackageNameResolver(context);
				String curPkgName = resolver.resolve();
				if (!curPkgName.equals(context.getPackageName())) {
					killSelf(context);
				}
			}
		}
	}

	private void killSelf(Context context) {
		if (context != null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
