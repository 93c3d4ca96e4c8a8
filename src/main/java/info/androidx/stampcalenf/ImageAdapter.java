package info.androidx.stampcalenf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import info.androidx.stampcalenf.db.Iconhistory;
import info.androidx.stampcalenf.db.IconhistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery of stamps (mode "1") or backgrounds (mode "2"). The items are drawable ids.
 * The category is a position in SelectCateAdapter's icons for that mode (mThumbIds for stamps,
 * mThumbIdb for backgrounds): 0 shows everything, 1 the recently used images, and k >= 2 the
 * group that starts with icon k in the image array and runs up to the next group head.
 */
public class ImageAdapter extends BaseAdapter {

	// カテゴリ
	private static final int CATE_ALL = 0;		// 全て
	private static final int CATE_HISTORY = 1;	// 最近使ったもの

	private Context mContext;

	// 表示するイメージ（drawable id）
	private List<Integer> mList = new ArrayList<Integer>();

	// スタンプ (mode "1"); the zz?01 are the group heads of SelectCateAdapter.mThumbIds
	public static final Integer[] mImageIds = { R.drawable.zza01,
			R.drawable.zza02, R.drawable.zzb01, R.drawable.zzb02,
			R.drawable.zzc01, R.drawable.zzc02, R.drawable.zzd01,
			R.drawable.zzd02, R.drawable.zze01, R.drawable.zze02,
			R.drawable.zzf01, R.drawable.zzf02, R.drawable.zzg01,
			R.drawable.zzg02, R.drawable.zzh01, R.drawable.zzh02,
			R.drawable.zzi01, R.drawable.zzi02, R.drawable.zzj01,
			R.drawable.zzj02, R.drawable.zzk01, R.drawable.zzk02,
			R.drawable.zzl01, R.drawable.zzl02, R.drawable.zzm01,
			R.drawable.zzm02, R.drawable.zzn01, R.drawable.zzn02,
			R.drawable.zzo01, R.drawable.zzo02, R.drawable.zzp01,
			R.drawable.zzp02, R.drawable.zzq01, R.drawable.zzq02,
			R.drawable.zzr01, R.drawable.zzr02, R.drawable.zzs01,
			R.drawable.zzs02, R.drawable.zzt01, R.drawable.zzt02,
			R.drawable.zzu01, R.drawable.zzu02, R.drawable.zzv01,
			R.drawable.zzv02 };

	// 背景 (mode "2"); index 0 is the plain "no background"
	public static final Integer[] mImageBackIds = { R.drawable.back0,
			R.drawable.back1, R.drawable.back2, R.drawable.back5,
			R.drawable.back6, R.drawable.back11, R.drawable.back12,
			R.drawable.back13, R.drawable.back14, R.drawable.back15,
			R.drawable.back16, R.drawable.z0626, R.drawable.z0627,
			R.drawable.z0131, R.drawable.z0132, R.drawable.z0129,
			R.drawable.z0130, R.drawable.z0141, R.drawable.z0142,
			R.drawable.z0146, R.drawable.z0147 };

	public ImageAdapter(Context c, String mode, int category) {
		mContext = c;

		Integer[] images;
		Integer[] cates;
		// Any mode but "2" is stamps, as in SelectCateAdapter.
		if (mode.equals(MemoEditActivity.MODE_BACK)) {
			images = mImageBackIds;
			cates = SelectCateAdapter.mThumbIdb;
		} else {
			images = mImageIds;
			cates = SelectCateAdapter.mThumbIds;
		}

		if (category == CATE_ALL) {
			for (Integer id : images) {
				mList.add(id);
			}
		} else if (category == CATE_HISTORY) {
			// 履歴：新しい順。markid is the index into the image array.
			IconhistoryDao iconhistoryDao = new IconhistoryDao(c);
			String where = "mode = ?";
			String[] param = { mode };
			List<Iconhistory> rows = iconhistoryDao.list(where, param,
					"hidukei desc");
			for (Iconhistory iconhistory : rows) {
				mList.add(images[Integer.parseInt(iconhistory.getMarkid())]);
			}
		} else {
			// グループ：先頭アイコンから次の先頭アイコンの手前まで
			int start = FuncApp.indexOf(images, cates[category]);
			if (start >= 0) {
				mList.add(images[start]);
				for (int i = start + 1; i < images.length; i++) {
					if (isHead(cates, images[i])) {
						break;
					}
					mList.add(images[i]);
				}
			}
		}
	}

	/**
	 * Whether id is one of the group heads, the category icons from position 2 on.
	 */
	private static boolean isHead(Integer[] cates, Integer id) {
		for (int i = 2; i < cates.length; i++) {
			if (cates[i].equals(id)) {
				return true;
			}
		}
		return false;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// 80dp items, whatever the screen density
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(mList.get(position));
		return imageView;
	}
}
