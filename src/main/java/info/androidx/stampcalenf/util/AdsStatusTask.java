/*
 * Background task that builds a DeviceInfo from the activity and display size only when the free
 * flag is exactly "true", and reports whether it did.
 */
package info.androidx.stampcalenf.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Display;

import com.ixritia.android.ads.DeviceInfo;

/**
 * 広告用の端末情報（DeviceInfo）を作る非同期処理。無料版（free が "true"）のときだけ作る。
 */
public class AdsStatusTask extends AsyncTask<String, Integer, Boolean> {
	private Activity mActivity = null;
	private String mFree = "";
	private int mWidth;
	private int mHeight;

	public AdsStatusTask(Activity activity, String free) {
		super();
		mActivity = activity;
		mFree = free;
		// The display size is read here, on the calling thread, so doInBackground only uses the
		// stored values.
		Display display = activity.getWindowManager().getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if ("true".equals(mFree)) {
			new DeviceInfo(mActivity, mWidth, mHeight);
			return true;
		}
		return false;
	}
}
