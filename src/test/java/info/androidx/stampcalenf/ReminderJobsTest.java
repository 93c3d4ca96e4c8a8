/*
 * Checks that reminders stored on memos, as a rhiduke date plus an rjikan time, become RTC_WAKEUP
 * alarms. MainActivity sets them on first run and on destroy, and OnBootReceiver sets them after
 * boot. A fired alarm vibrates, posts a notification and opens the calendar on the memo's date.
 * saveReminders() writes two past and two future reminders and returns the trigger times expected.
 * triggerTimes() reads the scheduled alarms sorted, so comparisons don't depend on the order they
 * were set.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilString;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

	/**
	 * Both fields are built afresh for each test instance from the Robolectric application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/** First run and destroy of MainActivity set an alarm for each reminder still to come. */
	@Test
	public void mainActivitySetsAlarmsOnFirstRunAndDestroy() throws Exception {
		List<Long> expected = saveReminders();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(expected, triggerTimes());

		// Each alarm is cancelled first, so an equal list after destroy can only come from destroy
		// setting them again.
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			alarmManager.cancel(alarm.operation);
		}
		controller.pause().stop().destroy();
		assertEquals(expected, triggerTimes());
	}

	/** After boot, OnBootReceiver sets an alarm for each reminder still to come. */
	@Test
	public void bootSetsAlarms() throws Exception {
		List<Long> expected = saveReminders();
		// Calls the receiver directly with the boot action, without any broadcast.
		new OnBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(expected, triggerTimes());
	}

	/** The alarm vibrates and notifies the memo's date and first line; a tap opens that date. */
	@Test
	public void alarmNotifiesAndOpensMemoDate() throws Exception {
		Memo memo = reminder(dateOf(1), "09:00");
		// The hiduke is replaced after reminder() so the notification text shows a fixed memo
		// date, while the reminder itself stays one day ahead.
		memo.setHiduke("2030-05-17");
		memo.setContent("Dentist\nbring card");
		memo = new MemoDao(context).save(memo);
		new OnBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

		// send() fires the alarm's pending intent at once, and the idle runs what it reaches on
		// the main looper.
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the memo's row id as an int.
		Notification notification = shadowOf(nm).getNotification(memo.getRowid().intValue());
		assertEquals(context.getText(R.string.app_name).toString(),
				shadowOf(notification).getContentTitle().toString());
		// The text is the memo date, a space, and the content up to its first line break.
		assertEquals("2030-05-17 Dentist", shadowOf(notification).getContentText().toString());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification's tap intent must open the calendar on that year and day. Opening it
		// leaves no notification behind.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals("2030", ((TextView) activity.findViewById(R.id.txtyear)).getText().toString());
		Calendar cal = UtilString.toCalendar(2030, 5, 17, null);
		assertEquals(RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis()),
				((TextView) activity.findViewById(R.id.txttodotitle)).getText().toString());
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * Saves reminders for yesterday, today 00:00, today 23:59 and tomorrow; returns the trigger
	 * times that must be set (today 23:59 and tomorrow).
	 */
	private List<Long> saveReminders() throws Exception {
		// Near midnight "today" of the test and of the code could differ (and at 00:00 the 00:00
		// reminder is not yet past): wait until 00:01 in the rare run that starts at 23:59/00:00.
		Calendar now = Calendar.getInstance();
		while (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) == 23 * 60 + 59
				|| now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) == 0) {
			Thread.sleep(1000);
			now = Calendar.getInstance();
		}
		MemoDao dao = new MemoDao(context);
		// The reminder from yesterday and the one at 00:00 today are already past and must get no
		// alarm.
		dao.save(reminder(dateOf(-1), "23:59"));
		dao.save(reminder(dateOf(0), "00:00"));
		dao.save(reminder(dateOf(0), "23:59"));
		dao.save(reminder(dateOf(1), "09:00"));
		List<Long> times = new ArrayList<Long>();
		// The times are built from the same date text plus "HH:mm:00", parsed by
		// UtilString.toCalendar.
		times.add(UtilString.toCalendar(dateOf(0) + " 23:59:00", null).getTimeInMillis());
		times.add(UtilString.toCalendar(dateOf(1) + " 09:00:00", null).getTimeInMillis());
		return times;
	}

	private List<Long> triggerTimes() {
		List<Long> times = new ArrayList<Long>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			// Every alarm must be of the wakeup type; only the trigger times are compared
			// afterwards.
			assertTrue(alarm.type == AlarmManager.RTC_WAKEUP);
			times.add(alarm.triggerAtTime);
		}
		Collections.sort(times);
		return times;
	}

	private static Memo reminder(String rhiduke, String rjikan) {
		Memo memo = new Memo();
		memo.setHiduke(rhiduke);
		// The content includes date and time, so the four reminders differ, and hiduke equals
		// rhiduke.
		memo.setContent("memo " + rhiduke + " " + rjikan);
		memo.setRhiduke(rhiduke);
		memo.setRjikan(rjikan);
		return memo;
	}

	private static String dateOf(int daysFromToday) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysFromToday);
		// Calendar months are zero-based, hence the + 1. add() rolls over month and year ends.
		return UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DATE));
	}
}
