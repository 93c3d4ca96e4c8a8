package info.androidx.stampcalenf.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 画像の縮小／拡大
 */
public class UtilImage {

	/**
	 * 縦横比を保ったまま w x h に収まるように拡大縮小する。
	 * 
	 * @param src 元画像（そのまま残す）
	 * @param w 幅
	 * @param h 高さ
	 * @param marginColor 余白の色（null なら透明）。bolMargin が true のときだけ使う
	 * @param bolMargin true なら w x h ちょうどの画像にし、余白を marginColor で塗って中央に置く。
	 *            false なら拡大縮小した画像だけを返す
	 * @return
	 */
	public static Bitmap fitImage(Bitmap src, int w, int h,
			Integer marginColor, boolean bolMargin) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		float scale = Math.min((float) w / srcWidth, (float) h / srcHeight);
		int newWidth = Math.max(1, Math.round(srcWidth * scale));
		int newHeight = Math.max(1, Math.round(srcHeight * scale));

		Bitmap scaled = Bitmap.createScaledBitmap(src, newWidth, newHeight,
				true);
		if (!bolMargin) {
			return scaled;
		}

		Bitmap out = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h),
				Bitmap.Config.ARGB_8888);
		if (marginColor != null) {
			out.eraseColor(marginColor.intValue());
		} else {
			out.eraseColor(Color.TRANSPARENT);
		}
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(scaled, (w - newWidth) / 2f, (h - newHeight) / 2f,
				null);
		return out;
	}

	/**
	 * 縦横比を保ったまま w x h に収まるように拡大縮小する（余白なし）。
	 * 
	 * @param src
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap fitImageNoMargin(Bitmap src, int w, int h) {
		return fitImage(src, w, h, null, false);
	}
}
