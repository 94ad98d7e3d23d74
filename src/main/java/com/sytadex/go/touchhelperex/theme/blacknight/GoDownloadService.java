/*
 * An unbound service that makes sure the download directory exists on creation. For each start
 * intent carrying a non-blank downloadUrl and downloadFileName, it runs a DownloadTask on a new
 * thread. The isOpen extra defaults to 0 and is passed through to the task.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

public class GoDownloadService extends Service {

	/**
	 * Built from external storage when the service object is constructed.
	 */
	final String downloadDir = Environment.getExternalStorageDirectory()
			+ "/GoStore/download/";

	private final int statusIdle = 0;
	final private int statusDone = 1;
	NotificationManager notificationManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Handler handler = new DownloadHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		createDownloadDir();
	}

	private void createDownloadDir() {
		try {
			File file = new File(downloadDir);
			if (file != null) {
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent can arrive when the system restarts the service; no download starts then.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String link = intent.getStringExtra("downloadUrl");
		String downloadFileName = intent.getStringExtra("downloadFileName");
		int isOpen = intent.getIntExtra("isOpen", 0);
		// Missing or blank values skip the download without any notice.
		if (link != null && !"".equals(link.trim()) && downloadFileName != null
				&& !"".equals(downloadFileName.trim())) {
			new Thread(new DownloadTask(this, link, downloadFileName,
					isOpen)).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
