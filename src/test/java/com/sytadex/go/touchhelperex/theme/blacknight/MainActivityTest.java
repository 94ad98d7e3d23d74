/*
 * Robolectric tests of MainActivity's startup dialog. With the companion package installed it
 * shows the plain message, and otherwise it shows the update prompt. The tests check which button
 * press or cancel finishes the activity, opens the store, records the attempt or only shows a
 * toast. Package, running-service and network state are set through Robolectric shadows before
 * each start.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		// setup runs the activity through its lifecycle up to resumed and visible, so the dialog
		// is already showing when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The dialog hands clicks and cancels on through the main looper. */
	private void click() {
		// Both dialogs are driven through their negative button.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void cancel() {
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void companionInstalledShowsTheMessageWhoseButtonOrCancelCloses() {
		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.sytadex.go.toucherpro";
		shadowOf(app.getPackageManager()).installPackage(companion);

		MainActivity activity = start();
		assertEquals(app.getString(R.string.dialog_text), shadowOf(dialog()).getMessage().toString());
		click();
		assertTrue(activity.isFinishing());

		activity = start();
		cancel();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateButtonOpensTheStoreAndRecordsTheAttempt() {
		MainActivity activity = start();
		assertEquals(app.getString(R.string.update_dialog_text), shadowOf(dialog()).getMessage().toString());
		// Taken before the click, so any downloadTime recorded during the click, whether in
		// seconds or milliseconds, is at least this value.
		long before = System.currentTimeMillis() / 1000L;
		click();

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertTrue(activity.isFinishing());
		SharedPreferences prefs = app.getSharedPreferences(UpdateStateProvider.PREFS, Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("downloadRecorded", false));
		assertTrue(prefs.getLong("downloadTime", 0) >= before);
	}

	@Test
	public void updateButtonOnlyNotifiesWhileTheServiceRunsOrTheNetworkIsDown() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, GoDownloadService.class);
		// A running GoDownloadService entry makes isServiceRunning match, so the button only shows
		// a toast.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		MainActivity activity = start();
		click();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Being downloaded"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.emptyList());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity = start();
		click();
		// The toast is shown through MainHandler's message 100, so the looper must run before the
		// latest toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(app.getString(R.string.network_inactive_toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Without a network the prompt leaves the activity open, unlike the store path.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancellingTheUpdatePromptCloses() {
		// No companion is installed here, so the dialog is the update prompt and
		// UpdateCancelListener handles the cancel.
		MainActivity activity = start();
		cancel();
		assertTrue(activity.isFinishing());
	}
}
