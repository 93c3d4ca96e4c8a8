/*
 * Feeds an expandable list in which each group is a date string and its children are the Memo
 * entries under it. The groups list and the children list are parallel, indexed by groupPosition,
 * so children must hold a list at every index that groups has. Group rows show the date with a
 * weekday label worked out through one shared Calendar. Child rows show a thumbnail read from a
 * JPEG file named after the memo's back row id, the cleaned memo content, and a date and tag line.
 * The constructor casts the context to Activity, reads the display size once and sets a half-size
 * decode option that every thumbnail load uses.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.util.LinedTextView;
import info.androidx.stampcalenf.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 一覧用のアダプタ必要なメソッドをオーバーライドする ExpandableListActivityを使う場合
 * ExpandableListAdapterActivityを継承する。 Expadablelistviewを使う場合
 * BaseExpandableListAdapterを継承する
 */
public class MemoMonthListAdapter extends BaseExpandableListAdapter {
	// インスタンスを保持する変数を用意
	private Context context = null;
	private ArrayList<String> groups = null;
	private ArrayList<ArrayList<Memo>> children = null;
	private Bitmap mBitmap;
	private BitmapFactory.Options mBmOp;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	/**
	 * Reused by every getGroupView call instead of making a new Calendar per row; each call
	 * overwrites it.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	/**
	 * コンストラクタ 取得したものを保持する。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param groups
	 *            親（日付）データ
	 * @param children
	 *            子（メモ）データ
	 */
	public MemoMonthListAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<Memo>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		// A context that is not an Activity makes this cast throw ClassCastException.
		WindowManager wm = ((Activity) context)
				.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// This width later sets the square thumbnail size in getChildView.
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();
		/*
		 * 画像のサイズを縮小して読み込むようにする BitmapFactory.Options
		 * Bitmapを生成する場合の設定を
		 * 指定するためのクラス
		 */
		mBmOp = new BitmapFactory.Options();
		// 1/2 のサイズにするオプション
		mBmOp.inSampleSize = 2;

	}

	/*
	 * 親アイテムのIDを返す
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/*
	 * 子アイテムのIDを返す
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, so they repeat from one group to the next.
		return childPosition;
	}

	/*
	 * 親のデータを返す
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	/*
	 * 子アイテムのデータを返す
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(groupPosition).get(childPosition);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/*
	 * 親のグループ数を返す。
	 */
	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	/*
	 * 指定した親の子アイテム数を取得
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.get(groupPosition).size();
	}

	/*
	 * ＩＤの安定性 （固有かどうか。いつも同じＩＤを返すかどうか。）
	 */

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 親ビューを生成するためのメソッド 第3引数：前回使用したレイアウトの再利用を許可するかどうか
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group = (String) this.getGroup(groupPosition);

		// 再利用可能なビューが生成されていない場合はView生成
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expandrow1, null);
		}

		// grouptrowを設定
		TextView tv = (TextView) convertView.findViewById(R.id.textgroup);

		/*
		 * ビューに表示するデータを設定
		 */

		// 日付文字列（yyyy?MM?dd）から年・月・日を取り出す

		int year = Integer.parseInt(group.substring(0, 4));
		// The date string is read by fixed position: characters 0–3 give the year, 5–6 the month
		// and 8–9 the day, and whatever sits at 4 and 7 is skipped. A shorter string throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		int month = Integer.parseInt(group.substring(5, 7));
		int day = Integer.parseInt(group.substring(8, 10));
		// 日付で、曜日を計算する。
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index from 0 to 6
		// into WEEKNANME.
		int intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);

		tv.setText(group + "("
				+ context.getText(ConstApp.WEEKNANME[intweek - 1])
				+ ")");
		return convertView;

	}

	/*
	 * 子ビューを生成するためのメソッド （中味はほぼ、一覧アクティビティと同じ） 第4引数：前回使用したレイアウトの再利用を許可するかどうか
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Memo memo = (Memo) this.getChild(groupPosition, childPosition);

		// 再利用可能なビューが生成されていない場合はView生成
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expandrow2, null);
		}

		// レイアウトからImageViewを探しだす
		ImageView imagePic;
		imagePic = (ImageView) convertView.findViewById(R.id.imagePic);

		// When memo is null, a recycled row keeps whatever it showed before.
		if (memo != null) {

			// 画像の貼り付けを行う。
			String strPic = MainActivity.APPDIR + memo.getBackrowid() + ".jpg";
			// The picture path is APPDIR followed by the memo's back row id and ".jpg".
			File fPic = new File(strPic);
			if (fPic.exists()) {
				// 読み込んだbitmap をイメージビューにセット
				mBitmap = BitmapFactory.decodeFile(fPic.getPath(), mBmOp);

				imagePic.setImageBitmap(mBitmap);
			} else {
				// The picture is cleared because a recycled row may still hold another memo's
				// image.
				imagePic.setImageDrawable(null);
			}
			// The thumbnail is a square 30% of the screen width; for example, a 1080 px width
			// gives 1080*3/10 = 324 px.
			imagePic.getLayoutParams().height = mviewWidth * 3 / 10;
			imagePic.getLayoutParams().width = mviewWidth * 3 / 10;

			// linetextviewクラスを使う必要があるので。
			LinedTextView tv = (LinedTextView) convertView
					.findViewById(R.id.TextviewMemo);
			TextView tvh = (TextView) convertView
					.findViewById(R.id.TextviewHiduke);

			// TextViewに表示するデータを設定（内容と日付を表示する）
			String Title = memo.getContent();
			// 先頭の改行を削除する。
			while (Title.length() > 0 && Title.substring(0, 1).equals("\n")) {
				// Leading newlines are dropped one at a time. trim then strips the remaining outer
				// whitespace, and every full-width space is removed, not only the ones at the
				// ends.
				Title = Title.substring(1);
			}
			// trimで前後の空白を削除し、全角スペースも取り除く。

			tv.setText(Title.trim().replace("　", ""));
			// The date and the tag are joined with one space.
			tvh.setText(memo.getHiduke() + " " + memo.getTag());
		}
		return convertView;
	}

	/*
	 * 選択可能かどうかを返す
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// All children are selectable, so taps on child rows reach the list's click handling.
		return true;
	}
}
