/*
 * Supplies a grid of drawable images for picking, choosing between two fixed resource arrays by a
 * mode string. Mode "2" uses the 13 images of mThumbIdb, and any other mode uses the 24 images of
 * mThumbIds. getCount, getItem and getView all follow the same choice, so positions stay in range.
 */
package info.androidx.stampcalenf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SelectCateAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Compared with equals in every method, so a null mode passed to the constructor throws on
	 * first use.
	 */
	private String mSelectMode = ""; 

    public SelectCateAdapter(Context c,String selectMode) {
        mContext = c;
        mSelectMode = selectMode;
    }
 
    public int getCount() {
    	if (mSelectMode.equals("2")) {
    		return mThumbIdb.length;
    	} else {
            return mThumbIds.length;
    	}
    }
 
    public Object getItem(int position) {
    	if (mSelectMode.equals("2")) {
    		// Returns the drawable resource id as an Integer, not a view.
    		return mThumbIdb[position];
    	} else {
            return mThumbIds[position];
    	}
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views keep their padding and scale type; only the image is reset per position.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(10, 10, 10, 10);
        } else {
            imageView = (ImageView) convertView;
        }
        if (mSelectMode.equals("2")) {
            imageView.setImageResource(mThumbIdb[position]);
        } else {
            imageView.setImageResource(mThumbIds[position]);
        }
        return imageView;
    }
    /**
     * Both arrays start with the same two images.
     */
    public static final Integer[] mThumbIds = {R.drawable.zz000,R.drawable.zz099,R.drawable.zza01,R.drawable.zzb01
    	,R.drawable.zzc01,R.drawable.zzd01,R.drawable.zze01,R.drawable.zzf01
    	,R.drawable.zzg01,R.drawable.zzh01,R.drawable.zzi01,R.drawable.zzj01
    	,R.drawable.zzk01,R.drawable.zzl01,R.drawable.zzm01,R.drawable.zzn01
    	,R.drawable.zzo01,R.drawable.zzp01,R.drawable.zzq01,R.drawable.zzr01
    	,R.drawable.zzs01,R.drawable.zzt01,R.drawable.zzu01,R.drawable.zzv01};

    // 選択モード"2"の場合の画像
    public static final Integer[] mThumbIdb = {R.drawable.zz000,R.drawable.zz099
    	,R.drawable.back13,R.drawable.back0,R.drawable.back15,R.drawable.back1,R.drawable.back5,R.drawable.back11
    	,R.drawable.z0626,R.drawable.z0131,R.drawable.z0129,R.drawable.z0141,R.drawable.z0146};
}
