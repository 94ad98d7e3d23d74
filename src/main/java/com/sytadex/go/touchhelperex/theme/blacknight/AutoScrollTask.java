/*
 * Each wake-up rechecks touched and isFinishing before posting, so at most one message already
 * posted can still arrive after a drag. The loop blocks in Thread.sleep, so it needs a thread of
 * its own.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

/**
 * Every scrollDelay ms asks the activity's handler to run autoScroll() on the main thread. It
 * stops once the user has dragged the pager or the activity is finishing.
 */
class AutoScrollTask implements Runnable {

	final ViewPageActivity activity;

	AutoScrollTask(ViewPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(activity.scrollDelay);
			} catch (InterruptedException e) {
				// Interrupting the thread ends the loop at once.
				return;
			}
			if (activity.touched || activity.isFinishing()) {
				return;
			}
			// 1 is the auto scroll message that ViewPageHandler handles.
			activity.handler.sendEmptyMessage(1);
		}
	}
}
