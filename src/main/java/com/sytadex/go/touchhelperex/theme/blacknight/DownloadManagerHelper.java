/*
 * Static entry points around the update download. One checks for a running service by class name,
 * two write flags into the update preferences, and three act on the fixed APK path, either by
 * starting GoDownloadService again or by opening the installer.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class DownloadManagerHelper {
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The match is on the exact class name,
		// so callers must pass a fully qualified name.
		for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static void recordDownload(Context context) {
		// commit writes synchronously, so the flag is on disk before this returns.
		context.getSharedPreferences(UpdateStateProvider.PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("downloadRecorded", true).commit();
	}

	public static void saveDownloadTime(Context context, long time) {
		context.getSharedPreferences(UpdateStateProvider.PREFS, Context.MODE_PRIVATE).edit()
				.putLong("downloadTime", time).commit();
	}

	/**
	 * Downloads the recorded url into the APK path again. DownloadTask goes on from the part
	 * already saved, and the installer opens at the end.
	 */
	public static void resumeDownload(Context context) {
		Intent intent = new Intent(context, GoDownloadService.class);
		intent.putExtra("downloadUrl", UpdateStateProvider.get(context).url);
		intent.putExtra("downloadFileName", UpdateStateProvider.APK_FILE_NAME);
		intent.putExtra("isOpen", 1);
		context.startService(intent);
	}

	public static void restartDownload(Context context) {
		// Deleting the partial file first makes DownloadTask see length 0 and send no Range
		// header, so the download starts over.
		new File(UpdateStateProvider.getApkPath()).delete();
		resumeDownload(context);
	}

	public static void installDownload(Context context) {
		ViewPageActivity.installApk(context, UpdateStateProvider.getApkPath());
	}
}
