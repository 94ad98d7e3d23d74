/*
 * Click handler for the download button: with a network it hands off to
 * ViewPageActivity.onDownloadClicked, and otherwise it asks the activity for its no-network toast.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

	final ViewPageActivity activity;

	DownloadClickListener(ViewPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
			activity.onDownloadClicked();
		} else {
			activity.showNetworkToast();
		}
	}
}
