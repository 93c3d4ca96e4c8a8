package info.androidx.stampcalenf;

import info.androidx.stampcalenf.db.Memo;

/**
 * Decides on which calendar days a memo is shown.
 */
public class CalenUtil {

	/**
	 * True when the memo's date (fromy, fromm, fromd, filled by Memo.setHiduke) is the given day.
	 * week (DAY_OF_WEEK), whichweek (WEEK_OF_MONTH) and max (days in the month) describe that day
	 * too; a memo has a single date, so they do not change the result.
	 */
	public static boolean chkCalen(Memo memo, int year, int month, int day,
			int week, int whichweek, int max) {
		return memo.getFromy() == year && memo.getFromm() == month
				&& memo.getFromd() == day;
	}
}
