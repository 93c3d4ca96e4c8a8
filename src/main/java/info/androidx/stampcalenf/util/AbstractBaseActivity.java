/*
 * Base activity that records the display's pixel size and current configuration, so subclasses can
 * size views from them. The fields are filled only in onCreate, so subclasses must call
 * super.onCreate before reading them, and the values stay as they were at creation.
 */
package info.androidx.stampcalenf.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

/**
 * 画面サイズを持つ Activity の基底クラス
 */
public abstract class AbstractBaseActivity extends Activity {

	/** 画面の幅（px） */
	protected int mviewWidth;
	/** 画面の高さ（px） */
	protected int mviewHeight;
	/** 幅 + 高さ（240x320 なら 560、320x480 なら 800、480x800 なら 1280） */
	protected int intTotal;
	/** 現在の構成（向きなど） */
	protected Configuration mConfig;

	/** 文字の大きさ ＝ 画面の短い辺 / TEXTSIZE_DIV（px） */
	private static final float TEXTSIZE_DIV = 22f;

	/**
	 * 画面サイズと構成を取得してから、サブクラスの処理に戻る
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();
		intTotal = mviewWidth + mviewHeight;
		mConfig = getResources().getConfiguration();
	}

	/**
	 * カレンダーの文字の大きさを画面に合わせる（画面の短い辺から決めるので、何度呼んでも同じ）
	 * 
	 * @param textView
	 */
	public void setTextSize(TextView textView) {
		// Worked example: a 480x800 display has a short side of 480, so the text is 480 / 22 ≈
		// 21.8 px in either orientation.
		int shortSide = Math.min(mviewWidth, mviewHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortSide
				/ TEXTSIZE_DIV);
	}
}
