/*
 * Robolectric tests that drive MainActivity's calendar screen: drawing the month and today's
 * memos, swipes and touches, the day buttons, the buttons that start other screens, the wallpaper,
 * the ad area and date edge cases. Static helpers start the activity on a date through the alarm
 * extras, find day cells on the flipper's current page, fake touches from one down and one up
 * event, and format expected dates with RecodeDateTime so they match the title. Memos are saved
 * directly through MemoDao before the activity starts.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.CoverFlow;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilString;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

	/** Starts the calendar on a date the way a memo's alarm notification does (TodoReceiver). */
	static MainActivity startOn(String hiduke) {
		return startingOn(hiduke).setup().get();
	}

	static ActivityController<MainActivity> startingOn(String hiduke) {
		// The alarm extras make MainActivity open on hiduke (yyyy-MM-dd) instead of today;
		// dayButtonsMoveAcrossMonthsAndTodayReturns shows they apply only once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(MainActivity.ALARM_KEY, true);
		intent.putExtra(MainActivity.ALARM_DATE, hiduke);
		intent.putExtra(MainActivity.ALARM_ID, 1);
		return Robolectric.buildActivity(MainActivity.class, intent);
	}

	/** The calcell showing day n on the page the flipper shows, or null. */
	static TextView cell(MainActivity activity, int n) {
		View page = ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getCurrentView();
		// Rows are scanned in order, and the first cell whose text equals n is returned, so only
		// the first match on the page is found.
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				TextView calcell = (TextView) page.findViewById(id).findViewById(R.id.calcell);
				if (calcell.getText().toString().equals(String.valueOf(n))) {
					return calcell;
				}
			}
		}
		return null;
	}

	static TextView calday(TextView calcell) {
		// calday is calcell's sibling inside the same cell view; it holds the styled day text that
		// is checked for today's underline and bold.
		return (TextView) ((View) calcell.getParent()).findViewById(R.id.calday);
	}

	static void touch(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		// Only a down and an up event are sent, 50 ms apart, with no move events, so the distance
		// between the two points decides between swipe and touch.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.txttodotitle)).getText().toString();
	}

	static String shown(int y, int m, int d) {
		// Uses the same formatter as the app, so the expected string follows the device's date
		// format.
		return RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(y, m, d, null).getTimeInMillis());
	}

	static Memo saveMemo(String hiduke, String content) {
		Memo memo = new Memo();
		memo.setHiduke(hiduke);
		memo.setContent(content);
		// The saved memo is returned so tests can compare its rowid.
		return new MemoDao(RuntimeEnvironment.getApplication()).save(memo);
	}

	/** This month from the first weekday setting, today bold and underlined, its memos. */
	@Test
	public void startDrawsThisMonthAndTodaysMemos() {
		// startweek_key "1" starts the week on Monday, which is checked through caltitle01 and the
		// column of day 1.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("startweek_key", "1").commit();
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DATE);
		Memo memo = saveMemo(UtilString.dateformat(y, m, d), "today's memo");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		View page = ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getCurrentView();
		assertEquals(activity.getText(R.string.monday),
				((TextView) page.findViewById(R.id.caltitle01)).getText().toString());
		Calendar first = UtilString.toCalendar(y, m, 1, null);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and adding 5 mod 7 maps Monday to 0 and
		// Sunday to 6; a month starting on a Wednesday (4) puts day 1 in column 2 of the first
		// row.
		int column = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday first
		TextView one = (TextView) page.findViewById(MainActivity.mCellsId[0][column])
				.findViewById(R.id.calcell);
		assertEquals("1", one.getText().toString());

		TextView today = calday(cell(activity, d));
		Spanned text = (Spanned) today.getText();
		assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
		assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
		assertTrue(title(activity).startsWith(shown(y, m, d)));
		assertEquals("1 " + activity.getText(R.string.note),
				((TextView) activity.findViewById(R.id.txttodaysum)).getText().toString());
		CoverFlow gallery = (CoverFlow) activity.findViewById(R.id.gallery1);
		assertEquals(1, gallery.getAdapter().getCount());
		// The gallery lists today's memos; its single item is the memo saved before the activity
		// started.
		assertEquals(memo.getRowid(), ((Memo) gallery.getAdapter().getItem(0)).getRowid());
	}

	/** Swipes change month and year past the sensitivity threshold; a short touch selects. */
	@Test
	public void swipesChangeMonthAndYearAndTouchSelectsDay() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("touchsensitivity_key", "5").commit(); // 40 px
		MainActivity activity = startOn("2026-05-10");
		View flipper = activity.findViewById(R.id.flipper);
		TextView txtyear = (TextView) activity.findViewById(R.id.txtyear);
		TextView txtmonth = (TextView) activity.findViewById(R.id.txtmonth);

		// Trace from May 2026: the left swipe goes to June (monthName(5)), the up swipe to 2027,
		// the right swipe back to May and the down swipe back to 2026. Each swipe moves 100 px,
		// well past 40 px, and the 10 px drift across the main direction doesn't change how it is
		// read.
		touch(flipper, 200, 100, 100, 100); // left
		assertEquals(monthName(5), txtmonth.getText().toString());
		touch(flipper, 100, 200, 100, 100); // up
		assertEquals("2027", txtyear.getText().toString());
		touch(flipper, 100, 100, 200, 110); // right
		assertEquals(monthName(4), txtmonth.getText().toString());
		touch(flipper, 100, 100, 110, 200); // down
		assertEquals("2026", txtyear.getText().toString());

		touch(cell(activity, 20), 10, 10, 40, 40); // 30 px: under the threshold, a touch
		assertEquals(monthName(4), txtmonth.getText().toString());
		// The touch selects day 20 of the month shown, May 2026, without changing the month.
		assertTrue(title(activity).startsWith(shown(2026, 5, 20)));
	}

	static String monthName(int month0) {
		Calendar cal = Calendar.getInstance();
		// Day 1 stops set from rolling into the next month when today's day is past that month's
		// end; month0 is zero-based, so 4 is May.
		cal.set(2026, month0, 1);
		// The full month name in the default locale, as compared with txtmonth.
		return new SimpleDateFormat("MMMM").format(cal.getTime());
	}

	/** The day buttons cross into the neighbouring months, long press keeps going, a resume keeps the day, today returns. */
	@Test
	public void dayButtonsMoveAcrossMonthsAndTodayReturns() {
		ActivityController<MainActivity> controller = startingOn("2026-03-02").setup();
		MainActivity activity = controller.get();
		View prev = activity.findViewById(R.id.BtnPrevDay);
		View next = activity.findViewById(R.id.BtnNextDay);

		// Two steps back from the 2nd cross into February's last day, the 28th, because 2026 is
		// not a leap year; one step forward crosses back to the 1st of March.
		prev.performClick();
		prev.performClick();
		assertTrue(title(activity).startsWith(shown(2026, 2, 28)));
		next.performClick();
		assertTrue(title(activity).startsWith(shown(2026, 3, 1)));
		// back from another screen, the day moved to stays: the alarm's date applies once
		controller.pause().resume();
		assertTrue(title(activity).startsWith(shown(2026, 3, 1)));

		// After the long press, the two moves and the up leave the date two days on, at the 3rd.
		next.performLongClick();
		long t = SystemClock.uptimeMillis();
		next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 5, 0));
		next.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 9, 5, 0));
		next.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 9, 5, 0));
		assertTrue(title(activity).startsWith(shown(2026, 3, 3)));

		// BtnToday returns to the current date, whatever the alarm date was.
		activity.findViewById(R.id.BtnToday).performClick();
		Calendar now = Calendar.getInstance();
		assertTrue(title(activity).startsWith(
				shown(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));
	}

	/** New, gallery item, list and week open their screens for the selected date. */
	@Test
	public void buttonsOpenEditorListAndWeekForSelectedDay() throws Exception {
		Memo memo = saveMemo("2026-07-15", "memo");
		Memo withPicture = saveMemo("2026-07-15", "memo with picture");
		// This memo gets backrowid 78 and picture 78 is prepared, so its gallery row shows an
		// image.
		withPicture.setBackrowid(78L);
		new MemoDao(RuntimeEnvironment.getApplication()).save(withPicture);
		ListJobsTest.picture(78);
		MainActivity activity = startOn("2026-07-14");
		// A touch with no movement selects the 15th, so the buttons that follow act on 2026-07-15.
		touch(cell(activity, 15), 5, 5, 5, 5);

		activity.findViewById(R.id.BtnNew).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2026-07-15", intent.getStringExtra(MemoEditActivity.KEY_HIDUKE));

		CoverFlow gallery = (CoverFlow) activity.findViewById(R.id.gallery1);
		// getView is called directly: position 1 is the memo with the picture, and position 0 is
		// the plain one.
		View row = gallery.getAdapter().getView(1, null, gallery);
		assertNotNull(((ImageView) row.findViewById(R.id.imagePic)).getDrawable());
		// a recycled row drops the picture of the memo it showed before
		row = gallery.getAdapter().getView(0, row, gallery);
		assertNull(((ImageView) row.findViewById(R.id.imagePic)).getDrawable());
		// Clicking position 0 opens the editor with that memo's rowid.
		gallery.performItemClick(null, 0, 0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(memo.getRowid().longValue(), intent.getExtras().getLong(MemoEditActivity.KEY_ROWID));

		activity.findViewById(R.id.BtnList).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoMonthListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2026-07-15", intent.getStringExtra(MemoMonthListActivity.KEY_HIDUKE));

		View page = ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getCurrentView();
		page.findViewById(R.id.BtnWeek).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2026-07-15", intent.getStringExtra("KEY_HIDUKE"));
	}

	/** A saved app wallpaper is shown behind the calendar with the wallpaper colours. */
	@Test
	public void savedWallpaperShowsBehindCalendar() throws Exception {
		// mWallpaper "1", together with wall.jpg in APPDIR, turns on the app wallpaper; the 40x60
		// JPEG gives the activity a real image to decode.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("mWallpaper", "1").commit();
		new File(MainActivity.APPDIR).mkdirs();
		FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + "wall.jpg");
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// With the wallpaper on, the buttons, footer and title use the wallpaper set of resources
		// and colours from FuncApp.
		assertTrue(activity.findViewById(R.id.rootview).getBackground() instanceof BitmapDrawable);
		assertEquals(R.drawable.add_buttona,
				shadowOf(activity.findViewById(R.id.BtnNew).getBackground()).getCreatedFromResId());
		assertEquals(FuncApp.mFootColoruse,
				shadowOf(activity.findViewById(R.id.linearFooter).getBackground()).getCreatedFromResId());
		assertEquals(FuncApp.mTodayTitle_FontColor2,
				((TextView) activity.findViewById(R.id.txttodotitle)).getCurrentTextColor());
	}

	/**
	 * This build has no ads, so the ad area is empty with no height. The first draw
	 * (init: setData before AdsView.setAds) still leaves room for it; a redraw fills the room.
	 */
	@Test
	public void noAdsAndRowsFillTheRoomOnRedraw() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ads);
		// A height of 0 with no children is what AdsView.setAds leaves when the free flag isn't
		// "true".
		assertEquals(0, ads.getLayoutParams().height);
		assertEquals(0, ads.getChildCount());

		// Clicking BtnToday redraws the month after setAds has collapsed the ad area.
		activity.findViewById(R.id.BtnToday).performClick();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		View row = (View) cell(activity, 1).getParent();
		// The expected row height is 40% of the display height divided by 6 and truncated: an 800
		// px display gives 320 / 6 = 53.3, so 53.
		assertEquals((int) (height * 0.4 / 6), row.getLayoutParams().height);
	}

	/** The device calendar is read through the provider of current versions. */
	@Test
	public void deviceCalendarUsesCurrentProvider() {
		assertEquals("content://com.android.calendar", GoogleCalendar.CONTENT_URI.toString());
	}

	/** Day 31 moved into a 30-day month becomes the 30th; an empty date reads as none. */
	@Test
	public void dayPastMonthEndIsClampedAndEmptyDateIsNoDate() {
		MainActivity activity = startOn("2026-03-31"); // no memo that day: calcFields reads ""
		// The 100 px left swipe moves on to April, which has only 30 days, so the selected 31st
		// becomes the 30th.
		touch(activity.findViewById(R.id.flipper), 200, 100, 100, 100); // next month

		assertTrue(title(activity).startsWith(shown(2026, 4, 30)));
		// The editor receives the clamped date too.
		activity.findViewById(R.id.BtnNew).performClick();
		assertEquals("2026-04-30",
				shadowOf(activity).getNextStartedActivity().getStringExtra(MemoEditActivity.KEY_HIDUKE));

		Calendar cal = Calendar.getInstance();
		long before = cal.getTimeInMillis();
		// An empty string has no date part, so toCalendar returns null and leaves cal's time
		// untouched.
		assertNull(UtilString.toCalendar("", cal));
		assertEquals(before, cal.getTimeInMillis());
	}
}
