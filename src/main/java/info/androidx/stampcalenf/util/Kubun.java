/*
 * Holds eight shared TranslateAnimation constants for switching views. Each is built by create,
 * with positions measured as fractions of the parent's size and a 300 ms duration.
 */
package info.androidx.stampcalenf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 区分（ViewFlipper の切替アニメーション）
 */
public class Kubun {

	private static final long DURATION = 300;

	/** 右から入る */
	public static final Animation inFromRight = create(1.0f, 0.0f, 0.0f, 0.0f);
	/** 左へ出る */
	public static final Animation outToLeft = create(0.0f, -1.0f, 0.0f, 0.0f);
	/** 左から入る */
	public static final Animation inFromLeft = create(-1.0f, 0.0f, 0.0f, 0.0f);
	/** 右へ出る */
	public static final Animation outToRight = create(0.0f, 1.0f, 0.0f, 0.0f);
	/** 上から入る */
	public static final Animation inFromUp = create(0.0f, 0.0f, -1.0f, 0.0f);
	/** 上へ出る */
	public static final Animation outToUp = create(0.0f, 0.0f, 0.0f, -1.0f);
	/** 下から入る */
	public static final Animation inFromButtom = create(0.0f, 0.0f, 1.0f, 0.0f);
	/** 下へ出る */
	public static final Animation outToButtom = create(0.0f, 0.0f, 0.0f, 1.0f);

	/**
	 * 親に対する割合で動かすアニメーション
	 */
	private static Animation create(float fromX, float toX, float fromY,
			float toY) {
		// Each value is a multiple of the parent's size: inFromRight starts at 1.0, one full
		// parent width to the right, and slides to 0, its normal place; outToLeft goes from 0 to
		// -1.0, one width to the left.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
