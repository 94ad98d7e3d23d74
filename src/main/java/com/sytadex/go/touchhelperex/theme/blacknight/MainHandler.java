/*
 * Main-thread handler for MainActivity. It shows the activity's prepared toast on message 100 and
 * ignores every other message.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 100 comes from showNetworkToast.
		switch (msg.what) {
			case 100:
				activity.toast.show();
				break;
		}
	}
}
