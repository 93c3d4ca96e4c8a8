/*
 * Shows the marks in use as a grid of square images. getCount, getItem and getView all read
 * FuncApp.mImageList, which FuncApp.getImageList rebuilds from mThumbIds minus the hidden ids, so
 * that list must be loaded before the grid is drawn and a position here is a position in that
 * list, not in mThumbIds.
 */
package info.androidx.stampcalenf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of the marks in use, FuncApp.mImageList (resource ids in string form), in that order.
 * MainActivity indexes FuncApp.mImageList with the clicked position.
 */
public class SelectMarkAdapter extends BaseAdapter {

	private Context mContext;

	// 全マーク（日付に付けるマーク）
	public static final Integer[] mThumbIds = { R.drawable.mark01,
			R.drawable.mark02, R.drawable.mark03, R.drawable.mark04,
			R.drawable.mark05, R.drawable.mark06, R.drawable.mark07,
			R.drawable.mark08, R.drawable.mark09, R.drawable.mark10,
			R.drawable.mark11, R.drawable.mark12 };

	public SelectMarkAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return FuncApp.mImageList.size();
	}

	public Object getItem(int position) {
		// Converts the stored id string back to an Integer resource id, the same value getView
		// draws.
		return Integer.valueOf(FuncApp.mImageList.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// 48dp cells, whatever the screen density
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The 8 padding is in pixels, so unlike the cell size it does not grow with density.
			imageView.setPadding(8, 8, 8, 8);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(Integer.valueOf(FuncApp.mImageList.get(position)));
		return imageView;
	}
}
