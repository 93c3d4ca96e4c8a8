/*
 * Draws an image-only banner: a vertical gradient from a lightened form of the background colour
 * into the colour itself, with the ad bitmap centred on it. The image is scaled once in the
 * constructor against the screen size in DeviceInfo, while drawing uses the width and height
 * passed in.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class BannerView extends View {
    /**
     * Placeholder gradient that the constructor replaces.
     */
    private GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.GRAY, Color.BLACK, Color.BLACK, Color.BLACK});
    private int width;
    private int height;
    private Bitmap image;
    
    public BannerView(Context context, String backColor, Bitmap img, int width, int height) {
        super(context);
        
        // c1 is backColor blended with white and is only the first of four stops, so just the top
        // of the gradient fades and the rest is solid backColor.
        int c1 = Color.parseColor(AdUtils.blendColor(backColor, "#FFFFFF"));
        int c2 = Color.parseColor(backColor);
        this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{c1, c2, c2, c2});
        if (img != null) {
        	img = AdUtils.scaleBitmap(img, img.getWidth(), img.getHeight(), DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        }
        this.image = img;
        this.width = width;
        this.height = height;
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = this.width;
        int height = this.height;
        
        Paint paint = new Paint();
        Rect rect = new Rect();
        
        rect.set(0, 0, width, height);
        this.background.setBounds(rect);
        this.background.draw(canvas);
        
        if (this.image != null) {
        	// Integer centring; an image larger than the banner gets negative offsets and
        	// overflows equally on both sides.
        	canvas.drawBitmap(this.image, (width-this.image.getWidth())/2, (height-this.image.getHeight())/2, paint);
        }
    }
}
