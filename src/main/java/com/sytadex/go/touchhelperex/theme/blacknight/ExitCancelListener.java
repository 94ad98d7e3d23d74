/*
 * Cancel listener for MainActivity's dialogs; it finishes the activity whenever the dialog is
 * cancelled.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {

	final MainActivity activity;

	ExitCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
