/*
 * Static device checks: check reports whether the companion package is installed, through
 * AppUtils.getInfo, and checkMode decides mini mode from the screen's size class.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceConfig {
	public static final int miniMode = 1;

	/**
	 * Passes when the companion app that applies themes is installed.
	 */
	public static boolean check(Context context) {
		return AppUtils.getInfo(context, "com.sytadex.go.toucherpro").installed;
	}

	/**
	 * Mini mode is a small screen, read from the system configuration since no context is given.
	 * Other modes are never on.
	 */
	public static boolean checkMode(int mode) {
		if (mode == miniMode) {
			// Masks screenLayout down to its size bits. A normal, large, xlarge or undefined size
			// class is never mini, whatever the height in pixels.
			int size = Resources.getSystem().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
		}
		return false;
	}
}
