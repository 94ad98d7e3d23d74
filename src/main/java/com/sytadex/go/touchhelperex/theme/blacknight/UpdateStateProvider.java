/*
 * Reads and writes the update record kept in the private preferences file named by PREFS: an int
 * state, which is 0 until set, and the download url. It also gives the fixed path where the
 * companion APK lands.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The update state lives in the app's preferences, where DownloadTask records how each download
 * ended.
 */
public class UpdateStateProvider {
	static final String PREFS = "update";
	static final String APK_FILE_NAME = "com.sytadex.go.toucherpro.apk";

	public static UpdateState get(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		UpdateState updateState = new UpdateState();
		updateState.state = prefs.getInt("state", 0);
		// url is null until set has been called.
		updateState.url = prefs.getString("url", null);
		return updateState;
	}

	static void set(Context context, int state, String url) {
		// commit writes synchronously, so a get called right after this returns the new values.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("state", state).putString("url", url).commit();
	}

	/**
	 * The companion APK's fixed path in GoDownloadService's download folder.
	 */
	public static String getApkPath() {
		return Environment.getExternalStorageDirectory() + "/GoStore/download/" + APK_FILE_NAME;
	}
}
