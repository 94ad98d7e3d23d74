/*
 * Turns DownloadTask's messages into notifications. Each message builds a fresh notification and
 * posts it under the same id, so progress, completion and pause replace one another for a given
 * file.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Shows each download in a notification of its own: 0 is progress (arg1 in percent), 1 a whole
 * file, which the installer opens when arg2 (isOpen) is 1, and 2 a paused download.
 */
class DownloadHandler extends Handler {

	final GoDownloadService service;

	DownloadHandler(GoDownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be the File being downloaded; DownloadTask's report always passes it.
		File file = (File) msg.obj;
		Notification.Builder builder = new Notification.Builder(service).setContentTitle(file.getName());
		switch (msg.what) {
			case 0:
				builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
						.setProgress(100, msg.arg1, false).setContentText(msg.arg1 + "%");
				break;
			case 1:
				builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("Download complete");
				if (msg.arg2 == 1) {
					ViewPageActivity.installApk(service, file.getPath());
				}
				break;
			default:
				builder.setSmallIcon(android.R.drawable.stat_notify_error).setContentText("Download paused");
				break;
		}
		// The id is the hash of the file name, so two downloads with the same name share one
		// notification; the tests look it up the same way.
		service.notificationManager.notify(file.getName().hashCode(), builder.build());
	}
}
