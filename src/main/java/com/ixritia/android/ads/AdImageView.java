/*
 * Shows an ad image that may be an animated gif or a still bitmap. The constructor starts an
 * ImageLoadThread that decodes the stream into content or bitmap and clears loading when done;
 * until then onDraw paints a loading label and keeps invalidating itself. For a decoded gif,
 * onDraw picks the frame by comparing elapsed time with each frame's delay and redraws
 * continuously.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.InputStream;

public final class AdImageView extends View {
    boolean loading = false;
    InputStream stream;
    GifDecoder content;
    int width;
    int height;
    Bitmap bitmap;
    private int frameIndex;
    /**
     * Time at which the current frame began; it is advanced by exactly that frame's delay, so
     * frame timing does not depend on how often onDraw runs.
     */
    private long startTime;

    public AdImageView(Context context, InputStream stream) {
        super(context);
        this.stream = stream;
        this.content = null;
        this.bitmap = null;
        this.loading = true;
        this.startTime = System.currentTimeMillis();
        this.frameIndex = 0;
        new ImageLoadThread(this).start();
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (this.loading) {
            Paint p = new Paint();
            p.setColor(Color.rgb(242, 150, 0));
            p.setAntiAlias(true);
            canvas.drawText("AdVision\u2026", 260, 38, p);
            invalidate();
        } else if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, null);
        } else if (this.content != null) {
            long time = System.currentTimeMillis();
            // At most one frame is advanced per draw, e.g. with a 100 ms delay and 250 ms elapsed
            // the view steps one frame now and catches up on the following draws.
            if (this.startTime + this.content.getDelay(this.frameIndex) < time) {
                this.startTime += this.content.getDelay(this.frameIndex);
                this.frameIndex++;
                if (this.frameIndex >= this.content.getFrameCount())
                    this.frameIndex = 0;
            }
            Bitmap bitmap = this.content.getFrame(this.frameIndex);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();
        }
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always takes the full size recorded in DeviceInfo, whatever the parent's measure specs
        // ask for.
        setMeasuredDimension(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
    }
}
