/*
 * Adapts a list of Memo objects for a list view. Each row shows the first line of the memo's
 * content, a check image when its Checka flag is "Y", and the image from
 * SelectHusenAdapter.mThumbIds for the highest-numbered Husen flag set to "Y". The adapter keeps
 * its own reference to the list it is given, and lookup and removal compare memos by row id rather
 * than by object identity.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;

import java.util.List;

public class MainListAdapter extends ArrayAdapter<Memo> {
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
	public static final int ACTIVITY_EDIT = 0;
	private SharedPreferences sharedPreferences;
	private MemoDao mMemoDao;
	private List<Memo> items;
	private Memo item;
	private Context mcontext;
	private LayoutInflater inflater;
	private boolean mIs24Hours;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private TextView textviewMemo;

	public MainListAdapter(Context context, int textViewResourceId,
			List<Memo> items) {
		super(context, textViewResourceId, items);

		// 画面の幅、高さを取得
		this.mcontext = context;
		// The context must be an Activity, because it is cast to one to reach the window manager
		// that gives the screen width and height.
		WindowManager windowManager = ((Activity) mcontext)
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
		mMemoDao = new MemoDao(context);
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewrow = convertView;
		if (viewrow == null) {
			// A new row is inflated only when the list view offers no recycled view to reuse.
			viewrow = inflater.inflate(R.layout.mainlist_row, null);
		}

		item = items.get(position);

		TextView titleTextView = (TextView) viewrow
				.findViewById(R.id.TextviewTitle);
		// split drops trailing empty strings, so content made only of newlines gives an empty
		// array and falls to the else branch; otherwise element 0 is the first line.
		String[] arrayItem = item.getContent().split("\n");
		if (arrayItem.length > 0) {
			titleTextView.setText(arrayItem[0]);
		} else {
			titleTextView.setText(item.getContent());
		}

		// チェックマーク表示
		ImageView imgCheck = (ImageView) viewrow.findViewById(R.id.imgCheck);
		if (item.getChecka().equals("Y")) {
			imgCheck.setBackgroundResource(R.drawable.check_on);
		} else {
			// Resource id 0 clears the background, so a recycled row does not keep the previous
			// memo's check image.
			imgCheck.setBackgroundResource(0);
		}

		// 付箋表示
		ImageView imgHusen = (ImageView) viewrow.findViewById(R.id.imgHusen);
		// The flags are checked from 1 to 5 and each later match overwrites pos, so the highest
		// set flag wins; for example, Husen2 and Husen4 both "Y" gives pos 4, and 0 means no
		// image.
		int pos = 0;
		if (item.getHusen1().equals("Y")) {
			pos = 1;
		}
		if (item.getHusen2().equals("Y")) {
			pos = 2;
		}
		if (item.getHusen3().equals("Y")) {
			pos = 3;
		}
		if (item.getHusen4().equals("Y")) {
			pos = 4;
		}
		if (item.getHusen5().equals("Y")) {
			pos = 5;
		}
		if (pos > 0) {
			imgHusen.setBackgroundResource(SelectHusenAdapter.mThumbIds[pos]);
		} else {
			imgHusen.setBackgroundResource(0);
		}

		return viewrow;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getPosition(Memo memo) {
		// Returns -1 when no memo in the list has the same row id.
		int i;
		for (i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid().equals(memo.getRowid())) {
				return i;
			}
		}
		return (-1);
	}

	@Override
	public Memo getItem(int position) {
		return items.get(position);
	}

	@Override
	public void remove(Memo memo) {
		// Only the first memo with a matching row id is removed, and no match leaves the list
		// unchanged; the list is changed directly, without a call to notifyDataSetChanged.
		int i;
		for (i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid().equals(memo.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}
}
