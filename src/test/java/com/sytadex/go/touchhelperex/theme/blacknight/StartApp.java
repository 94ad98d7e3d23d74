/*
 * Drives both activities through Robolectric and prints their state to standard output instead of
 * asserting. It prints the ViewPageActivity view tree with ids and texts plus the page count, then
 * MainActivity's dialog title, message and negative button text.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app under Robolectric, its host here, as Android would, and prints what
 * each screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Activity preview = Robolectric.buildActivity(ViewPageActivity.class).setup().get();
		System.out.println("ViewPageActivity:");
		print(preview.getWindow().getDecorView(), "  ");
		System.out.println("  pages: " + ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
		// Finishing the preview ends its AutoScrollTask loop, which checks isFinishing after each
		// sleep.
		preview.finish();

		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("MainActivity dialog:");
		System.out.println("  title: " + shadowOf(dialog).getTitle());
		System.out.println("  message: " + shadowOf(dialog).getMessage());
		System.out.println("  button: " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	private static void print(View view, String indent) {
		// A view without an id returns -1 (View.NO_ID) from getId, so only positive ids are looked
		// up by resource name.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			// Recurses depth first, adding two spaces of indent per level.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
