/*
 * One-shot 180 s timer started for displayState 101; when it ends it returns display to state 1
 * and clears its own field so a later 101 can start a new one.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

final class ClickEffectTimer extends CountDownTimer {
	final AdVisionHandler handler;

	ClickEffectTimer(final AdVisionHandler handler) {
		super(180000L, 1000L);
		this.handler = handler;
	}
	
	@Override
	public final void onFinish() {
		handler.owner.displayState = 1;
		handler.owner.clickEffectTimer = null;

	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}
}
