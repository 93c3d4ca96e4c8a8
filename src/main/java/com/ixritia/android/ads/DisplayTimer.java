/*
 * Counts down the display period computed by AdVisionHandler, then sets requestState to 1 to fetch
 * the next ad and clears its own field so a new timer can be made.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

final class DisplayTimer extends CountDownTimer {
	final AdVisionHandler handler;
	
	DisplayTimer(final AdVisionHandler handler,final long timeMillis) {
		super(timeMillis, 1000L);
		this.handler = handler;
	}

	@Override
	public final void onFinish() {
		handler.owner.requestState = 1;
		handler.owner.displayTimer = null;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}
}
