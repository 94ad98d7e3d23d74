/*
 * Dialog click listener that hands any button press, whatever its which value, to
 * MainActivity.startUpdate.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	UpdateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startUpdate();
	}
}
