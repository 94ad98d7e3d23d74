/*
 * Main-thread handler for ViewPageActivity: it routes AutoScrollTask's ticks to autoScroll and
 * shows the activity's prepared toast. Other message codes are dropped.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.os.Handler;
import android.os.Message;

class ViewPageHandler extends Handler {

	final ViewPageActivity activity;

	ViewPageHandler(ViewPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1 comes from AutoScrollTask, 100 from showNetworkToast.
		switch (msg.what) {
			case 1:
				activity.autoScroll();
				break;
			case 100:
				activity.toast.show();
				break;
		}
	}
}
