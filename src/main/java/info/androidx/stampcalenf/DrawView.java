/*
 * A freehand drawing view. Strokes are painted onto an off-screen RGB_565 bitmap as wide as the
 * display and a sixth of its height, so a bitmap of 1280 px gives one 213 px high. A touch down
 * snapshots the bitmap into a three-slot undo history and starts a path. Moves extend the path
 * with smoothed curves, and lifting the finger paints the path into the bitmap. onDraw shows the
 * bitmap plus any path still in progress, and outputPicture saves the bitmap as a PNG under a
 * directory and file name that fall back to defaults.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawView extends View  {

    public static final int INICOLOR = 0xFF000000;
    public static final int INISTROKEWIDTH = 6;
    public static final String SCREENFILE = "pic.png";

    /**
     * Joined directly with the file name, so it ends with a separator.
     */
    private static final String APPDIR = Environment.getExternalStorageDirectory().getPath()+"/handcalen/";

    private Paint       mPaint;
    private Bitmap      mBitmap;
    private Bitmap      mBitmapback;
    private Bitmap      mIniBitmap;
    /**
     * Slot 0 holds the newest snapshot and slot 2 the oldest.
     */
    private Bitmap[]      undoBitmapArray;
    private Canvas      mCanvas;
    private Path        mPath;
    private Paint       mBitmapPaint;
    private int mviewWidth = 0;
    private int mviewHeight = 0;
    private String pathname = "";
    private String dirname = "";
    private String inifile = "";

    private int mStrokeWidth = INISTROKEWIDTH;
    private int mColor = INICOLOR;

    private float mX, mY;
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Holds 0 after a clear, otherwise the time in milliseconds when the last stroke ended.
     */
    private long mLastTime = 0;

    public DrawView(Context c) {
        super(c);
        ini();
    }

    public DrawView(Context c, AttributeSet attrs) {
        super(c, attrs);
        ini();
    }

    /**
     * The size is set only while not positive, so a width or height given through the setters
     * before a repeated call is kept. Slot 0 is seeded with the blank canvas, so the first undo
     * has a state to return to.
     */
    public void ini() {
        undoBitmapArray = new Bitmap[3];

        minX = -1;
        maxX = -1;

        WindowManager wm = ((Activity) getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();

        if(mviewWidth<=0){
            mviewWidth = display.getWidth();
        }
        if(mviewHeight<=0){
            mviewHeight = display.getHeight()/6;
        }
        clearCanvas();

        undoBitmapArray[0] = mBitmap.copy( mBitmap.getConfig(), true);

        return;
    }

    /**
     * Rebuilds the paint, path, bitmap and canvas from the current size. The undo slots are left
     * as they are.
     */
    public void clearCanvas()
    {
        mLastTime = 0;

        setStrokeWidth(mStrokeWidth);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mBitmap = Bitmap.createBitmap(mviewWidth, mviewHeight, Bitmap.Config.RGB_565);
        mCanvas = new Canvas(mBitmap);
        // A pending initial bitmap is stretched to fill the canvas and then dropped, so it is used
        // by one clear only.
        if(mIniBitmap==null) {
            Paint fill_paint = new Paint();
            fill_paint.setStyle(Paint.Style.FILL);
            fill_paint.setColor(Color.WHITE);
            mCanvas.drawRect(0, 0, mviewWidth, mviewHeight, fill_paint);
        }
        else
        {
            //リサイズして置き換える
            int w = mIniBitmap.getWidth();
            int h = mIniBitmap.getHeight();

            Rect src = new Rect(0, 0, w, h);
            Rect dst = new Rect(0, 0, mviewWidth, mviewHeight);

            mCanvas.drawBitmap(mIniBitmap, src, dst, null);
            mIniBitmap = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);

        canvas.drawPath( mPath,  mPaint);
    }

    /**
     * Shifts the history before taking the new snapshot, oldest slot first so that no slot is
     * overwritten before it is copied. The snapshot is taken before the stroke is drawn, so slot 0
     * is the state the next undo returns to.
     */
    private void touch_start(float x, float y) {

        if(undoBitmapArray[1]!=null) {
            undoBitmapArray[2] = undoBitmapArray[1].copy( undoBitmapArray[1].getConfig(), true);
        }
        if(undoBitmapArray[0]!=null) {
            undoBitmapArray[1] = undoBitmapArray[0].copy( undoBitmapArray[0].getConfig(), true);
        }
        if(mBitmap!=null) {
            undoBitmapArray[0] = mBitmap.copy( mBitmap.getConfig(), true);
        }


        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Points closer than 4 px on both axes are ignored. From (10,10), a move to (12,13) adds
        // nothing, while a move to (15,10) adds a curve with control point (10,10) ending at the
        // midpoint (12.5,10).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }
    private void touch_up() {
        mLastTime = System.currentTimeMillis();

        // Finishes at the last accepted point, draws the stroke permanently, then clears the path
        // so onDraw stops drawing it separately.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath( mPath,  mPaint);
        mPath.reset();
    }

    /**
     * Restores slot 0 and moves slots 1 and 2 up, which empties slot 2. Slot 0 is replaced only
     * when slot 1 holds a snapshot. Returns false only when slot 0 is empty.
     */
    public boolean undo() {
        boolean bol = true;
        if(undoBitmapArray[0]!=null) {
            mBitmap = undoBitmapArray[0].copy( undoBitmapArray[0].getConfig(), true);
            if(undoBitmapArray[1]!=null) {
                undoBitmapArray[0] = undoBitmapArray[1].copy( undoBitmapArray[1].getConfig(), true);
            }
            if(undoBitmapArray[2]!=null) {
                undoBitmapArray[1] = undoBitmapArray[2].copy( undoBitmapArray[2].getConfig(), true);
            }
            undoBitmapArray[2] = null;

            // A new canvas is needed because mBitmap is now a different object; without it,
            // strokes would go to the discarded bitmap.
            mCanvas = new Canvas(mBitmap);
            invalidate();

        }else{
            bol = false;
        }

        return bol;
    }

    /**
     * Horizontal range of touch-down and touch-up points; -1 means nothing has been recorded yet.
     */
    private float minX;
    private float maxX;
    private static final float MAXP = 0.75f;
    private static final float MINP = 0.25f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Moves do not update the range; only the ends of strokes count.
                if(getMinX()>x || getMinX()==-1) {
                    setMinX(x);
                }
                if(getMaxX()<x) {
                    setMaxX(x);
                }
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if(getMinX()>x || getMinX()==-1){
                    setMinX(x);
                }
                if(getMaxX()<x) {
                    setMaxX(x);
                }

                touch_up();
                invalidate();
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;

    }

    /**
     * Wipes the drawing without pushing a snapshot, so undo returns to the state before the last
     * stroke and not to the one before the wipe.
     */
    public boolean onLongClick(View view) {
        clearCanvas();
        invalidate();

        return true;
    }

    public String getInifile() {
        return inifile;
    }

    public void setInifile(String inifile) {
        this.inifile = inifile;
    }


    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public boolean writePicture() {
        return outputPicture(mBitmap);

    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }


    public int getStrokeWidth() {
        return mStrokeWidth;
    }



    public int getColor() {
       return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        createPaint();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        createPaint();
    }
    /**
     * A new Paint is built on every colour or width change; a path still in progress is drawn with
     * it too.
     */
    private void createPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);

    }
    /**
     * Empty names are replaced by the defaults and stored through the setters, so they persist for
     * later saves. Any existing file is deleted first, so the append stream writes a fresh file.
     * PNG is lossless, so the quality value 100 has no effect. Returns false on an IOException.
     */
    private boolean outputPicture(Bitmap bitmap) {
        try {
            if(getDirname().equals("") ){
                setDirname(APPDIR);
            }
            File dstFile = new File( getDirname());
            dstFile.mkdirs();

            if(getPathname().equals("") ){
                setPathname( SCREENFILE);
            }

            File file = new File(getDirname()+ getPathname() );
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream stream = new FileOutputStream(getDirname()+ getPathname(), true);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public int getViewWidth() {
        return mviewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.mviewWidth = viewWidth;
    }

    public int getViewHeight() {
        return mviewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.mviewHeight = viewHeight;
    }

    public long getLastTime() {
        return mLastTime;
    }

    public void setLastTime(long lastTime) {
        mLastTime = lastTime;
    }

    public Bitmap getIniBitmap() {
        return mIniBitmap;
    }

    /**
     * Used by the next clearCanvas, which scales it into the new bitmap.
     */
    public void setIniBitmap(Bitmap mIniBitmap) {
        this.mIniBitmap = mIniBitmap;
    }
}
