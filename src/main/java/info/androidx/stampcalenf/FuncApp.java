package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import info.androidx.library.date.Syukujitu;
import info.androidx.stampcalenf.db.Holiday;
import info.androidx.stampcalenf.db.HolidayDao;
import info.androidx.stampcalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Settings every screen reads, loaded from the default SharedPreferences by getSharedPreferences,
 * the colours of the calendar, and the holiday lookup.
 */
public class FuncApp {

	/**
	 * Locale stored with the holidays computed here (Syukujitu gives Japanese holidays).
	 */
	private static final String HOLIDAY_LOCALE = "JP";

	//
	// 設定値（getSharedPreferences で読み込む）
	//
	public static boolean mIsVibrate = true; // vibrate_key
	public static String mPassword = ""; // password_key ("" = no lock)
	public static int mMarkPos = 0; // mMarkPos: index into SelectMarkAdapter.mThumbIds
	public static String mNouseMark = ""; // nousemark: hidden mark ids, comma-separated
	public static String mWallpaper = "0"; // mWallpaper: "1" app wallpaper (wall.jpg), "0" none
	public static boolean mIsGallerydisp = true; // gallerydisp_key: app folder shown in galleries
	public static boolean mStandbyoff_key = false; // standbyoff_key: keep the screen on
	public static int mStartweek_key = 0; // startweek_key: first day of week, 0 Sunday .. 6 Saturday
	public static int mTouchsensitivity = 3; // touchsensitivity_key: 1 (most sensitive) .. 5
	public static String mMailpic = "1"; // mailpic_key: "0" PNG, otherwise JPEG
	public static int mYoteiIcon = 0; // icon for a day with memos (0 = R.drawable.mark)

	// 使用するマーク（SelectMarkAdapter.mThumbIds のうち非表示でないもの、文字列のid）
	public static List<String> mImageList = new ArrayList<String>();

	//
	// 色
	//
	// Footer drawables: plain and over the app wallpaper.
	public static int mFootColor = R.drawable.footer;
	public static int mFootColoruse = R.drawable.footer2;
	// Memo header background over the app wallpaper (#AARRGGBB).
	public static String mBackChangeColor = "#99000000";
	// Title row of the dialogs.
	public static int mBuyMainBackColor = Color.parseColor("#FF3F6E9A");
	// Memo header of the main screen: background and text (2: over the wallpaper).
	public static int mTodoColor = Color.parseColor("#FFFFF3D6");
	public static int mTodayTitle_FontColor = Color.parseColor("#FF333333");
	public static int mTodayTitle_FontColor2 = Color.parseColor("#FFFFFFFF");
	public static int mTodayTitle_FontColoruse = mTodayTitle_FontColor;
	// Year and month above the calendar.
	public static int mCalendertitle_Fontcolor = Color.parseColor("#FF333333");
	// Weekday title backgrounds (2: translucent over the wallpaper).
	public static int mCalendertitlecolor = Color.parseColor("#FFE8E8E8");
	public static int mCalendertitleSuncolor = Color.parseColor("#FFFFE4E4");
	public static int mCalendertitleSatcolor = Color.parseColor("#FFE4ECFF");
	public static int mCalendertitlecolor2 = Color.parseColor("#B3FFFFFF");
	public static int mCalendertitleSuncolor2 = Color.parseColor("#B3FFE4E4");
	public static int mCalendertitleSatcolor2 = Color.parseColor("#B3E4ECFF");
	public static int mCalendertitlecoloruse = mCalendertitlecolor;
	public static int mCalendertitleSuncoloruse = mCalendertitleSuncolor;
	public static int mCalendertitleSatcoloruse = mCalendertitleSatcolor;
	// Weekday title text.
	public static int mFont_WeekTitleColor = Color.parseColor("#FF333333");
	public static int mFont_WeekTitleColor2 = Color.parseColor("#FF222222");
	public static int mFont_WeekTitleColoruse = mFont_WeekTitleColor;
	public static int mFont_WeekTitleSunColor = Color.parseColor("#FFD32F2F");
	public static int mFont_WeekTitleSatColor = Color.parseColor("#FF1565C0");
	// Day numbers: weekday, Sunday and holiday, Saturday, the selected day, the selected day
	// when it is today.
	public static int mFontNoColor = Color.parseColor("#FF333333");
	public static int mFontSunColor = Color.parseColor("#FFD32F2F");
	public static int mFontSatColor = Color.parseColor("#FF1565C0");
	public static int mFontTodayNowColor = Color.parseColor("#FFE65100");
	public static int mFontTodayNowSeleColor = Color.parseColor("#FFAD1457");
	// Cell backgrounds: outside the month, and a day of the month (clear, the cell drawable shows).
	public static int mNoColor = Color.parseColor("#33000000");
	public static int mNoTodoColor = Color.parseColor("#00FFFFFF");

