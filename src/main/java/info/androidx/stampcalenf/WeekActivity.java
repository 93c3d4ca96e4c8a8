/*
 * Shows one week of memos, seven days from the configured first weekday. onCreate loads the
 * settings, finds the week's first and last dates and sets the title. onResume then runs setList,
 * which queries MemoDao for that date range and sets a new adapter. The dates must be set in
 * onCreate before onResume reads them.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

/**
 * Lists the memos of the week holding KEY_HIDUKE ("yyyy-MM-dd"). The week starts on
 * FuncApp.mStartweek_key (0 Sunday .. 6 Saturday). A tap opens the memo in MemoEditActivity.
 */
public class WeekActivity extends Activity {
	private static final String KEY_ROWID = "KEY_ROWID";
	private static final String KEY_HIDUKE = "KEY_HIDUKE";

	private static final int REQUEST_EDIT = 0;

	private SharedPreferences sharedPreferences;
	private ListView listView;
	private ArrayAdapter<Memo> mAdapter;
	private MemoDao mMemoDao;
	private String mStartday = ""; // 週の初日
	private String mEndday = ""; // 週の最終日

	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);
			Memo memo = mAdapter.getItem(position);
			Intent intent = new Intent(WeekActivity.this, MemoEditActivity.class);
			// MemoEditActivity gets the tapped memo's row id under KEY_ROWID.
			intent.putExtra(KEY_ROWID, memo.getRowid());
			startActivityForResult(intent, REQUEST_EDIT);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handlist);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mMemoDao = new MemoDao(WeekActivity.this);

		// 基準日（なければ今日）
		Calendar cal = Calendar.getInstance();
		Bundle extras = getIntent().getExtras();
		// Without a KEY_HIDUKE extra, cal keeps today and the current week is shown.
		if (extras != null && extras.getString(KEY_HIDUKE) != null) {
			UtilString.toCalendar(extras.getString(KEY_HIDUKE), cal);
		}

		// 週の初日まで戻る: DAY_OF_WEEK - 1 is 0 Sunday .. 6 Saturday
		int diff = (cal.get(Calendar.DAY_OF_WEEK) - 1 - FuncApp.mStartweek_key + 7) % 7;
		// For example, a Wednesday gives DAY_OF_WEEK - 1 = 3. With a Monday start (1), diff is (3
		// - 1 + 7) % 7 = 2, so the week starts two days back. With a Thursday start (4), diff is
		// 6, the Thursday before. The + 7 keeps the remainder from going negative.
		cal.add(Calendar.DATE, -diff);
		mStartday = UtilString.dateformat(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
		// Saved before cal moves on to the last day, because the title needs both ends.
		long startMillis = cal.getTimeInMillis();
		cal.add(Calendar.DATE, 6);
		mEndday = UtilString.dateformat(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));

		// アプリ名＋期間
		setTitle(getString(R.string.app_name) + " "
				+ RecodeDateTime.toStaticStringNotime(startMillis) + " - "
				+ RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis()));
	}

	@Override
	public void onResume() {
		// Rebuilt on every return, so edits made in MemoEditActivity show.
		setList();
		super.onResume();
	}

	// リスト作成
	private void setList() {
		String where = "hiduke >= ? and hiduke <= ?";
		String[] param = { mStartday, mEndday };
		// The dates are compared as text, which sorts like dates in the zero-padded yyyy-MM-dd
		// form. Both ends are included, and memos of the same day come in _id order.
		List<Memo> rows = mMemoDao.list(where, param, "hiduke,_id");

		// Built again on each call from the fresh rows, so deleted or changed memos do not linger.
		mAdapter = new MemoListAdapter(WeekActivity.this,
				R.layout.handlist_row, rows);
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));

		listView.setOnItemClickListener(listOnItemClickListener);
		listView.setAdapter(mAdapter);
	}
}
