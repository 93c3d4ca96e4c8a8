package info.androidx.library.date;

import android.content.Context;

import java.util.Calendar;

/**
 * Japanese national holidays (国民の祝日) under the current law, applied to every year:
 * fixed-date holidays, the Monday holidays, the equinox days (formula valid 1980-2099),
 * substitute holidays (振替休日) and a day between two holidays (国民の休日).
 */
public class Syukujitu {

	private static final String GANJITU = "元日";
	private static final String SEIJIN = "成人の日";
	private static final String KENKOKU = "建国記念の日";
	private static final String TENNO = "天皇誕生日";
	private static final String SYUNBUN = "春分の日";
	private static final String SYOWA = "昭和の日";
	private static final String KENPOU = "憲法記念日";
	private static final String MIDORI = "みどりの日";
	private static final String KODOMO = "こどもの日";
	private static final String UMI = "海の日";
	private static final String YAMA = "山の日";
	private static final String KEIRO = "敬老の日";
	private static final String SYUBUN = "秋分の日";
	private static final String SPORTS = "スポーツの日";
	private static final String BUNKA = "文化の日";
	private static final String KINRO = "勤労感謝の日";
	private static final String FURIKAE = "振替休日";
	private static final String KOKUMIN = "国民の休日";

	/**
	 * Name of the holiday on hiduke ("yyyy-MM-dd"), or "" for any other day or a date that cannot
	 * be read.
	 */
	public static String getSyukuName(Context context, String hiduke) {
		int year;
		int month;
		int day;
		try {
			year = Integer.parseInt(hiduke.substring(0, 4));
			month = Integer.parseInt(hiduke.substring(5, 7));
			day = Integer.parseInt(hiduke.substring(8, 10));
		} catch (Exception e) {
			return "";
		}

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);

		// 祝日
		String name = getBaseName(cal);
		if (!name.equals("")) {
			return name;
		}

		// 振替休日: the first non-holiday after a Sunday holiday, through any holidays in between
		Calendar prev = (Calendar) cal.clone();
		prev.add(Calendar.DATE, -1);
		while (!getBaseName(prev).equals("")) {
			if (prev.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				return FURIKAE;
			}
			prev.add(Calendar.DATE, -1);
		}

		// 国民の休日: a day other than Sunday between two holidays
		if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			Calendar before = (Calendar) cal.clone();
			before.add(Calendar.DATE, -1);
			Calendar after = (Calendar) cal.clone();
			after.add(Calendar.DATE, 1);
			if (!getBaseName(before).equals("") && !getBaseName(after).equals("")) {
				return KOKUMIN;
			}
		}

		return "";
	}

	/**
	 * The holiday of the day itself, without substitute holidays and days between holidays.
	 */
	private static String getBaseName(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		boolean monday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
		// 第n月曜日: the nth Monday falls on days 7n-6 .. 7n
		int nth = (day - 1) / 7 + 1;

		switch (month) {
		case 1:
			if (day == 1) {
				return GANJITU;
			}
			if (monday && nth == 2) {
				return SEIJIN;
			}
			break;
		case 2:
			if (day == 11) {
				return KENKOKU;
			}
			if (day == 23) {
				return TENNO;
			}
			break;
		case 3:
			if (day == getSyunbun(year)) {
				return SYUNBUN;
			}
			break;
		case 4:
			if (day == 29) {
				return SYOWA;
			}
			break;
		case 5:
			if (day == 3) {
				return KENPOU;
			}
			if (day == 4) {
				return MIDORI;
			}
			if (day == 5) {
				return KODOMO;
			}
			break;
		case 7:
			if (monday && nth == 3) {
				return UMI;
			}
			break;
		case 8:
			if (day == 11) {
				return YAMA;
			}
			break;
		case 9:
			if (monday && nth == 3) {
				return KEIRO;
			}
			if (day == getSyubun(year)) {
				return SYUBUN;
			}
			break;
		case 10:
			if (monday && nth == 2) {
				return SPORTS;
			}
			break;
		case 11:
			if (day == 3) {
				return BUNKA;
			}
			if (day == 23) {
				return KINRO;
			}
			break;
		}
		return "";
	}

	/**
	 * Day of March of the vernal equinox, or 0 outside 1980-2099.
	 */
	private static int getSyunbun(int year) {
		if (year < 1980 || year > 2099) {
			return 0;
		}
		return (int) (20.8431 + 0.242194 * (year - 1980)) - (year - 1980) / 4;
	}

	/**
	 * Day of September of the autumnal equinox, or 0 outside 1980-2099.
	 */
	private static int getSyubun(int year) {
		if (year < 1980 || year > 2099) {
			return 0;
		}
		return (int) (23.2488 + 0.242194 * (year - 1980)) - (year - 1980) / 4;
	}
}
