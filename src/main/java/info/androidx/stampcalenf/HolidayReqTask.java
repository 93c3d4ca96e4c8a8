/*
 * Fetches holiday data for the span from mStartDay to mEndDay on a background thread through
 * FuncApp.getHolidayGoogle, then hands the resulting string to FuncApp.getHolidayGoogleSub on the
 * UI thread in onPostExecute.
 */
package info.androidx.stampcalenf;

import android.content.Context;
import android.os.AsyncTask;

//祝日情報取得非同期処理
public class HolidayReqTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "HttpReqTask";
	private Context mContext = null;
	private FuncApp mFuncApp;
	private String mStartDay = null;
	private String mEndDay = null;


	public HolidayReqTask(Context context,String startday,String endday) {
		super();
		mContext = context;
		mStartDay = startday;
		mEndDay = endday;
		mFuncApp = new FuncApp();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... urls) {
		//祝日情報を取得
		return getOperations();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(String result) {

		mFuncApp.getHolidayGoogleSub(mContext,mStartDay,mEndDay,result);

	}

	private String getOperations() {

		String httpString = "";

		try {
			httpString = mFuncApp.getHolidayGoogle(mContext,mStartDay,mEndDay);

		} catch (Exception e) {
			// Any exception is printed and leaves the result as the empty string, which is still
			// passed on to getHolidayGoogleSub.
			e.printStackTrace();
		}

		return httpString;
	}
}
