/*
 * Draws a text ad: a gradient background, an optional icon at the left, an optional image centred,
 * and up to two lines of text. The constructor scales the images and splits the text by
 * AdUtils.displayLength into one or two lines, recording which layout applies. onDraw places
 * everything with sizes scaled from a 320-wide reference, so a 480-wide screen gives 19 px text
 * and a 57 px icon.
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

public final class TextAdView extends View {
    /**
     * Placeholder gradient that the constructor replaces.
     */
    private GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.GRAY, Color.BLACK, Color.BLACK, Color.BLACK});
    private Paint paint = new Paint();
    private int width;
    private int height;
    private Bitmap iconImage;
    private Bitmap bigImage;
    private int layoutType;
    private String line1;
    private String line2;
    
    public TextAdView(Context context, String backColor, Bitmap iconImage,
            String text, String textColor, Bitmap bigImage, int width, int height) {
        super(context);
        this.paint.setColor(Color.WHITE);
        this.layoutType = 1;
        
        int c1 = Color.parseColor(AdUtils.blendColor(backColor, "#FFFFFF"));
        int c2 = Color.parseColor(backColor);
        this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{c1, c2, c2, c2});
        
        if (iconImage != null) {
            // The icon is scaled to a square sized from 38 at a width of 320, e.g. 57 at 480.
            int iconMin = 38 * DeviceInfo.getScreenWidth() / 320;
            iconImage = AdUtils.scaleBitmap(iconImage, iconImage.getWidth(), iconImage.getHeight(), iconMin, iconMin);
        }
        this.iconImage = iconImage;
        
        // Concatenating with "" turns a null text into the string "null" instead of throwing.
        String message = ""+text;
        this.line1 = "";
        this.line2 = "";
        // Display length, not character count, picks the layout: up to 36 gives one line, up to 72
        // two lines, and longer text layout 3, whose second line is cut with a limit of 36 so only
        // two lines are ever kept.
        if (AdUtils.displayLength(message) <= 36) {
            this.line1 = message;
            this.layoutType = 1;
        } else {
            this.line1 = AdUtils.cutText(message, 0, 36);
            if (AdUtils.displayLength(message) <= 72) {
                this.line2 = AdUtils.cutText(message, line1.length(), AdUtils.displayLength(message));
                this.layoutType = 2;
            } else {
                this.line2 = AdUtils.cutText(message, line1.length(), 36);
                this.layoutType = 3;
            }
        }
        // textColor must be a string Color.parseColor accepts, such as #FFFFFF, or this line
        // throws.
        this.paint.setColor(Color.parseColor(textColor));
        
        if (bigImage != null) {
            bigImage = AdUtils.scaleBitmap(bigImage, bigImage.getWidth(), bigImage.getHeight(), DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        }
        this.bigImage = bigImage;
        this.width = width;
        this.height = height;
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = this.width;
        int height = this.height;
        int textSize = 13 * DeviceInfo.getScreenWidth() / 320;
        int iconMin = 38 * DeviceInfo.getScreenWidth() / 320;
        
        Paint paint = new Paint();
        Rect rect = new Rect();
        
        rect.set(0, 0, width, height);
        this.background.setBounds(rect);
        this.background.draw(canvas);
        
        if (this.iconImage != null) {
            // The icon sits in a square margin as tall as the view, e.g. height 50 and icon 38
            // give an offset of 6 on both axes.
            canvas.drawBitmap(this.iconImage, (height-iconMin)/2, (height-iconMin)/2, paint);
        }
        if (this.bigImage != null) {
            canvas.drawBitmap(this.bigImage, (width-this.bigImage.getWidth())/2, (height-this.bigImage.getHeight())/2, paint);
        }
        
        this.paint.setTextSize(textSize);
        this.paint.setAntiAlias(true);
        switch (this.layoutType) {
            case 1 :
                // Text starts just right of the icon area, e.g. height 50 and icon 38 give x 47; a
                // single line has its baseline at 7/12 of the height, 29 for height 50.
                canvas.drawText(this.line1, (height+iconMin)/2 +3, height * 7/12, this.paint);
                break;
            case 2 :
                canvas.drawText(this.line1, (height+iconMin)/2 +3, height * 11/24, this.paint);
                canvas.drawText(this.line2, (height+iconMin)/2 +3, height * 19/24, this.paint);
                break;                
            // Layout 3 draws the same two lines as layout 2.
            default :
                canvas.drawText(this.line1, (height+iconMin)/2 +3, height * 11/24, this.paint);
                canvas.drawText(this.line2, (height+iconMin)/2 +3, height * 19/24, this.paint);
                break;
        }
    }
}
