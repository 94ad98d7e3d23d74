/*
 * Robolectric tests of GoDownloadService, DownloadTask and DownloadHandler against a local JDK
 * HttpServer. Each test puts a handler on /app.apk and starts the service with an intent. It then
 * polls the update preferences and the shadow NotificationManager while idling the main looper, so
 * that queued DownloadHandler messages are delivered. The server binds to port 0 on loopback, so
 * the system picks a free port, which is read back into url.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * 64 KiB filled with i*31 cut to a byte, so the bytes vary and a misplaced or repeated half
	 * fails the array comparison.
	 */
	private final byte[] body = new byte[64 * 1024];
	private HttpServer server;
	private String url;

	@Before
	public void serve() throws IOException {
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void start(String downloadUrl, String fileName, int isOpen) {
		Intent intent = new Intent(app, GoDownloadService.class).putExtra("downloadUrl", downloadUrl)
				.putExtra("downloadFileName", fileName).putExtra("isOpen", isOpen);
		// create and then startCommand run onCreate and onStartCommand directly; the start id is
		// the second argument.
		Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1);
	}

	/** Idles the main looper, where DownloadHandler runs, until the condition holds or 5 s pass. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The final check fails the test if the five seconds ran out before the condition held.
		assertTrue(condition.getAsBoolean());
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks up the id DownloadHandler posts under, the hash of the APK name; the result is
		// null until the first message is handled.
		return shadowOf(manager).getNotification(UpdateStateProvider.APK_FILE_NAME.hashCode());
	}

	private static void send(HttpExchange exchange, int code, byte[] data, int from, int to, int length)
			throws IOException {
		// length is the Content-Length announced and may exceed to-from, so sending fewer bytes
		// and then closing leaves a short body.
		exchange.sendResponseHeaders(code, length);
		OutputStream out = exchange.getResponseBody();
		out.write(data, from, to - from);
		out.flush();
	}

	@Test
	public void downloadSavesTheFileNotifiesAndOpensTheInstaller() throws Exception {
		CountDownLatch seen = new CountDownLatch(1);
		server.createContext("/app.apk", exchange -> {
			// Announces the whole length but sends only half, then blocks until the test has seen
			// an ongoing progress notification, so the progress path is checked in mid-download.
			send(exchange, 200, body, 0, body.length / 2, body.length);
			try {
				seen.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.getResponseBody().write(body, body.length / 2, body.length / 2);
			exchange.close();
		});
		start(url, UpdateStateProvider.APK_FILE_NAME, 1);

		waitFor(() -> notification() != null && (notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		seen.countDown();
		// The state is recorded before the last message is posted, so wait for the final notification too.
		waitFor(() -> UpdateStateProvider.get(app).isReady() && (notification().flags & Notification.FLAG_ONGOING_EVENT) == 0);
		assertEquals(url, UpdateStateProvider.get(app).url);
		File apk = new File(UpdateStateProvider.getApkPath());
		assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
		// isOpen 1 makes DownloadHandler call installApk, so the next started activity is the
		// installer intent for the saved file.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void blankUrlOrFileNameStartsNothing() throws Exception {
		start(" ", UpdateStateProvider.APK_FILE_NAME, 1);
		start(url, "", 1);
		// Nothing here can be polled for, so the test sleeps briefly to give any download that
		// started anyway time to reach the preferences or a notification.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, UpdateStateProvider.get(app).state);
		assertNull(notification());
	}

	@Test
	public void droppedConnectionPausesAndResumeCompletesTheFile() throws Exception {
		server.createContext("/app.apk", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range == null) {
				// A fresh request gets a 200 that announces 65536 bytes but carries only 32768,
				// which DownloadTask's short-body check turns into the paused state.
				send(exchange, 200, body, 0, body.length / 2, body.length);
			} else {
				// Strips every non-digit from "bytes=32768-", leaving the start offset.
				int from = Integer.parseInt(range.replaceAll("\\D", ""));
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				send(exchange, 206, body, from, body.length, body.length - from);
			}
			exchange.close();
		});
		start(url, UpdateStateProvider.APK_FILE_NAME, 0);
		waitFor(() -> UpdateStateProvider.get(app).isPaused());
		File apk = new File(UpdateStateProvider.getApkPath());
		// The half already written stays on disk for the resume.
		assertEquals(body.length / 2, apk.length());

		DownloadManagerHelper.resumeDownload(app);
		// resumeDownload only calls startService, which Robolectric records instead of running, so
		// the test builds the service from the recorded intent.
		Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GoDownloadService.class, resume).create().startCommand(0, 2);
		waitFor(() -> UpdateStateProvider.get(app).isReady());
		assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
	}
}
