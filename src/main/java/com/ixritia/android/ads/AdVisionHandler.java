/*
 * Drives two state machines stored on AdVision each time a message arrives: requestState for
 * fetching and displayState for showing. Requests step from 0 to 1 to 2 (fetch running), and
 * AdFetchTask then sets 3, -1, -2, 101 or 102; the error states start one-shot timers that later
 * put requestState back to 1. Display waits in 1 until requestState is 3, shows the ad in 2, and
 * in 3 starts a show-effect timer that decides when to show again. The timer fields serve as
 * guards, so repeated messages never start a second timer of the same kind.
 */
package com.ixritia.android.ads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AdVisionHandler extends Handler {
    final AdVision owner;

    AdVisionHandler(AdVision owner) {
		super();
		this.owner = owner;
	}
    
	@Override
	public final void handleMessage(Message msg) {
    	switch (owner.requestState) {
    	case -2:
    		// noAdNotified makes the listener hear onNoReceiveAd once per run of no-ad replies;
    		// display case 2 clears it when an ad arrives.
    		if(owner.listener != null && !owner.noAdNotified){
    			owner.listener.onNoReceiveAd("there is no ad");
    			owner.noAdNotified = true;
    		}
            if(owner.noAdTimer == null) {
            	owner.noAdTimer = new NoAdTimer(this);
            	owner.noAdTimer.start();
            }
    		break;
    	case -1:
    		owner.stopAllTask();    		
    		break;
    	case 0:
    		owner.requestState = 1;
    		break;
    	case 1:
    		// A new task is created each round because an AsyncTask can execute only once; state 2
    		// has no case here, so it waits until the task writes a result.
    		owner.fetchTask = new AdFetchTask(owner);
    		owner.fetchTask.execute(new Void[0]);
    		owner.requestState = 2;
    		break;
    	case 102:
    		if(owner.requestTimeoutTimer == null) {
    			owner.requestTimeoutTimer = new RequestTimeoutTimer(this);
    			owner.requestTimeoutTimer.start();
    		}
    		break;
    	case 101:
    		if(owner.connectRestartTimer == null) {
    			Log.i("yc", "REQUEST_CONNECT_ERROR:180s restart");
    			owner.connectRestartTimer = new ConnectRestartTimer(this);
    			owner.connectRestartTimer.start();    			
    		}
    		break;
    	}
    	
    	switch (owner.displayState){
    	case 0:
    		owner.displayState = 1;
    		break;
    	case 1:
    		if(owner.requestState ==3){
    			owner.displayState = 2;
    		}
    		break;
    	case 2:
    		if(owner.listener!=null && owner.noAdNotified){
    			owner.listener.onReceiveAd();
    			owner.noAdNotified = false;    				
    		}
    		owner.showAd();
    		owner.displayState = 3;
    		if(owner.displayTimer==null && owner.requestState==3){
    			// The display timer ends 2 s before the ad's time, e.g. Time 30 gives a 28000 ms
    			// timer that then sets requestState to 1 for the next fetch.
    			if(owner.fetchTask.getTimeMillis()>0){
    				owner.displayTimer = new DisplayTimer(this, (owner.fetchTask.getTimeMillis()-2000));
        			owner.displayTimer.start();    				
    			} else {
    				owner.stopRefreshAd();
    			}
    		}
    		
    		break;
    	case 3:
    		// After showing, this timer waits the ad's full time before moving display back to 2
    		// or 1.
    		if(owner.showEffectTimer == null && owner.fetchTask.getTimeMillis() >0){
    			owner.showEffectTimer = new ShowEffectTimer(this, owner.fetchTask.getTimeMillis());
    			owner.showEffectTimer.start();    			
    		}
    		break;
    	case 101:
    		if(owner.clickEffectTimer ==null){
    			owner.clickEffectTimer = new ClickEffectTimer(this);
    			owner.clickEffectTimer.start();    			
    		}
    		break;    		
    	}
    	super.handleMessage(msg);
    }
}
