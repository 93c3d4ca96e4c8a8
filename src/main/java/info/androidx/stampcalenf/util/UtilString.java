package info.androidx.stampcalenf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilString {

	/**
	 * 数値チェック（符号、小数部、指数部を許す。Float.valueOf などで読める形）
	 * 
	 * @param str
	 * @return 数値ならtrue
	 */
	public static boolean checkNum(String str) {
		if (str == null) {
			return false;
		}
		return str.matches("[+-]?[0-9]+(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
	}

	/**
	 * 2桁ゼロ埋め（9 → "09"）
	 * 
	 * @param c
	 * @return
	 */
	public static String pad(int c) {
		if (c >= 10 || c < 0) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	/**
	 * 日付文字列 yyyy-MM-dd（ゼロ埋め）。文字列比較で日付順に並ぶ形。
	 * 
	 * @param year
	 * @param month 1..12
	 * @param day
	 * @return
	 */
	public static String dateformat(int year, int month, int day) {
		String str = "0000" + String.valueOf(year);
		return str.substring(str.length() - 4) + "-" + pad(month) + "-"
				+ pad(day);
	}

	/**
	 * 取込んだ日付を yyyy-MM-dd に揃える。 "2012/3/5"、"2012-03-05"、"20120305" など、年月日の
	 * 数字が読めるものを変換する。読めないもの（"" など）はそのまま返す。
	 * 
	 * @param str
	 * @return
	 */
	public static String dateformat(String str) {
		if (str == null) {
			return "";
		}
		String trimed = str.trim();
		String[] parts = trimed.split("[^0-9]+");
		try {
			if (parts.length == 3 && parts[0].length() > 0) {
				return dateformat(Integer.parseInt(parts[0]),
						Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			}
			if (parts.length == 1 && parts[0].length() == 8
					&& parts[0].equals(trimed)) {
				return dateformat(Integer.parseInt(parts[0].substring(0, 4)),
						Integer.parseInt(parts[0].substring(4, 6)),
						Integer.parseInt(parts[0].substring(6, 8)));
			}
		} catch (NumberFormatException e) {
		}
		return str;
	}

	/**
	 * 時刻文字列 HH:mm
	 * 
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static String timeFormat(int hour, int minute) {
		return pad(hour) + ":" + pad(minute);
	}

	/**
	 * 表示用の時刻。24時間表示ならそのまま、そうでなければ "h:mm AM/PM"（端末のロケール）。
	 * "" や読めない値はそのまま返す。
	 * 
	 * @param hhmm HH:mm
	 * @param is24Hours
	 * @return
	 */
	public static String getHour12(String hhmm, boolean is24Hours) {
		if (hhmm == null || hhmm.equals("") || is24Hours) {
			return hhmm;
		}
		String[] aryJikan = hhmm.split(":");
		if (aryJikan.length != 2 || !checkNum(aryJikan[0])
				|| !checkNum(aryJikan[1])) {
			return hhmm;
		}
		try {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(aryJikan[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(aryJikan[1]));
			SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
			return sdf.format(cal.getTime());
		} catch (NumberFormatException e) {
			return hhmm;
		}
	}

	/**
	 * 年月日をカレンダーに設定する（時刻は 0:00）。カレンダーは lenient でなくなるので、月末を
	 * 越えた日（2月30日など）は get() で IllegalArgumentException になる。
	 * 
	 * @param year
	 * @param month 1..12
	 * @param day
	 * @param cal 設定先（null なら新規）
	 * @return cal
	 */
	public static Calendar toCalendar(int year, int month, int day,
			Calendar cal) {
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		cal.setLenient(false);
		cal.clear();
		cal.set(year, month - 1, day);
		return cal;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" または "yyyy-MM-dd" をカレンダーに設定する。日付部は dateformat(String)
	 * で揃えてから読む。時刻部が読めなければ日付だけ（0:00）。日付が読めない（"" など）ときは cal を
	 * 変えずに null を返す（例外は出さない）。
	 * 
	 * @param str
	 * @param cal 設定先（null なら新規）
	 * @return cal、読めないときは null
	 */
	public static Calendar toCalendar(String str, Calendar cal) {
		if (str == null) {
			return null;
		}
		String strDate = str.trim();
		String strTime = "";
		int pos = strDate.indexOf(' ');
		if (pos >= 0) {
			strTime = strDate.substring(pos + 1).trim();
			strDate = strDate.substring(0, pos);
		}
		strDate = dateformat(strDate);
		if (!strDate.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
			return null;
		}
		Date date = null;
		if (!strTime.equals("")) {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
						.parse(strDate + " " + strTime);
			} catch (ParseException e) {
				date = null;
			}
		}
		if (date == null) {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
						.parse(strDate);
			} catch (ParseException e) {
				return null;
			}
		}
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		cal.setTime(date);
		return cal;
	}

	/**
	 * DB の文字列を書出しファイル（タブ区切り、引用符なし）の 1 項目にする。null は ""。
	 * CSVReader（区切り タブ、引用符 "、エスケープ \）が手を付けない文字だけにするため、
	 * 次のように置き換える（replaceCsvtoDb が逆変換）。
	 * 
	 * <pre>
	 * &amp;  → &amp;amp;
	 * \t → &amp;#9;
	 * \n → &amp;#10;
	 * \r → &amp;#13;
	 * "  → &amp;quot;
	 * \  → &amp;#92;
	 * </pre>
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceDbtoCsv(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '\t':
				sb.append("&#9;");
				break;
			case '\n':
				sb.append("&#10;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\\':
				sb.append("&#92;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * replaceDbtoCsv の逆変換。先頭から一度だけ読み、知らない "&amp;..." はそのまま残す。
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceCsvtoDb(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '&') {
				if (str.startsWith("&amp;", i)) {
					sb.append('&');
					i += 5;
					continue;
				} else if (str.startsWith("&#9;", i)) {
					sb.append('\t');
					i += 4;
					continue;
				} else if (str.startsWith("&#10;", i)) {
					sb.append('\n');
					i += 5;
					continue;
				} else if (str.startsWith("&#13;", i)) {
					sb.append('\r');
					i += 5;
					continue;
				} else if (str.startsWith("&quot;", i)) {
					sb.append('"');
					i += 6;
					continue;
				} else if (str.startsWith("&#92;", i)) {
					sb.append('\\');
					i += 5;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
