/*
 * Draws every mark from SelectMarkAdapter.mThumbIds in a grid, painting each cell black when its
 * resource id is in mHideImageList and white otherwise. The list is seeded from
 * FuncApp.mNouseMark, and UseMarkActivity then reads and replaces it directly.
 */
package info.androidx.stampcalenf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UseMarkAdapter extends BaseAdapter {
	
    private Context mContext;
	public static final String USE_COLOR = "#FFFFFF";		// 使用する（非表示リストにない）
	public static final String NOUSE_COLOR = "#000000";  // 使用しない（非表示リストにある）
	/**
	 * Public and mutable: the activity swaps in new lists, so getView reads the field afresh each
	 * time.
	 */
	public List<String> mHideImageList = new ArrayList<String>();

	public UseMarkAdapter(Context c)
	{
		mContext = c;
        String[] aryNousemark = FuncApp.mNouseMark.split(",");
        for (int i = 0;i < aryNousemark.length;i++) {
        	// Empty pieces are skipped, so "" gives an empty list and "a,,b" gives two entries.
        	if (!aryNousemark[i].equals("")) {
        		mHideImageList.add(aryNousemark[i]);
        	}
        }
	}

	public int getCount() {
		return SelectMarkAdapter.mThumbIds.length;
	}

	public Object getItem(int position) {
		// Returns null; cells are identified by position only.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
	 
	   	if (convertView == null){ // if it's not recycled, initialize some attributes
	   		imageView = new ImageView(mContext);
	   		// The cell size is 60 by 60 pixels, not density-independent units.
	   		imageView.setLayoutParams(new AbsListView.LayoutParams(60, 60));
	   		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	   		imageView.setPadding(10, 10, 10, 10);
	   	}else{
	   		imageView = (ImageView) convertView;
	   	}

        boolean isOk = false;
        
        // 引数はインデックス
		for (String s:mHideImageList){
			if (s.equals(String.valueOf(SelectMarkAdapter.mThumbIds[position]))) {
				isOk = true;
				break;
			}
		}
		imageView.setImageResource(SelectMarkAdapter.mThumbIds[position]); 
		if (isOk) {
			imageView.setBackgroundColor(Color.parseColor(NOUSE_COLOR));
		} else {
			imageView.setBackgroundColor(Color.parseColor(USE_COLOR));
		}
		return imageView;
	}
}
