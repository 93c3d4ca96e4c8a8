/*
 * Shows one month's memos grouped by date in an expandable list, with a search dialog that narrows
 * them by content, tag or both. onCreate fixes the target date from the KEY_HIDUKE extra, falling
 * back to today, and keeps its first seven characters as the month prefix. Each onResume calls
 * outList, which runs setList to query the date groups for that prefix, load each group's memos,
 * install a new adapter and expand every group. The search dialog stores the mode and word in
 * fields that setList reads, then rebuilds the list directly.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//月グループ化リスト表示
public class MemoMonthListActivity extends Activity {

	private static Display mDisplay;

	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";
	/**
	 * Extra key used both to read the incoming date in onCreate and to pass the date on to
	 * MemoViewActivity.
	 */
	public static final String  KEY_HIDUKE   = "KEY_HIDUKE";

	private ExpandableListView mExapandlistView;
	private ExpandableListAdapter mExpAdapter;
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Memo>> childData;

	private String mHiduke;

	private Button   mBtnView;

	// DBアクセス
	private MemoDao mMemoDao;
	private Memo mMemo;

	//Preference
	private SharedPreferences sharedPreferences;
	
	/**
	 * Selects what outList shows; only 0 is handled, and onCreate sets it to 0.
	 */
	private int      mListNum          = 0;
	private int      mSeleHusen        = 0;
	/**
	 * Guards the radio listener so the dialog's own initial check() calls do not vibrate; only
	 * changes made after setup do.
	 */
	private boolean  mIsRadioUpdate = false;

	//検索モード (1=全て  2=メモ、3=タグ)
	private int      mSeekMode = 1;
	private String   mSeekWord;              //検索文字

	/**
	 * Year-month prefix, the first seven characters of mHiduke, matched with LIKE in setList.
	 */
	private String mNengetu;

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		//日表示へ移動
		public void onClick(View v) {
			UtilEtc.exeVibrator( MemoMonthListActivity.this , FuncApp.mIsVibrate);
			
			Intent intent = new Intent(MemoMonthListActivity.this, MemoViewActivity.class);
			intent.putExtra(KEY_HIDUKE, mHiduke);
			startActivityForResult(intent, 0);
			
			// finish() closes this list right after the launch, so it does not remain behind the
			// day view.
			finish();
		}
	};

	//メモをタッチ
	public OnChildClickListener  childClickListener = new OnChildClickListener() {  
    	public boolean onChildClick(ExpandableListView parent,View v,int groupPosition, int childPosition ,long id  ) {  

			UtilEtc.exeVibrator( MemoMonthListActivity.this , FuncApp.mIsVibrate);
    		// Fetches the tapped Memo from the adapter built in setList and opens it by its row
    		// id.
    		Memo data = (Memo) mExpAdapter.getChild(groupPosition, childPosition);

    		Intent intent = new Intent(MemoMonthListActivity.this, MemoViewActivity.class);
			intent.putExtra("KEY_ROWID", data.getRowid());
			startActivityForResult(intent, 0);
    		
    		// Returning false leaves the click unconsumed.
    		return false;  
    	}

    };

	//ラジオボタンを変更
	private OnCheckedChangeListener checkChangedListener = new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (mIsRadioUpdate) {
					UtilEtc.exeVibrator( MemoMonthListActivity.this , FuncApp.mIsVibrate);
				}
			}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handmonthlist);
		
		WindowManager mWindowService = getWindowManager();
		mDisplay = mWindowService.getDefaultDisplay();
        
		//Preference
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		//設定値取得
		FuncApp.getSharedPreferences(sharedPreferences,this);

		mListNum = 0;

		mMemoDao       = new MemoDao(this);
		mSeekWord = "";

		LinearLayout layout = (LinearLayout)findViewById(R.id.main);
		layout.setBackgroundColor(FuncApp.mBuyMainBackColor);

		RelativeLayout linearLayout = (RelativeLayout)findViewById(R.id.linearFooter);
		linearLayout.setBackgroundResource(FuncApp.mFootColor);

		mExapandlistView = (ExpandableListView) findViewById(R.id.ExpandableListView);
		mExapandlistView.setEmptyView(findViewById(R.id.TextviewEmpty));

		mBtnView   = (Button)findViewById(R.id.BtnView);
		mBtnView.setOnClickListener(viewClickListener);

		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if( extras.get(KEY_HIDUKE) != null ){
				mHiduke = extras.getString(KEY_HIDUKE);
			}
		}

		// Any date shorter than ten characters, including the empty default when no extra is
		// given, is replaced by today's date from UtilString.dateformat, with Calendar's
		// zero-based month shifted to 1 to 12.
		if (mHiduke.length() < 10) {
			Calendar newdate = Calendar.getInstance();
			int fToyear = newdate.get(Calendar.YEAR);             //今年
			int fTomonth = newdate.get(Calendar.MONTH) + 1;       //今月
			int fToday = newdate.get(Calendar.DAY_OF_MONTH);      //今日

			mHiduke = UtilString.dateformat( fToyear , fTomonth , fToday );
		}

		// substring needs at least seven characters, which the ten-character check above
		// guarantees.
		mNengetu = mHiduke.substring(0 , 7);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume keeps the list current with changes made while another
		// activity was in front.
		outList();
	}

	// リストを表示
	public void outList(){

		switch (mListNum) {
			case 0:
				setList();
				break;
		}
	}

	//リスト表示
	public void setList(){

		// Fresh lists on each call, so a new search replaces the old groups instead of appending
		// to them.
		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Memo>>();

		//SQL文字列用に引用符をエスケープ
		String seekWord = mSeekWord.replace("'", "''");

		//年月のデータリストを作成
		String where = "hiduke like '"+mNengetu.replace("'", "''")+"%'";

		// An empty search word adds no filter, so the whole month is listed; a mode outside 1 to 3
		// also adds none.
		if (! mSeekWord.equals("") ) {
			if (mSeekMode == 1)
			{
				where +=  " and (content like '%"+seekWord+"%'";
				where +=  " OR tag like '%"+seekWord+"%')";
			}
			else if (mSeekMode == 2)
			{
				where +=  " and content like '%"+seekWord+"%'";
			}
			else if (mSeekMode == 3)
			{
				where +=  " and tag like '%"+seekWord+"%'";
			}
		}

		// 日付GROUP化
		List<Memo> grouprows = mMemoDao.listHidukeGroup(where);

		// Each grouped row contributes one date label, and its children list is added at the same
		// index, so groupData and childData stay aligned.
		for (int i=0;i < grouprows.size();i++){
			groupData.add(grouprows.get(i).getHiduke());

			where =  "hiduke = ?";
			// Each ? needs a value in the same order: the date first, then one LIKE pattern per
			// placeholder, two for mode 1. Because these are bound arguments, the raw word is
			// wrapped in % without quote escaping.
			List<String> argList = new ArrayList<String>();
			argList.add(grouprows.get(i).getHiduke());
			if (! mSeekWord.equals("") ) {
				String likeWord = "%" + mSeekWord + "%";
				if (mSeekMode == 1)
				{
					where +=  " and (content like ?";
					where +=  " OR tag like ?)";
					argList.add(likeWord);
					argList.add(likeWord);
				}
				else if (mSeekMode == 2)
				{
					where +=  " and content like ?";
					argList.add(likeWord);
				}
				else if (mSeekMode == 3)
				{
					where +=  " and tag like ?";
					argList.add(likeWord);
				}
			}

			String[] selectArgs = argList.toArray(new String[argList.size()]);

			List<Memo> itemsublist = mMemoDao.list(where, selectArgs, "title");

			ArrayList<Memo> children = new ArrayList<Memo>();
			for(int j=0;j < itemsublist.size();j++) {
				children.add(itemsublist.get(j));
			}
			childData.add(children);

		}
		
		//アダプタ作成
		mExpAdapter = new MemoMonthListAdapter(this,groupData,childData);
		// A new adapter replaces the old one on each call, so earlier expand or collapse state is
		// lost and reset by the loop below.
		mExapandlistView.setAdapter(mExpAdapter);

		//メモタッチ
		mExapandlistView.setOnChildClickListener(childClickListener);

		//全タイトルをExpand
		for( int i = 0; i < mExpAdapter.getGroupCount(); i++ )
		{
			// Expands every group so all memos of the month are visible without tapping a date.
			if( ! mExapandlistView.isGroupExpanded(i) )
			{
				mExapandlistView.expandGroup(i);
			}
		}
	}


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Only one item is added, with id 0, which opens the search dialog.
		menu.add(0, 0, 0, R.string.seektitle).setIcon(android.R.drawable.ic_menu_search);

		return true;
	}

	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {
			case 0:
				// 検索
				UtilEtc.exeVibrator( MemoMonthListActivity.this , FuncApp.mIsVibrate);

				mDialog = new Dialog(this);
				mDialog.setContentView(R.layout.dialogseek);
				mDialog.setTitle(R.string.seektitle);

				// Cleared before the radio is preset to the current mode so the listener stays
				// silent, then set back to true just before the dialog is shown.
				mIsRadioUpdate = false;

				TableRow tableLayoutTitle = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
				tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

				//ラジオボタン
				mRadioSeek = (RadioGroup)mDialog.findViewById(R.id.radioSeek);
				mRadioSeek.setOnCheckedChangeListener(checkChangedListener);

				// Preselects the radio matching mSeekMode; any mode other than 2 or 3 shows as
				// All.
				if (mSeekMode == 2)
				{
					mRadioSeek.check(R.id.radiobtnMemo);
				}
				else if (mSeekMode == 3)
				{
					mRadioSeek.check(R.id.radiobtnTag);
				}
				else
				{
					mRadioSeek.check(R.id.radiobtnAll);
				}

				mEditTextSeek = (EditText)mDialog.findViewById(R.id.EditTextSeek);
				// Prefills the previous search word so the user can refine it.
				mEditTextSeek.setText(mSeekWord);

				Button btnSeek   = (Button)mDialog.findViewById(R.id.BtnRegist);
				btnSeek.setText(R.string.todosearch);

				Button btnCancel   = (Button)mDialog.findViewById(R.id.BtnCancel);

				btnSeek.setOnClickListener(seekDialogClickListener);
				btnCancel.setOnClickListener(cancelDialogClickListener);

				mIsRadioUpdate = true;

				mDialog.show();

				break;

			case 1:
				Intent intent = new Intent(this, MemoViewActivity.class);
				intent.putExtra(KEY_HIDUKE, mHiduke);
				startActivityForResult(intent, 0);
				break;
		}

		return true;
	}

	//検索ダイアログ
	private EditText    mEditTextSeek;
	private RadioGroup  mRadioSeek;  

	private Dialog      mDialog;

	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		//検索
		public void onClick(View v) {
			// Any selection other than Memo or Tag, including none, maps to mode 1, content or
			// tag.
			if (mRadioSeek.getCheckedRadioButtonId() == R.id.radiobtnMemo)
			{
				mSeekMode = 2;
			}
			else if (mRadioSeek.getCheckedRadioButtonId() == R.id.radiobtnTag)
			{
				mSeekMode = 3;
			}
			else
			{
				mSeekMode = 1;
			}
			
			mSeekWord = mEditTextSeek.getText().toString();
			
			// The list is rebuilt with the new mode and word before the dialog is dismissed.
			setList();
			mDialog.dismiss();
		}
	};

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		// Closing without touching mSeekMode or mSeekWord keeps the current filter in effect.
		public void onClick(View v) {
           
			//ダイアログを閉じる
			mDialog.dismiss();
		}
	};
}
