/*
 * A HorizontalScrollView that steals horizontal drags from its children only near its bottom edge.
 * ACTION_MOVE is intercepted only when canScroll reports that the touch lies within 50 pixels of
 * the bottom, so drags elsewhere reach the child views. An ACTION_OUTSIDE event scrolls right by
 * one third of the view's width and is always intercepted.
 */
package info.androidx.stampcalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MotionableHorizontalScrollView extends HorizontalScrollView {
	public MotionableHorizontalScrollView(final Context context) {
		super(context);
	}

	public MotionableHorizontalScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MotionableHorizontalScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		boolean ret = false;
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			ret = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (canScroll(ev))
				ret = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_OUTSIDE: {
			scrollTo(getScrollX() + this.getWidth() / 3, 0);
			Log.v("aaa", "out");
			ret = true;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			ret = super.onInterceptTouchEvent(ev);
			break;
		default:
			ret = super.onInterceptTouchEvent(ev);
		}
		return ret;
	}

	/**
	 * True only when a child exists and the touch is less than 50 pixels above the bottom edge;
	 * for example, a height of 800 and a y of 760 give 40, so the view scrolls.
	 */
	protected boolean canScroll(final MotionEvent ev) {
		final View child = getChildAt(0);
		if (child != null) {
			if (getHeight() - ev.getY() < 50)
				return true;
		}
		return false;
	}
}
