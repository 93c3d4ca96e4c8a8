package info.androidx.stampcalenf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

/*******************************************************
 * 概要     ：端末起動時受信
 * Function ：onReceive()
 ******************************************************/
public class OnBootReceiver extends BroadcastReceiver {
	public static final int PERIOD = 60 * 60 * 1000;  
    private MemoDao mHandDao;

	@Override
	public void onReceive(Context context, Intent intent) {
		Calendar newdate = Calendar.getInstance();
		mHandDao = new MemoDao(context);
		
        int year = newdate.get(Calendar.YEAR);
        int month = newdate.get(Calendar.MONTH) + 1;
        int day = newdate.get(Calendar.DAY_OF_MONTH);
        int hour = newdate.get(Calendar.HOUR_OF_DAY); 
        int minute = newdate.get(Calendar.MINUTE);
        String nowdate = UtilString.dateformat(year, month, day);
        String nowtime = UtilString.timeFormat(hour, minute);

		// rhiduke is compared as text against the formatted date, so the ordering depends on
		// UtilString.dateformat producing strings that sort like dates.
		String where = "rhiduke >= ?";
		String[] param = new String[]{ nowdate };
		List<Memo> mHandlist = mHandDao.list(where, param, "hiduke,_id");
		
		// アラームをセット
		for (Memo hand : mHandlist) {
            boolean bolOk = true;
            // Example: at 09:30, a memo for today at 09:15 is skipped and one at 10:00 is
            // scheduled; memos on later dates are scheduled whatever their time.
            if (hand.getRhiduke().equals(nowdate)) {
				bolOk = false;
				if (hand.getRjikan().compareTo(nowtime) >= 0) {
					bolOk = true;
				}
            }
            if (bolOk) {
            	newdate = UtilString.toCalendar(hand.getRhiduke() + " " + hand.getRjikan() + ":00",newdate);
            	Intent intent01 = new Intent(context, TodoReceiver.class);
            	// The type makes each memo's Intent distinct, so with request code 0 they still
            	// get separate PendingIntents instead of replacing one another.
            	intent01.setType(String.valueOf(hand.getRowid()));
            	intent01.putExtra("KEY", hand.getRowid());
                PendingIntent contentIntent01 = PendingIntent.getBroadcast(context, 0, intent01, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
                alarm.set(AlarmManager.RTC_WAKEUP, newdate.getTimeInMillis(), contentIntent01);  
			}
		}
	}
}
