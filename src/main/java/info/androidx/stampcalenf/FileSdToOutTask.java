/*
 * Copies the stampcalen folder from the device's primary external storage out to a removable SD
 * card, on a background thread behind a spinner dialog. doInBackground tries a fixed list of mount
 * points in turn and keeps the first that exists; when none exists, no copy happens. The dialog
 * opens in onPreExecute and closes in onPostExecute. The method returns true whether or not a card
 * was found.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import info.androidx.stampcalenf.util.UtilFile;

/**
 * FileCopy
 */
public class FileSdToOutTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileSdTask";
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;

	public FileSdToOutTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mActivity.getText(R.string.coping));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();				
	}

	@Override
	protected Boolean doInBackground(String... strings) {
		String sddir;
		boolean bolSd = false;
		// look for an external SD card mount point
		sddir = "/mnt/ext_card";
		// The candidates are checked in this order and the first existing one is used; the final
		// fallback is external_sd inside primary storage.
		if(UtilFile.existsDir(sddir)){
			bolSd = true;
		} else {
			sddir = "/sdcard/external_sd";
			if(UtilFile.existsDir(sddir)){
				bolSd = true;
			} else {
				sddir = "/mnt/external_sd";
				if(UtilFile.existsDir(sddir)){
					bolSd = true;
				} else {
					sddir = "/sdcard2";
					if(UtilFile.existsDir(sddir)){
						bolSd = true;
					} else {
						sddir = "/mnt/sdcard/ext_sd";
						if(UtilFile.existsDir(sddir)){
							bolSd = true;
						} else {
							sddir = "/mnt/external1";
							if(UtilFile.existsDir(sddir)){
								bolSd = true;
							} else {
								sddir = "/mnt/extSdCard";
								if(UtilFile.existsDir(sddir)){
									bolSd = true;
								} else {
									sddir = "/mnt/sdcard-ext";
									if(UtilFile.existsDir(sddir)){
										bolSd = true;
									} else {
										sddir = Environment.getExternalStorageDirectory().getPath() +"/external_sd";
										if(UtilFile.existsDir(sddir)){
											bolSd = true;
										}
									}
								}	
							}	
						}	
					}
				}
			}	
		}
		
		if (bolSd) {
			// Reverses the direction of the copy-back task: primary storage's stampcalen folder is
			// the source and the card's stampcalen folder is the target.
			UtilFile.copyDirectry(Environment.getExternalStorageDirectory().getPath() +"/"  + "stampcalen" +"/",sddir + "/" + "stampcalen" +"/");			
		} 
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();

	}
	
}
