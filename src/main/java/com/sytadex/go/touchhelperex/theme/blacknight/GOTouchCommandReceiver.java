/*
 * Listens for two command broadcasts. When the current_package extra names another package, it
 * stores the context and posts message 255 with a one-second delay. ProcessKillHandler turns that
 * message into ending this process. The hide-icon command first disables ViewPageActivity,
 * whatever the extra says.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class GOTouchCommandReceiver extends BroadcastReceiver {
	/**
	 * Package-visible so ProcessKillHandler can check it; it stays null until a kill is scheduled.
	 */
	Context context;
	private Handler handler = new ProcessKillHandler(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.sytadex.go.touchhelperex.theme.killother.action")) {
			String curPackageName = intent.getStringExtra("current_package");
			if (!context.getPackageName().equals(curPackageName)) {
				this.context = context;
				handler.sendEmptyMessageDelayed(255, 1000);
			}
		} else if (intent.getAction().equals("com.sytadex.go.toucherpro.gotouch_command_hide_icon_action")) {
			ComponentToggler.disableComponent(context, AppConfig.packageName, ViewPageActivity.class.getName());
			String curPackageName = intent.getStringExtra("current_package");
			if (!context.getPackageName().equals(curPackageName)) {
				this.context = context;
				handler.sendEmptyMessageDelayed(255, 1000);
			}
		}
	}
}
