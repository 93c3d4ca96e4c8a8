/*
 * Imports four tab-separated files into the app's database on a background thread while a
 * horizontal progress dialog shows how far it has got. onPreExecute counts the lines of all four
 * files to set the dialog maximum. doInBackground then resets the shared counter mFileRecs and
 * reads holidays, icon history, memos with their details, and day memos, in that order, publishing
 * the running record count after each data row. Each reader skips its file's first line and looks
 * up an existing row by a key column, reusing its rowid so that save overwrites the row instead of
 * adding a duplicate. When all four are done, onPostExecute closes the dialog and has the calling
 * MainActivity reload its data.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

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
import info.androidx.stampcalenf.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * LoadFile
 */
public class FileReqTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileReqTask";
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	private MemoDao mMemoDao ;
	private MemoDetailDao mMemoDetailDao;
	private HolidayDao mHolidayDao ;
	private DayMemoDao mDayMemoDao ;
	private IconhistoryDao mIconhistoryDao ;
	private BufferedReader mBr;
	/**
	 * Holds two different counts. First it holds the total line count of the four files, set on
	 * the UI thread as the progress maximum. After doInBackground resets it, it holds the running
	 * count of records read so far across all readers. Example: files of 3, 4, 10 and 5 lines give
	 * a maximum of 22, and if the last file ends with a data row that row publishes 22.
	 */
	private int mFileRecs;

	public FileReqTask(Activity activity) {
		mActivity = activity;
		mMemoDao = new MemoDao(mActivity);
		mMemoDetailDao = new MemoDetailDao(mActivity);
		mHolidayDao = new HolidayDao(mActivity);
		mDayMemoDao = new DayMemoDao(mActivity);
		mIconhistoryDao = new IconhistoryDao(mActivity);
	}

	@Override
	protected void onCancelled() {
		try {
			if (mBr != null) {
				mBr.close();
			}
		} catch (Exception e) {
			
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mActivity.getText(R.string.importing));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
		
		// count all lines of the import files for the progress maximum
		try{
			File fcsv = new File(MainActivity.LOADFILEMEMO);
			BufferedReader br = new BufferedReader(new FileReader(fcsv));
			mFileRecs = 0;
			while(br.readLine() != null) {
				mFileRecs += 1;			
			}
			br.close();
			fcsv = new File(MainActivity.LOADFILEDAYMEMO);
			br = new BufferedReader(new FileReader(fcsv));
			while(br.readLine() != null) {
				mFileRecs += 1;			
			}
			br.close();
			fcsv = new File(MainActivity.LOADFILEHOLIDAY);
			br = new BufferedReader(new FileReader(fcsv));
			while(br.readLine() != null) {
				mFileRecs += 1;			
			}
			br.close();
			fcsv = new File(MainActivity.LOADFILEICONHISTORY);
			br = new BufferedReader(new FileReader(fcsv));
			while(br.readLine() != null) {
				mFileRecs += 1;			
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        mProgressDialog.setMax(mFileRecs);



	}

	@Override
	protected Boolean doInBackground(String... strings) {
		// Resets the counter so progress starts from zero. readHolidayCsv must stay first, because
		// it skips its header by testing this shared counter rather than a local line count.
		mFileRecs =0;
		readHolidayCsv() ;
		readIconhistoryCsv();
		readCsv();
		readDayMemoCsv();
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The casts require the task to have been created with a MainActivity. selectedTask and
		// setData(INICAL) run on the UI thread after the dialog is gone.
		mProgressDialog.dismiss();

			((MainActivity)mActivity).selectedTask() ;

			       ((MainActivity)mActivity).setData(MainActivity.INICAL);
		
	}

	/**
	 * Copies one memo column into rec, choosing the field by column index 1 to 20 after converting
	 * the text with replaceCsvtoDb; any other index leaves rec unchanged. Numeric fields are set
	 * only when checkNum accepts the text, so a blank or non-numeric value leaves the field at its
	 * default. Column 13 is also passed through dateformat.
	 */
	private Memo setMemo(Memo rec,int intfor,String koumoku) {
		String str ;
		str = UtilString.replaceCsvtoDb(koumoku);
		switch (intfor) {
		case 1: // title
			rec.setTitle(str);
			break ;			
		case 2: // hiduke
			rec.setHiduke(str);
			break ;					
		case 3: // jikan
			rec.setJikan(str);
			break ;							 
		case 4: // content
			rec.setContent(str);
			break ;							 
		case 5: // currentx	
			if (UtilString.checkNum(str)) {
				rec.setCurrentx(Float.valueOf(str));
			}
			break ;							 
		case 6: // currenty
			if (UtilString.checkNum(str)) {
				rec.setCurrenty(Float.valueOf(str));
			}
			break ;							 
		case 7: // rotate
			if (UtilString.checkNum(str)) {
				rec.setRotate(Integer.valueOf(str));
			}
			break ;							 
		case 8: // scale
			if (UtilString.checkNum(str)) {
				rec.setScale(Float.valueOf(str));			
			}
			break ;							 
		case 9: // picid
			if (UtilString.checkNum(str)) {
				rec.setPicid(Long.valueOf(str));
			}
			break ;
		case 10: // backid
			if (UtilString.checkNum(str)) {
				rec.setBackid(Integer.valueOf(str));
			}
			break ;
		case 11: // tag
			rec.setTag(str);
			break;							 
		case 12: // checka
			rec.setChecka(str);
			break;							 
		case 13: // rhiduke
			rec.setRhiduke(UtilString.dateformat(str));
			break;
		case 14: // rjikan
			rec.setRjikan(str);
			break;							 
		case 15: // husen1
			rec.setHusen1(str);
			break;							 
		case 16: // husen2
			rec.setHusen2(str);
			break;							 
		case 17: // husen3
			rec.setHusen3(str);
			break;							 
		case 18: // husen4
			rec.setHusen4(str);
			break;							 
		case 19: // husen5
			rec.setHusen5(str);
			break;							 
		case 20: // backrowid
			if (UtilString.checkNum(str)) {
				rec.setBackrowid(Long.valueOf(str));
			}
			break ;
		}
		return rec ;
	}

	/**
	 * Uses the same scheme for detail rows: columns 1 to 6, all numeric, each set only when
	 * checkNum accepts the text. Column 0 never reaches here, because readCsv uses it as the row
	 * type.
	 */
	private MemoDetail setMemoDetail(MemoDetail rec,int intfor,String koumoku) {
		String str ;
		str = UtilString.replaceCsvtoDb(koumoku);
		switch (intfor) {
		case 1: // seq
			if (UtilString.checkNum(str)) {
				rec.setSeq(Integer.valueOf(str));
			}
			break ;			
		case 2: // resid
			if (UtilString.checkNum(str)) {
				rec.setResid(Integer.valueOf(str));
			}
			break ;					
		case 3: // currentx
			if (UtilString.checkNum(str)) {
				rec.setCurrentx(Float.valueOf(str));
			}
			break ;							 
		case 4: // currenty
			if (UtilString.checkNum(str)) {
				rec.setCurrenty(Float.valueOf(str));
			}
			break ;							 
		case 5: // rotate	
			if (UtilString.checkNum(str)) {
				rec.setRotate(Integer.valueOf(str));
			}
			break ;							 
		case 6: // scale
			if (UtilString.checkNum(str)) {
				rec.setScale(Float.valueOf(str));
			}
			break ;							 
		}
		return rec ;
	}

	/**
	 * Each data row of the memo file is either a memo or a detail stamp belonging to the last memo
	 * read before it. The order of rows in the file therefore decides which details go with which
	 * memo.
	 */
	private void readCsv() {
		try {
			// Rowid of the most recently saved memo; detail rows that come before any memo row get
			// memoid 0.
			long oldid = 0;
			   int intlinecnt = 0;
			   CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEMEMO),'\t');

			    while(true){
			        String[] nextLine = reader.readNext();
			        if(nextLine == null) {
			            break;
			        }
			        // Every record counts toward progress, header included, so the count matches
			        // the line totals from onPreExecute.
			        mFileRecs += 1;
			        intlinecnt ++;
					// The first record is a header and is skipped.
					if(intlinecnt > 1){
						publishProgress(mFileRecs);
						Memo rec = new Memo();
						MemoDetail detailrec = new MemoDetail();
						boolean bolErr = false;
						boolean bolCalen = false;
						int intcnt;
						String koumoku ;
						for(intcnt=0; intcnt<nextLine.length; intcnt++){
							koumoku = nextLine[intcnt] ;
							if (intcnt == 0) {
								// Column 0 selects the row type: "1" is a memo, and any other
								// value is a detail, which is linked to oldid at once.
								if (koumoku.equals("1")) { // calenmemo
									bolCalen = true;
								} else { // calendetail
									bolCalen = false;
									detailrec.setMemoid(oldid);
								}
							} else {
								if(bolCalen){
									rec = setMemo(rec,intcnt,koumoku);
								} else {
									detailrec = setMemoDetail(detailrec,intcnt,koumoku);
								}
							}
						}	
						if(!bolErr){	
							if(bolCalen){
								// Matches on backrowid, so importing the same file again updates
								// the existing memo by reusing its rowid in save instead of adding
								// another.
								String selection = "backrowid=?";
								String[] selectionArgs = {String.valueOf(rec.getBackrowid())};
								List<Memo> tds = mMemoDao.list(selection, selectionArgs);
								if (tds.size() > 0) {
									rec.setRowid(tds.get(0).getRowid());
								}
								rec = mMemoDao.save(rec);
								// delete is given the just-saved memo before any of its detail
								// rows from the file are saved. oldid then points those following
								// rows at this memo.
								mMemoDetailDao.delete(rec);
								oldid =rec.getRowid() ;
							} else {
								mMemoDetailDao.save(detailrec);
							}
						}	
			        }
			    }
			    reader.close();
			} catch (FileNotFoundException e) {
				Log.e("DEBUGTAG", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("DEBUGTAG", "IOException", e);
			}
	}	

	/**
	 * Reads holidays keyed by locale and date; column 0 is ignored.
	 */
	private void readHolidayCsv() {
		try {
			   CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEHOLIDAY),'\t');
			   while(true){
			        String[] nextLine = reader.readNext();
			        if(nextLine == null) {
			            break;
			        }
			        mFileRecs += 1;
					// Skips the header by checking the shared counter. This only works while this
					// reader runs first after the reset in doInBackground; the later readers use
					// their own intlinecnt instead.
					if(mFileRecs > 1){
						publishProgress(mFileRecs);
						Holiday rec = new Holiday();
						boolean bolErr = false;
						int intcnt;
						String koumoku ;
						for(intcnt=0; intcnt<nextLine.length; intcnt++){
							koumoku = nextLine[intcnt] ;
							koumoku = UtilString.replaceCsvtoDb(koumoku);
							switch (intcnt) {
							case 1: // locale
								rec.setLocale(koumoku);
								break ;			
							case 2: // hiduke
								rec.setHiduke(UtilString.dateformat(koumoku));
								break ;					
							case 3: // content
								rec.setContent(koumoku);
								break ;							 
							}
						}	
						if(!bolErr){	
							// An existing holiday with the same locale and formatted date lends
							// its rowid, so save replaces that holiday.
							String select = "locale = ?";
							select =select + " and hiduke = ?";
							String[] selectArgs = {rec.getLocale() ,rec.getHiduke()};
							List<Holiday> lst = mHolidayDao.list(select, selectArgs,null);	
							if(lst.size() > 0 ){
								rec.setRowid(lst.get(0).getRowid());
							}
							mHolidayDao.save(rec);
						}
			        }
			    }
			   reader.close();
			} catch (FileNotFoundException e) {
				Log.e("DEBUGTAG", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("DEBUGTAG", "IOException", e);
			}
	}
	
	/**
	 * Reads icon history rows. Column 0 is ignored, and a row with the same markid and mode as a
	 * stored one takes that stored row's rowid.
	 */
	private void readIconhistoryCsv() {
		try {
			   int intlinecnt = 0;
			   CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEICONHISTORY),'\t');
			   while(true){
			        String[] nextLine = reader.readNext();
			        if(nextLine == null) {
			            break;
			        }
			        mFileRecs += 1;
			        intlinecnt ++;
					if(intlinecnt > 1){
						publishProgress(mFileRecs);
						Iconhistory rec = new Iconhistory();
						boolean bolErr = false;
						int intcnt;
						String koumoku ;
						for(intcnt=0; intcnt<nextLine.length; intcnt++){
							koumoku = nextLine[intcnt] ;
							koumoku = UtilString.replaceCsvtoDb(koumoku);
							switch (intcnt) {
							case 1: // markid
								rec.setMarkid(koumoku);
								break ;			
							case 2: // hidukei
								// hidukei keeps its default when the text is not numeric.
								if (UtilString.checkNum(koumoku)) {
									rec.setHidukei(Long.valueOf(koumoku));
								}
								break ;					
							case 3: // mode
								rec.setMode(koumoku);
								break ;							 
							}
						}	
						if(!bolErr){	
							String select = "markid = ?";
							select =select + " and mode = ?";
							String[] selectArgs = {rec.getMarkid() ,rec.getMode()};
							List<Iconhistory> lst = mIconhistoryDao.list(select, selectArgs,null);	
							if(lst.size() > 0 ){
								rec.setRowid(lst.get(0).getRowid());
							}
							mIconhistoryDao.save(rec);
						}
			        }
			    }
			   reader.close();
			} catch (FileNotFoundException e) {
				Log.e("DEBUGTAG", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("DEBUGTAG", "IOException", e);
			}
	}

	/**
	 * Reads day memos from columns 1 to 8, with the date passed through dateformat. The date is
	 * the only lookup key, so a file row for a date already stored overwrites the first stored
	 * match.
	 */
	private void readDayMemoCsv() {
		try {
			   int intlinecnt = 0;
			   CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEDAYMEMO),'\t');
			   while(true){
			        String[] nextLine = reader.readNext();
			        if(nextLine == null) {
			            break;
			        }
			        mFileRecs += 1;
			        intlinecnt ++;
					if(intlinecnt > 1){
						publishProgress(mFileRecs);
						DayMemo rec = new DayMemo();
						boolean bolErr = false;
						int intcnt;
						String koumoku ;
						for(intcnt=0; intcnt<nextLine.length; intcnt++){
							koumoku = nextLine[intcnt] ;
							koumoku = UtilString.replaceCsvtoDb(koumoku);
							switch (intcnt) {
							case 1: // title
								rec.setTitle(koumoku);
								break ;
							case 2: // content
								rec.setContent(koumoku);
								break ;
							case 3: // hiduke
								rec.setHiduke(UtilString.dateformat(koumoku));
								break ;					
							case 4: // checka
								rec.setChecka(koumoku);
								break ;
							case 5: // mark
								rec.setMark(koumoku);
								break ;							 
							case 6: // mark2
								rec.setMark2(koumoku);
								break ;							 
							case 7: // markid
								rec.setMarkid(koumoku);
								break ;							 
							case 8: // mark2id
								rec.setMark2id(koumoku);
								break ;							 
							}
						}	
						if(!bolErr){	
							String select = "hiduke = ?";
							String[] selectArgs = {rec.getHiduke()};
							List<DayMemo> lst = mDayMemoDao.list(select, selectArgs,null);	
							if(lst.size() > 0 ){
								rec.setRowid(lst.get(0).getRowid());
							}
							mDayMemoDao.save(rec);
						}
			        }
			    }
			   reader.close();
			} catch (FileNotFoundException e) {
				Log.e("DEBUGTAG", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("DEBUGTAG", "IOException", e);
			}
	}

}
