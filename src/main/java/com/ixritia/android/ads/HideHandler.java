/*
 * Hides the owner's dialog, if one exists, whenever any message arrives; the message content is
 * not looked at.
 */
package com.ixritia.android.ads;

import android.os.Handler;
import android.os.Message;

final class HideHandler extends Handler {
	final AdVision owner;
    HideHandler(final AdVision owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (this.owner.dialog != null) {
            this.owner.dialog.hide();
        }
    }
}
