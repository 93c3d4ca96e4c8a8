// Stand-in for the ad service's GifDecoder, written for this build: it decodes nothing.
// width and height stay 0, so ImageLoadThread falls back to BitmapFactory on the untouched stream.
package com.ixritia.android.ads;

import android.graphics.Bitmap;

import java.io.InputStream;

final class GifDecoder {
    int width;
    int height;

    /** Reads nothing: the stream is left unread for the BitmapFactory fallback. */
    void read(InputStream stream) {
    }

    int getFrameCount() {
        return 0;
    }

    int getDelay(int frame) {
        return 0;
    }

    Bitmap getFrame(int frame) {
        return null;
    }
}
