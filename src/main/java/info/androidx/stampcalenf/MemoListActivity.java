package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TimePicker;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MemoListActivity extends Activity  implements DialogCalcImple {
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	private static final String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/handcalen/"; // アプリのフォルダ
	public static final String SCREENFILE = APPDIR + "pic.png"; // 画面キャプチャー
	private static Display mDisplay;
	private SharedPreferences sharedPreferences;
	private ListView listView;
	private ArrayAdapter<Memo> mAdapter;
	private Memo mMemo;
	private MemoDao mMemoDao;
	private String mHiduke;
	public static final int NUM_SUMPRICE = 0;
	/**
	 * Filled from the "check_key" preference in onCreate; checkClickListener writes that
	 * preference.
	 */
	private String mCheck = "N";
	private Calendar mTmpcal = Calendar.getInstance();
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private Dialog mDialog;
	private TableRow mTableLayoutTitle;
	private EditText mEditTextTag;
	private CheckBox mCheckBoxCheck;
	private boolean mIs24Hours = true;
	private Button mBtnRhiduke;
	private Button mBtnRhidukeClear;
	private Button mBtnRjikan;

	public static final int REQUEST_EDIT = 0;

	// 編集からかえってきた
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only REQUEST_EDIT is handled, and the list is reloaded only when the editor reports
		// RESULT_OK.
		switch (requestCode) {
		case REQUEST_EDIT: // 編集モードで帰ってきた
			if (resultCode == RESULT_OK) {
				setList();
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (e.getAction()) {
			case KeyEvent.ACTION_DOWN:
				break;
			case KeyEvent.ACTION_UP:
				break;
			}
		}
		return super.dispatchKeyEvent(e);
	}

	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MemoListActivity.this, FuncApp.mIsVibrate);
			// Stores the checkbox state under "check_key" as "Y" or "N" and commits at once, then
			// asks the adapter to redraw its rows.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			CheckBox checkPoint = (CheckBox) v;
			if (checkPoint.isChecked()) {
				editor.putString("check_key", "Y");
			} else {
				editor.putString("check_key", "N");
			}
			editor.commit();
			mAdapter.notifyDataSetChanged();
		}

	};

	private View.OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			UtilEtc.exeVibrator(MemoListActivity.this, FuncApp.mIsVibrate);
			intent = new Intent(MemoListActivity.this, MemoEditActivity.class);
			// Passes the row id of the current mMemo, so mMemo must already have been set by a
			// list tap.
			intent.putExtra(KEY_ROWID, mMemo.getRowid());
			startActivityForResult(intent, REQUEST_EDIT);
		}
	};

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};

	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			UtilEtc.exeVibrator(MemoListActivity.this, FuncApp.mIsVibrate);
			// The tapped memo becomes mMemo, which the menu actions and dialogs later act on; its
			// row id tells the edit screen which memo to open.
			mMemo = mAdapter.getItem(position);
			intent = new Intent(MemoListActivity.this, MemoEditActivity.class);
			intent.putExtra(KEY_ROWID, mMemo.getRowid());
			startActivityForResult(intent, REQUEST_EDIT);
		}
	};

	// タグへ書き込み
	private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Copies the edited text into mMemo, then replaces mMemo with the object that save
			// returns.
			mMemo.setContent(mEditTextTag.getText().toString());
			mMemo = mMemoDao.save(mMemo);
			mDialog.dismiss();
		}
	};

	// リマインダーへ書き込み
	private View.OnClickListener registRemainderDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The memo is saved first, so its reminder date and time are stored whether or not an
			// alarm gets set.
			mMemo = mMemoDao.save(mMemo);
			// リマインダー

			Calendar newdate = Calendar.getInstance();
			// Calendarから年月日および時分秒の取得
			int year = newdate.get(Calendar.YEAR);
			// Calendar months start at zero, so one is added before today's date is formatted for
			// comparison with the stored reminder date.
			int month = newdate.get(Calendar.MONTH) + 1;
			int day = newdate.get(Calendar.DAY_OF_MONTH);
			int hour = newdate.get(Calendar.HOUR_OF_DAY);
			int minute = newdate.get(Calendar.MINUTE);
			String nowdate = UtilString.dateformat(year, month, day);
			String nowtime = UtilString.timeFormat(hour, minute);

			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// --- 予約する文
			// 内部インテントの生成
			Intent intent01 = new Intent(getApplicationContext(), TodoReceiver.class);
			// Setting the type to the row id makes each memo's intent distinct under
			// Intent.filterEquals. Request code 0 with FLAG_UPDATE_CURRENT therefore still gives a
			// separate PendingIntent per memo, and cancel finds the one for this memo.
			intent01.setType(String.valueOf(mMemo.getRowid()));
			intent01.putExtra("KEY", mMemo.getRowid());

			PendingIntent contentIntent01 = PendingIntent.getBroadcast(
					getApplicationContext(), 0, intent01,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The reminder date and time are joined with seconds ":00" and parsed into newdate,
			// which supplies the trigger time in milliseconds.
			newdate = UtilString.toCalendar(mMemo.getRhiduke() + " "
					+ mMemo.getRjikan() + ":00", newdate);
			// アラームの設定
			boolean bolOk = true;
			// Dates and times are compared as strings, which relies on both sides using the same
			// zero-padded layout. A later date arms the alarm. Today arms it only when the
			// reminder time is not earlier than now. An earlier date cancels any pending alarm.
			// For example, a reminder for today at 09:30 when it is now 10:15 neither sets nor
			// cancels anything.
			if (mMemo.getRhiduke().compareTo(nowdate) >= 0) {
				if (mMemo.getRhiduke().equals(nowdate)) {
					bolOk = false;
					if (mMemo.getRjikan().compareTo(nowtime) >= 0) {
						bolOk = true;
					}
				}
				if (bolOk == true) {
					alarm.set(AlarmManager.RTC_WAKEUP,
							newdate.getTimeInMillis(), contentIntent01);
				}
			} else { // 過去は削除
				alarm.cancel(contentIntent01);
			}
			mDialog.dismiss();
		}
	};

	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
			int mYear;
			int mMonth;
			int mDay;

			try {
				// A parse failure is logged and leaves cal unchanged, and a null result falls back
				// to now, so the picker opens on the stored reminder date or on today.
				cal = UtilString.toCalendar(mMemo.getRhiduke(), cal);
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
			if (cal == null) {
				cal = Calendar.getInstance();
			}
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// Each part is left-padded with zeros and the last digits are kept, giving a
					// yyyy-MM-dd string; for example, month index 2 becomes "03" and day 5 becomes
					// "05".
					String str = "0000" + String.valueOf(year);
					String selectDate = str.substring(str.length() - 4);
					str = "00" + String.valueOf(monthOfYear + 1);
					selectDate = selectDate + "-"
							+ str.substring(str.length() - 2);
					str = "00" + String.valueOf(dayOfMonth);
					selectDate = selectDate + "-"
							+ str.substring(str.length() - 2);
					mMemo.setRhiduke(selectDate);
					setHideuke();
				}
			};
			DatePickerDialog dialog = new DatePickerDialog(
					MemoListActivity.this, mDateSetListener, mYear, mMonth, mDay);
			dialog.onCreatePanelView(mYear);
			dialog.onCreatePanelView(mMonth);
			dialog.onCreatePanelView(mDay);
			dialog.show();

		}
	};

	/**
	 * Shows the reminder date on its button in the device's locale date format. When no reminder
	 * time is stored yet, it fills in the current hour and minute, zero-padded, and shows them on
	 * the time button. Any exception, such as a date that does not parse, blanks the date button.
	 */
	private void setHideuke() {
		String calenhiduke = mMemo.getRhiduke();
		Button btnHiduke = mBtnRhiduke;
		try {
			Calendar cal = Calendar.getInstance();
			cal = UtilString.toCalendar(calenhiduke, cal);
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyy-MM-dd");
			DateFormat dateFormat = android.text.format.DateFormat
					.getDateFormat(this);
			btnHiduke.setText(dateFormat.format(cal.getTime()));
			if (mMemo.getRjikan().equals("")) {
				Calendar calnow = Calendar.getInstance();
				int hour = calnow.get(Calendar.HOUR_OF_DAY);
				int minute = calnow.get(Calendar.MINUTE);
				mMemo.setRjikan(UtilString.pad(hour) + ":"
						+ UtilString.pad(minute));
				mBtnRjikan.setText(UtilString.getHour12(mMemo.getRjikan(),
						mIs24Hours));
			}
		} catch (Exception e) {
			btnHiduke.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}

	// 時分
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			/** 時間選択ダイアログ表示 */
			Calendar cal = Calendar.getInstance();
			// The picker defaults to the current time; a stored reminder time made of two parts
			// separated by a colon overrides it.
			int mHour = cal.get(Calendar.HOUR_OF_DAY);
			int mMinute = cal.get(Calendar.MINUTE);

			if (mMemo.getRjikan() != "") {
				String[] aryJikan = mMemo.getRjikan().split(":");
				if (aryJikan.length == 2) {
					mHour = Integer.valueOf(aryJikan[0]);
					mMinute = Integer.valueOf(aryJikan[1]);
				}
			}

			TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {

					// Stores the picked time zero-padded as hh:mm and shows it in 12-hour or
					// 24-hour form, according to mIs24Hours.
					mMemo.setRjikan(UtilString.pad(hourOfDay) + ":"
							+ UtilString.pad(minute));
					mBtnRjikan.setText(UtilString.getHour12(mMemo.getRjikan(),
							mIs24Hours));
				}
			};

			TimePickerDialog dialog = new TimePickerDialog(
					MemoListActivity.this, mTimeSetListener, mHour,
					mMinute, mIs24Hours);
			dialog.show();
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clears both date and time, on the memo and on the buttons; the memo is written only
			// when the reminder dialog's register button saves it.
			if (v == mBtnRhidukeClear) {
				mBtnRhiduke.setText("");
				mMemo.setRhiduke("");
				mMemo.setRjikan("");
				mBtnRjikan.setText("");
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handlist);

		// 画面の幅、高さを取得
		WindowManager windowManager = getWindowManager();
		mDisplay = windowManager.getDefaultDisplay(); // DEPRECATED

		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mHiduke = "";
		mMemoDao = new MemoDao(MemoListActivity.this);
		Bundle extras = getIntent().getExtras();
		// Without a KEY_HIDUKE extra, mHiduke stays empty, setTitleEx leaves the title unchanged,
		// and setList queries with the empty value.
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
			}
		}

		// アプリ名＋1文字空けてその後ろが付加後のタイトル
		setTitleEx();

		LinearLayout layout = (LinearLayout) findViewById(R.id.main);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		mCheck = sharedPreferences.getString("check_key", "N");

		setList();
	}

	// オプションメニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// オプションメニューのアイテムを選択したときの処理
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		// id を取得して処理を分岐
		switch (item.getItemId()) {
		// Each case works on mMemo, the memo last tapped in the list.
		case 0: // タグへ
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);
			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mMemo.getContent());

			Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(registDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
			break;
		case 1: // リマインダーへ
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder);
			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			Button btnRegistr = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancelr = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegistr.setOnClickListener(registRemainderDialogClickListener);
			btnCancelr.setOnClickListener(cancelDialogClickListener);

			// These buttons are looked up again for each new dialog, and the shared listeners and
			// setHideuke reach them through these fields, so the reminder dialog must be built
			// before those run.
			mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);
			mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);
			mBtnRhidukeClear.setOnClickListener(clearClickListener);
			mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);

			mBtnRjikan.setText(UtilString.getHour12(mMemo.getRjikan(),
					mIs24Hours));
			// May also fill in a default reminder time and update the time button set just above.
			setHideuke();

			mDialog.show();
			break;
		case 2: // メールへ
			execMail();
			break;
		case 3: // 削除
				/* 削除確認ダイアログ生成 */
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(mMemo.getTitle());
			ad.setMessage(R.string.deleteMsg);
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// After deleting, the activity closes instead of refreshing the list.
					mMemoDao.delete(mMemo);
					finish();
				}
			});
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel時の処理
				}
			});
			ad.create().show();
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		// setList runs before super.onResume and rebuilds the adapter each time the activity
		// returns to the foreground, so changes made on other screens show up.
		setList();
		super.onResume();
	}

	private void setTitleEx() {
		// The title gets the date suffix only when a date was passed in.
		if (!mHiduke.equals("")) {
			setTitle(getString(R.string.app_name) + " "
					+ RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mHiduke, mTmpcal).getTimeInMillis()));
		}
	}

	// リスト作成
	public void setList() {
		List<Memo> rows;
		String where;
		where = "hiduke= ?";
		String[] param = {mHiduke};

		rows = mMemoDao.list(where,param);

		// Every call attaches a new adapter and listener, replacing the previous adapter.
		mAdapter = new MemoListAdapter(MemoListActivity.this,
				R.layout.handlist_row, rows);
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));

		listView.setOnItemClickListener(listOnItemClickListener);
		listView.setAdapter(mAdapter);
	}

	private void execMail() {
		// Sends only when the list has rows. The message is the current memo's title plus a line
		// separator, handed through ACTION_SEND to an app that accepts plain text.
		if (mAdapter.getCount() > 0) {
			String message = mMemo.getTitle();
			message += System.getProperty("line.separator");

			/* メール起動 */
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
		}
	}

	@Override
	public void backCalc(int intRet) {
	}

	@Override
	public void execCalc(String result, String resultin, int intRet) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
