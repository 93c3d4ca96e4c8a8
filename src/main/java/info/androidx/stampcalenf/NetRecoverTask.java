/*
 * Restores app data from a zip archive off the main thread while a non-cancelable spinner blocks
 * the screen. doInBackground checks the archive, moves the current data folder aside, unzips over
 * external storage, updates preferences, recovers files and deletes the archive. onPostExecute
 * then opens and closes the database, reinitialises MainActivity and reports failure. mCheckdir is
 * the only result passed between the phases: it is written on the worker thread, read on the UI
 * thread, and an empty value means failure.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.stampcalenf.db.DatabaseOpenHelper;
import info.androidx.stampcalenf.db.HolidayDao;
import info.androidx.stampcalenf.util.UtilCipher;
import info.androidx.stampcalenf.util.UtilFile;
import info.androidx.stampcalenf.util.UtilZip;

import java.io.File;

public class NetRecoverTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "NetBackupTask";
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;

    /**
     * Deleted at the end of doInBackground, whether or not the check passes.
     */
    private String mFilename = "";
    private String mCheckdir = "";	// フォルダチェック（フォルダによってリカバ対象が異なる）

	// コンストラクタ
	public NetRecoverTask(Activity cActivity, String cFilename) {
		mActivity = cActivity;
        mFilename = cFilename;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
        // Non-cancelable; only onPostExecute dismisses it.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
	}

	@Override
    protected Boolean doInBackground(String... urls) {
        try {
            // チェックファイルを解凍し、チェック文字をチェックする
            mCheckdir = UtilZip.unzipCheckFile(mFilename, "stampcalen", ".stampcalen");
            // An empty folder name skips the whole restore, but the archive is still deleted
            // below.
            if (!mCheckdir.equals("")) {

                // DBにアクセスする（_id = 0 で検索）
                HolidayDao mHolidayDao = new HolidayDao(mActivity);
                // The returned list is discarded.
                mHolidayDao.list("_id = 0", null);

                // dbのインスタンスを開放
                DatabaseOpenHelper mDatabaseOpenHelper;
                // Close failures are ignored so the restore still proceeds.
                try{
                    mDatabaseOpenHelper = new DatabaseOpenHelper(mActivity);
                    mDatabaseOpenHelper.close();
                }catch(Exception e2){}

                // チェックフォルダがあったら「フォルダ名+back」にリネームする。
                File objFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "/");
                // Example: with mCheckdir "stampcalen", any old stampcalenback is deleted first so
                // the rename target is free, then stampcalen becomes stampcalenback before the
                // archive is extracted.
                if (objFile.exists()) {
                    UtilFile.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back");
                    objFile.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back/"));
                }

                // 解凍
                UtilZip.unzipFile(mFilename, Environment.getExternalStorageDirectory().getPath());

                // stampcalenの場合はギャラリー表示ＯＮ、それ以外はＯＦＦ
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (mCheckdir.equals("stampcalen")) {
                    editor.putBoolean("gallerydisp_key", true);
                } else {
                    editor.putBoolean("gallerydisp_key", false);
                }
                // commit writes synchronously, so FuncApp sees the new value when it reloads
                // settings on the next call.
                editor.commit();
                // 情報取得
                FuncApp.getSharedPreferences(sharedPreferences, mActivity);

                // ファイル復元
                UtilCipher.recoverFile(mActivity);
            }

            // 圧縮ファイルを削除
            UtilFile.deleteFile(mFilename);

        } catch (Exception e) {
            // A thrown exception skips deleteFile, so a failed restore leaves the archive in
            // place.
            Log.e("DEBUGTAG", "Exception", e);
            // A failed restore shows the error dialog too.
            mCheckdir = "";
        }
        // True on every path; success is signalled through mCheckdir instead.
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        try {
            // Opens and closes a writable database after the restore; errors are swallowed so
            // initialisation and the dialog below still run.
            DatabaseOpenHelper mDatabaseOpenHelper = new DatabaseOpenHelper(mActivity);
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            db.close();
            mDatabaseOpenHelper.close();
        }catch(Exception e2){}

        // 初期化
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).init();
        }
        // Dismissed only after MainActivity.init, so the spinner stays up during reinitialisation.
        mProgressDialog.dismiss();

        // mCheckdir is "" when the check failed or the restore threw.
        if (mCheckdir.equals("")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setTitle(R.string.netrecover);
            alertDialogBuilder.setMessage(R.string.msgerrnetrecover);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alertDialogBuilder.create().show();
        }
    }
}
