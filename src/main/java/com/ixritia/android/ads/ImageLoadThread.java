/*
 * Decodes an AdImageView's stream off the UI thread, trying it as a gif first and then as a plain
 * bitmap, and writes the result and its size into the view.
 */
package com.ixritia.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ImageLoadThread extends Thread {
	final AdImageView owner;
	
    ImageLoadThread(final AdImageView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
        try {
            GifDecoder decoder = new GifDecoder();
            decoder.read(this.owner.stream);
            this.owner.width = decoder.width;
            this.owner.height = decoder.height;
            // A decoder reporting zero width or height counts as a failed gif read, so the bitmap
            // path runs.
            if (this.owner.width == 0 || this.owner.height == 0)
                throw new Exception();
            this.owner.content = decoder;
            return;
        } catch (Throwable th) {
            // not a GIF; fall back to a plain bitmap
            try {
                // The fallback reads from the same stream the gif decoder already consumed.
                Bitmap bmp = BitmapFactory.decodeStream(this.owner.stream);
                this.owner.width = bmp.getWidth();
                this.owner.height = bmp.getHeight();
                this.owner.bitmap = bmp;
            } catch (Exception e) {
                // nothing could be decoded; leave the view empty
            }
        } finally {
            // Runs on every path so the view leaves the loading state even when nothing decoded;
            // onDraw then draws nothing.
            this.owner.postInvalidate();
            this.owner.loading = false;
        }
    }
}
