/*
 * Checks holiday handling in the calendar and in the Syukujitu rules. Each test's AsyncTask work
 * is held in a paused executor, so a test can look at the calendar before holidays are fetched,
 * run the queued tasks with runTasks, and then check the stored rows and the cell colours.
 * storedHolidays counts holiday rows in a date range through HolidayDao. The last test calls
 * Syukujitu.getSyukuName directly for each kind of rule.
 */
package info.androidx.stampcalenf;

import static info.androidx.stampcalenf.CalendarJobsTest.calday;
import static info.androidx.stampcalenf.CalendarJobsTest.cell;
import static info.androidx.stampcalenf.CalendarJobsTest.startOn;
import static info.androidx.stampcalenf.CalendarJobsTest.title;
import static info.androidx.stampcalenf.CalendarJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.os.Looper;

import info.androidx.library.date.Syukujitu;
import info.androidx.stampcalenf.db.HolidayDao;

@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

	/**
	 * Holds AsyncTask work until runAll is called, so nothing runs in the background on its own.
	 */
	private final PausedExecutorService tasks = new PausedExecutorService();

	@Before
	public void holdTasks() {
		// Runs before each test, ahead of startOn, so the tasks the activity starts land in this
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	private void runTasks() {
		tasks.runAll();
		// Runs the queued tasks first, then idles the main looper for their results and the
		// redraw; a task queued from those main-thread callbacks stays in the executor, which lets
		// hasQueuedTasks show whether one was started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int storedHolidays(String from, String to) {
		// The yyyy-MM-dd dates compare as text in date order, and both bounds are inclusive, so
		// 2026-05-01 to 2026-05-31 covers all of May.
		return new HolidayDao(RuntimeEnvironment.getApplication())
				.list("hiduke >= ? and hiduke <= ?", new String[] { from, to }).size();
	}

	/** Selecting a holiday in the calendar puts its name in the day's title. */
	@Test
	public void selectingHolidayShowsItsName() {
		MainActivity activity = startOn("2026-05-01");
		touch(cell(activity, 5), 5, 5, 5, 5);
		assertTrue(title(activity).endsWith(" こどもの日"));
	}

	/**
	 * HolidayReqTask stores the month's holidays and the redraw paints them; a month without
	 * holidays stores nothing and starts no further task.
	 */
	@Test
	public void holidayTaskColoursHolidaysAndStopsOnEmptyMonth() {
		MainActivity activity = startOn("2026-05-01");
		// Before the holiday task runs, day 4 still has the plain font colour.
		assertEquals(FuncApp.mFontNoColor, calday(cell(activity, 4)).getCurrentTextColor());

		runTasks();
		// May 2026 has four: the 3rd (a Sunday), the 4th, the 5th and the substitute day on the
		// 6th.
		assertEquals(4, storedHolidays("2026-05-01", "2026-05-31"));
		assertFalse(tasks.hasQueuedTasks());
		assertEquals(FuncApp.mFontSunColor, calday(cell(activity, 4)).getCurrentTextColor()); // Monday
		assertEquals(FuncApp.mFontSunColor, calday(cell(activity, 6)).getCurrentTextColor()); // substitute
		assertEquals(FuncApp.mFontNoColor, calday(cell(activity, 7)).getCurrentTextColor());

		// A drag from x 200 to x 100 on the flipper moves to the next month and queues its holiday
		// task.
		touch(activity.findViewById(R.id.flipper), 200, 100, 100, 100); // June: no holidays
		assertTrue(tasks.hasQueuedTasks());
		runTasks();
		assertFalse(tasks.hasQueuedTasks());
		assertEquals(0, storedHolidays("2026-06-01", "2026-06-30"));
	}

	/** Each kind of holiday rule, and an ordinary day. */
	@Test
	public void syukujituRules() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("建国記念の日", Syukujitu.getSyukuName(c, "2026-02-11")); // fixed date
		// Jan 1, 2026 is a Thursday, so the second Monday of January is the 12th.
		assertEquals("成人の日", Syukujitu.getSyukuName(c, "2026-01-12")); // Happy Monday
		assertEquals("春分の日", Syukujitu.getSyukuName(c, "2026-03-20"));
		assertEquals("秋分の日", Syukujitu.getSyukuName(c, "2026-09-23"));
		assertEquals("振替休日", Syukujitu.getSyukuName(c, "2026-05-06")); // 5/3 was a Sunday
		// Sep 21 is the third Monday and Sep 23 is itself a holiday, so Tuesday the 22nd lies
		// between two holidays.
		assertEquals("国民の休日", Syukujitu.getSyukuName(c, "2026-09-22")); // between 9/21 and 9/23
		assertEquals("", Syukujitu.getSyukuName(c, "2026-06-10"));
	}
}
