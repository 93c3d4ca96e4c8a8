/*
 * Drives the main month calendar: two flipper pages take turns showing a month, swipes and the day
 * buttons move by day, month or year, and the memos of the selected day appear in a cover-flow
 * gallery below. The fields year, month and day hold the selection. setData changes them and swaps
 * pages, calcFields redraws every cell from one month query, and setToday styles each cell,
 * selects the chosen day and, while stamp mode is on, writes stamps to the DayMemo table. Password
 * prompts, search, import, export, net backup, alarm scheduling and a database backup on stop hang
 * off the menu and lifecycle callbacks.
 */
package info.androidx.stampcalenf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.library.date.Syukujitu;
import info.androidx.stampcalenf.db.DatabaseOpenHelper;
import info.androidx.stampcalenf.db.DayMemo;
import info.androidx.stampcalenf.db.DayMemoDao;
import info.androidx.stampcalenf.db.Holiday;
import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;
import info.androidx.stampcalenf.util.AbstractBaseActivity;
import info.androidx.stampcalenf.util.AdsStatusTask;
import info.androidx.stampcalenf.util.AdsView;
import info.androidx.stampcalenf.util.CoverFlow;
import info.androidx.stampcalenf.util.Kubun;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilCipher;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilFile;
import info.androidx.stampcalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AbstractBaseActivity implements
		DialogCalcImple {

	public static final boolean FREE = false;

	// Alarm intent extras
	public static final String ALARM_KEY = "0";

	/**
	 * Intent extra keys read by init: ALARM_KEY is a boolean asking for a jump, ALARM_DATE is the
	 * target date string and ALARM_ID is the notification to cancel.
	 */
	public static final String ALARM_DATE = "1";

	public static final String ALARM_ID = "2";

	public static final String APPNAME = "stampcalen";

	/**
	 * Not final, yet every file path constant below is concatenated from it once during class
	 * initialisation, so assigning APPDIR later does not move those paths.
	 */
	public static String APPDIR = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/"
			+ APPNAME + "/";

	public static final String LOADFILEMEMO = MainActivity.APPDIR + "memo.txt";

	public static final String BACKFILEMEMO = MainActivity.APPDIR
			+ "memoback.txt";

	public static final String LOADFILEMEMODETAIL = MainActivity.APPDIR
			+ "memodetail.txt";

	public static final String BACKFILEMEMODETAIL = MainActivity.APPDIR
			+ "memodetailback.txt";

	public static final String LOADFILEHOLIDAY = MainActivity.APPDIR
			+ "holiday.txt";

	public static final String BACKFILEHOLIDAY = MainActivity.APPDIR
			+ "holidayback.txt";

	public static final String LOADFILEDAYMEMO = MainActivity.APPDIR
			+ "daymemo.txt";

	public static final String BACKFILEDAYMEMO = MainActivity.APPDIR
			+ "daymemoback.txt";

	public static final String LOADFILEITEM = MainActivity.APPDIR + "item.txt";

	public static final String BACKFILEITEM = MainActivity.APPDIR
			+ "itemback.txt";

	public static final String LOADFILEICONHISTORY = MainActivity.APPDIR
			+ "iconhistory.txt";

	public static final String BACKFILEICONHISTORY = MainActivity.APPDIR
			+ "iconhistoryback.txt";

	/**
	 * Static, so a successful password entry lasts for the whole process and survives recreation
	 * of this activity. execCalc sets it only on a matching password, and dispatchKeyEvent clears
	 * it on back.
	 */
	private static boolean bolLogin = false;

	/**
	 * Code for setData meaning redraw the current year and month in place, without swapping the
	 * flipper page.
	 */
	public static final int INICAL = 9;

	private FuncApp mFuncApp = new FuncApp();

	private boolean mIsHomeBtn = false;

	// / Constants
	private static final int TODO_ID = 1;

	private static final int TASKVIEW_ID = 4;

	private static final int PREFERENCE_ID = 2;

	private static final int LIST_ID = 5;

	private static final int CALENVIEW_ID = 3;

	/**
	 * Month steps for setData: NEXTCAL adds a month and PREVCAL removes one, wrapping the year.
	 * Their values differ from the year steps NEXTCALNUM and PREVCALNUM and from INICAL, so
	 * setData's checks never overlap.
	 */
	private static final int NEXTCAL = 2;

	private static final int PREVCAL = 4;

	/**
	 * Ids handed to DialogCalc and returned to execCalc and backCalc, telling which entry a keypad
	 * result belongs to: first password, repeated password, or the unlock prompt.
	 */
	public static final int NUM_PASS = 5;

	public static final int NUM_REPASS = 6;

	public static final int NUM_PASSINPUT = 7;

	// / Views
	private View mViewcal1, mViewcal2;

	/**
	 * Holds both calendar pages. Callers set its animations, call setData, then call showNext or
	 * showPrevious so that the page just filled is the one shown.
	 */
	private ViewFlipperExt mFlipper;

	// File Folder Name
	public static String ZIPDIR = Environment.getExternalStorageDirectory()
			.getPath() + "/";

	private EditText mEditTextSeek;

	// / DailogBox
	private Dialog mDialog;

	/**
	 * Drawable resource id of the chosen stamp, written to a new row's mark field. mMarkPos is its
	 * index into SelectMarkAdapter.mThumbIds and goes to markid or mark2id; -1 means none chosen
	 * yet, and setMark draws nothing for a negative index.
	 */
	private int mMarkId = SelectMarkAdapter.mThumbIds[0];

	private int mMarkPos = -1;

	/**
	 * 1 puts a stamp in the first slot (mark and markid), any other value in the second slot
	 * (mark2id). markClickListener sets it from the button pressed.
	 */
	private int mMarkMode = 1;

	/**
	 * False while the search dialog presets its radio button, so the preset does not vibrate; true
	 * once the dialog is shown.
	 */
	private boolean mIsRadioUpdate = false;

	// / tasks
	private FileReqTask mTask;

	private FileWriteReqTask mTaskw;

	// Instance
	private MemoDao mMemoDao;

	private MemoDetailDao mMemoDetailDao;

	private DayMemoDao mDayMemoDao;

	private DayMemo mDayMemo;

	/**
	 * Selected date, month 1-based. Many methods read these fields instead of taking arguments, so
	 * they must be set before calling setData or calcFields.
	 */
	private int day;

	private int month;

	private int year;

	/**
	 * Column (0-6) of the month's first day, and the number of days in the month; calcFields sets
	 * both before laying out cells.
	 */
	private int startDay;

	private int lastDate;

	/**
	 * Position of the last ACTION_DOWN on the flipper or a cell, compared with the ACTION_UP
	 * position to classify a swipe.
	 */
	private float lastTouchX;

	private float lastTouchY;

	// Calendar
	public final static Integer[][] mCellsId = { { R.id.cell01, R.id.cell02,
			R.id.cell03, R.id.cell04, R.id.cell05, R.id.cell06, R.id.cell07 },
			{ R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14, R.id.cell15,
					R.id.cell16, R.id.cell17 },
			{ R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24, R.id.cell25,
					R.id.cell26, R.id.cell27 },
			{ R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34, R.id.cell35,
					R.id.cell36, R.id.cell37 },
			{ R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44, R.id.cell45,
					R.id.cell46, R.id.cell47 },
			{ R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55,
					R.id.cell56, R.id.cell57 } };

	/**
	 * View grids indexed [page][row][column], filled in onCreate from the six rows and seven
	 * columns of mCellsId; page 0 is mViewcal1 and page 1 is mViewcal2.
	 */
	private View[][][] calviews = new View[2][7][7];

	private TextView[][][] cells = new TextView[2][7][7];

	/**
	 * Set when the database could not be opened in onCreate; savebackup then does nothing for the
	 * life of this activity.
	 */
	private boolean mIsErr = false;

	/**
	 * Memo kept as the current one across redraws; selectedTask looks it up again by rowid in each
	 * new day list.
	 */
	private Memo mSeleMemo;

	/**
	 * Cell TextView of the selected day on the current page. prevdayClick and nextdayClick find
	 * its grid position by matching its text against the cells.
	 */
	private TextView mSeleCalone;

	// holiday
	private List<Holiday> mHolidayList;

	private RadioGroup mRadioSeek;

	private RadioGroup mRadioRecover;

	// List
	private TextView mTxttodotitle;

	private RelativeLayout mLinearTodotitle;

	private TextView mTxttodaysum;

	private TextView mTextviewEmpty;

	private CoverFlow mGallery;

	private ArrayAdapter<Memo> mAdapter;

	/**
	 * Today's date, set once in onCreate; setToday underlines the cell that matches it.
	 */
	private int mTodaYear;

	private int mTodaMonth;

	private int mTodaDay;

	private NetBackupTask mTaskNetbackup;

	private NetRecoverTask mTaskNetrecover;

	private String mScreen;

	private Button mBtnList, mBtnIcon, mBtnPass, mBtnRepass;

	private Button mBtnPrevDay, mBtnNextDay;

	private View mViewNow;

	/**
	 * True while the stamp panel is open, so each selection toggles a stamp in setToday. setData
	 * parks the value in mModeTmp and clears it during a redraw, so redrawing the selected cell
	 * writes nothing.
	 */
	private boolean mMode;

	private boolean mModeTmp;

	private ImageView mMarkSample;

	private Button mButtonMark;

	private Button mButtonMark2;

	/**
	 * Set by long clicks and by a held day button; onClickText resets it.
	 */
	private boolean mBolcalenLong;

	/**
	 * True after a long click on a day button until the finger lifts; while true, each ACTION_MOVE
	 * steps one more day.
	 */
	private boolean mBolTouch;

	private Button mButtonNew;

	private Button mButtonToday;

	public int mViewFontSize;

	private SharedPreferences sharedPreferences;

	/**
	 * Wallpaper decode options: inSampleSize 2 halves width and height, so the bitmap holds a
	 * quarter of the pixels.
	 */
	private BitmapFactory.Options mBmOp;

	/**
	 * Search text; an empty word means no filter. calcFields and getListSelecedAllTask add LIKE
	 * clauses from this word and mSeekMode to every memo query.
	 */
	private String mSeekWord = "";

	/**
	 * Stamp rows of the shown month, loaded in calcFields and reloaded after a stamp change, so
	 * setToday finds a day's stamps without a query per cell.
	 */
	private List<DayMemo> mDayMemolist;

	private int mSeekMode = SEEK_ALL;

	// SeekMode
	public static final int SEEK_ALL = 1;

	public static final int SEEK_MEMO = 2;

	public static final int SEEK_TAG = 3;

	/**
	 * Index picked in the import/export dialog, matching the LIST_ constants; it starts at
	 * LIST_CLOUD because that item is preselected.
	 */
	private int selectitem = 0;

	private boolean mBolOneDayDone;

	/**
	 * Path of a file received through ACTION_VIEW; an empty string means there is nothing to
	 * restore.
	 */
	private String mNextfilename = "";

	/**
	 * NEXTCALNUM and PREVCALNUM are the steps to the next and the previous year for setData.
	 */
	private static final int NEXTCALNUM = 0;

	private static final int PREVCALNUM = 1;
	
	private static final int LIST_IMPORT = 0;

	private static final int LIST_EXPORT = 1;

	public static final int LIST_CLOUD = 2;

	/**
	 * Scratch calendar reused by many methods. Each call overwrites it, so no value in it survives
	 * from one method to the next.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	/**
	 * Order matters: preferences are loaded into FuncApp first because almost every later step
	 * reads its static fields, and the cell grids must exist before onResume calls init and
	 * setData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		// Starts the ads status check in the background with the R.string.FREE text.
		AdsStatusTask adsTask = new AdsStatusTask(this, getText(R.string.FREE)
				.toString());
		adsTask.execute();

		UtilEtc.verupBackup(this);
		// DB check
		try {

			// Opening a writable database makes the helper create or upgrade it now. Any failure
			// marks mIsErr and hands over to UtilCipher.recoverBeforFile.
			DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.close();
			helper.close();
		} catch (Exception e) {
			mIsErr = true;
			UtilCipher.recoverBeforFile(this);
		}

		// Write OK?
		if (!UtilEtc.isWriteSD()) {
			Toast
					.makeText(getApplicationContext(),
							"SD Card problem... Can't use this App...",
							Toast.LENGTH_LONG).show();
		}

		// Create App folder
		File dstFile = new File(APPDIR);
		if (!dstFile.exists()) {
			dstFile.mkdirs();
		}
		UtilEtc.verupBackup(this);

		mSeekWord = "";
		// Dao
		mMemoDao = new MemoDao(this);
		// One DAO per table, kept for the life of the activity and shared by the query methods
		// below.
		mMemoDetailDao = new MemoDetailDao(this);
		mDayMemoDao = new DayMemoDao(this);
		mHolidayList = new ArrayList<Holiday>();
		// ViewFliper
		mViewcal1 = findViewById(R.id.calender1);
		mViewcal2 = findViewById(R.id.celender2);
		mViewNow = mViewcal1;
		// The swipe listener is put on the flipper here and on every cell below, so a swipe that
		// starts on a cell still changes the month.
		mFlipper = ((ViewFlipperExt) findViewById(R.id.flipper));
		mFlipper.setOnTouchListener(flipperTouchListener);
		// Button
		Button btnWeek1 = (Button) mViewcal1.findViewById(R.id.BtnWeek);
		// Each page has its own week button; both open the week view for the selected date.
		btnWeek1.setOnClickListener(weekClickListener);

		Button btnWeek2 = (Button) mViewcal2.findViewById(R.id.BtnWeek);
		btnWeek2.setOnClickListener(weekClickListener);

		mButtonNew = (Button) findViewById(R.id.BtnNew);

		mButtonToday = (Button) findViewById(R.id.BtnToday);
		mButtonNew.setOnClickListener(newClickListener);
		mButtonToday.setOnClickListener(moveClickListener);

		// Day buttons take three listeners: a click steps one day, a long click arms mBolTouch,
		// and the touch listener keeps stepping on each move while armed.
		mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);

		mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);

		mBtnList = (Button) findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(listClickListener);

		// List
		mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
		mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);
		mTxttodaysum = (TextView) findViewById(R.id.txttodaysum);

		mGallery = (CoverFlow) findViewById(R.id.gallery1);

		mGallery.setOnItemClickListener(galleryOnItemClickListener);

		mBmOp = new BitmapFactory.Options();
		mBmOp.inSampleSize = 2;

		// Set Today
		year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; month is kept 1-based throughout and turned back with month -
		// 1 before any Calendar.set.
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DATE);

		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;

		editPreference();

		// Create Cell Array
		for (int page = 0; page < 2; page++) {
			// Fills calviews and cells from both pages and wires every cell. The portrait padding
			// tweak depends on intTotal and mConfig, which this class does not declare; other
			// totals leave the padding as it is.
			for (int i = 0; i < mCellsId.length; i++) {
				for (int j = 0; j < mCellsId[i].length; j++) {
					View view;
					if (page == 0) {
						view = mViewcal1.findViewById(mCellsId[i][j]);
					} else {
						view = mViewcal2.findViewById(mCellsId[i][j]);
					}
					TextView cell1 = (TextView) view.findViewById(R.id.calcell);

					calviews[page][i][j] = view;
					cells[page][i][j] = cell1;

					cells[page][i][j].setOnTouchListener(flipperTouchListener);

					cells[page][i][j]
							.setOnLongClickListener(calenLongClickListener);
					cells[page][i][j].setText("");
					if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (intTotal == 560) {
							cells[page][i][j].setPadding(cells[page][i][j]
									.getPaddingLeft(), 0, cells[page][i][j]
									.getPaddingRight(), 0);
						} else if (intTotal == 800) {
							cells[page][i][j].setPadding(cells[page][i][j]
									.getPaddingLeft(), 3, cells[page][i][j]
									.getPaddingRight(), 3);

						} else if (intTotal == 1280) {

						}
						
					} 
				}
			}
		}
		
		// Version check: oldversioncode_key reads 0 on the first run after install or cleared
		// data. In that case, if a MEMOCALEN.db-BEF file is in APPDIR, the user is offered a
		// restore.
		try {
			// VERup
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			int versioncode = packageInfo.versionCode;

			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			int oldversioncode = sharedPreferences.getInt("oldversioncode_key",
					0);
			if (oldversioncode <= 0) {
				if (UtilFile.existsFile(MainActivity.APPDIR
						+ "MEMOCALEN.db" + "-" + "BEF")) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							this);
					alertDialogBuilder.setTitle(R.string.recovery);
					alertDialogBuilder.setMessage(R.string.recoveryreinstall);
					alertDialogBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									UtilCipher.recoverBeforFile(MainActivity.this);
								}
							});
					alertDialogBuilder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
					alertDialogBuilder.create().show();
				}
			}

			// Alarms are rescheduled on first run and after each update. The current version code
			// is then saved, so this runs once per version.
			if (oldversioncode != versioncode) {
				setAlarm();
			}

			// update verup
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", versioncode);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().getName(), "package can not be found");
		}

		UtilEtc.doStandby(this, FuncApp.mStandbyoff_key);

		// A file opened from another app. A file URI is used by its path, while content URI data
		// is first copied to ZIPDIR plus atache.
		if (getIntent() != null
				&& Intent.ACTION_VIEW.equals(getIntent().getAction())) {

			// Get file name from Intent
			mNextfilename = "";
			if (getIntent().getData() != null
					&& getIntent().getData().getPath() != null) {
				Log.v("aaa", getIntent().getData().getScheme());
				if (getIntent().getData().getScheme().equals("file")) {
					mNextfilename = getIntent().getData().getPath();
				} else if (getIntent().getScheme().equals("content")) {
					// /Attachment
					InputStream attachment;
					try {
						// Any older copy is removed first. The stream is then copied in 1024-byte
						// chunks until read returns -1.
						mNextfilename = ZIPDIR + "atache";
						UtilFile.deleteFile(mNextfilename);
						// / Read
						attachment = getContentResolver().openInputStream(
								getIntent().getData());

						FileOutputStream fos = null;
						File file = new File(mNextfilename);

						try {
							byte[] buffer = new byte[1024];

							fos = new FileOutputStream(file);

							int length;
							while ((length = attachment.read(buffer)) >= 0) {
								fos.write(buffer, 0, length);
							}
							fos.close();
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException ignore) {
								}
							}
							try {
								attachment.close();
							} catch (IOException ignore) {
							}
						}
					} catch (Exception e) {
						// On any failure the name is cleared, so no restore is offered.
						mNextfilename = "";
						Log.e("DEBUGTAG", "Exception", e);
					}
				}
			}

			// The restore runs only if the user confirms; NetRecoverTask gets the path.
			if (!mNextfilename.equals("")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle(R.string.netrecover);
				alertDialogBuilder.setMessage(R.string.msgnetrecover);
				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								mTaskNetrecover = new NetRecoverTask(
										MainActivity.this, mNextfilename);
								mTaskNetrecover.execute();
							}
						});
				alertDialogBuilder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});

				alertDialogBuilder.create().show();
			}
		}

		// On a fresh process bolLogin is false, so a set password is asked for at once.
		passwordInputClick();
	}

	/**
	 * Schedules one wake-up alarm per memo whose rhiduke date is today or later, skipping today's
	 * memos whose rjikan time has passed. It is called on a version change and in onDestroy.
	 */
	public void setAlarm() {
		Calendar newdate = Calendar.getInstance();
		int year1 = newdate.get(Calendar.YEAR);
		int month1 = newdate.get(Calendar.MONTH) + 1;
		int day1 = newdate.get(Calendar.DATE);
		int hour1 = newdate.get(Calendar.HOUR_OF_DAY);
		int minute1 = newdate.get(Calendar.MINUTE);

		String nowdate = UtilString.dateformat(year1, month1, day1);
		String nowtime = UtilString.timeFormat(hour1, minute1);

		// Dates are compared as strings in SQL, so this depends on UtilString.dateformat giving
		// text that sorts in date order.
		String where = "rhiduke >= ?";
		String[] param = { nowdate };
		List<Memo> rows = mMemoDao.list(where, param, "hiduke,_id");

		boolean bolOk;
		for (Memo memo : rows) {
			bolOk = true;
			if (memo.getRhiduke().equals(nowdate)) {
				bolOk = false;
				// Times compare as strings; for example "10:15".compareTo("09:30") is positive, so
				// that memo is kept, while "08:00" compares negative and is dropped.
				if (memo.getRjikan().compareTo(nowtime) >= 0) {
					bolOk = true;
				}
			}
			if (bolOk) {
				// Builds the date, a space, the time and ":00" seconds, and parses the result into
				// the reused newdate calendar.
				newdate = UtilString.toCalendar(memo.getRhiduke() + " "
						+ memo.getRjikan() + ":00", newdate);

				Intent intent01 = new Intent(getApplicationContext(),
						TodoReceiver.class);
				// Intent.filterEquals compares the type, so setting it to the rowid makes each
				// memo's PendingIntent distinct even though all share request code 0.
				// FLAG_UPDATE_CURRENT updates an existing one, and AlarmManager.set then replaces
				// that memo's earlier alarm instead of adding another.
				intent01.setType(String.valueOf(memo.getRowid()));
				intent01.putExtra("KEY", memo.getRowid());
				PendingIntent contentIntent01 = PendingIntent.getBroadcast(
						getApplicationContext(), 0, intent01,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
				// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
				alarm.set(AlarmManager.RTC_WAKEUP, newdate
						.getTimeInMillis(), contentIntent01);
			}
		}
	}

	@Override
	public void onPause() {

		// to prevent current thread access handler
		if (mTask != null && !mTask.isCancelled()) {
			// cancel(true) also interrupts the worker thread; on an already finished task it just
			// returns false.
			mTask.cancel(true);
		}
		if (mTaskw != null && !mTaskw.isCancelled()) {
			mTaskw.cancel(true);
		}
		super.onPause();
		editPreference();
	}

	/**
	 * Runs when the user sends the activity to the background, as with Home, and also when this
	 * activity starts another one. The flag makes onResume ask for the password again;
	 * onActivityResult clears it, so coming back from a screen started for a result does not.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		mIsHomeBtn = true;
	}

	/**
	 * init redraws first so the calendar sits behind the password dialog; the flag is then cleared
	 * for the next round.
	 */
	@Override
	public void onResume() {
		super.onResume();

		init();

		if (mIsHomeBtn) {
			passwordInputClick();
		}
		mIsHomeBtn = false;
	}

	/**
	 * Runs on every resume. It reapplies colours and the wallpaper from the current settings,
	 * jumps once to the date given by an alarm intent, and redraws the month.
	 */
	public void init() {
		LinearLayout linearLayoutRootview = (LinearLayout) findViewById(R.id.rootview);
		LinearLayout linearFooter = (LinearLayout) findViewById(R.id.linearFooter);

		// Default look: white root, configured footer and title colours, and the plain button
		// drawables. The wallpaper branch below may replace all of these.
		linearLayoutRootview.setBackgroundColor(Color.parseColor("#FFFFFF"));
		linearFooter.setBackgroundResource(FuncApp.mFootColor);
		mLinearTodotitle.setBackgroundColor(FuncApp.mTodoColor);
		mButtonNew.setBackgroundResource(R.drawable.add_button);
		mButtonToday.setBackgroundResource(R.drawable.today_button);
		mBtnPrevDay.setBackgroundResource(R.drawable.left_button);
		mBtnNextDay.setBackgroundResource(R.drawable.right_button);
		mBtnList.setBackgroundResource(R.drawable.list_button);

		// The *use colour fields are what calcFields reads for the week titles. They default to
		// the first colour set and switch to the second set when a wallpaper image is shown.
		FuncApp.mCalendertitlecoloruse = FuncApp.mCalendertitlecolor;
		FuncApp.mCalendertitleSuncoloruse = FuncApp.mCalendertitleSuncolor;
		FuncApp.mCalendertitleSatcoloruse = FuncApp.mCalendertitleSatcolor;
		FuncApp.mTodayTitle_FontColoruse = FuncApp.mTodayTitle_FontColor;
		FuncApp.mFont_WeekTitleColoruse = FuncApp.mFont_WeekTitleColor;

		// Wallpaper
		if (!FuncApp.mWallpaper.equals("0")) {
			// A wallpaper setting other than "0" uses APPDIR/wall.jpg when it exists, with
			// alternative button drawables and colours; without the file a built-in background is
			// used.
			String strPic = MainActivity.APPDIR + "wall.jpg";
			File file = new File(strPic);

			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), mBmOp);
				linearLayoutRootview.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
				mButtonNew.setBackgroundResource(R.drawable.add_buttona);
				mButtonToday.setBackgroundResource(R.drawable.today_buttona);
				mBtnPrevDay.setBackgroundResource(R.drawable.left_buttona);
				mBtnNextDay.setBackgroundResource(R.drawable.right_buttona);
				mBtnList.setBackgroundResource(R.drawable.list_buttona);

				linearFooter.setBackgroundResource(FuncApp.mFootColoruse);
				mLinearTodotitle.setBackgroundColor(Color
						.parseColor(FuncApp.mBackChangeColor));
				FuncApp.mCalendertitlecoloruse = FuncApp.mCalendertitlecolor2;
				FuncApp.mCalendertitleSuncoloruse = FuncApp.mCalendertitleSuncolor2;
				FuncApp.mCalendertitleSatcoloruse = FuncApp.mCalendertitleSatcolor2;
				FuncApp.mTodayTitle_FontColoruse = FuncApp.mTodayTitle_FontColor2;
				FuncApp.mFont_WeekTitleColoruse = FuncApp.mFont_WeekTitleColor2;
			} else {
				// default wallpaper
				linearLayoutRootview.setBackgroundResource(R.drawable.backcalen);
			}
		}

		mButtonNew.setPadding(2, 2, 2, 2);
		mButtonToday.setPadding(2, 2, 2, 2);
		mBtnPrevDay.setPadding(2, 2, 2, 2);
		mBtnNextDay.setPadding(2, 2, 2, 2);
		mBtnList.setPadding(2, 2, 2, 2);

		LinearLayout layout = (LinearLayout) findViewById(R.id.LayoutListView);

		mTxttodotitle.setTextColor(FuncApp.mTodayTitle_FontColoruse);
		setTextSize(mTxttodotitle);

		mTxttodaysum.setTextColor(FuncApp.mTodayTitle_FontColoruse);
		setTextSize(mTxttodaysum);

		// Ensures selectedTask and calcFields always find a memo object.
		if (mSeleMemo == null) {
			mSeleMemo = new Memo();
		}

		Bundle extras = getIntent().getExtras();
		// Alarm
		if (extras != null) {
			// The notification id is cancelled whenever the launching intent has extras, even
			// without ALARM_KEY; a missing ALARM_ID reads as 0.
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			int alarmId = extras.getInt(ALARM_ID);
			nm.cancel(alarmId);

			if (extras.getBoolean(ALARM_KEY)) {
				// Send Date
				String seledate = extras.getString(ALARM_DATE);
				// Fixed offsets take characters 0-3 as the year, 5-6 as the month and 8-9 as the
				// day, with one separator character between each part.
				year = Integer.parseInt(seledate.substring(0, 4));
				month = Integer.parseInt(seledate.substring(5, 7));
				day = Integer.parseInt(seledate.substring(8, 10));
				// Jump once: a later resume keeps the date the user moved to.
				getIntent().removeExtra(ALARM_KEY);
			}
		}

		// / Refresh
		setData(INICAL);

		AdsView.setAds(this, getText(R.string.FREE).toString());

		// mAdapter was rebuilt by setData above, so it is never null here.
		mAdapter.notifyDataSetChanged();
	}

	public void editPreference() {
	}

	/**
	 * Moves the selection one day back. It finds the selected cell by matching day text on the
	 * current page, which works because each day number appears once and blank cells hold empty
	 * text.
	 */
	private void prevdayClick(View view) {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
		TextView newcell = null;

		boolean boolok = false;

		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {

				TextView cell1;
				if (mViewNow == mViewcal1) {
					cell1 = cells[0][i][j];
				} else {
					cell1 = cells[1][i][j];
				}

				if (mSeleCalone.getText().toString().equals(
						cell1.getText().toString())) {
					int newi;
					int newj;
					// One column left. At column 0 it wraps to the last column of the row above,
					// and from the top row to the bottom row.
					newi = i;
					newj = j - 1;

					if (newj < 0) {
						// Up Cell
						newi--;
						if (newi < 0) {
							newi = mCellsId.length - 1;
						}
						newj = mCellsId[i].length - 1;
					}

					if (mViewNow == mViewcal1) {
						newcell = cells[0][newi][newj];
					} else {
						newcell = cells[1][newi][newj];
					}

					// A blank target is the day before the first of the month, so the previous
					// month is loaded on the other page. day is set to 1 first so the redraw and
					// its queries never use a day number the previous month lacks, such as 31 in a
					// 30-day month.
					if (newcell.getText().equals("")) {
						// ViewSlide
						day = 1;

						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();

						// Select the last day of the previous month
						for (int row = mCellsId.length - 1; row >= 0; row--) {
							// Scans from the bottom-right cell back to the first non-blank one,
							// which holds the last day of the newly shown month, and sets day to
							// it. For example, a 30-day month stops on the cell whose text is 30.
							for (int col = mCellsId[row].length - 1; col >= 0; col--) {
								TextView cell2;
								if (mViewNow == mViewcal1) {
									cell2 = cells[0][row][col];
								} else {
									cell2 = cells[1][row][col];
								}
								if (!cell2.getText().toString().equals("")) {
									day = Integer.valueOf(cell2.getText()
											.toString());
									newcell = cell2;
									boolok = true;
									break;
								}
							}
							if (boolok) {
								break;
							}
						}
						break;
					} else {
						boolok = true;
						break;
					}
				}
			}
			if (boolok) {
				break;
			}
		}

		// onClickText restyles the old cell, makes newcell the selection and refreshes the memo
		// list.
		if (newcell != null) {
			onClickText(newcell, false);
		}
	}

	/**
	 * Mirror of prevdayClick moving one day forward: one column right, wrapping to the next row,
	 * and from the last row back to the top row.
	 */
	private void nextdayClick(View view) {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);

		TextView newcell = null;
		boolean boolok = false;

		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {

				TextView cell1;
				if (mViewNow == mViewcal1) {
					cell1 = cells[0][i][j];
				} else {
					cell1 = cells[1][i][j];
				}

				if (mSeleCalone.getText().toString().equals(
						cell1.getText().toString())) {
					// Next
					int newi;
					int newj;
					newi = i;
					newj = j + 1;

					if (newj >= mCellsId[i].length) {
						newi++;

						if (newi >= mCellsId.length) {
							newi = 0;
						}
						newj = 0;
					}

					if (mViewNow == mViewcal1) {
						newcell = cells[0][newi][newj];
					} else {
						newcell = cells[1][newi][newj];
					}

					// A blank target is the day after the last of the month, so the next month is
					// loaded; day is 1, which is what the first non-blank cell holds.
					if (newcell.getText().equals("")) {
						// ViewSlide
						day = 1;

						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();

						// Select the first day of the next month
						for (int row = 0; row < mCellsId.length; row++) {
							// The first non-blank cell from the top-left is day 1 of the new
							// month.
							for (int col = 0; col < mCellsId[row].length; col++) {
								TextView cell2;
								if (mViewNow == mViewcal1) {
									cell2 = cells[0][row][col];
								} else {
									cell2 = cells[1][row][col];
								}
								if (!cell2.getText().toString().equals("")) {
									newcell = cell2;
									boolok = true;
									break;
								}
							}
							if (boolok) {
								break;
							}
						}
						break;
					} else {
						boolok = true;
						break;
					}
				}
			}
			if (boolok) {
				break;
			}
		}

		if (newcell != null) {
			onClickText(newcell, false);
		}
	}

	/**
	 * Styles one day cell. When bolToday is set and nowd equals day, it returns true, fills the
	 * header and makes textview the selection; in stamp mode it also toggles the stamp stored for
	 * that date. Any exception is only logged, leaving the cell partly styled.
	 */
	public boolean setToday(TextView textview, String nowdate, int nowy,
			int nowm, int nowd, int weekpos, boolean bolToday) {

		boolean bolok = false;

		// textview is the calcell view; its parent layout also holds the calday label and the
		// stamp images.
		TextView textDay = (TextView) ((View) textview.getParent())
				.findViewById(R.id.calday);
		textDay.setTypeface(Typeface.DEFAULT);

		if (nowdate != null && !nowdate.equals("")) {
			try {

				// / Sunday or Saturday
				switch (weekpos) {
				// weekpos 0 is Sunday and 6 is Saturday; other values get the normal colour.
				case 0:
					textDay.setTextColor(FuncApp.mFontSunColor);
					break;
				case 6:
					textDay.setTextColor(FuncApp.mFontSatColor);
					break;
				default:
					textDay.setTextColor(FuncApp.mFontNoColor);
					break;
				}

				// Shows stored stamps from the month list; the first matching row wins.
				if (mDayMemolist != null) {
					for (DayMemo daymemo : mDayMemolist) {
						if (daymemo.getHiduke().equals(nowdate)) {
							setMark(textview, daymemo);
							break;
						}
					}
				}

				// Holiday Chk
				if (mHolidayList != null) {
					// A holiday repaints the day in the Sunday colour, over the weekday colour set
					// above.
					for (Holiday holiday : mHolidayList) {
						if (holiday.getHiduke().equals(nowdate)) {
							textDay.setTextColor(FuncApp.mFontSunColor);
						}
					}
				}

				boolean bolNow = false;

				RelativeLayout layoutonecal = (RelativeLayout) textview
						.getParent();
				// Today Yes No
				if (mTodaYear == nowy && mTodaMonth == nowm && mTodaDay == nowd) {
					// The underline and bold markup is built from the plain number kept in the
					// keyday tag, not from the label text, so repeated calls do not nest markup.
					CharSequence cs = Html
							.fromHtml("<B><U>"
									+ (String) textDay.getTag(R.string.keyday)
									+ "</U></B>");

					textDay.setText(cs);

					bolNow = true;
				} else {
					// Cells other than today get the default cell background back.
					layoutonecal.setBackgroundResource(R.drawable.oneback);
				}

				// Selected-day branch. It fills the header with the formatted date plus any
				// holiday name, and the memo count from mAdapter, which must already hold this
				// day's list.
				if (bolToday && nowd == day) {
					// Today Select
					RecodeDateTime.setFormat(this);
					Calendar calendar = UtilString.toCalendar(nowy, nowm, nowd,
							mTmpcal);
					mTxttodotitle.setText(RecodeDateTime
							.toStaticStringNotime(calendar.getTimeInMillis()));

					String syuku = Syukujitu.getSyukuName(this, nowdate);
					if (!syuku.equals("")) {
						mTxttodotitle.setText(mTxttodotitle.getText()
								.toString()
								+ " " + syuku);
					}
					mTxttodaysum.setText("");
					if (mAdapter != null && mAdapter.getCount() > 0) {
						mTxttodaysum.setText(mAdapter.getCount() + " "
								+ getText(R.string.note));
					}
					// / Bold Check

					textDay.setTypeface(Typeface.DEFAULT_BOLD);

					if (bolNow) {
						textDay.setTextColor(FuncApp.mFontTodayNowSeleColor);
					} else {
						textDay.setTextColor(FuncApp.mFontTodayNowColor);
					}

					// Becomes the cell that prevdayClick and nextdayClick search from.
					mSeleCalone = textview;
					bolok = true;

					// / Calendar Mark
					if (mMode) {
						// Mark Chk
						DayMemo dayMemo = new DayMemo();
						// Reads the stored row for this date instead of using mDayMemolist, so the
						// toggle works on current data.
						String where = "hiduke = ?";
						String[] param = { nowdate };
						List<DayMemo> dayMemolist = mDayMemoDao.list(where,
								param, "hiduke");
						if (dayMemolist.size() > 0) {
							dayMemo = dayMemolist.get(0);

							// Slot one: an empty mark is filled. A row with a mark but no markid
							// compares the stored resource id with mMarkId; otherwise the stored
							// markid is compared with mMarkPos. A match clears the slot, and
							// anything else replaces it.
							if (mMarkMode == 1) {
								if (dayMemo.getMark().equals("")) {
									dayMemo.setMark(String.valueOf(mMarkId));
									dayMemo.setMarkid(String.valueOf(mMarkPos));
								} else {
									if (dayMemo.getMarkid().equals("")) {
										if (dayMemo.getMark().equals(
												String.valueOf(mMarkId))) {
											dayMemo.setMark("");
											dayMemo.setMarkid("");
										} else {
											dayMemo.setMark(String
													.valueOf(mMarkId));
											dayMemo.setMarkid(String
													.valueOf(mMarkPos));
										}
									} else {
										// Same mark toggles off, another mark replaces it
										if (dayMemo.getMarkid().equals(
												String.valueOf(mMarkPos))) {
											dayMemo.setMark("");
											dayMemo.setMarkid("");
										} else {
											dayMemo.setMark(String
													.valueOf(mMarkId));
											dayMemo.setMarkid(String
													.valueOf(mMarkPos));
										}
									}
								}
							} else {
								// Slot two only tracks mark2id: an empty value is filled, the same
								// index clears it, and another index replaces it.
								if (dayMemo.getMark2id().equals("")) {
									dayMemo.setMark2id(String.valueOf(mMarkPos));
								} else {
									// Same mark toggles off, another mark replaces it
									if (dayMemo.getMark2id().equals(
											String.valueOf(mMarkPos))) {
										dayMemo.setMark2id("");
									} else {
										dayMemo.setMark2id(String
												.valueOf(mMarkPos));
									}
								}
							}

							// A row with both slots empty is deleted rather than kept; dayMemo
							// becomes null so that setMark below clears the cell's images.
							if (dayMemo.getMark().equals("")
									&& dayMemo.getMark2id().equals("")) {
								mDayMemoDao.delete(dayMemo);
								dayMemo = null;
							} else {
								dayMemo = mDayMemoDao.save(dayMemo);
							}

						} else {
							// Insert
							dayMemo.setHiduke(nowdate);
							// No row yet: inserts one with the chosen stamp in the slot given by
							// mMarkMode.
							if (mMarkMode == 1) {
								dayMemo.setMark(String.valueOf(mMarkId));
								dayMemo.setMarkid(String.valueOf(mMarkPos));
							} else {
								dayMemo.setMark2(String.valueOf(mMarkId));
								dayMemo.setMark2id(String.valueOf(mMarkPos));
							}
							dayMemo = mDayMemoDao.save(dayMemo);
						}

						// /Date List

						String startdate = UtilString.dateformat(year, month,
								1);
						// Reloads the month's stamp rows so later redraws of other cells see this
						// change. getActualMaximum gives the month's length, for example 29 for
						// February in a leap year.
						mTmpcal.set(year, month - 1, 1);
						int lastday = mTmpcal
								.getActualMaximum(java.util.Calendar.DATE);
						String lastdate = UtilString.dateformat(year, month,
								lastday);

						where = "(hiduke >= ?";
						where = where + " and hiduke <= ?)";

						String[] param1 = { startdate, lastdate };
						mDayMemolist = mDayMemoDao.list(where, param1,
								"hiduke");

						setMark(textview, dayMemo);
					}
				}
			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}
		} else {
			// No date: a blank cell keeps the neutral colour.
			textDay.setTextColor(FuncApp.mFontNoColor);
		}

		return bolok;
	}

	/**
	 * Shows a day's stamps, slot one in calcellimgrt3 and slot two in calcellimgrt2. Both images
	 * are cleared first, so a null dayMemo leaves the cell without stamps.
	 */
	private void setMark(TextView textview, DayMemo dayMemo) {
		// Calendar Mark
		ImageView calcellimg = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimgrt3);

		ImageView calcellimg2 = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimgrt2);

		calcellimg.setImageResource(0);
		calcellimg2.setImageResource(0);

		if (dayMemo != null) {
			if (!dayMemo.getMark().equals("")) {
				if (!dayMemo.getMarkid().equals("")) {
					// markid is an index into SelectMarkAdapter.mThumbIds, and a negative index
					// shows nothing. Rows without a markid hold the drawable resource id directly
					// in mark.
					if (Integer.valueOf(dayMemo.getMarkid()) >= 0) {
						int markId = SelectMarkAdapter.mThumbIds[Integer
								.valueOf(dayMemo.getMarkid())];
						calcellimg.setImageResource(markId);
					}
				} else {
					calcellimg.setImageResource(Integer.valueOf(dayMemo
							.getMark()));
				}
			}
			if (!dayMemo.getMark2id().equals("")) {
				if (Integer.valueOf(dayMemo.getMark2id()) >= 0) {
					int markId = SelectMarkAdapter.mThumbIds[Integer
							.valueOf(dayMemo.getMark2id())];
					calcellimg2.setImageResource(markId);
				}
			}
		}
	}

	/**
	 * Resets a cell's images, background and TagBean, then passes dated cells to setToday with
	 * bolToday true. A null nowdate marks a blank cell.
	 */
	public void setCalenColor(TextView textview, String nowdate,
			MemoDetail todo, int intyear, int intmonth, int intdate,
			int intweek, int intwhichweek, int intmax, int weekpos,
			List<Memo> memos) {

		TagBean tagBean = new TagBean();

		ImageView calcellimg = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimg);

		// The check image follows mBolOneDayDone, which calcFields sets before each cell.
		if (calcellimg != null) {
			if (mBolOneDayDone) {
				calcellimg.setImageResource(R.drawable.checka);
			} else {
				calcellimg.setImageResource(0);
			}
		}
		ImageView calcellimg2 = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimg2);
		if (calcellimg2 != null) {
			calcellimg2.setImageResource(0);
		}

		ImageView calcellimgrt = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimgrt);
		ImageView calcellimgrt2 = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimgrt2);
		ImageView calcellimgrt3 = (ImageView) ((View) textview.getParent())
				.findViewById(R.id.calcellimgrt3);
		if (calcellimgrt != null) {
			calcellimgrt.setImageResource(0);
			calcellimgrt2.setImageResource(0);
			calcellimgrt3.setImageResource(0);
		}

		if (textview != null) {
			textview.setBackgroundResource(0);
			textview.setTag(tagBean);
		}

		if (nowdate == null) {
			textview.setBackgroundColor(FuncApp.mNoColor);
		} else {
			textview.setBackgroundColor(FuncApp.mNoTodoColor);
			// calcFields passes a new MemoDetail for days with memos, and the schedule icon is
			// drawn when its rowid is null. Each value of mYoteiIcon ends on the same mark
			// drawable, since the switch only has case 0.
			if (todo != null && todo.getRowid() == null) {
				int Yotei = R.drawable.mark;

				// icon
				switch (FuncApp.mYoteiIcon) {
				case 0:
					Yotei = R.drawable.mark;
					break;
				}
				calcellimg.setImageResource(Yotei);
			}

			tagBean.setCalen(false);

			textview.setTag(tagBean);

			setToday(textview, nowdate, intyear, intmonth, intdate, weekpos,
					true);
		}
	}

	//
	// Day Selection
	//
	public void onClickText(View view, boolean bolMessage) {

		// Selects a tapped cell; blank cells are ignored. The previous selection is restyled first
		// with bolToday false, reading its day from its own text.
		TextView newtextview = (TextView) view;
		if (newtextview.getText().toString().equals("")) {
			return;
		}

		// Old selection -> default color
		if (mSeleCalone != null) {
			try {
				day = Integer.parseInt(mSeleCalone.getText().toString());
				String seledate = UtilString.dateformat(year, month, day);
				mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
				int weekpos = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;
				setToday(mSeleCalone, seledate, year, month, day, weekpos,
						false);
			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}

		}

		int weekpos = 0;

		// Selected Cell
		mSeleCalone = (TextView) view;
		// day comes from the tapped cell's text. selectedTask rebuilds the memo list before
		// setToday, so the header count shown is for the new day.
		day = Integer.parseInt(mSeleCalone.getText().toString());
		String seledate = UtilString.dateformat(year, month, day);
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		try {
			weekpos = mTmpcal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			Log.v("aaa", e.toString());
		}

		selectedTask();

		setToday(mSeleCalone, seledate, year, month, day, weekpos, true);
		mBolcalenLong = false;
	}

	/**
	 * Redraws the page in mViewNow for year and month: cell sizes, week titles, day numbers and
	 * stamps, using one holiday query, one stamp query and one memo query for the whole month.
	 */
	private void calcFields() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK of the first, 1 for Sunday to 7 for Saturday. lastDate comes from adding a
		// month and going back one day.
		startDay = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);

		lastDate = calendar.get(Calendar.DATE);

		// Turns the first's weekday into its column for the configured first weekday. Example: the
		// first on a Wednesday (4) with weeks starting Monday (mStartweek_key 1) gives (4 - 1 + 6)
		// % 7 = 2, the third column.
		startDay = startDay - 1 + (7 - FuncApp.mStartweek_key);
		startDay = startDay % 7;
		// If reading the calendar throws, as a non-lenient Calendar does for a day the month
		// lacks, day falls back to the month's last day.
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		try {
			mTmpcal.get(Calendar.DATE);
		} catch (Exception e) {
			day = lastDate;
		}
		String startdate = UtilString.dateformat(year, month, 1);
		calendar.set(year, month - 1, 1);
		int lastday = calendar.getActualMaximum(java.util.Calendar.DATE);
		String lastdate = UtilString.dateformat(year, month, lastday);
		// Holiday List
		mHolidayList = mFuncApp.getHoliday(this, startdate, lastdate);
		String where = "(hiduke >= ?";
		where = where + " and hiduke <= ?)";
		String[] param = { startdate, lastdate };
		// DayMemo List
		mDayMemolist = mDayMemoDao.list(where, param,
				"hiduke");

		// / Memo list of this month
		where = "(hiduke >= ?";
		where = where + " and hiduke <= ?)";

		// Adds the search filter. Single quotes in the word are doubled so it stays inside the
		// quoted LIKE pattern; SEEK_ALL matches content or tag, and the other modes match one
		// column.
		if (!mSeekWord.equals("")) {
			String seekWord = mSeekWord.replace("'", "''");
			if (mSeekMode == SEEK_ALL) {
				where = where + " and (content like " + "'%"
						+ seekWord + "%'";
				where = where + " OR tag like " + "'%" + seekWord
						+ "%'" + ")";
			} else if (mSeekMode == SEEK_MEMO) {
				where = where + " and content like " + "'%"
						+ seekWord + "%'";
			} else if (mSeekMode == SEEK_TAG) {
				where = where + " and tag like " + "'%" + seekWord
						+ "%'";
			}
		}

		String[] param1 = { startdate, lastdate };
		// All matching memos of the month, later split per day by getListSelecedAllTask.
		List<Memo> calenlist = mMemoDao.list(where, param1, "hiduke,_id");

		int[] aryAmari = new int[7];

		Configuration config = getResources().getConfiguration();
		int onewidth;
		int amari;

		// Column width is the integer division of the calendar width, which is half the view in
		// landscape, and the leftover pixels go one each to the first columns. Example: 720 px in
		// portrait gives 102 per column with 6 left over, so columns 0-5 are 103 px wide and
		// column 6 is 102 px.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onewidth = mviewWidth * 1 / 2 / 7;
			amari = mviewWidth * 1 / 2 - onewidth * 7;

		} else {
			onewidth =mviewWidth / 7;
			amari = mviewWidth - onewidth * 7;

		}

		// Spread the remaining pixels over the first cells
		for (int i = amari - 1; i >= 0; i--) {
			aryAmari[i] = 1;
		}

		LinearLayout adsarea = (LinearLayout) findViewById(R.id.ads);

		// Six rows share 40% of the height left after the ads area. Example: 1280 px minus a 100
		// px ads area gives 1180 * 0.4 / 6 = 78 px after truncation. Both branches compute the
		// same value.
		int oneheight;
		if (mviewHeight <= 720) {
			oneheight = (int) ((mviewHeight - adsarea.getLayoutParams().height) * 0.4 / 6);
		} else {
			oneheight = (int) ((mviewHeight - adsarea.getLayoutParams().height) * 0.4 / 6);
		}

		// The week button's container is collapsed to zero size.
		LinearLayout rweekbtn=(LinearLayout)mViewNow.findViewById(R.id.linearlayoutweekbutton);

		rweekbtn.getLayoutParams().width = 0;
		rweekbtn.getLayoutParams().height = 0;

		// intweek and intwhichweek start from the month's first day and count forward cell by
		// cell, with the weekday wrapping from 7 to 1.
		int intweek = 0;
		int intwhichweek = 0;
		int intmax = lastday;

		UtilString.toCalendar(mSeleMemo.getHiduke(), mTmpcal);

		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {

				// Reset for each cell so a previous day's check state never carries over.
				mBolOneDayDone = false;

				// weekpos 0 is treated as Sunday and 6 as Saturday throughout. It rotates with the
				// configured first day of the week, so column j does not always mean the same
				// weekday.
				int weekpos = (FuncApp.mStartweek_key + j) % 7;

				TextView cell1;
				if (mViewNow == mViewcal1) {
					cell1 = cells[0][i][j];
				} else {
					cell1 = cells[1][i][j];
				}

				// Week Title
				if (i == 0) {
					// Titles are set on the first row only. The new TextView is a placeholder that
					// the switch always replaces, since j runs from 0 to 6.
					TextView caltitle = new TextView(this);
					switch (j) {
					case 0:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle01);
						break;
					case 1:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle02);
						break;
					case 2:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle03);
						break;
					case 3:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle04);
						break;
					case 4:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle05);
						break;
					case 5:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle06);
						break;
					case 6:
						caltitle = (TextView) mViewNow
								.findViewById(R.id.caltitle07);
						break;
					}
					caltitle.setText(getText(ConstApp.WEEKNANME[weekpos]));

					switch (weekpos) {
					case 0:
						caltitle.setBackgroundColor(FuncApp.mCalendertitleSuncoloruse);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
						break;
					case 6:
						caltitle.setBackgroundColor(FuncApp.mCalendertitleSatcoloruse);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
						break;
					default:
						caltitle.setBackgroundColor(FuncApp.mCalendertitlecoloruse);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleColoruse);
						break;
					}

					// The title width equals the width of the cells below it so the columns line
					// up.
					caltitle.setWidth(aryAmari[j] + onewidth);
					setTextSize(caltitle);
				}
				RelativeLayout relativeLayout = (RelativeLayout) cell1
						.getParent();
				relativeLayout.getLayoutParams().width = aryAmari[j] + onewidth;
				relativeLayout.getLayoutParams().height = oneheight;
				relativeLayout.setBackgroundResource(R.drawable.oneback);

				TextView textDay = (TextView) ((View) cell1.getParent())
						.findViewById(R.id.calday);

				TextView calcell = (TextView) ((View) cell1.getParent())
						.findViewById(R.id.calcell);

				setTextSize(textDay);
				setTextSize(calcell);
				// The calcell text is fully transparent: it keeps the day number for lookup and
				// tap handling while the calday label displays it.
				calcell.setTextColor(Color.parseColor("#00000000"));
				
				calcell.getLayoutParams().height = oneheight;

				ImageView calcellimgrt = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimgrt);
				ImageView calcellimgrt2 = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimgrt2);
				ImageView calcellimgrt3 = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimgrt3);

				ImageView calcellimg = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimg);
				ImageView calcellimg2 = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimg2);
				ImageView calcellimg3 = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimg3);
				
				// Stamp images are squares half the row height; calcellimgrt and calcellimg3 are
				// collapsed to zero.
				calcellimgrt.getLayoutParams().height = 0;
				calcellimgrt.getLayoutParams().width = 0;

				calcellimgrt2.getLayoutParams().height = oneheight/2;
				calcellimgrt2.getLayoutParams().width = oneheight/2;

				calcellimgrt3.getLayoutParams().height = oneheight/2;
				calcellimgrt3.getLayoutParams().width = oneheight/2;

				calcellimg.getLayoutParams().height = oneheight/2;
				calcellimg2.getLayoutParams().height = oneheight/2;
				calcellimg3.getLayoutParams().height = 0;

				calcellimg.getLayoutParams().width = oneheight/2;
				calcellimg2.getLayoutParams().width = oneheight/2;
				calcellimg3.getLayoutParams().width = 0;

				// seq is the cell's 0-41 position and seleday is its day number. Example with
				// startDay 2 and 31 days: seq 0 and 1 are blank, seq 2 is day 1, and seq 33 would
				// be day 32 and is blank because 31 + 2 - 33 = 0.
				int seq = mCellsId[i].length * i + j;
				int seleday = (seq) - startDay + 1;
				// Effective Days
				if (seq - startDay < 0 || lastDate + startDay - seq <= 0) {
					// Blank cell: reset with no date and empty texts, including the keyday tag
					// that setToday reads.
					setCalenColor(cell1, null, null, 0, 0, 0, 0, 0, 0, 0, null);
					cell1.setText("");
					textDay.setText("");
					textDay.setTag(R.string.keyday, "");
				} else {
					String nowdate = UtilString.dateformat(year, month, seleday);

					if (intweek == 0) {
						intweek = calendar.get(Calendar.DAY_OF_WEEK);
					} else {
						intweek++;
						if (intweek > 7) {
							intweek = 1;
							intwhichweek++;
						}
					}
					if (intwhichweek == 0) {
						intwhichweek = calendar.get(Calendar.WEEK_OF_MONTH);
					}
					cell1.setText(String.valueOf(seleday));
					textDay.setText(String.valueOf(seleday));
					textDay.setTag(R.string.keyday, String.valueOf(seleday));

					// The first pass styles the day with no memo icon; a second pass follows only
					// for days that have memos.
					setCalenColor(cell1, nowdate, null, year, month, seleday,
							0, 0, 0, weekpos, null);

					// Filters the month list for this day, so no query runs per cell.
					List<Memo> chkcals = getListSelecedAllTask(
							seleday, false, calenlist);

					if (chkcals.size() > 0) {
						setCalenColor(cell1, nowdate, new MemoDetail(),
								year, month, seleday, intweek, intwhichweek,
								intmax, weekpos, chkcals);
					}

				}

			}
		}

	}

	/**
	 * Moves the calendar by the step in syubetu and redraws. Any step other than INICAL swaps
	 * mViewNow to the hidden page, which the caller then shows with the flipper.
	 */
	public void setData(int syubetu) {
		// Stamp mode is suspended for the redraw so the setToday pass on the selected day does not
		// toggle a stamp; it is restored at the end.
		mModeTmp = mMode;
		mMode = false;

		// Builds mAdapter before calcFields, since setToday reads its count for the header.
		selectedTask();

		if (syubetu != INICAL) {
			// Next
			if (mViewNow == mViewcal1) {
				mViewNow = mViewcal2;
			} else {
				mViewNow = mViewcal1;
			}
		}

		// Year steps come from vertical swipes. Month steps wrap, so month 12 plus one becomes
		// month 1 of the next year, and month 1 minus one becomes month 12 of the previous year.
		if (syubetu == NEXTCALNUM) {
			year++;
		}
		if (syubetu == PREVCALNUM) {
			year--;
		}
		if (syubetu == NEXTCAL) {
			month++;
			if (month >= 13) {
				year++;
				month = 1;
			}
		}
		if (syubetu == PREVCAL) {
			month--;
			if (month <= 0) {
				year--;
				month = 12;
			}
		}
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);

		// / Refresh
		String locale = getResources().getConfiguration().locale.getCountry();

		TextView txtyear = (TextView) findViewById(R.id.txtyear);
		TextView txtmonth = (TextView) findViewById(R.id.txtmonth);
		TextView txtmonth2 = (TextView) findViewById(R.id.txtmonth2);
		// A Japanese locale shows the year with a suffix character and the month as a number
		// followed by a suffix; other locales show the year and the full month name.
		if (locale.equals("JP")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
			txtyear.setText(sdf1.format(mTmpcal.getTime()) + "\u5e74");

			SimpleDateFormat sdf11 = new SimpleDateFormat("M");
			txtmonth.setText(sdf11.format(mTmpcal.getTime()));
			txtmonth2.setText("\u6708");

		} else {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
			txtyear.setText(sdf1.format(mTmpcal.getTime()));
			SimpleDateFormat sdf11 = new SimpleDateFormat("MMMM");
			txtmonth.setText(sdf11.format(mTmpcal.getTime()));
			txtmonth2.setText("");

		}

		txtmonth.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		txtmonth2.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		txtyear.setTextColor(FuncApp.mCalendertitle_Fontcolor);

		setTextSize(txtmonth);
		setTextSize(txtmonth2);
		setTextSize(txtyear);
		// update visual display
		calcFields();
		// Rebuilds the day's memo list after calcFields, which may have clamped day to the month's
		// length.
		selectedTask();

		mMode = mModeTmp;
	}

	/**
	 * Returns the memos falling on chkday of the current month. With calenlist null it runs its
	 * own query for that date with the search filter; otherwise it filters the month list passed
	 * in. A memo is kept when CalenUtil.chkCalen accepts it for that date's weekday, week of month
	 * and month length.
	 */
	private List<Memo> getListSelecedAllTask(int chkday, boolean bolall,
			List<Memo> calenlist) {

		List<Memo> nowcalenderList = new ArrayList<Memo>();
		String nowdate = UtilString.dateformat(year, month, chkday);
		mTmpcal = UtilString.toCalendar(year, month, chkday, mTmpcal);
		int intweek, intwhichweek;
		// If the date is invalid and the calendar throws, both chkday and the field day are
		// clamped to the last day of the month, which also changes the selection.
		try {
			intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);

		} catch (Exception e) {
			// Lastday

			mTmpcal.set(year, month - 1, 1);
			day = mTmpcal.getActualMaximum(java.util.Calendar.DATE);
			chkday = day;
			nowdate = UtilString.dateformat(year, month, chkday);

			mTmpcal.set(year, month - 1, day);
			intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);

		}

		mTmpcal = UtilString.toCalendar(year, month, chkday, mTmpcal);

		int intyear = year;
		int intmonth = month;
		int intdate = chkday;
		// Month length, for example 30 or 31, passed to chkCalen.
		int intmax = mTmpcal.getActualMaximum(java.util.Calendar.DATE);

		if (calenlist == null) {
			String where = "hiduke = ?";
			if (!mSeekWord.equals("")) {
				String seekWord = mSeekWord.replace("'", "''");
				if (mSeekMode == SEEK_ALL) {
					where = where + " and (content like " + "'%"
							+ seekWord + "%'";
					where = where + " OR tag like " + "'%"
							+ seekWord + "%'" + ")";
				} else if (mSeekMode == SEEK_MEMO) {
					where = where + " and content like " + "'%"
							+ seekWord + "%'";
				} else if (mSeekMode == SEEK_TAG) {
					where = where + " and tag like " + "'%"
							+ seekWord + "%'";
				}
			}

			String[] param = { nowdate };
			// Query for one date, ordered by date and then by _id.
			calenlist = mMemoDao.list(where, param, "hiduke,_id");

		}

		mBolOneDayDone = true;
		boolean bolOneDayDoneTaisyo = false;
		for (int i = 0; i < calenlist.size(); i++) {
			Memo seleCal = calenlist.get(i);
			if (CalenUtil.chkCalen(seleCal, intyear, intmonth, intdate, intweek,
					intwhichweek, intmax)) {
				nowcalenderList.add(calenlist.get(i));
			}
		}

		if (!mBolOneDayDone || !bolOneDayDoneTaisyo) {
			mBolOneDayDone = false;
		}
		return nowcalenderList;
	}

	//
	// Select Task
	//
	public void selectedTask() {

		// Rebuilds the gallery adapter for day. A current memo with a rowid is swapped for the
		// matching object in the new list, and kept as it is if absent. Without a rowid, the first
		// memo is taken, or an empty Memo when the day has none.
		List<Memo> rows = getListSelecedAllTask(day, true, null);
		mAdapter = new MemoMainAdapter(this, R.layout.maingallery_row, rows);

		mGallery.setAdapter(mAdapter);

		if (mSeleMemo != null) {
			if (mSeleMemo != null && mSeleMemo.getRowid() != null) {
				for (int intfor = 0; intfor < mAdapter.getCount(); intfor++) {
					if (mSeleMemo.getRowid().equals(
							mAdapter.getItem(intfor).getRowid())) {
						mSeleMemo = mAdapter.getItem(intfor);
						break;
					}
				}
			} else {
				if (mAdapter.getCount() > 0) {
					mSeleMemo = mAdapter.getItem(0);
				} else {
					mSeleMemo = new Memo();
				}
			}
		} else {
			if (mAdapter.getCount() > 0) {
				mSeleMemo = mAdapter.getItem(0);
			} else {
				mSeleMemo = new Memo();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Runs before onResume, so clearing the flag here stops the password prompt after
		// returning from a screen started for a result.
		mIsHomeBtn = false;

		if (requestCode == CALENVIEW_ID) {
			setData(INICAL);
		}
		if (requestCode == TASKVIEW_ID) {
			setData(INICAL);
		}

		// Request code 0 is used by the editor and list screens. With RESULT_OK, the KEY_ROWID
		// string extra is loaded, remembered in calenid_key, and selected again after the redraw.
		if (requestCode == TODO_ID && resultCode == RESULT_OK
				|| requestCode == 0 && resultCode == RESULT_OK) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Long.valueOf throws on a missing or non-numeric KEY_ROWID.
				long rowid = Long.valueOf(extras.getString("KEY_ROWID"));
				mSeleMemo = mMemoDao.load(Long.valueOf(rowid));
				if (mSeleMemo != null) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("calenid_key", mSeleMemo.getRowid());
					editor.commit();
				}
				setData(INICAL);
			}
		}
		// Also reached from the stamp settings screen, which uses the same request code. Settings
		// are reloaded into FuncApp before anything reads them.
		if (requestCode == PREFERENCE_ID) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			mScreen = sharedPreferences.getString("screen_key", "2");

			FuncApp.getSharedPreferences(sharedPreferences, this);
			try {
				// Hide or show the app folder from the gallery
				File objFile;
				// Shows or hides the app folder by renaming it between stampcalen and .stampcalen;
				// a leading dot is the usual way to keep a folder out of media scans. The
				// ACTION_MEDIA_MOUNTED broadcast follows, and any failure is only logged.
				if (FuncApp.mIsGallerydisp) {
					objFile = new File(Environment.getExternalStorageDirectory()
							.getPath() + "/.stampcalen/");
					if (objFile.exists()) {
						objFile.renameTo(new File(Environment.getExternalStorageDirectory()
									.getPath() + "/stampcalen/"));
					}
				} else {
					objFile = new File(Environment.getExternalStorageDirectory()
							.getPath() + "/stampcalen/");
					if (objFile.exists()) {
						objFile.renameTo(new File(Environment.getExternalStorageDirectory()
								.getPath() + "/.stampcalen/"));
					}
				}
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				Log.e("DEBUGTAG", "createFile Exception", e);
			}

			UtilEtc.doStandby(this, FuncApp.mStandbyoff_key);
			// Redraws the current page with the new settings without swapping pages.
			calcFields();
		}

	}

	/**
	 * The active slot's button gets a leading marker character; the other button shows its plain
	 * label.
	 */
	private void setMarkButtonText() {

		if (mMarkMode == 1) {
			mButtonMark.setText("\u25cf" + getText(R.string.mark));
			mButtonMark2.setText("" + getText(R.string.mark2));
		} else {
			mButtonMark.setText("" + getText(R.string.mark));
			mButtonMark2.setText("\u25cf" + getText(R.string.mark2));
		}
	}

	/**
	 * Item ids 0-5 match the cases handled in onMenuItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, R.string.mark).setIcon(
				android.R.drawable.ic_menu_today);
		menu.add(0, 1, 0, R.string.seektitle).setIcon(
				android.R.drawable.ic_menu_search);
		menu.add(0, 2, 0, R.string.setting).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(0, 3, 0, R.string.password).setIcon(R.drawable.password);
		menu.add(0, 4, 0, R.string.impexp).setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, 5, 0, R.string.settingmark).setIcon(
				android.R.drawable.ic_menu_view);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {
		// Enters stamp mode with the saved stamp position and adds the stamp panel to marklayout;
		// removeMarkClickListener later removes it.
		case 0:
			mMode = true;
			mMarkMode = 1;
			// FuncApp.mMarkPos indexes mThumbIds, so it must lie inside that array.
			mMarkPos = FuncApp.mMarkPos;
			mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos];

			LinearLayout marklayout = (LinearLayout) findViewById(R.id.marklayout);
			LinearLayout layoutResult = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.daymark, null);

			mMarkSample = (ImageView) layoutResult.findViewById(R.id.marksample);
			mMarkSample.setImageResource(mMarkId);

			mButtonMark = (Button) layoutResult.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) layoutResult.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);

			setMarkButtonText();

			Button buttonMarkClose = (Button) layoutResult
					.findViewById(R.id.BtnMarkClose);
			buttonMarkClose.setOnClickListener(removeMarkClickListener);

			marklayout.addView(layoutResult);

			break;
		case 1:

			// / DIALOG
			UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogseek);
			mDialog.setTitle(R.string.seektitle);

			mIsRadioUpdate = false;

			TableRow tableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			// Radio
			mRadioSeek = (RadioGroup) mDialog.findViewById(R.id.radioSeek);
			mRadioSeek.setOnCheckedChangeListener(checkChangedListener);

			// Presets the radio button from the current search mode.
			if (mSeekMode == SEEK_MEMO) {
				mRadioSeek.check(R.id.radiobtnMemo);
			} else if (mSeekMode == SEEK_TAG) {
				mRadioSeek.check(R.id.radiobtnTag);
			} else {
				mRadioSeek.check(R.id.radiobtnAll);
			}

			// EditText
			mEditTextSeek = (EditText) mDialog.findViewById(R.id.EditTextSeek);
			mEditTextSeek.setText(mSeekWord);

			// Button
			Button btnSeek = (Button) mDialog.findViewById(R.id.BtnRegist);
			btnSeek.setText(R.string.todosearch);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			// set onclick listener
			btnSeek.setOnClickListener(seekDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mIsRadioUpdate = true;
			mDialog.show();
			break;
		case 2:

			Intent intent = new Intent(this, PreferenceAppActivity.class);
			startActivityForResult(intent, PREFERENCE_ID);
			break;
		case 3:
			passwordSettingClick();
			break;
		case 4:
			// Import and export ask for a second confirmation; the cloud item goes straight to
			// netbackup, which asks on its own.
			selectitem = LIST_CLOUD;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle(R.string.impexp);
			alertDialogBuilder.setSingleChoiceItems(R.array.impexp_entries, LIST_CLOUD,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectitem = which;
						}
					});
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							switch (selectitem) {
							case LIST_IMPORT:
								AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
										MainActivity.this);
								alertDialogBuilder1.setTitle(R.string.imp);
								alertDialogBuilder1
										.setMessage(MainActivity.APPDIR
												+ getText(R.string.importmsg));
								alertDialogBuilder1.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												mTask = new FileReqTask(
														MainActivity.this);
												mTask.execute();
											}
										});
								alertDialogBuilder1.create().show();
								break;
							case LIST_EXPORT:
								AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
										MainActivity.this);
								alertDialogBuilder2.setTitle(R.string.exp);
								alertDialogBuilder2.setMessage(MainActivity.APPDIR
										+ getText(R.string.exportmsg));
								alertDialogBuilder2.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// On OK, export starts two tasks at once.
												mTaskw = new FileWriteReqTask(
														MainActivity.this);
												mTaskw.execute();

												FileSdToOutTask task1 = new FileSdToOutTask(MainActivity.this);
												task1.execute();
											}
										});
								alertDialogBuilder2.create().show();
								break;
							case LIST_CLOUD:
								netbackup();
								break;
							default:
								break;

							}
						}
					});

			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alertDialogBuilder.create().show();

			break;
		case 5:

			// Stamp settings use PREFERENCE_ID, so returning from them also reloads settings and
			// redraws.
			Intent intentmark = new Intent(this, UseMarkActivity.class);
			startActivityForResult(intentmark, PREFERENCE_ID);
			break;
		case 6:
			netbackup();

			break;
		}

		return true;
	}

	/**
	 * Builds a backup file name from the current date, hour and minute, clears the galleryapp
	 * folder and a few work files, and runs NetBackupTask only after the user confirms. The
	 * cleanup happens before the dialog, even if the user cancels.
	 */
	private void netbackup() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int day = Calendar.getInstance().get(Calendar.DATE);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);

		// Hour and minute are not zero-padded: at 9:05 the name ends in -9-5.stampcalen after the
		// date part.
		String filename = UtilString.dateformat(year, month, day) + "-"
				+ String.valueOf(hour) + "-" + String.valueOf(minute) + "."
				+ APPNAME;
		final String fullfilename = ZIPDIR + "/galleryapp/"
				+ APPNAME + "/" + filename;

		File dstFile = new File(ZIPDIR + "/galleryapp/"
				+ APPNAME + "/");
		// An existing folder is passed to UtilFile.deleteDirectory and then created again.
		if (!dstFile.exists()) {
			dstFile.mkdirs();
		} else {
			UtilFile.deleteDirectory(ZIPDIR + "/galleryapp/"
					+ APPNAME + "/");
			dstFile.mkdirs();
		}
		
		UtilFile.deleteFile(APPDIR+"ini.jpg");
		UtilFile.deleteFile(APPDIR+"map.jpg");
		UtilFile.deleteFile(APPDIR+"log.txt");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		alertDialogBuilder.setTitle(R.string.netbackup);
		alertDialogBuilder.setMessage(getText(R.string.msgnetbackup) + "\n"
				+ filename);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						mTaskNetbackup = new NetBackupTask(MainActivity.this,
								fullfilename);
						mTaskNetbackup.execute();
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alertDialogBuilder.create().show();
	}

	/**
	 * Asks for the password with the keypad dialog. The answer arrives in execCalc with
	 * NUM_PASSINPUT, or in backCalc if the dialog is cancelled.
	 */
	private void passwordInputClick() {
		// Skips when already unlocked in this process, unless the activity is coming back after
		// the user left it.
		if (bolLogin && !mIsHomeBtn) {
			return;
		}

		// No password set means no prompt.
		if (FuncApp.mPassword.equals("")) {
			return;
		}

		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
		// Reloads settings first so that a password changed elsewhere is the one checked.
		FuncApp.getSharedPreferences(sharedPreferences, this);
		DialogCalc dialogCalc = new DialogCalc(this, "", NUM_PASSINPUT, false,
				getText(R.string.password).toString());
		dialogCalc.setEmpty(true);
		dialogCalc.show();
	}
	
	/**
	 * Opens the password settings dialog. The two buttons keep the entered value in their tags. An
	 * existing password shows as *** with the real value in both tags, so pressing OK without
	 * changes stores it again.
	 */
	private void passwordSettingClick() {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		// Dialog Create
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.passset);
		mDialog.setTitle(getText(R.string.passwordsettingtitle));

		TableRow tableLayoutTitle = (TableRow) mDialog
				.findViewById(R.id.TableRowTitle);
		tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

		mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setOnClickListener(numberClickListener);
		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setOnClickListener(numberClickListener);

		if (FuncApp.mPassword.equals("")) {
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");

		} else {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);

			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}
		// Button
		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		// set onclick listener
		btnOk.setOnClickListener(okPassSettingDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);

		mDialog.show();
	}

	// Button Click Event
	private AdapterView.OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {
		// Tapping a gallery card opens the memo editor for that row with request code 0, whose
		// result reloads and selects the memo.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			CoverFlow listView = (CoverFlow) parent;

			Memo memo = (Memo) listView.getAdapter().getItem(position);
			Intent intent;

			intent = new Intent(MainActivity.this, MemoEditActivity.class);
			intent.putExtra("KEY_ROWID", memo.getRowid());
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * Returning false lets the button's own click and long-click handling continue.
	 */
	private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			// Keep moving to the next day while held after a long click
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					nextdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

	private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					prevdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

	/**
	 * Returning false leaves the long press unconsumed, so the button still fires its click on
	 * release and steps one day; the touch listener repeats steps on each move while the button is
	 * held.
	 */
	private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View view) {

			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};
	private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View view) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	/**
	 * A long press on a cell vibrates and sets the flag only. Returning false lets the touch
	 * listener still handle the release.
	 */
	private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolcalenLong = true;

			return false;
		}
	};

	private View.OnClickListener prevdayClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			prevdayClick(view);
		}
	};

	private View.OnClickListener nextdayClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			nextdayClick(view);

		}
	};
	/**
	 * Opens the month list for the selected date, like listClickListener.
	 */
	private View.OnClickListener graphClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this,
					MemoMonthListActivity.class);
			intent.putExtra("KEY_HIDUKE",
					UtilString.dateformat(year, month, day));

			startActivityForResult(intent, LIST_ID);
		}
	};

	/**
	 * Started without a result, so returning from the week view runs no onActivityResult branch.
	 */
	private View.OnClickListener weekClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, WeekActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(
					year, month, day));

			startActivity(intent);
		}
	};

	/**
	 * Opens the memo editor for a new memo on the selected date; request code 0 makes
	 * onActivityResult select the saved memo.
	 */
	private View.OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			String seledate = UtilString.dateformat(year, month, day);

			Intent intent;
			intent = new Intent(MainActivity.this, MemoEditActivity.class);
			intent.putExtra("KEY_HIDUKE", seledate);

			startActivityForResult(intent, 0);
		}
	};

	/**
	 * Same panel as menu item 0, but always starts with the first stamp of mThumbIds.
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			mMode = true;
			mMarkMode = 1;
			mMarkId = SelectMarkAdapter.mThumbIds[0];
			mMarkPos = 0;
			
			LinearLayout marklayout = (LinearLayout) findViewById(R.id.marklayout);
			LinearLayout layoutResult = (LinearLayout) LayoutInflater.from(
					MainActivity.this).inflate(R.layout.daymark, null);

			mMarkSample = (ImageView) layoutResult.findViewById(R.id.marksample);
			mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[0]);

			mButtonMark = (Button) layoutResult.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) layoutResult.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);

			setMarkButtonText();

			Button buttonMarkClose = (Button) layoutResult
					.findViewById(R.id.BtnMarkClose);
			buttonMarkClose.setOnClickListener(removeMarkClickListener);

			marklayout.addView(layoutResult);

		}
	};

	/**
	 * Opens the month list for the selected date. LIST_ID has no branch in onActivityResult, so
	 * the calendar is not redrawn on return.
	 */
	private View.OnClickListener listClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this,
					MemoMonthListActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(
					year, month, day));

			startActivityForResult(intent, LIST_ID);
		}
	};

	/**
	 * Jumps to today's date and redraws in place with a one-second scale pulse.
	 * CycleInterpolator(1) swings the scale from 1 down to 0.5, up to 1.5 and back to 1 around the
	 * flipper centre.
	 */
	private View.OnClickListener moveClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			day = Calendar.getInstance().get(Calendar.DATE);

			// Create a new ScaleAnimation object
			ScaleAnimation scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
					(mFlipper.getWidth() / 2), (mFlipper.getHeight() / 2));

			scale.setDuration(1000);
			// Set the interpolator
			scale.setInterpolator(new CycleInterpolator(1));
			mFlipper.setAnimation(scale);

			setData(INICAL);

		}

	};

	/**
	 * Classifies each touch on the flipper or a cell at ACTION_UP: a swipe changes the year or
	 * month, and anything below the threshold counts as a tap.
	 */
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			float currentX;
			float currentY;

			// Threshold in pixels, chosen by sensitivity setting 1-5; other values keep 25.
			int inttouch = 25;
			// Sensitivity Option
			switch (FuncApp.mTouchsensitivity) {
			case 1:
				inttouch = 10;
				break;
			case 2:
				inttouch = 15;
				break;
			case 3:
				inttouch = 25;
				break;
			case 4:
				inttouch = 30;
				break;
			case 5:
				inttouch = 40;
				break;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				currentX = event.getX();
				currentY = event.getY();

				// 0=tap, 1=flick up, 2=flick down, 3=flick right, 4=flick left
				int intAction = 0;
				// Example with threshold 25: down at (100,100), up at (160,130). The vertical move
				// of 30 gives 2; the horizontal move of 60 also passes and is larger, so the
				// action becomes 3, a right swipe.
				if (lastTouchY > currentY
						&& (lastTouchY - currentY) > inttouch) {
					intAction = 1;
				}

				if (lastTouchY < currentY
						&& (currentY - lastTouchY) > inttouch) {
					intAction = 2;
				}

				if (lastTouchX < currentX
						&& (currentX - lastTouchX) > inttouch) {
					if (intAction == 0) {
						intAction = 3;
					} else {
						// Both horizontal and vertical: the larger delta wins
						if (Math.abs((currentX - lastTouchX)) > Math
								.abs((currentY - lastTouchY))) {
							intAction = 3;
						}
					}
				}

				if (lastTouchX > currentX
						&& (lastTouchX - currentX) > inttouch) {
					if (intAction == 0) {
						intAction = 4;
					} else {
						if (Math.abs((currentX - lastTouchX)) > Math
								.abs((currentY - lastTouchY))) {
							intAction = 4;
						}
					}
				}

				switch (intAction) {
				// A swipe up shows the next year and a swipe down the previous year; both flip
				// forward.
				case 1:
					mFlipper.setInAnimation(Kubun.outToButtom);
					mFlipper.setOutAnimation(Kubun.outToUp);

					setData(NEXTCALNUM);
					mFlipper.showNext();
					break;
				case 2:
					mFlipper.setInAnimation(Kubun.inFromUp);
					mFlipper.setOutAnimation(Kubun.inFromButtom);
					setData(PREVCALNUM);
					mFlipper.showNext();
					break;
				// A swipe right shows the previous month and a swipe left the next one.
				case 3:
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);

					setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				case 4:
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);

					setData(NEXTCAL);
					mFlipper.showNext();
					break;
				// A tap selects only when it landed on a cell; taps on the flipper itself do
				// nothing.
				default:
					if (v instanceof TextView) {
						onClickText(v, true);
					}
					break;
				}
			}
			// Never consumes the event, so the long-click listeners on cells still work.
			return false;
		}
	};

	/**
	 * Keeps the tapped memo as current and opens the memo list for the selected date.
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSeleMemo = mAdapter.getItem(position);

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this,
					MemoListActivity.class);
			String seledate = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", seledate);

			startActivityForResult(intent, 0);
		}
	};

	/**
	 * A long press opens the editor with the selected date under KEY_HIDUKEFROM.
	 */
	private View.OnLongClickListener textviewEmptyLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View view) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this,
					MemoEditActivity.class);
			intent.putExtra("KEY_HIDUKEFROM",
					UtilString.dateformat(year, month, day));

			startActivityForResult(intent, 0);

			return false;
		}
	};

	/**
	 * A long press opens the editor for the pressed memo.
	 */
	private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			mSeleMemo = mAdapter.getItem(position);

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this,
					MemoEditActivity.class);
			intent.putExtra("KEY_ROWID", mSeleMemo.getRowid());

			startActivityForResult(intent, 0);

			return false;
		}
	};

	/**
	 * Applies the search: the mode from the checked radio button, the word from the field, then an
	 * in-place redraw so the cells and the day list are both filtered. An empty word removes the
	 * filter.
	 */
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		public void onClick(final View v) {

			// Seek
			if (mRadioSeek.getCheckedRadioButtonId() == R.id.radiobtnMemo) {
				mSeekMode = SEEK_MEMO;
			} else if (mRadioSeek.getCheckedRadioButtonId() == R.id.radiobtnTag) {
				mSeekMode = SEEK_TAG;
			} else {
				mSeekMode = SEEK_ALL;
			}

			mSeekWord = mEditTextSeek.getText().toString();

			setData(INICAL);
			mDialog.dismiss();
		}
	};

	/**
	 * Vibrates only on user changes, not while the dialog presets the button.
	 */
	private RadioGroup.OnCheckedChangeListener checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mIsRadioUpdate) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			}
		}
	};

	/**
	 * Picks the slot from the button pressed, then shows the stamp grid.
	 */
	private View.OnClickListener markClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			if (v == mButtonMark) {
				mMarkMode = 1;
			} else {
				mMarkMode = 2;
			}
			setMarkButtonText();

			// / DIALOG
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.selectgallary);
			mDialog.setTitle(getText(R.string.mark));

			GridView gridview = (GridView) mDialog.findViewById(R.id.gridview);
			gridview.setOnItemClickListener(markSelectDialogClickListener);
			gridview.setAdapter(new SelectMarkAdapter(MainActivity.this));
			mDialog.show();
		}
	};
	private AdapterView.OnItemClickListener markSelectDialogClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// The position indexes FuncApp.mImageList, whose entries are resource ids as text.
			// getImagePos turns that id into the mThumbIds index stored as mMarkPos; mMarkId is
			// left as it was.
			mMarkSample.setImageResource(Integer.valueOf(FuncApp.mImageList.get(position)));
			mMarkPos = FuncApp
					.getImagePos(Integer.valueOf(FuncApp.mImageList.get(position)));
			mDialog.dismiss();
		}
	};

	/**
	 * Saves the current stamp index under mMarkPos, reloads FuncApp, leaves stamp mode and removes
	 * every view from the panel area.
	 */
	private View.OnClickListener removeMarkClickListener = new View.OnClickListener() {
		public void onClick(final View v) {

			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putInt("mMarkPos", mMarkPos);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

			mMode = false;

			LinearLayout marklayout = (LinearLayout) findViewById(R.id.marklayout);
			marklayout.removeAllViews();
		}
	};
	// Password

	private Button.OnClickListener okPassSettingDialogClickListener = new Button.OnClickListener() {
		// Saves only when both entries match, including when both are empty. A mismatch shows a
		// message and keeps the dialog open.
		public void onClick(final View v) {
			if (mBtnPass.getTag().toString()
					.equals(mBtnRepass.getTag().toString())) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("password_key", mBtnPass.getTag().toString());
				editor.commit();

				FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

				mDialog.dismiss();

			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(
						MainActivity.this);
				ad.setTitle(getText(R.string.passwordsettingtitle));
				ad.setMessage(R.string.passwordconfirm);
				ad.create().show();
			}
		}
	};
	/**
	 * Shared by the search and password dialogs; it dismisses whichever dialog mDialog holds at
	 * that moment.
	 */
	private Button.OnClickListener cancelDialogClickListener = new Button.OnClickListener() {
		public void onClick(final View v) {
			mDialog.dismiss();
		}
	};
	/**
	 * Opens the keypad for the pressed field; execCalc receives the value under NUM_PASS or
	 * NUM_REPASS.
	 */
	private Button.OnClickListener numberClickListener = new Button.OnClickListener() {
		public void onClick(final View view) {
			if (view == mBtnPass) {
				DialogCalc dialogCalc = new DialogCalc(MainActivity.this, "",
						MainActivity.NUM_PASS, false, getText(R.string.password)
								.toString());
				dialogCalc.setEmpty(true);
				dialogCalc.show();
			}
			if (view == mBtnRepass) {
				DialogCalc dialogCalc = new DialogCalc(MainActivity.this, "",
						MainActivity.NUM_REPASS, false, getText(R.string.password)
								.toString());
				dialogCalc.setEmpty(true);
				dialogCalc.show();
			}
		}
	};

	/**
	 * Keypad results. NUM_PASS and NUM_REPASS store resultin in the button tag and show it.
	 * NUM_PASSINPUT unlocks when either result or resultin equals the saved password, and closes
	 * the activity otherwise.
	 */
	@Override
	public void execCalc(String result, String resultin, int intRet) {

		if (intRet == NUM_PASS) {
			if (resultin.equals("")) {
				resultin = "";
			}
			mBtnPass.setTag(resultin);
			// This Display Name
			if (resultin.equals("")) {
				mBtnPass.setText("");
			} else {
				mBtnPass.setText(resultin);
			}
		}
		if (intRet == NUM_REPASS) {
			if (resultin.equals("")) {
				resultin = "";
			}
			mBtnRepass.setTag(resultin);
			// This Display Name
			if (resultin.equals("")) {
				mBtnRepass.setText("");
			} else {
				mBtnRepass.setText(resultin);
			}
		}
		if (intRet == NUM_PASSINPUT) {
			try {
				if (FuncApp.mPassword.equals(result)
						|| FuncApp.mPassword.equals(resultin)) {
					bolLogin = true;
				} else {
					finish();
				}
			} catch (Exception e) {
				// Any error during the check also locks and closes.
				bolLogin = false;
				finish();
			}
		}
	}

	/**
	 * Cancelling the unlock prompt closes the activity; other cancels do nothing.
	 */
	@Override
	public void backCalc(int intRet) {
		if (intRet == NUM_PASSINPUT) {
			finish();
		}
	}

	/**
	 * A back press clears bolLogin and finishes, so the next start asks for the password again;
	 * the event is still passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_DOWN) {
			bolLogin = false;
			finish();
		}
		return super.dispatchKeyEvent(e);
	}

	/**
	 * Backs up on every stop, including when another screen of the app covers this one.
	 */
	@Override
	public void onStop() {

		// auto backup.
		savebackup();

		super.onStop();
	}

	/**
	 * Skipped after a failed open in onCreate. Opening the database read-only first checks that it
	 * can be opened; the backup copy runs only after that succeeds, and a failure shows a toast.
	 */
	private void savebackup() {
		if (!mIsErr) {
			try {
				SQLiteDatabase db;
				DatabaseOpenHelper helper;
				helper = new DatabaseOpenHelper(this);
				db = helper.getReadableDatabase();
				db.close();
				helper.close();
				UtilCipher.backupBeforFile(this);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"DATABASE Problem... Menu > recover ",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reschedules all future alarms and backs up again before teardown; errors while releasing ads
	 * and views are ignored.
	 */
	@Override
	public void onDestroy() {
		setAlarm();
		savebackup();
		try {
			AdsView.execFinish(this);
			UtilEtc.cleanupView(findViewById(R.id.rootview));
		} catch (Exception e) {
		}
		super.onDestroy();
		editPreference();

		// Passes false to doStandby when leaving.
		UtilEtc.doStandby(this, false);
	}

}
