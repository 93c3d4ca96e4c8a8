/*
 * Retry delay of 30 s after a failed fetch (requestState 102); on finish it sets requestState to 1
 * for a new attempt and clears its own field.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

final class RequestTimeoutTimer extends CountDownTimer {
	final AdVisionHandler handler;
	
	RequestTimeoutTimer(final AdVisionHandler handler) {
		super(30000L, 1000L);
		this.handler = handler;
	}

	@Override
	public final void onFinish() {
		this.handler.owner.requestState = 1;
		this.handler.owner.requestTimeoutTimer = null;		
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		
	}
}
