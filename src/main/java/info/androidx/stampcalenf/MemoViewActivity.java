/*
 * Shows one memo page at a time (its text, background and placed stamp images) inside a two-page
 * flipper, and moves between memos with horizontal flicks. onCreate reads a date or a row id from
 * the intent and calls setData(INICAL). setList queries MemoDao and records the found memo's id
 * and date in mId and mBaseHiduke; init then redraws the current page (mViewNow) from MemoDao and
 * MemoDetailDao. Flicks look up the previous or next memo relative to those recorded values,
 * wrapping around at either end. A tap without a flick opens the editor, and the options menu
 * offers a date search that jumps to the first memo on or after a chosen date.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;
import info.androidx.stampcalenf.util.Kubun;
import info.androidx.stampcalenf.util.LinedTextView;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilString;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemoViewActivity extends Activity {

	private Button mBtnView;

	// スクリーン画像ファイル名
	public static final String SCREENFILE = MainActivity.APPDIR + "pic.jpg";
	public static final String SCREENFILES = MainActivity.APPDIR + "pics.jpg";

	// リクエストコード
	public static final int REQUEST_EDIT = 0;

	// setData種別
	public static final int INICAL = 9;
	private ViewFlipperExt mFlipper;
	/**
	 * Index into memoData of the memo being shown; setData resets it to 0 for each of the four
	 * load modes, so only the first entry of a query result is ever displayed.
	 */
	private int mIndex = 0;
	/**
	 * Load modes passed to setData and setList, alongside INICAL; NEXTCAL and PREVCAL come from
	 * flicks, SEEKCAL from the search dialog.
	 */
	private static final int NEXTCAL = 2;
	private static final int PREVCAL = 4;
	public static final int SEEKCAL = 5;

	/**
	 * Touch position recorded on ACTION_DOWN and compared with the position on ACTION_UP to
	 * classify the gesture.
	 */
	private float lastTouchX;
	private float lastTouchY;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	// DB
	private Memo mSeleMemo;
	private MemoDao mMemoDao;
	private MemoDetailDao mMemoDetailDao;
	// Hiduke
	private String mHiduke;

	// 年月
	private String mNengetu;

	private SharedPreferences sharedPreferences;

	private Dialog mDialog;

	protected ImageAdapter mImageAdapter;
	private List<ImageView> mImageList = new ArrayList<ImageView>();

	private LinearLayout mLayoutTool;
	private View mViewcal1;
	private View mViewcal2;
	private View mViewNow;

	/**
	 * Row id of the memo most recently found by setList, or -1 when the query found nothing;
	 * NEXTCAL and PREVCAL search relative to this id together with mBaseHiduke.
	 */
	private Long mId = 0L;
	private String mBaseHiduke = "";

	private TableRow mTableLayoutTitle;

	/**
	 * When set from the intent, INICAL loads only this memo instead of the whole month; init then
	 * overwrites it with the id of the memo being shown.
	 */
	private Long mRowid = null;

	private boolean mIsDeleteBox;

	private String mSelectMode = MODE_STAMP;

	public static final String MODE_STAMP = "1";
	public static final String MODE_BACK = "2";

	public static final String PICT_ALL = "1";
	public static final String PICT_MAIL = "2";
	public static final String PICT_SAM = "3";
	public static final String PICT_WALL = "4";
	private Bitmap mScreenshot;
	private View mNowView;
	private LinedTextView mEditMemo;
	/**
	 * Index into ImageAdapter.mImageBackIds for the page background.
	 */
	private int mBackid = 0;
	private RelativeLayout mRelativeLayout;
	private int mResid = 0;
	private Resources r;

	private List<Memo> memoData;

	/**
	 * Reused by setTitleEx as the Calendar that UtilString.toCalendar fills.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	private static final int LIST_WALLAPP = 1;
	private static final int LIST_WALLMACHINE = 0;
	private static final int LIST_WALLAPPINI = 2;
	/**
	 * Date picked in the search dialog as a zero-padded yyyy-MM-dd string; empty means no date, so
	 * the search button only closes the dialog.
	 */
	private String mSeekHiduke = "";

	private Button mBtnRhiduke;

	private Button mBtnRhidukeClear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page is read-only here, so the soft keyboard is kept hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.memoview);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mMemoDao = new MemoDao(this);
		mViewcal1 = findViewById(R.id.memoview1);
		mViewcal2 = findViewById(R.id.memoview2);

		// Page 1 is filled first; the INICAL load does not swap pages, so init draws into this
		// one.
		mViewNow = mViewcal1;

		mFlipper = (ViewFlipperExt)findViewById(R.id.flipperlist);
		mFlipper.setOnTouchListener(flipperTouchListener);

		mBtnView = (Button)findViewById(R.id.BtnView);
		mBtnView.setOnClickListener(viewClickListener);

		r = getResources();

		// linearFooter
		RelativeLayout linearFooter = (RelativeLayout)findViewById(R.id.linearFooter);
		linearFooter.setBackgroundResource(FuncApp.mFootColor);

		mSeleMemo = new Memo();

		// Hiduke
		mHiduke = "";

		// Intent extras
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
				// Takes the first seven characters, the year-month prefix of a yyyy-MM-dd date,
				// which setList uses as a LIKE prefix to list the month; a date shorter than seven
				// characters would throw here.
				mNengetu = mHiduke.substring(0, 7);
			}

			if (extras.get(KEY_ROWID) != null)
				mRowid = extras.getLong(KEY_ROWID);
		}

		// Loads the first memo of the month, or the single memo given by KEY_ROWID.
		setData(INICAL);

		setTextEnable(false);

	}

	// タイトルセット
	private void setTitleEx() {
		// Shows the date in the title only when the memo has one; the stored string is parsed into
		// mTmpcal and formatted without time.
		if (mSeleMemo.getHiduke().equals("") == false)
			setTitle(getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mSeleMemo.getHiduke(), mTmpcal).getTimeInMillis()));
	}

	// 初期化
	private void init() {

		// memoData is null only before the first query; setData calls init only when the list is
		// non-empty.
		if (memoData != null) {
			mMemoDetailDao = new MemoDetailDao(this);

			mSeleMemo = memoData.get(mIndex);
			mRowid = mSeleMemo.getRowid();

			setTitleEx();

			if (mRowid != null) {

				mRelativeLayout = ((RelativeLayout)mViewNow.findViewById(R.id.RelativeLayout01));
				mEditMemo = ((LinedTextView)mViewNow.findViewById(R.id.EditTextContent));

				int intfor = 0;

				// Walks the children backwards because removeViewAt shifts the later indexes; only
				// ImageViews (the stamps of the previously shown memo) are removed, while the text
				// view and other children stay.
				for (intfor = mRelativeLayout.getChildCount() - 1; intfor >= 0; intfor--) {
					if (mRelativeLayout.getChildAt(intfor) instanceof ImageView) {
						mRelativeLayout.removeViewAt(intfor);
					}
				}

				// Reloads the full record by row id instead of using the list entry.
				mSeleMemo = mMemoDao.load(mRowid);

				mEditMemo.setText(mSeleMemo.getContent());

				// 壁紙
				mBackid = mSeleMemo.getBackid();
				// The stored back id must be a valid index into mImageBackIds, or this throws.
				mRelativeLayout.setBackgroundResource(ImageAdapter.mImageBackIds[mBackid]);

				String where = "memoid = ?";
				String[] param = {String.valueOf(mSeleMemo.getRowid())};
				// Details are ordered by seq and each is appended to the layout, so later stamps
				// are drawn above earlier ones.
				List<MemoDetail> memoDetaillist = mMemoDetailDao.list(where, param, "seq");

				for (MemoDetail memoDetail : memoDetaillist) {
					// seq is passed as the image index, but createView replaces it with the
					// detail's resid whenever a detail is given.
					createView(memoDetail.getSeq(), memoDetail);
				}
			}
		}
	}

	/**
	 * Opens MemoEditActivity for the current memo under request code REQUEST_EDIT.
	 */
	private void editClick() {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);

		Intent intent = new Intent(this, MemoEditActivity.class);
		intent.putExtra(KEY_ROWID, mSeleMemo.getRowid());
		startActivityForResult(intent, REQUEST_EDIT);
	}

	public void setData(int intcal) {

		setList(intcal);

		// When the query finds nothing, the page and index stay as they were, although setList has
		// already set mId to -1.
		if (memoData != null && memoData.size() > 0) {

			// INICAL and SEEKCAL redraw the current page in place. A flick instead fills the other
			// page, so the flipper can animate from the old memo, still on screen, to the new one.
			if (intcal == INICAL || intcal == SEEKCAL) {
				mIndex = 0;
			} else {

				if (mViewNow == mViewcal1) {
					mViewNow = mViewcal2;
				} else {
					mViewNow = mViewcal1;
				}

			}

			if (intcal == NEXTCAL) {
				mIndex = 0;
			}
			if (intcal == PREVCAL) {
				mIndex = 0;
			}

			init();

		}

	}

	/**
	 * Builds one of four queries into memoData, sorted by date and then id; each DAO call passes 1
	 * as its last argument.
	 */
	public void setList(int intcal) {

		String where = null;
		memoData = new ArrayList<Memo>();

		if (intcal == INICAL) {
			if (mRowid == null)
			{
				// 月別
				where = "hiduke like ?";
				memoData = mMemoDao.list(where,new String[] {mNengetu + "%"},"hiduke,_id",1);
			}
			else
			{
				// 1ページのみ
				where = "_id = '" + mRowid + "'";
				// The row id is concatenated into the where clause rather than bound as a
				// parameter.
				memoData = mMemoDao.list(where,null,"hiduke,_id",1);
			}

		}

		if (intcal == SEEKCAL) {
			// 日付検索
			where = "hiduke >= ?";
			// Finds the earliest memo dated on or after the searched date.
			memoData = mMemoDao.list(where,new String[] {mSeekHiduke},"hiduke,_id",1);
		}

		// Next memo, in three tries. Example: A (day d, id 5), B (day d, id 8), C (day d+1, id 3).
		// From A the same-day query finds B; from B none has a larger id on day d, so the
		// later-day query finds C; from C both fail and the unfiltered query wraps back to A.
		if (intcal == NEXTCAL) {
			// 次のメモ（同日の次、翌日以降、先頭の順）

			where = "hiduke = ? AND _id > " + mId;
			memoData = mMemoDao.list(where,new String[] {mBaseHiduke},"hiduke,_id",1);

			if (memoData == null || memoData.size() == 0) {
				where = "hiduke > ?";
				memoData = mMemoDao.list(where,new String[] {mBaseHiduke},"hiduke,_id",1);

				if (memoData == null || memoData.size() == 0) {
					where = null;
					memoData = mMemoDao.list(where,null,"hiduke,_id",1);
				}

			}

		}
		// Mirror of the NEXTCAL case: the sort is descending, so it finds the closest earlier memo
		// and wraps to the last memo when none is earlier.
		if (intcal == PREVCAL) {
			// 前のメモ（同日の前、前日以前、末尾の順）

			where = "hiduke = ? AND _id < " + mId;
			memoData = mMemoDao.list(where,new String[] {mBaseHiduke},"hiduke DESC,_id DESC",1);

			if (memoData == null || memoData.size() == 0) {
				where = "hiduke < ?";
				memoData = mMemoDao.list(where,new String[] {mBaseHiduke},"hiduke DESC,_id DESC",1);

				if (memoData == null || memoData.size() == 0) {
					where = null;
					memoData = mMemoDao.list(where,null,"hiduke DESC,_id DESC",1);
				}

			}

		}

		// Remembers the found memo as the base for the next flick.
		if (memoData != null && memoData.size() > 0) {
			mId = memoData.get(0).getRowid();
			mBaseHiduke = memoData.get(0).getHiduke();
		} else {
			mId = (long) -1;
			mBaseHiduke = "";
		}

	}

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			UtilEtc.exeVibrator(MemoViewActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MemoViewActivity.this, MemoMonthListActivity.class);
			intent.putExtra(KEY_HIDUKE, mHiduke);
			startActivity(intent);

			finish();

		}
	};

	// フリック
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			int inttor = 0;

			// フリック感度
			int inttouch = 25;

			Log.v("aaa", String.valueOf(event.getAction()));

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

			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();

				// Vertical movement is classified first; a horizontal movement past the threshold
				// replaces it when it is the larger one. Example: with a threshold of 25, a touch
				// from (100,100) to (160,130) gives dy 30, so 2, then dx 60 is greater than 30, so
				// 3 (previous memo).
				if (lastTouchY > currentY && lastTouchY - currentY > inttouch) {
					inttor = 1;
				}
				if (lastTouchY < currentY && currentY - lastTouchY > inttouch) {
					inttor = 2;
				}
				if (lastTouchX < currentX && currentX - lastTouchX > inttouch) {
					if (inttor == 0) {
						inttor = 3;
					} else if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)) {
						inttor = 3;
					}
				}
				if (lastTouchX > currentX && lastTouchX - currentX > inttouch) {
					if (inttor == 0) {
						inttor = 4;
					} else if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)) {
						inttor = 4;
					}
				}

				// Vertical flicks do nothing; movement under the threshold on both axes counts as
				// a tap and opens the editor.
				switch (inttor) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);

					// setData runs before showPrevious so the incoming page is already filled when
					// the animation starts.
					setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				case 4:
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);

					setData(NEXTCAL);
					mFlipper.showNext();

					break;

				case 0:
					// ノートのタッチで編集画面へ移動
					editClick();
					if (v instanceof TextView) {
					}

					break;

				}

				// The event is consumed in every case, so the flipper's children never receive
				// these touches.
				return true;

			default:
			}

			return true;
		}
	};

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			mDialog.dismiss();
		}
	};

	private View.OnClickListener hidukeSeekDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (mSeekHiduke.equals("") == false) {
				setData(SEEKCAL);
			}

			mDialog.dismiss();

		}
	};

	// Calendar
	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {

		// The picker opens on today's date.
		public void onClick(View v) {

			// DatePickerDialogの日付変更イベントの設定
			Calendar cal = Calendar.getInstance();
			int mYear = cal.get(Calendar.YEAR);
			int mMonth = cal.get(Calendar.MONTH);
			int mDay = cal.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Zero-pads to yyyy-MM-dd. The month is zero-based, so 1 is added: year 5,
					// monthOfYear 2, day 7 gives "0005-03-07".
					String selectDate = "0000" + String.valueOf(year);
					selectDate = selectDate.substring(selectDate.length() - 4);
					selectDate += "-" + ("00" + String.valueOf(monthOfYear + 1)).substring(("00" + String.valueOf(monthOfYear + 1)).length() - 2);
					selectDate += "-" + ("00" + String.valueOf(dayOfMonth)).substring(("00" + String.valueOf(dayOfMonth)).length() - 2);

					mSeekHiduke = selectDate;
					setHideuke();
				}
			};

			// DatePickerDialogの生成
			DatePickerDialog dialog = new DatePickerDialog(MemoViewActivity.this, mDateSetListener, mYear, mMonth, mDay);

			// 日付の表示
			dialog.onCreatePanelView(mYear);
			dialog.onCreatePanelView(mMonth);
			dialog.onCreatePanelView(mDay);
			dialog.show();

		}
	};

	// Hiduke clear
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v == mBtnRhidukeClear) {
				mBtnRhiduke.setText("");
				mSeekHiduke = "";
			}

		}
	};

	private void setTextEnable(boolean bolEnable) {

	}

	/**
	 * Adds one stamp ImageView to mRelativeLayout. Its size is the bitmap size times the saved
	 * scale, its position is the saved x/y applied as left/top margins, and a saved rotation is
	 * applied with a zero-length animation that keeps its end state.
	 */
	private void createView(int intimage, MemoDetail memoDetail) {

		Movedata movedata = new Movedata();

		movedata.setResid(intimage);

		if (memoDetail != null)
			movedata.setResid(memoDetail.getResid());

		try {
			Bitmap bmp = null;

			// The bitmap is decoded only to read its pixel size for the layout parameters.
			bmp = BitmapFactory.decodeResource(r, ImageAdapter.mImageIds[movedata.getResid()]);
			movedata.setBmpHeight(bmp.getHeight());
			movedata.setBmpWidth(bmp.getWidth());

			if (memoDetail != null) {
				movedata.setScale(memoDetail.getScale());
				movedata.setCurrentX((int)memoDetail.getCurrentx());
				movedata.setCurrentY((int)memoDetail.getCurrenty());
				movedata.setRotate(memoDetail.getRotate());
			}

			ImageView addImageView = new ImageView(this);
			addImageView.setBackgroundResource(ImageAdapter.mImageIds[movedata.getResid()]);
			addImageView.setTag(R.string.keymove, movedata);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(movedata.getBmpWidth() * movedata.getScale()), (int)(movedata.getBmpHeight() * movedata.getScale()));

			params.setMargins(movedata.getCurrentX(), movedata.getCurrentY(), 0, 0);

			addImageView.setLayoutParams(params);

			mRelativeLayout.addView(addImageView);

			mNowView = addImageView;

			// 保存された回転角を即時適用
			if (memoDetail != null && movedata.getRotate() != 0) {
				// Rotates from and to the same angle around the view's centre, so the stamp
				// appears already turned.
				RotateAnimation rotate = new RotateAnimation(movedata.getRotate(), movedata.getRotate(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				// 回転の時間を設定
				rotate.setDuration(0);

				// 設定を保持
				rotate.setFillAfter(true);

				addImageView.startAnimation(rotate);
			}

			mImageList.add(addImageView);

		} catch (Exception e) {
		}

		setTextEnable(false);
	}

	/**
	 * ウィンドウのフォーカス状態が変化したイベントを処理します
	 *
	 * @param hasFSocus
	 *            ウィンドウのフォーカス状態(true = フォーカスされた状態)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFSocus) {
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * メニューを作成する
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// 検索
		menu.add(0, 0, 0, R.string.seektitle).setIcon(android.R.drawable.ic_menu_search);

		return true;
	}

	/**
	 * メニューが選択された時に呼び出される
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0: {
			// 検索
			mSeekHiduke = "";

			mDialog = new Dialog(MemoViewActivity.this);
			mDialog.setContentView(R.layout.dialogdate);
			mDialog.setTitle(R.string.seektitle);

			mTableLayoutTitle = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			Button btnRegistr = (Button)mDialog.findViewById(R.id.BtnRegist);
			Button btnCancelr = (Button)mDialog.findViewById(R.id.BtnCancel);

			btnRegistr.setOnClickListener(hidukeSeekDialogClickListener);
			btnCancelr.setOnClickListener(cancelDialogClickListener);

			mBtnRhiduke = (Button)mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);

			mBtnRhidukeClear = (Button)mDialog.findViewById(R.id.BtnHidukeClear);
			mBtnRhidukeClear.setOnClickListener(clearClickListener);

			mDialog.show();

			break;
		}
		}
		return true;
	}

	// 日付表示
	private void setHideuke() {

		// Shows the chosen date on the dialog button in the device's date format; if parsing
		// fails, the button text is cleared and the error is logged.
		String calenhiduke = mSeekHiduke;

		Button btnHiduke = mBtnRhiduke;

		try {

			Calendar cal = Calendar.getInstance();
			cal = UtilString.toCalendar(calenhiduke, cal);
			DateFormat df = android.text.format.DateFormat.getDateFormat(this);
			btnHiduke.setText(df.format(cal.getTime()));
		} catch (Exception e) {
			btnHiduke.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back sets RESULT_OK and finishes on key down; the event is still passed on to the
		// superclass.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (e.getAction()) {
			case KeyEvent.ACTION_DOWN:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}

		return super.dispatchKeyEvent(e);
	}

}
