package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Digit keypad (0-9, clear, OK, cancel). The Activity must implement DialogCalcImple: OK calls
 * its execCalc(result, resultin, intRet) and closes the dialog, cancel or the back key call its
 * backCalc(intRet).
 */
public class DialogCalc extends Dialog {

	private Activity mActivity;
	private String mValue; // 初期値
	private int mIntRet; // 呼び出し元に返す番号
	private boolean mIsMask; // true: the display shows "*" for each digit
	private String mTitle;
	private boolean mIsEmpty = false; // true: start blank instead of with mValue

	// 入力中の数字
	private StringBuilder mDigits = new StringBuilder();

	private TextView mTextviewCalc;

	private static final int[] NUMBER_IDS = { R.id.BtnCalc0, R.id.BtnCalc1,
			R.id.BtnCalc2, R.id.BtnCalc3, R.id.BtnCalc4, R.id.BtnCalc5,
			R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9 };

	/**
	 * value is the number shown at start, intRet is handed back to the callbacks, isMask hides the
	 * typed digits, title is the dialog title.
	 */
	public DialogCalc(Activity activity, String value, int intRet,
			boolean isMask, String title) {
		super(activity);
		mActivity = activity;
		mValue = value;
		mIntRet = intRet;
		mIsMask = isMask;
		mTitle = title;
	}

	public void setEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogcalc);
		setTitle(mTitle);

		mDigits = new StringBuilder();
		if (!mIsEmpty && mValue != null) {
			mDigits.append(mValue);
		}

		mTextviewCalc = (TextView) findViewById(R.id.TextviewCalc);
		dispNumber();

		for (int id : NUMBER_IDS) {
			findViewById(id).setOnClickListener(numberClickListener);
		}
		findViewById(R.id.BtnCalcClear).setOnClickListener(clearClickListener);
		((Button) findViewById(R.id.BtnCalcOk)).setOnClickListener(okClickListener);
		((Button) findViewById(R.id.BtnCalcCancel)).setOnClickListener(cancelClickListener);

		// Only the back key and the cancel button close it without OK; both end here.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((DialogCalcImple) mActivity).backCalc(mIntRet);
			}
		});
	}

	// 表示
	private void dispNumber() {
		if (mIsMask) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mDigits.length(); i++) {
				sb.append("*");
			}
			mTextviewCalc.setText(sb.toString());
		} else {
			mTextviewCalc.setText(mDigits.toString());
		}
	}

	// 数字ボタン
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			for (int i = 0; i < NUMBER_IDS.length; i++) {
				if (v.getId() == NUMBER_IDS[i]) {
					mDigits.append(i);
					break;
				}
			}
			dispNumber();
		}
	};

	// クリア
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDigits.setLength(0);
			dispNumber();
		}
	};

	// OK: result is the number (leading zeros dropped, "" when empty), resultin the typed digits.
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String resultin = mDigits.toString();
			String result = resultin.replaceFirst("^0+(?=\\d)", "");
			dismiss();
			((DialogCalcImple) mActivity).execCalc(result, resultin, mIntRet);
		}
	};

	// キャンセル
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			cancel();
		}
	};
}
