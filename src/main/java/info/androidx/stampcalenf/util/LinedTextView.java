package info.androidx.stampcalenf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 行ごとに下線を引く TextView
 */
public class LinedTextView extends TextView {

	private static final int LINE_COLOR = 0x800000FF;

	private Rect mRect;
	private Paint mPaint;

	public LinedTextView(Context context) {
		super(context);
		init();
	}

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(LINE_COLOR);
	}

	/**
	 * 各行のベースラインの 1px 下に線を引いてから文字を描く
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		Rect r = mRect;
		Paint paint = mPaint;

		for (int i = 0; i < count; i++) {
			int baseline = getLineBounds(i, r);
			canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
		}

		super.onDraw(canvas);
	}
}
