/*
 * A dialog for adjusting an integer with plus and minus buttons. Each tap changes the value by
 * one, and after a long press every further touch event steps it again. The value starts from the
 * number given to the constructor and exists only as the text of the TextView; each step parses
 * that text and writes it back. The context must be an Activity, because onCreate casts it to get
 * the display width.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DialogNumber extends Dialog {
    /**
     * Static, so it is shared by every instance and replaced on each onCreate.
     */
    private static Display mDisplay = null;
    private int mviewWidth = 0;
    
    private Activity mActivity;
    private Context mContext = null;
    private int mNumber = 0;
    
	//変更処理要求コード
	public static final int REQUEST_EDIT = 0;
    
	// 数値表示
	private TextView textviewNumber;
	
	// マイナスボタン
	private Button btnMinus;
	// プラスボタン
	private Button btnPlus;
	
    //タッチOKフラグ
    private boolean mBolTouch;

	
	
    /**
     * Nothing is built here; the views are looked up and wired in onCreate.
     */
    public DialogNumber(Context context,int number) {
        super(context);
        mContext = context;
        mNumber = number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ビューを設定
        setContentView(R.layout.dialognumber);
        // タイトルを設定
        setTitle(R.string.item);

        // ビューのサイズを取得
        WindowManager wm = ((Activity) mContext).getWindowManager();
        mDisplay = wm.getDefaultDisplay();
        mviewWidth = mDisplay.getWidth();

        // 数値表示
        textviewNumber = (TextView) findViewById(R.id.TextviewNumber);
        // The number field is 50 px narrower than the screen, e.g. 670 px on a 720 px wide
        // display.
        textviewNumber.setWidth(mviewWidth-50);
        textviewNumber.setText(String.valueOf(mNumber));

		//プラスボタン初期化
		btnPlus = (Button) findViewById(R.id.BtnPlus);
		// Both buttons share the same three listeners, which tell them apart by comparing the view
		// with btnPlus.
		btnPlus.setOnClickListener(numberClickListener);
		btnPlus.setOnLongClickListener(numberLongClickListener);
		btnPlus.setOnTouchListener(numberTouchListener);
		//マイナスボタン初期化
		btnMinus = (Button) findViewById(R.id.BtnMinus);
		btnMinus.setOnClickListener(numberClickListener);
		btnMinus.setOnLongClickListener(numberLongClickListener);
		btnMinus.setOnTouchListener(numberTouchListener);
    }
	
	//数値ボタンクリック処理
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		// Any view other than btnPlus decrements, so calls from the touch listener step whichever
		// button was pressed; int arithmetic wraps at the extremes, e.g. Integer.MAX_VALUE + 1
		// becomes Integer.MIN_VALUE.
		public void onClick(View v) {
			if(v==btnPlus){
				textviewNumber.setText(String.valueOf((Integer.parseInt(String.valueOf(textviewNumber.getText())))+1));
			}else{
				textviewNumber.setText(String.valueOf((Integer.parseInt(String.valueOf(textviewNumber.getText())))-1));
			}
        }
    };
    
    // 長押しイベント
    private View.OnLongClickListener numberLongClickListener =  new View.OnLongClickListener() {
    	// Only arms the repeat mode read by the touch listener; returning false leaves the event
    	// unconsumed.
    	public boolean onLongClick(View v) {
    		// 長押し
    		mBolTouch = true;
    		return (false);
        }
    };
    
    // タッチイベント(長押しとタッチを判別)
    private View.OnTouchListener numberTouchListener =  new View.OnTouchListener() {
    	// While armed, each touch event other than ACTION_UP (such as the moves of a held finger)
    	// repeats one click step on that button, and ACTION_UP disarms it; returning false keeps
    	// the button's own handling.
    	public boolean onTouch(View v, MotionEvent motionEvent) {
    		// 長押し
       		if (mBolTouch == true) {
           		if (motionEvent.getAction()==MotionEvent.ACTION_UP){
           			mBolTouch = false;
           		}else{
           			numberClickListener.onClick(v);
           		}
    		}
    		return false;
        }
    };
    
    
}
