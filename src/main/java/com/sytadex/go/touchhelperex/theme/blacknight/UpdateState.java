/*
 * A plain holder of a download url and an integer state, with checks that report states 2, 3, 5
 * and 6 as ready, paused, finished and cancelled.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

public class UpdateState {
	public String url = null;
	public int state = 0;

	public boolean isReady() {
		return state == 2;
	}
	
	public boolean isPaused() {
		return state == 3;
	}
	
	public boolean isFinished() {
		return state == 5;
	}
	
	public boolean isCancelled() {
		return state == 6;
	}
}
