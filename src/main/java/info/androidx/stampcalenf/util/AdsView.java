/*
 * Static helpers for the R.id.ads LinearLayout in an activity's current layout: setAds either
 * fills it with an AdVision or collapses it, and execFinish later stops every AdVision it finds
 * there. Both find the view with findViewById, so the activity's content view must already be set.
 */
package info.androidx.stampcalenf.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixritia.android.ads.AdVision;

import info.androidx.stampcalenf.R;

/**
 * 広告エリア（R.id.ads）
 */
public class AdsView {

	/**
	 * 無料版（free が "true"）なら広告を R.id.ads に置く。それ以外は R.id.ads の高さを 0 にする。
	 * 
	 * @param activity
	 * @param free
	 */
	public static void setAds(Activity activity, String free) {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ads);
		// "true".equals also handles null: a null or any other flag collapses the area.
		if ("true".equals(free)) {
			AdVision adVision = new AdVision(activity);
			layout.addView(adVision, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			params.height = 0;
			layout.setLayoutParams(params);
		}
	}

	/**
	 * 終了時：R.id.ads に置いた広告を止める
	 * 
	 * @param activity
	 */
	public static void execFinish(Activity activity) {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ads);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof AdVision) {
				((AdVision) child).stopAllTask();
			}
		}
	}
}
