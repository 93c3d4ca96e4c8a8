/*
 * Lets the user choose which marks from SelectMarkAdapter.mThumbIds are shown, by editing the
 * adapter's hidden list in place. Tapping a cell toggles its resource id in that list and
 * recolours the cell at once. The two select buttons replace the list wholesale and redraw the
 * grid. The register button saves the hidden list as a comma-separated preference, updates FuncApp
 * and reloads its image list before closing.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import info.androidx.stampcalenf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

public class UseMarkActivity extends Activity implements AdapterView.OnItemClickListener { 

    private UseMarkAdapter mUseMarkAdapter; 
	static final int REQUEST_OK = 1;    // The request code 
	/**
	 * Holds the application context while the activity exists; cleared again in onDestroy.
	 */
	private static Context mContext;
	private Button mBtnSelectAll;
	private Button mBtnSelectNoAll;
	private Button mBtnRegist;
	private SharedPreferences sharedPreferences;
	 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
        setContentView(R.layout.usegallary);
		mContext = getApplicationContext();
		
		mBtnSelectAll = (Button) findViewById(R.id.BtnSelectAll);
		mBtnSelectAll.setOnClickListener(selectClickListener);
		mBtnSelectNoAll = (Button) findViewById(R.id.BtnSelectNoAll);
		mBtnSelectNoAll.setOnClickListener(selectClickListener);

		mBtnRegist = (Button) findViewById(R.id.BtnRegist);
		mBtnRegist.setOnClickListener(registClickListener);


		GridView gridview = (GridView) findViewById(R.id.gridview); 
		gridview.setOnItemClickListener(this); 
        mUseMarkAdapter = new UseMarkAdapter(this); 
		gridview.setAdapter(mUseMarkAdapter); 
    } 

	@Override 
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
        UtilEtc.exeVibrator(this,FuncApp.mIsVibrate);
        List<String> wkList = new ArrayList<String>();

        boolean isOk = false;
        
        // 引数はインデックス
		for (String s: mUseMarkAdapter.mHideImageList) {
			// Items are matched by the decimal text of the resource id, the same form stored in
			// the preference.
			if (s.equals(String.valueOf(SelectMarkAdapter.mThumbIds[position]))) {
				mUseMarkAdapter.mHideImageList.remove(s);
				v.setBackgroundColor(Color.parseColor(UseMarkAdapter.USE_COLOR));
				isOk = true;
				// Leaving the loop right after remove avoids iterating a list that was just
				// modified, which would throw ConcurrentModificationException.
				break;
			}
		}
		// Not found means the mark was in use, so it becomes hidden and its cell turns black.
		if (!isOk) {
			v.setBackgroundColor(Color.parseColor(UseMarkAdapter.NOUSE_COLOR));
			mUseMarkAdapter.mHideImageList.add(String.valueOf(SelectMarkAdapter.mThumbIds[position]));
		}
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    if (requestCode == REQUEST_OK) { 
		    if (resultCode  == RESULT_OK) { 
		    	// Shows the TEXT extra returned by an activity started with REQUEST_OK.
		    	Toast.makeText(this, data.getStringExtra("TEXT"),Toast.LENGTH_SHORT).show(); 
			} 
		}
	} 

	private View.OnClickListener selectClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// バイブレータ
            UtilEtc.exeVibrator(UseMarkActivity.this,FuncApp.mIsVibrate);
            
            // 全て非選択ボタン
            if (v == mBtnSelectNoAll) {
                // Hiding every mark means filling the list with all ids; selecting all is simply
                // an empty hidden list.
                mUseMarkAdapter.mHideImageList = new ArrayList<String>();
        		for (int i = 0;i < SelectMarkAdapter.mThumbIds.length;i++) {
        			mUseMarkAdapter.mHideImageList.add(String.valueOf(SelectMarkAdapter.mThumbIds[i]));
        		}
            }
            // 全て選択ボタン
            if (v == mBtnSelectAll) {
                mUseMarkAdapter.mHideImageList = new ArrayList<String>();
            }
            // The list changed without per-cell recolouring, so this lets getView repaint every
            // visible cell from the new list.
            mUseMarkAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener registClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // バイブレータ
            UtilEtc.exeVibrator(UseMarkActivity.this,FuncApp.mIsVibrate);
		    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UseMarkActivity.this);
        	SharedPreferences.Editor editor = sharedPreferences.edit();

            String strary = "";
            // Example: hidden ids a and b give "a,b". An empty list stores "", which
            // UseMarkAdapter reads back as no hidden marks.
            for (String nouse:mUseMarkAdapter.mHideImageList) {
              if (!strary.equals("")) {
                	strary += ",";
              }
              strary += nouse;
            }

      		FuncApp.mNouseMark = strary;
            editor.putString("nousemark", FuncApp.mNouseMark);
            editor.commit();
            
            // イメージリスト再取得
            FuncApp.getImageList();
            UseMarkActivity.this.finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

}
