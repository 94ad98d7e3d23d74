package com.sytadex.go.touchhelperex.theme.blacknight;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Every scroll lasts 200 ms whatever duration is asked for, including the overload that would
 * otherwise use the default.
 */
public class FixedDurationScroller extends Scroller {

	private int duration = 200;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
