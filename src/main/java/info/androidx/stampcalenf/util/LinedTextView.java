/*
 * TextView that underlines every laid-out line. One static Paint is set up once and shared by all
 * instances, and by LinedEditText through drawLines.
 */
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

	private static final Paint LINE_PAINT = new Paint();

	static {
		LINE_PAINT.setStyle(Paint.Style.STROKE);
		LINE_PAINT.setColor(0x800000FF);
	}

	public LinedTextView(Context context) {
		super(context);
	}

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLines(this, canvas);
		super.onDraw(canvas);
	}

	/**
	 * 各行のベースラインの 1px 下に線を引く（LinedEditText も使う）
	 */
	static void drawLines(TextView view, Canvas canvas) {
		Rect r = new Rect();
		for (int i = 0; i < view.getLineCount(); i++) {
			// getLineBounds fills r with the line's box and returns its baseline y, so each line
			// runs from r.left to r.right just below the text.
			int baseline = view.getLineBounds(i, r);
			canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, LINE_PAINT);
		}
	}
}
