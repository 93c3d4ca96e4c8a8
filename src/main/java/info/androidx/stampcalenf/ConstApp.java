package info.androidx.stampcalenf;

/**
 * Constants shared by the screens.
 */
public class ConstApp {

	/**
	 * Weekday name string ids, index 0 Sunday to 6 Saturday (Calendar.DAY_OF_WEEK - 1).
	 */
	public static final int[] WEEKNANME = { R.string.sunday, R.string.monday,
			R.string.tuesday, R.string.wednesday, R.string.thursday,
			R.string.friday, R.string.saturday };
}
