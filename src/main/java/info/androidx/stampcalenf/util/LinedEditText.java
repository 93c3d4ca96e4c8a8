/*
 * EditText that draws the same per-line underlines as LinedTextView by calling its shared
 * drawLines before the normal text drawing.
 */
package info.androidx.stampcalenf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 行ごとに下線を引く EditText
 */
public class LinedEditText extends EditText {

	public LinedEditText(Context context) {
		super(context);
	}

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The lines are drawn first so the text is painted over them.
		LinedTextView.drawLines(this, canvas);
		super.onDraw(canvas);
	}
}
