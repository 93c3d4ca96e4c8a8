/*
 * Renders Memo objects as rows of the main gallery, each with a thumbnail and the memo text. The
 * constructor captures the screen width and a half-scale decode option. getView uses them to load
 * a JPEG named after the memo's back row id from MainActivity.APPDIR. Each row's secondary label
 * is hidden, although it still receives the memo's time. Lookup, removal and item ids all go by
 * the memo row id over the list given to the constructor.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.LinedTextView;

import java.io.File;
import java.util.List;

//リスト表示
public class MemoMainAdapter extends ArrayAdapter<Memo> {

    private Context mcontext;
    private SharedPreferences sharedPreferences;
	private LayoutInflater inflater;
	private Bitmap mBitmap;
	private BitmapFactory.Options mBmOp;

	private int       mviewWidth       = 0;
	private int       mviewHeight      = 0;

	public static final int ACTIVITY_EDIT=0;

	private List<Memo> items;

	// DBアクセス
	private MemoDao mMemoDao;

	public static final String KEY_ROWID     = "KEY_ROWID";

	public MemoMainAdapter(Context context, int textViewResourceId, List<Memo> items) {
		super(context, textViewResourceId, items);
		
		mcontext = context;
        // The cast requires the context to be an Activity; any other Context makes construction
        // fail with ClassCastException.
        Display disp  = ((Activity)mcontext).getWindowManager().getDefaultDisplay();
        mviewWidth  = disp.getWidth();
        mviewHeight = disp.getHeight();

		//Preference
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		//設定値取得
		FuncApp.getSharedPreferences(sharedPreferences,context);

		mMemoDao       = new MemoDao(context);

		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBmOp = new BitmapFactory.Options();
		// Sample size 2 halves both dimensions when decoding, so each thumbnail holds a quarter of
		// the source pixels.
		mBmOp.inSampleSize = 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
		View v = convertView;
		if (v == null) {
			// A recycled view is reused as is; the gallery row layout is inflated only when none
			// is supplied.
			v = inflater.inflate(R.layout.maingallery_row, null);
		}
		
		ImageView imagePic = (ImageView) v.findViewById(R.id.imagePic);
		
		Memo m = items.get(position);

		if (m != null) {

			String strPic = MainActivity.APPDIR+String.valueOf(m.getBackrowid())+".jpg";

			File fPic = new File(strPic);
			if (fPic.exists()) {
				mBitmap = BitmapFactory.decodeFile( fPic.getPath(), mBmOp );
				imagePic.setImageBitmap(mBitmap);
			} else {
				imagePic.setImageDrawable(null);
			}
			// Square thumbnail of three tenths of the screen width, e.g. 720 * 3 / 10 = 216 pixels
			// per side with integer division.
			imagePic.getLayoutParams().height = mviewWidth * 3 / 10;
			imagePic.getLayoutParams().width  = mviewWidth * 3 / 10;
			
			LinedTextView linedTextView = (LinedTextView   ) v.findViewById(R.id.TextviewMemo);
			TextView textView = (TextView   ) v.findViewById(R.id.TextviewHiduke);
			// GONE removes the label from the layout entirely; its text is still set below but is
			// never shown.
			textView.setVisibility(View.GONE);
			
			//先頭の改行を削除
			String strText = m.getContent();
			// Drops leading newlines one by one, e.g. "\nmemo" becomes "memo"; the length check
			// ends the loop on empty or all-newline content.
			while ( strText.length() > 0 && strText.substring(0 , 1).equals("\n"))
				strText = strText.substring(1);

			// trim() leaves full-width spaces in place, so replace removes them all, including
			// those in the middle of the text.
			linedTextView.setText(strText.trim().replace("　",""));
			textView.setText(m.getJikan());
		}
		return v;
	}

	public int getCount() {
		return items.size();
	}

	public int getPosition(Memo item) {
		for (int i=0; i<items.size(); i++) {
			if (items.get(i).getRowid() == item.getRowid()) {
				return i;
			}
		}
		return -1;
	}

	public void remove(Memo object) {
		for (int i=0; i<items.size(); i++) {
			// Removes only the first memo with a matching row id; later duplicates stay, and an id
			// that is not present leaves the list unchanged.
			if (items.get(i).getRowid() == object.getRowid()) {
				items.remove(i);	
				break;
			}
		}
	}

	public Memo getItem(int position) {
		return items.get(position);
	}

	public long getItemId( int position ) {
		// The memo's row id serves as the item id, so the id handed to click callbacks identifies
		// the memo itself.
		return items.get(position).getRowid();
	} 
}
