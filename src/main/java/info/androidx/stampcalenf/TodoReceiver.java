/*
 * Turns an alarm broadcast into a notification for one memo. The memo row id arrives as the long
 * extra "KEY" and the memo is loaded through MemoDao. The message is its date plus the first line
 * of its content, and the phone vibrates for 100 ms. Tapping the notification opens MainActivity
 * with the memo's date and id.
 */
package info.androidx.stampcalenf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;

import java.util.Calendar;

/*******************************************************
 * 概要      ：アラームメッセージ受信
 * Function  ：onReceive()-通知関連
 ******************************************************/
public class TodoReceiver extends BroadcastReceiver {

	private MemoDao mHandDao;
    private Memo mHand;
    private int mVibTime = 100;
    private Calendar mTmpcal = Calendar.getInstance();
	private SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context ctx, Intent intent) {

    	String strMessage = "";
    	mHandDao = new MemoDao(ctx);
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Broadcasts without the KEY extra produce nothing.
            if (extras.get("KEY") != null) {
            	Long mrowid = extras.getLong("KEY");
            	mHand = mHandDao.load(mrowid);
			    strMessage += mHand.getHiduke();
            	// Example: content "Call back\ndetails" gives "Call back". The array is empty only
            	// when the content holds nothing but newlines, and then the message is just the
            	// date.
            	String[] arrayItem = mHand.getContent().split("\n");
            	if (arrayItem.length > 0) {
            		strMessage += " " + arrayItem[0];
            	}

            	if (!strMessage.equals("")) {
            		Vibrator vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
            		vibrator.vibrate(mVibTime);
            		
            		NotificationManager notificationManager = 
            				(NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            		Notification notification = new Notification(
                        android.R.drawable.btn_star_big_on,
                        ctx.getText(R.string.app_name),
                        System.currentTimeMillis());
            		// クリック時の飛び先設定
                    Intent newIntent = new Intent(ctx, MainActivity.class);
                    
                    newIntent.putExtra("0",true);
                    newIntent.putExtra("1",mHand.getHiduke());
                    
                    // The row id is narrowed to int through its text form, which throws
                    // NumberFormatException for ids beyond the int range.
                    int nid = Integer.valueOf(String.valueOf(mHand.getRowid()));
                    newIntent.putExtra("2",nid);
                    // A distinct type per memo keeps each PendingIntent separate although all use
                    // request code 0.
                    newIntent.setType(String.valueOf(mHand.getRowid()));
                	PendingIntent contentIntent = 
                			PendingIntent.getActivity(ctx,
                					0,
                					newIntent,
                					PendingIntent.FLAG_UPDATE_CURRENT);
        	
                    notification.setLatestEventInfo(
                        ctx.getApplicationContext(),
                        ctx.getText(R.string.app_name),
                        strMessage,
                        contentIntent);
                    // Using the row id as the notification id gives each memo its own entry, and a
                    // repeat for the same memo replaces it.
                    notificationManager.notify(nid, notification);
            	}
            }
        }
    }
}
