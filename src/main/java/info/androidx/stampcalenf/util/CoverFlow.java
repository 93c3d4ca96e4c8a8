/*
 * Gallery subclass with no added behaviour; its three constructors pass through so it can be
 * inflated from layout XML, with or without a style.
 */
package info.androidx.stampcalenf.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * レイアウトから使うギャラリー
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
