/*
 * Builds a zip backup of the app directory off the UI thread and offers it for sharing.
 * onPreExecute shows a non-cancelable spinner. doInBackground calls UtilCipher.backupFile, deletes
 * any old archive at mFilename, then zips MainActivity.APPDIR into it; any exception makes it
 * return false. onPostExecute closes the spinner and either shows an error dialog or opens a send
 * chooser with the archive attached.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import info.androidx.stampcalenf.util.UtilCipher;
import info.androidx.stampcalenf.util.UtilFile;
import info.androidx.stampcalenf.util.UtilZip;

public class NetBackupTask extends AsyncTask<String, Integer, Boolean> {
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	private String mFilename = "";

	public NetBackupTask(Activity activity, String filename) {
		mActivity = activity;
		mFilename = filename;
	}

	public static final String TAG = "NetBackupTask";

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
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

			UtilCipher.backupFile(mActivity);
			// Removes any file left under the same name before the new archive is written.
			UtilFile.deleteFile(mFilename);
			UtilZip comp = new UtilZip(mFilename);
			comp.doDirectory(MainActivity.APPDIR);

		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();
		// A failed backup is reported, not sent.
		if (!result) {
			new AlertDialog.Builder(mActivity).setTitle(R.string.netbackup)
					.setMessage(R.string.msgerrnetbackup).setPositiveButton("OK", null).create().show();
			return;
		}

		// バックアップファイルを送信
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("application/x-stampcalen");
		// The archive is attached by a file URI built from its absolute path.
		Uri attachments = Uri.parse("file://" + mFilename);
		intent.putExtra(Intent.EXTRA_STREAM, attachments);
		// NEW_TASK is set on the send intent before it is wrapped in the chooser started from the
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mActivity.startActivity(Intent.createChooser(intent, "Select"));

	}
}
