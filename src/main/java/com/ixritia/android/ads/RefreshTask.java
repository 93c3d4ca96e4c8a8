/*
 * Timer task that posts message 0 to the owner's state handler on each run, prompting
 * AdVisionHandler to advance its states.
 */
package com.ixritia.android.ads;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	final AdVision owner;
	
	RefreshTask(final AdVision owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 0;
		this.owner.stateHandler.sendMessage(msg);
	}
}
