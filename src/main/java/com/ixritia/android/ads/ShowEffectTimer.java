/*
 * Runs for the ad's display time once an ad is shown; on finish it moves display to 2 to show
 * again if a new ad is ready (requestState 3), or to 1 to wait, and clears its own field.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

final class ShowEffectTimer extends CountDownTimer {
	final AdVisionHandler handler;
	ShowEffectTimer(final AdVisionHandler handler, final long timeMillis) {
		super(timeMillis, 1000L);
		this.handler = handler;
	}
	
	@Override
	public final void onFinish() {
		if(handler.owner.requestState==3){
			handler.owner.displayState = 2;
		}else{
			handler.owner.displayState = 1;			
		}
        handler.owner.showEffectTimer = null;
		
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}

}
