/*
 * Holds off 180 s after the server reports no ad (requestState -2), then resets requestState to 1
 * to ask again and clears its own field.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

final class NoAdTimer extends CountDownTimer {
	final AdVisionHandler handler;
	
	NoAdTimer(final AdVisionHandler handler) {
		super(180000L, 1000L);
		this.handler = handler;
	}

	@Override
	public final void onFinish() {
		this.handler.owner.requestState = 1;
		this.handler.owner.noAdTimer = null;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}
}
