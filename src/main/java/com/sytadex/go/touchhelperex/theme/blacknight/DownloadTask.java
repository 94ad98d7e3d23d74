/*
 * Does blocking network and file I/O and reaches the UI only through messages to the service's
 * handler. Each outcome is written to UpdateStateProvider before its final message is posted.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches url into the service's downloadDir + fileName, going on from a part already saved where
 * the server answers the Range request. Progress and the end reach the service's DownloadHandler:
 * message 0 with the percent, 1 when the file is whole (state ready), 2 on an I/O failure (state
 * paused, the part kept).
 */
class DownloadTask implements Runnable {

	final GoDownloadService service;
	final String url;
	final File file;
	final int isOpen;

	DownloadTask(GoDownloadService service, String url, String fileName, int isOpen) {
		this.service = service;
		this.url = url;
		this.file = new File(service.downloadDir + fileName);
		this.isOpen = isOpen;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			// length() is 0 for a missing file, so a first download sends no Range header.
			long saved = file.length();
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (saved > 0) {
				connection.setRequestProperty("Range", "bytes=" + saved + "-");
			}
			int code = connection.getResponseCode();
			// Redirects and error codes take the paused path, which keeps any part already on
			// disk.
			if (code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			// A server that ignores the Range request sends the whole file again.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				saved = 0;
			}
			long length = connection.getContentLengthLong();
			// An unknown length (-1) keeps total at -1, so progress shows 0% throughout and the
			// short-body check below is skipped. Example: with 32768 bytes saved and a 206
			// carrying 32768 more, total is 65536.
			long total = length < 0 ? -1 : saved + length;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int percent = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					saved += read;
					// Reports only when the whole percent changes, so there are at most 101
					// progress messages however small the reads. Example: 40000 of 65536 bytes
					// gives 61.
					int now = total > 0 ? (int) (saved * 100 / total) : 0;
					if (now != percent) {
						percent = now;
						report(0, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A body that ends early without an exception still counts as paused, so a later
			// resume continues from the bytes written.
			if (total >= 0 && saved < total) {
				throw new IOException("connection closed at " + saved + " of " + total + " bytes");
			}
			UpdateStateProvider.set(service, 2, url);
			report(1, 100);
		} catch (IOException e) {
			e.printStackTrace();
			UpdateStateProvider.set(service, 3, url);
			report(2, 0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void report(int what, int percent) {
		service.handler.obtainMessage(what, percent, isOpen, file).sendToTarget();
	}
}
