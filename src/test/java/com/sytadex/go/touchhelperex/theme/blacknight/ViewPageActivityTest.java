/*
 * Robolectric tests of ViewPageActivity. They cover the three-page preview with its tiled
 * background, dot indicator and download button, and the layout choice by screen size and locale.
 * They also cover auto scroll until a drag, the shortcut taken when the companion package is
 * installed, and the download button's store, no-network and ready-update paths. Each test builds
 * the activity with setup, and the After method finishes it, so the auto scroll loop, which checks
 * isFinishing, stops between tests.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.sytadex.go.touchhelperex.theme.DotIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPageActivityTest {
	private ViewPageActivity activity;

	@After
	public void stopAutoScroll() {
		if (activity != null) {
			activity.finish();
		}
	}

	private ViewPageActivity start() {
		activity = Robolectric.buildActivity(ViewPageActivity.class).setup().get();
		return activity;
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.viewpager);
	}

	private Button button() {
		return (Button) activity.findViewById(R.id.download);
	}

	private int dot() throws Exception {
		// currentIndex is private to DotIndicator, so reflection reads which dot is lit.
		Field field = DotIndicator.class.getDeclaredField("currentIndex");
		field.setAccessible(true);
		return field.getInt(activity.findViewById(R.id.indicator));
	}

	private void waitForPage(int page) throws Exception {
		long end = System.currentTimeMillis() + 2000;
		// Sleeping lets AutoScrollTask's thread post its message, and idling delivers it to
		// ViewPageHandler, which scrolls.
		while (pager().getCurrentItem() != page && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(page, pager().getCurrentItem());
	}

	private void drag(int fromX, int toX) {
		long now = SystemClock.uptimeMillis();
		pager().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves make up the drag; from 50 to 250 the x values are 70, 90,
			// and so on up to 250.
			int x = fromX + (toX - fromX) * i / 10;
			pager().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager().dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, toX, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void previewShowsThreePagesTiledBackgroundDotsAndButton() throws Exception {
		start();
		assertEquals(3, pager().getAdapter().getCount());
		BitmapDrawable background = (BitmapDrawable) activity.findViewById(R.id.theme_Bg).getBackground();
		assertEquals(Shader.TileMode.REPEAT, background.getTileModeX());
		assertEquals(0, dot());
		assertEquals("Download", button().getText().toString());
	}

	private float bottomMarginDp() {
		float density = activity.getResources().getDisplayMetrics().density;
		return ((ViewGroup.MarginLayoutParams) button().getLayoutParams()).bottomMargin / density;
	}

	@Test
	public void layoutFollowsScreenAndCountry() {
		// Full layouts keep a 48dp margin under the button, mini layouts 16dp.
		RuntimeEnvironment.setQualifiers("zh-rCN-h640dp");
		start();
		assertEquals(48, bottomMarginDp(), 0.5);
		assertEquals("下载", button().getText().toString());
		activity.finish();

		// A small screen is mini mode even when taller than 480 px.
		RuntimeEnvironment.setQualifiers("en-rUS-small-xhdpi");
		start();
		assertTrue(activity.getResources().getDisplayMetrics().heightPixels > 480);
		assertEquals(16, bottomMarginDp(), 0.5);
		assertEquals("Download", button().getText().toString());
	}

	@Test
	public void autoScrollMovesPagesAndDotsUntilASwipe() throws Exception {
		start();
		// Pages advance one per scrollDelay from page 0, and the dot indicator follows each
		// change.
		waitForPage(1);
		assertEquals(1, dot());
		waitForPage(2);
		assertEquals(2, dot());

		// A rightward drag from page 2 goes back to page 1 and sets touched.
		drag(50, 250);
		assertTrue(activity.touched);
		assertEquals(1, pager().getCurrentItem());
		assertEquals(1, dot());
		// Two full delays with no page change show that AutoScrollTask stopped posting once
		// touched was set.
		Thread.sleep(2 * activity.scrollDelay);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager().getCurrentItem());
	}

	@Test
	public void companionInstalledOpensItsChooserAndHidesTheLauncherEntry() {
		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.sytadex.go.toucherpro";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
		start();
		// setup has already run onCreate, so the companion shortcut has started the chooser action
		// before the test reads anything.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.sytadex.go.touchhelperex.choosetheme.action", started.getAction());
		assertEquals("com.sytadex.go.toucherpro", started.getPackage());
		assertTrue(activity.isFinishing());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, ViewPageActivity.class)));
	}

	@Test
	public void downloadOpensTheStoreWithANetworkAndToastsWithoutOne() {
		start();
		button().performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertTrue(store.getDataString().startsWith("market://details?id=com.sytadex.go.toucherpro"));
		assertTrue(activity.isFinishing());
		activity.finish();

		start();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
		// Clearing the active network after start makes isNetworkAvailable false at click time, so
		// DownloadClickListener takes the toast path.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		button().performClick();
		// The toast is shown through message 100 on ViewPageHandler, so the looper must run first.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(activity.getString(R.string.network_inactive_toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void readyUpdateInstallsTheApkOrOpensTheRecordedUrl() throws Exception {
		// State 2 is ready, the state DownloadTask records after a whole file.
		UpdateStateProvider.set(RuntimeEnvironment.getApplication(), 2, "http://127.0.0.1/app.apk");
		start();
		assertTrue(button().getText().toString().startsWith("Install"));
		button().performClick();
		// With no APK file on disk yet, the Install button opens the recorded url instead.
		assertEquals("http://127.0.0.1/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.finish();

		File apk = new File(UpdateStateProvider.getApkPath());
		apk.getParentFile().mkdirs();
		// An empty file at the fixed APK path is enough for the button to open the installer on
		// it.
		apk.createNewFile();
		start();
		button().performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(activity.isFinishing());
	}
}