	/**
	 * Loads the settings into the statics above and rebuilds mImageList.
	 */
	public static void getSharedPreferences(SharedPreferences sharedPreferences,
			Context context) {
		mIsVibrate = sharedPreferences.getBoolean("vibrate_key", true);
		mPassword = sharedPreferences.getString("password_key", "");
		mMarkPos = sharedPreferences.getInt("mMarkPos", 0);
		mNouseMark = sharedPreferences.getString("nousemark", "");
		mWallpaper = sharedPreferences.getString("mWallpaper", "0");
		mIsGallerydisp = sharedPreferences.getBoolean("gallerydisp_key", true);
		mStandbyoff_key = sharedPreferences.getBoolean("standbyoff_key", false);
		mStartweek_key = Integer.parseInt(sharedPreferences.getString(
				"startweek_key", "0"));
		mTouchsensitivity = Integer.parseInt(sharedPreferences.getString(
				"touchsensitivity_key", "3"));
		mMailpic = sharedPreferences.getString("mailpic_key", "1");

		getImageList();
	}

	/**
	 * Rebuilds mImageList: the ids of SelectMarkAdapter.mThumbIds, as strings, minus those listed
	 * in mNouseMark.
	 */
	public static void getImageList() {
		List<String> nouse = new ArrayList<String>();
		for (String s : mNouseMark.split(",")) {
			if (!s.equals("")) {
				nouse.add(s);
			}
		}
		List<String> list = new ArrayList<String>();
		for (Integer id : SelectMarkAdapter.mThumbIds) {
			String strid = String.valueOf(id);
			if (!nouse.contains(strid)) {
				list.add(strid);
			}
		}
		mImageList = list;
	}

	/**
	 * Index of a mark id in SelectMarkAdapter.mThumbIds, or -1.
	 */
	public static int getImagePos(int resid) {
		return indexOf(SelectMarkAdapter.mThumbIds, resid);
	}

	/**
	 * Index of a background id in ImageAdapter.mImageBackIds, or -1.
	 */
	public static int getImageBackPos(int resid) {
		return indexOf(ImageAdapter.mImageBackIds, resid);
	}

	/**
	 * Index of a stamp id in ImageAdapter.mImageIds, or -1.
	 */
	public static int getImageStampPos(int resid) {
		return indexOf(ImageAdapter.mImageIds, resid);
	}

	/**
	 * Index of resid in ary, or -1 (ImageAdapter uses it too).
	 */
	static int indexOf(Integer[] ary, int resid) {
		for (int i = 0; i < ary.length; i++) {
			if (ary[i] == resid) {
				return i;
			}
		}
		return -1;
	}

	//
	// 祝日
	//

	/**
	 * Holidays stored for startday..endday ("yyyy-MM-dd", both included), by date. When none is
	 * stored, HolidayReqTask computes and stores them in the background; getHolidayGoogleSub then
	 * redraws the month.
	 */
	public List<Holiday> getHoliday(Context context, String startday,
			String endday) {
		HolidayDao holidayDao = new HolidayDao(context);
		String where = "hiduke >= ? and hiduke <= ?";
		String[] param = { startday, endday };
		List<Holiday> list = holidayDao.list(where, param, "hiduke");

		if (list.size() == 0) {
			new HolidayReqTask(context, startday, endday).execute();
		}
		return list;
	}

	/**
	 * Holidays of startday..endday as text, one line per holiday: "yyyy-MM-dd" TAB name.
	 * Computed with Syukujitu.
	 */
	public String getHolidayGoogle(Context context, String startday,
			String endday) {
		StringBuilder sb = new StringBuilder();

		Calendar cal = UtilString.toCalendar(startday, Calendar.getInstance());
		Calendar end = UtilString.toCalendar(endday, Calendar.getInstance());
		while (!cal.after(end)) {
			String hiduke = UtilString.dateformat(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
			String name = Syukujitu.getSyukuName(context, hiduke);
			if (!name.equals("")) {
				sb.append(hiduke).append("\t").append(name).append("\n");
			}
			cal.add(Calendar.DATE, 1);
		}
		return sb.toString();
	}

	/**
	 * Stores the lines made by getHolidayGoogle as Holiday rows, keyed on locale and date like
	 * FileReqTask.readHolidayCsv (an existing row is overwritten). When a row was written and the
	 * context is MainActivity, its month is redrawn; when nothing was written it is not, since the
	 * redraw would ask again.
	 */
	public void getHolidayGoogleSub(Context context, String startday,
			String endday, String text) {
		if (text == null || text.equals("")) {
			return;
		}

		HolidayDao holidayDao = new HolidayDao(context);
		int intStored = 0;

		for (String line : text.split("\n")) {
			String[] cols = line.split("\t");
			if (cols.length < 2) {
				continue;
			}
			Holiday rec = new Holiday();
			rec.setLocale(HOLIDAY_LOCALE);
			rec.setHiduke(cols[0]);
			rec.setContent(cols[1]);

			String select = "locale = ?";
			select = select + " and hiduke = ?";
			String[] selectArgs = { rec.getLocale(), rec.getHiduke() };
			List<Holiday> lst = holidayDao.list(select, selectArgs, null);
			if (lst.size() > 0) {
				// 同じ内容なら書き込まない
				if (lst.get(0).getContent().equals(rec.getContent())) {
					continue;
				}
				rec.setRowid(lst.get(0).getRowid());
			}
			holidayDao.save(rec);
			intStored++;
		}

		// 再表示
		if (intStored > 0 && context instanceof MainActivity
				&& !((Activity) context).isFinishing()) {
			((MainActivity) context).setData(MainActivity.INICAL);
		}
	}
}
