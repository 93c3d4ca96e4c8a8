/*
 * Exports the calendar database to four tab-separated UTF-8 files on a background thread while a
 * horizontal progress dialog is shown. doInBackground runs update (memos with their details), then
 * day memos, holidays and icon history, and finally calls UtilEtc.writeDb. Each export method
 * opens its file through the shared mFileOutputStream and mBw fields, writes a header row and one
 * line per record, and closes both. It then copies the file from its BACKFILE path to the matching
 * LOADFILE path only if at least one record was written. Each method catches its own IO errors, so
 * a failure in one table is logged and the next table is still exported.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import info.androidx.stampcalenf.db.DayMemo;
import info.androidx.stampcalenf.db.DayMemoDao;
import info.androidx.stampcalenf.db.Holiday;
import info.androidx.stampcalenf.db.HolidayDao;
import info.androidx.stampcalenf.db.Iconhistory;
import info.androidx.stampcalenf.db.IconhistoryDao;
import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilString;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

//CSVへの書き込み非同期処理
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileWriteReqTask";
	private MemoDao mMemoDao;
	private MemoDetailDao mMemoDetailDao;
	private DayMemoDao mDayMemoDao;
	private HolidayDao mHolidayDao;
	private IconhistoryDao mIconhistoryDao;
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Reassigned by each export method to the file it is writing; onCancelled closes whatever it
	 * holds at that moment.
	 */
	private FileOutputStream mFileOutputStream;
	/**
	 * Count of top-level records written for the current table; it is reset to 0 in each export
	 * method, is passed as the progress value, and decides whether the file is copied to its
	 * LOADFILE path.
	 */
	private int mFileRecs;
	private BufferedWriter mBw;

	/**
	 * Creates one DAO per exported table, each given the activity as its context; the same
	 * activity also hosts the progress dialog.
	 */
	public FileWriteReqTask(Activity activity) {
		super();
		mActivity = activity;
		mMemoDao = new MemoDao(mActivity);
		mMemoDetailDao = new MemoDetailDao(mActivity);
		mDayMemoDao = new DayMemoDao(mActivity);
		mHolidayDao = new HolidayDao(mActivity);
		mIconhistoryDao = new IconhistoryDao(mActivity);
	}

	@Override
	protected void onCancelled() {
		// The writer is closed before the stream so its buffer reaches the stream first; each
		// close has its own try, so a failure in the first still lets the second run. Closing an
		// already closed BufferedWriter has no effect, so the fields may safely point at a file a
		// method already finished.
		try {
			if (mBw != null){
				mBw.close();
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
		try {
			if (mFileOutputStream != null){
				mFileOutputStream.close();
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mActivity.getText(R.string.exporting));
		// Indeterminate is switched on and then off, leaving a determinate horizontal bar whose
		// maximum each export method sets before counting its records.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// The call order decides which table the progress bar tracks at each moment; the result is
		// true in every case, since the export methods report errors only to the log.
		update();
		updateDayMemo();
		updateHoliday();
		updateIconhistory();
		UtilEtc.writeDb(mActivity);
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the record count passed to publishProgress, measured against the maximum
		// set by the export method that is running.
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();
	}

	/**
	 * Writes memos to BACKFILEMEMO, each memo line followed by its detail lines. A memo line has
	 * 21 tab-separated fields matching the header; a detail line has seven. For example, a memo
	 * with two details yields three lines: one memo line, then two detail lines. Text and numbers
	 * pass through UtilString.replaceDbtoCsv before being joined.
	 */
	private void update(){

		try {
			List<Memo> list = mMemoDao.list();
			List<MemoDetail> listd = mMemoDetailDao.list();
			mProgressDialog.setMax(list.size() + listd.size());

			// The append flag is false, so an existing file is truncated and each export replaces
			// the previous backup rather than adding to it.
			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEMEMO,false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
			String sStrme  = "";
			sStrme = sStrme + "calenid" + "\t";
			sStrme = sStrme + "title" + "\t";
			sStrme = sStrme + "hiduke" + "\t";
			sStrme = sStrme + "jikan" + "\t";
			sStrme = sStrme + "content" + "\t";
			sStrme = sStrme + "currentx" + "\t";
			sStrme = sStrme + "currenty" + "\t";
			sStrme = sStrme + "rotate" + "\t";
			sStrme = sStrme + "scale" + "\t";
			sStrme = sStrme + "picid" + "\t";
			sStrme = sStrme + "backid" + "\t";
			sStrme = sStrme + "tag" + "\t";
			sStrme = sStrme + "check" + "\t";
			sStrme = sStrme + "rhiduke" + "\t";
			sStrme = sStrme + "rjikan" + "\t";
			sStrme = sStrme + "husen1" + "\t";
			sStrme = sStrme + "husen2" + "\t";
			sStrme = sStrme + "husen3" + "\t";
			sStrme = sStrme + "husen4" + "\t";
			sStrme = sStrme + "husen5" + "\t";
			sStrme = sStrme + "backrowid" + "\n";
			mBw.write(sStrme);

			mFileRecs = 0;
			for (Memo memo : list) {
				// The count is published before the memo is written, so the bar shows the 1-based
				// number of the memo being processed.
				mFileRecs++;
				publishProgress(mFileRecs);
				sStrme  = "";
				// The first column holds a record type rather than a calendar id: 1 marks a memo
				// line, and 2 marks a detail line that belongs to the memo written just above it.
				sStrme = sStrme + "1" + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getTitle()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getHiduke()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getJikan()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getContent()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getCurrentx())) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getCurrenty())) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getRotate())) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getScale())) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getPicid())) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getBackid())) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getTag()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getChecka()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getRhiduke()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getRjikan()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getHusen1()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getHusen2()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getHusen3()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getHusen4()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getHusen5()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memo.getBackrowid())) + "\n";
				mBw.write(sStrme);
				String  mSelection = "memoid = ?";
				String[] argse = { String.valueOf(memo.getRowid()) };
				// Details are fetched per memo by memoid equal to the memo's row id, which keeps
				// each memo's details directly after it in the file.
				List<MemoDetail> listSub = mMemoDetailDao.list(mSelection, argse);
				for (MemoDetail memedetail : listSub){
					sStrme  = "";
					sStrme = sStrme + "2" + "\t";
					sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memedetail.getSeq())) + "\t";
					sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memedetail.getResid())) + "\t";
					sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memedetail.getCurrentx())) + "\t";
					sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memedetail.getCurrenty())) + "\t";
					sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memedetail.getRotate())) + "\t";
					sStrme = sStrme + UtilString.replaceDbtoCsv(String.valueOf(memedetail.getScale())) + "\n";
					mBw.write(sStrme);
				}
			}
			// Both are closed before the copy, so the buffered data is in the file when
			// UtilEtc.copyFile reads it.
			mBw.close();
			mFileOutputStream.close();

			// With no memos, the header-only file stays at the BACKFILE path and the LOADFILE copy
			// is left as it was.
			if (mFileRecs > 0){
				UtilEtc.copyFile(MainActivity.BACKFILEMEMO,MainActivity.LOADFILEMEMO);
			}

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	/**
	 * Follows the same pattern as update for the holiday table, with one line per holiday holding
	 * row id, locale, date and content, written as the getters return them without replaceDbtoCsv.
	 */
	private void updateHoliday(){
		try {
			List<Holiday> list = mHolidayDao.list();
			mProgressDialog.setMax(list.size());
			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEHOLIDAY,false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
			String sStrme  = "";
			sStrme = sStrme + "calenid" + "\t";
			sStrme = sStrme + "locale" + "\t";
			sStrme = sStrme + "hiduke" + "\t";
			sStrme = sStrme + "content" + "\n";
			mBw.write(sStrme);

			mFileRecs = 0;
			for (Holiday h : list) {
				mFileRecs++;
				publishProgress(mFileRecs);
				sStrme  = "";
				// In this file the calenid column holds the row id, whereas in the memo file it
				// holds the record type.
				sStrme = sStrme + h.getRowid() + "\t";
				sStrme = sStrme + h.getLocale() + "\t";
				sStrme = sStrme + h.getHiduke() + "\t";
				sStrme = sStrme + h.getContent() + "\n";
				mBw.write(sStrme);
			}
			mBw.close();
			mFileOutputStream.close();

			if (mFileRecs > 0){
				UtilEtc.copyFile(MainActivity.BACKFILEHOLIDAY,MainActivity.LOADFILEHOLIDAY);
			}

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}


	/**
	 * Writes icon history rows to BACKFILEICONHISTORY in the same pattern; the header names the
	 * third column datei, while its value comes from getHidukei.
	 */
	private void updateIconhistory(){
		try {
			List<Iconhistory> list = mIconhistoryDao.list();
			mProgressDialog.setMax(list.size());
			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEICONHISTORY,false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
			String sStrme  = "";
			sStrme = sStrme + "calenid" + "\t";
			sStrme = sStrme + "markid" + "\t";
			sStrme = sStrme + "datei" + "\t";
			sStrme = sStrme + "mode" + "\n";
			mBw.write(sStrme);

			mFileRecs = 0;
			for (Iconhistory h : list) {
				mFileRecs++;
				publishProgress(mFileRecs);
				sStrme  = "";
				sStrme = sStrme + h.getRowid() + "\t";
				sStrme = sStrme + h.getMarkid() + "\t";
				sStrme = sStrme + String.valueOf(h.getHidukei()) + "\t";
				sStrme = sStrme + h.getMode() + "\n";
				mBw.write(sStrme);
			}
			mBw.close();
			mFileOutputStream.close();

			if (mFileRecs > 0){
				UtilEtc.copyFile(MainActivity.BACKFILEICONHISTORY,MainActivity.LOADFILEICONHISTORY);
			}

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	/**
	 * Writes day memos to BACKFILEDAYMEMO; only title and content pass through replaceDbtoCsv,
	 * while the row id, date, check and mark fields are written as-is.
	 */
	private void updateDayMemo(){
		try {
			List<DayMemo> list = mDayMemoDao.list();
			mProgressDialog.setMax(list.size());
			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEDAYMEMO,false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
			String sStrme  = "";
			sStrme = sStrme + "calenid" + "\t";
			sStrme = sStrme + "title" + "\t";
			sStrme = sStrme + "content" + "\t";
			sStrme = sStrme + "hiduke" + "\t";
			sStrme = sStrme + "checka" + "\t";
			sStrme = sStrme + "mark" + "\t";
			sStrme = sStrme + "mark2" + "\t";
			sStrme = sStrme + "markid" + "\t";
			sStrme = sStrme + "mark2id" + "\n";
			mBw.write(sStrme);

			mFileRecs = 0;
			for (DayMemo memo : list) {
				mFileRecs++;
				publishProgress(mFileRecs);
				sStrme  = "";
				sStrme = sStrme + memo.getRowid() + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getTitle()) + "\t";
				sStrme = sStrme + UtilString.replaceDbtoCsv(memo.getContent()) + "\t";
				sStrme = sStrme + memo.getHiduke() + "\t";
				sStrme = sStrme + memo.getChecka() + "\t";
				sStrme = sStrme + memo.getMark() + "\t";
				sStrme = sStrme + memo.getMark2() + "\t";
				sStrme = sStrme + memo.getMarkid() + "\t";
				sStrme = sStrme + memo.getMark2id() + "\n";
				mBw.write(sStrme);
			}
			mBw.close();
			mFileOutputStream.close();

			// The copy is skipped when the table is empty, just as for the other three files.
			if (mFileRecs > 0){
				UtilEtc.copyFile(MainActivity.BACKFILEDAYMEMO,MainActivity.LOADFILEDAYMEMO);
			}

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}



}
