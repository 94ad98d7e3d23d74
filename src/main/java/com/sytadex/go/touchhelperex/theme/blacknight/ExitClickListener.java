/*
 * Click listener for MainActivity's message dialog: any button, whatever its which value, finishes
 * the activity.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
