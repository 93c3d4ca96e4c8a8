/*
 * Reads events from the device's calendar content provider for a given time span and turns them
 * into Memo objects. A static block picks the provider authority from the Android release once per
 * class load. getCalendar first lists the calendars flagged as selected, then queries each one's
 * event instances within the span and appends one Memo per instance, calendar by calendar, ordered
 * by start day and minute within each calendar.
 */
package info.androidx.stampcalenf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//Googleカレンダーから、その日のカレンダー情報を取得する
public class GoogleCalendar {

	Context mcontext;
	public static final Uri CONTENT_URI;		//Googleカレンダーのコンテントプロバイダの取得
	/**
	 * Set once in the static block and used to build every provider URI in getCalendar.
	 */
	public static String AUTHORITY;				//GoogleカレンダーのコンテントプロバイダのAPI

	static {
		//Androidのバージョンを取得
		int sdkver = Build.VERSION.SDK_INT;
		String SdkVersion = Build.VERSION.RELEASE;
		float fsdkver = 0;
		if (SdkVersion.length() <  3){
			if (sdkver >= 8) {
				fsdkver = 2.2f;
			}
		} else {
			// The first three characters of the release are parsed as the version: for example,
			// 2.1 gives 2.1 and selects the old authority, while 4.4.2 gives 4.4. A release
			// shorter than three characters, or one whose prefix UtilString.checkNum rejects,
			// counts as 2.2 when the API level is at least 8, and as 0 otherwise.
			String usdkver = SdkVersion.substring(0,3);
			if (UtilString.checkNum(usdkver)){
				fsdkver = Float.valueOf(usdkver);
			} else {
				if (sdkver >= 8) {
					fsdkver = 2.2f;
				}
			}
		}

		//2.2未満と以降でAUTHORITYを切り替える
		if (fsdkver < 2.2) {
			// This branch is reached only when fsdkver is below 2.2; 2.2f widened to double is
			// slightly above 2.2, so a parsed 2.2 takes the else branch.
			AUTHORITY = "calendar";
		} else {
			AUTHORITY = "com.android.calendar";
		}
		CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    }

	public GoogleCalendar(Context context) {
		mcontext = context;
	}

	//Googleカレンダーのコンテンツプロバイダから、カレンダーデータを取得する
	public List<Memo> getCalendar(Calendar now ,long hider) {

		// now is the start instant and hider the span length in milliseconds; a null now, no
		// selected calendars or a failed calendar query all yield an empty list.
		List<Memo> didataList  = new ArrayList<Memo>();

		Cursor cur = null;
		ContentResolver cr = null;
		Uri uri = null;
		String selection = null;
		String[] selectionArgs = null;
		String   sortOrder = "startDay ASC, startMinute ASC";
		if (now == null){
			return didataList;
		}

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");

		cr = mcontext.getContentResolver();

		//Googleカレンダーのコンテンツプロバイダの取得
		uri = Uri.parse("content://" + AUTHORITY + "/calendars");

		// 選択対象のカレンダーを選ぶ
		String[] cols = { "_id", "displayName" };
		String clause = "selected=1";
		// Only calendars whose selected column is 1 are read, and each id found here drives one
		// instance query below.
		cur = cr.query(uri, cols, clause, null, null);
		if (cur == null || !cur.moveToFirst()) {
			if (cur != null) {
				cur.close();
			}
			return didataList;
		}

		String[] calNames = new String[cur.getCount()];
		int[]    calIds   = new int[cur.getCount()];
		for (int i = 0; i < calNames.length; i++) {
			calIds[i] = cur.getInt(0);
			calNames[i] = cur.getString(1);
			cur.moveToNext();
		}
		cur.close();

		if (calIds.length > 0){
			for (int i = 0; i < calIds.length; i++) {
				uri = Uri.parse("content://" + AUTHORITY + "/instances/when");
				Uri.Builder builder = uri.buildUpon();

				long hidukefrom = now.getTimeInMillis();
				ContentUris.appendId(builder, hidukefrom);
				// The window runs from now to now plus hider minus 1 ms, so with hider 86400000
				// consecutive daily windows share no millisecond.
				ContentUris.appendId(builder, hidukefrom + hider - 1);

				selection = "Calendars._id=" + calIds[i];
				cur = cr.query(builder.build(), new String[]
						{ "_id",
						  "title",
						  "begin",
						  "end",
						  "allDay",
						  "color",
						  "hasAlarm",
						  "description",
						  "eventLocation",
						  "htmlUri"
						}, selection, selectionArgs, sortOrder);

				while (cur != null && cur.moveToNext()){
					Long id = cur.getLong(0);
					String title = cur.getString(1);
					Date dtstart = new Date(cur.getLong(2));
					Date dtstop = new Date(cur.getLong(3));

					//終日ですか
					Boolean aday = true;
					String sAllDay = cur.getString(4);
					if (sAllDay.equals("0"))
						aday = false;
					//色
					int scolor = cur.getInt(5);
					//アラーム
					Boolean alarm = true;
					String sAlarm = cur.getString(6);
					if (sAlarm.equals("0"))
						alarm = false;
					String description = cur.getString(7);
					//場所
					String location = cur.getString(8);
					//HTMLへのURI
					String htmluri = cur.getString(9);

					//必要な項目だけ抜く
					if (description == null){
						description = "";
					}
					if (location == null){
						location = "";
					}
					// A non-empty location is appended after the system line separator, so
					// "Meeting" with location "Room 3" becomes two lines of content.
					if (!location.equals("")){
						description = description + (System.getProperty("line.separator")) + location;
					}

					Memo calen = new Memo();
					// For example, event id 42 becomes row id 100042.
					calen.setRowid(id + 100000);		//重複しないように、イベントIDに100000を足す
					calen.setTitle(title);
					calen.setContent(description);
					didataList.add(calen);
				}
				if (cur != null) {
					cur.close();
				}
			}
		}

		return didataList;
	}

}
