/*
 * Formats millisecond times as dates through a single static DateFormat. setFormat stores the
 * device's date format; until it is called, the locale's short date format is used.
 */
package info.androidx.stampcalenf.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * 日付の表示形式（端末の設定に合わせる）
 */
public class RecodeDateTime {

	private static DateFormat mDateFormat = null;

	/**
	 * 端末の日付形式を取得して保持する
	 * 
	 * @param context
	 */
	public static void setFormat(Context context) {
		mDateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	/**
	 * 日付（時刻なし）の文字列。setFormat 前はロケールの短い日付形式。
	 * 
	 * @param millis
	 * @return
	 */
	public static String toStaticStringNotime(long millis) {
		DateFormat dateFormat = mDateFormat;
		if (dateFormat == null) {
			dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		}
		return dateFormat.format(new Date(millis));
	}
}
