/*
 * Robolectric tests of the app's broadcast receivers. The kill-other and hide-icon actions are
 * sent through the context. Package added and removed broadcasts are delivered by instantiating
 * the manifest receivers that the package manager resolves and calling onReceive directly. Effects
 * are read from the process shadow's kill record and from the enabled setting of
 * ViewPageActivity's component.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private static final String KILL_OTHER = "com.sytadex.go.touchhelperex.theme.killother.action";
	private static final String HIDE_ICON = "com.sytadex.go.toucherpro.gotouch_command_hide_icon_action";

	private final Context app = RuntimeEnvironment.getApplication();

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idles up to a second of main looper time so the receiver's onReceive has run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Robolectric's broadcasts match the manifest's actions but not its data scheme, so a package
	 * broadcast goes to the receivers that the package manager resolves from the manifest.
	 */
	private void sendPackage(String action, String packageName) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match each package action, or the test fails before
		// anything is delivered.
		assertEquals(1, receivers.size());
		// Each receiver is built through its public no-argument constructor, as the system would
		// build it, and gets the same intent.
		for (ResolveInfo info : receivers) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
		}
	}

	private int launcherEntry() {
		// Reads the enabled setting of ViewPageActivity's component, the launcher entry the
		// receivers toggle.
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ViewPageActivity.class));
	}

	/** Installs a theme whose receiver answers the kill-other action. */
	private void installTheme(String packageName, long firstInstallTime) {
		PackageInfo theme = new PackageInfo();
		theme.packageName = packageName;
		theme.firstInstallTime = firstInstallTime;
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		packageManager.installPackage(theme);
		// A receiver named after the package, with a kill-other filter, makes PackageNameResolver
		// count the package as a theme.
		ComponentName receiver = new ComponentName(packageName, packageName + ".Receiver");
		packageManager.addReceiverIfNotPresent(receiver);
		packageManager.addIntentFilterForReceiver(receiver, new IntentFilter(KILL_OTHER));
	}

	@Test
	public void killOtherEndsThisProcessUnlessItIsCurrent() {
		send(new Intent(KILL_OTHER).putExtra("current_package", app.getPackageName()));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		send(new Intent(KILL_OTHER).putExtra("current_package", "com.example.other.theme"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void hideIconDisablesTheLauncherEntry() {
		send(new Intent(HIDE_ICON).putExtra("current_package", app.getPackageName()));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherEntry());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void companionAddedHidesAndRemovedShowsTheLauncherEntry() throws Exception {
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.sytadex.go.toucherpro");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherEntry());
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.sytadex.go.toucherpro");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherEntry());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void newerThemeInstalledEndsThisProcess() throws Exception {
		// Which theme counts as current is decided only by firstInstallTime, through
		// PackageNameResolver; -1 is earlier than any real install time.
		installTheme("com.example.older.theme", -1);
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.older.theme");
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The current wall-clock time makes this theme the newest listed package, so its added
		// broadcast ends this process.
		installTheme("com.example.newer.theme", System.currentTimeMillis());
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.newer.theme");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
