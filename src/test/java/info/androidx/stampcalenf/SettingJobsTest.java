/*
 * Covers the calendar's menu jobs in MainActivity: word search (menu 1), the settings screen (menu
 * 2) and the password dialog (menu 3). It also covers the password prompt at start and after Home,
 * and DialogNumber's plus and minus. marked() condenses the calendar into a string such as "MM-1",
 * with one M or - per day followed by the count in today's list. typeOnKeypad() acts on the newest
 * DialogCalc, so each call must follow the click that opens a keypad. Settings and the password
 * are read back from the default SharedPreferences and FuncApp's static fields.
 */
package info.androidx.stampcalenf;

import static info.androidx.stampcalenf.MarkJobsTest.cellOf;
import static info.androidx.stampcalenf.MarkJobsTest.shownRes;
import static info.androidx.stampcalenf.MarkJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.UtilString;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * Array index equals digit, so CALC_IDS[c - '0'] maps a typed character to its key.
	 */
	private static final int[] CALC_IDS = { R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2,
			R.id.BtnCalc3, R.id.BtnCalc4, R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7,
			R.id.BtnCalc8, R.id.BtnCalc9 };

	/** Types digits on the open DialogCalc keypad and presses OK. */
	private static void typeOnKeypad(String digits) {
		Dialog calc = ShadowDialog.getLatestDialog();
		// Fails at once if no keypad is open when digits are typed.
		assertTrue(calc instanceof DialogCalc && calc.isShowing());
		for (char c : digits.toCharArray()) {
			calc.findViewById(CALC_IDS[c - '0']).performClick();
		}
		calc.findViewById(R.id.BtnCalcOk).performClick();
	}

	private static void search(MainActivity activity, int radioId, String word) {
		// Menu item 1 opens search. The radio picks all, memo text or tag, and the dialog must
		// close on Regist.
		activity.onMenuItemSelected(0, new RoboMenuItem(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(radioId).performClick();
		((TextView) dialog.findViewById(R.id.EditTextSeek)).setText(word);
		dialog.findViewById(R.id.BtnRegist).performClick();
		assertFalse(dialog.isShowing());
	}

	private static String marked(MainActivity activity, int... days) {
		StringBuilder sb = new StringBuilder();
		for (int day : days) {
			boolean mark = shownRes(cellOf(activity, day), R.id.calcellimg) == R.drawable.mark;
			sb.append(mark ? "M" : "-");
		}
		// The count of today's list is appended after the day marks.
		int listed = ((AdapterView<?>) activity.findViewById(R.id.gallery1)).getAdapter().getCount();
		return sb.append(listed).toString();
	}

	/** Menu 1: the word narrows the marked days and today's list by all / memo / tag. */
	@Test
	public void searchNarrowsMarkedDaysAndList() {
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, today = now.get(Calendar.DATE);
		// Keeps a and b in the current month. If today is 14 or less they are 7 and 14 days later,
		// at most 28; otherwise 7 and 14 earlier, at least 1. For example, today 20 gives 13 and
		// 6.
		int a = today <= 14 ? today + 7 : today - 7, b = today <= 14 ? today + 14 : today - 14;
		MemoDao dao = new MemoDao(RuntimeEnvironment.getApplication());
		// "apple" is in today's text and in a's tag but nowhere in b. So "all" marks today and a,
		// "memo" marks today only, and "tag" marks a only and empties today's list.
		String[][] memos = { { "red apple", "fruit" }, { "green pear", "apple" }, { "bread", "" } };
		int[] days = { today, a, b };
		for (int i = 0; i < 3; i++) {
			Memo memo = new Memo();
			memo.setHiduke(UtilString.dateformat(y, m, days[i]));
			memo.setContent(memos[i][0]);
			memo.setTag(memos[i][1]);
			dao.save(memo);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("MMM1", marked(activity, today, a, b));

		search(activity, R.id.radiobtnAll, "apple");
		assertEquals("MM-1", marked(activity, today, a, b));
		search(activity, R.id.radiobtnMemo, "apple");
		assertEquals("M--1", marked(activity, today, a, b));
		search(activity, R.id.radiobtnTag, "apple");
		assertEquals("-M-0", marked(activity, today, a, b));
		// An empty word lifts the filter, and every day is marked again.
		search(activity, R.id.radiobtnAll, "");
		assertEquals("MMM1", marked(activity, today, a, b));
	}

	private static void pickInList(PreferenceAppActivity prefs, String key, int entry) {
		ListView list = prefs.getListView();
		// Clicks the preference with this key. A check box toggles on that click alone, so -1
		// skips the list-dialog step.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof android.preference.Preference
					&& key.equals(((android.preference.Preference) item).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		if (entry >= 0) {
			// the item click posts the dismiss to a view the host window never attaches: dismiss here
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getListView().performItemClick(null, entry, entry);
			dialog.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Menu 2: the settings screen stores each value and the calendar follows them on return. */
	@Test
	public void settingsAreStoredAndFollowedOnReturn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onMenuItemSelected(0, new RoboMenuItem(2));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreferenceAppActivity.class.getName(), started.getComponent().getClassName());

		PreferenceAppActivity prefs = Robolectric.buildActivity(PreferenceAppActivity.class, started)
				.setup().get();
		// Vibrate turns off from its default true and standby-off turns on. List entries 1, 4 and
		// 0 store "1", "5" and "0", so an entry's position is not always its stored value.
		pickInList(prefs, "vibrate_key", -1);
		pickInList(prefs, "standbyoff_key", -1);
		pickInList(prefs, "startweek_key", 1);
		pickInList(prefs, "touchsensitivity_key", 4);
		pickInList(prefs, "mailpic_key", 0);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(sp.getBoolean("vibrate_key", true));
		assertTrue(sp.getBoolean("standbyoff_key", false));
		assertEquals("1", sp.getString("startweek_key", null));
		assertEquals("5", sp.getString("touchsensitivity_key", null));
		assertEquals("0", sp.getString("mailpic_key", null));

		// Returning from settings must apply them. Vibrate and mailpic are copied into FuncApp, a
		// wake lock is held, and the week row starts at Mon.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		assertFalse(FuncApp.mIsVibrate);
		assertEquals("0", FuncApp.mMailpic);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		TextView title = (TextView) activity.findViewById(R.id.calender1).findViewById(R.id.caltitle01);
		assertEquals("Mon", title.getText().toString());
		// a 30 px swipe is under the 40 px threshold now: a tap, not a month change
		TextView month = (TextView) activity.findViewById(R.id.txtmonth);
		String shown = month.getText().toString();
		TextView cell = cellOf(activity, 10);
		// The down and up are 30 px apart on x with no MOVE between them.
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 35, 5, 0));
		assertEquals(shown, month.getText().toString());
	}

	/** The number dialog: plus adds one, minus takes one away. */
	@Test
	public void numberDialogStepsUpAndDown() {
		// Starting at 5, plus gives 6 and two minus give 4.
		DialogNumber dialog = new DialogNumber(Robolectric.buildActivity(Activity.class).setup().get(), 5);
		dialog.show();
		TextView number = (TextView) dialog.findViewById(R.id.TextviewNumber);
		dialog.findViewById(R.id.BtnPlus).performClick();
		assertEquals("6", number.getText().toString());
		dialog.findViewById(R.id.BtnMinus).performClick();
		dialog.findViewById(R.id.BtnMinus).performClick();
		assertEquals("4", number.getText().toString());
	}

	/** Menu 3: same digits twice store the password, different ones are refused, empty removes it. */
	@Test
	public void passwordIsSetOnlyWhenBothEntriesMatch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		activity.onMenuItemSelected(0, new RoboMenuItem(3));
		Dialog passset = ShadowDialog.getLatestDialog();
		// BtnPass and BtnRepass each open a keypad for one entry, and OK compares the two.
		passset.findViewById(R.id.BtnPass).performClick();
		typeOnKeypad("1234");
		passset.findViewById(R.id.BtnRepass).performClick();
		typeOnKeypad("1243");
		passset.findViewById(R.id.BtnOk).performClick();
		// On a mismatch an alert with passwordconfirm shows and no password is stored.
		assertEquals(activity.getString(R.string.passwordconfirm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, sp.getString("password_key", null));

		passset.findViewById(R.id.BtnRepass).performClick();
		typeOnKeypad("1234");
		passset.findViewById(R.id.BtnOk).performClick();
		assertEquals("1234", sp.getString("password_key", null));
		assertEquals("1234", FuncApp.mPassword);
		assertFalse(passset.isShowing());

		activity.onMenuItemSelected(0, new RoboMenuItem(3));
		passset = ShadowDialog.getLatestDialog();
		// A stored password shows as "***" on the button.
		assertEquals("***", ((TextView) passset.findViewById(R.id.BtnPass)).getText().toString());
		passset.findViewById(R.id.BtnPass).performClick();
		// Two empty entries match and store an empty string, not a missing key, and
		// FuncApp.mPassword becomes empty too.
		typeOnKeypad("");
		passset.findViewById(R.id.BtnRepass).performClick();
		typeOnKeypad("");
		passset.findViewById(R.id.BtnOk).performClick();
		assertEquals("", sp.getString("password_key", null));
		assertEquals("", FuncApp.mPassword);
	}

	private static void home(ActivityController<MainActivity> controller) {
		// Acts like pressing Home: userLeaving before pause, then the restart path back to resume.
		controller.userLeaving().pause().stop().restart().start().resume();
	}

	/** With a password: asked at start and after Home; right digits go on, wrong or cancel close. */
	@Test
	public void passwordIsAskedAtStartAndAfterHome() throws Exception {
		// bolLogin is static, so it is set with a null target and carries over between activities.
		// Setting it false makes the first start ask.
		Field login = MainActivity.class.getDeclaredField("bolLogin");
		login.setAccessible(true);
		login.setBoolean(null, false);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("password_key", "0123").commit();

		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		typeOnKeypad("0123");
		assertFalse(first.get().isFinishing());
		home(first);
		// One wrong digit after Home finishes the activity.
		typeOnKeypad("9");
		assertTrue(first.get().isFinishing());

		// logged in once: a new start asks nothing, but Home does; cancel closes
		Dialog last = ShadowDialog.getLatestDialog();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(last, ShadowDialog.getLatestDialog());
		home(second);
		Dialog calc = ShadowDialog.getLatestDialog();
		assertTrue(calc instanceof DialogCalc);
		// Cancelling the keypad also finishes the activity once the looper has run.
		calc.findViewById(R.id.BtnCalcCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.get().isFinishing());
	}
}
