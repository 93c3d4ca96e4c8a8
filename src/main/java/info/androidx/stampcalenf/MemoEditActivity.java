/*
 * Edits one calendar memo on a stamp canvas: free text, a background image and any number of stamp
 * images placed as ImageViews on mRelativeLayout. onCreate finds the views and reads the intent
 * extras, then init loads the memo and its MemoDetail rows through the DAOs and rebuilds each
 * stamp, so the views must exist before init runs. The CoverFlow gallery lists backgrounds or
 * stamps depending on mSelectMode, and a tap there either sets the background or adds a stamp.
 * Each stamp keeps its position, rotation and scale in a Movedata tag; mNowView is the stamp the
 * rotate and scale buttons act on. saveMemo writes the memo and rewrites its detail rows from
 * mImageList, and outputPicture snapshots mLayoutImage into the mail, wallpaper and thumbnail
 * files.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import info.androidx.stampcalenf.db.Iconhistory;
import info.androidx.stampcalenf.db.IconhistoryDao;
import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;
import info.androidx.stampcalenf.util.CoverFlow;
import info.androidx.stampcalenf.util.LinedEditText;
import info.androidx.stampcalenf.util.RecodeDateTime;
import info.androidx.stampcalenf.util.UtilEtc;
import info.androidx.stampcalenf.util.UtilImage;
import info.androidx.stampcalenf.util.UtilString;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @description 日別画面
 *
 */
public class MemoEditActivity extends Activity {

	// ステータス
	public static final int REQUEST_EDIT = 0; // 詳細クリック

	/**
	 * Intent extra key: onCreate reads it as a long, but the result intent sent on Back carries it
	 * as a string made from the saved row id.
	 */
	public static final String KEY_ROWID = "KEY_ROWID";	// rowid
	/**
	 * Date string for a new memo; setTitleEx parses it with UtilString.toCalendar to build the
	 * title.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE"; 	// 日付
	
	// 画像ボタン
	private ImageView mBtnBack;
	private ImageView mBtnStamp;
	private ImageView mBtnGoleft;
	private ImageView mBtnGoright;
	private ImageView mBtnCate;
	/**
	 * Left and right rotate mNowView by -30 and +30 degrees, and up and down change its scale by
	 * 0.25; all four do nothing while mNowView is null.
	 */
	private Button  mBtnLeft;
	private Button  mBtnRight;
	private Button  mBtnUp;
	private Button  mBtnDown;
	private Button  mBtnWallpaper;
	private Button  mBtnText;
	private Button  mBtnStampmove;
	private Button  mBtnSave;
	private Button  mBtnMail;
	/**
	 * Drag target for removing stamps: on each touch down its global visible rect, grown by 20 px
	 * to the top and left, becomes mRectDelete.
	 */
	private ImageView  mBtnDelete;
	
	// 選択モード
	public static final String MODE_STAMP = "1";	// モード(スタンプ）
	/**
	 * Compared with mSelectMode to pick the image set that ImageAdapter and SelectCateAdapter
	 * show, and to decide whether a gallery tap sets the background or adds a stamp.
	 */
	public static final String MODE_BACK = "2";	// モード（背景）

	public static final String SCREENFILE = MainActivity.APPDIR + "pic.jpg"; // 画面用
	public static final String SCREENFILES = MainActivity.APPDIR + "pics.jpg"; // 画面用小

	// 画像選択
	public final static String PICT_ALL = "1";	// 全て
	/**
	 * Argument values for outputPicture: PICT_ALL writes the mail, wallpaper and thumbnail files,
	 * and each of the other three writes only its own file.
	 */
	public final static String PICT_MAIL = "2";	// メール用
	public final static String PICT_SAM = "3";	// サムネイル用
	public final static String PICT_WALL = "4";	// 壁紙用

	// 壁紙設定の選択肢
	private static final int LIST_WALLMACHINE = 0;
	/**
	 * Indexes into R.array.wallpaper_entries, compared with the index chosen in the wallpaper
	 * dialog, so their order must match that array's order.
	 */
	private static final int LIST_WALLAPP = 1;
	private static final int LIST_WALLAPPINI = 2;
	private static final int LIST_WALLNOW = 3;
	
	//
	// メンバー変数
	//
	private Memo mSeleMemo; // 選択中メモ

	/**
	 * Stays null for a new memo; it is set only when the intent carries KEY_ROWID, and init loads
	 * the row only when it is set.
	 */
	private Long mRowid; // セット
	private String mSelectMode = MODE_STAMP; // 選択モード
	/**
	 * Index into ImageAdapter.mImageBackIds, also used as the gallery position to reselect when
	 * the background list is shown again.
	 */
	private int mBackid = 0; // 背景
	/**
	 * Stamp index chosen last; it is also the gallery position setGallery and
	 * moveAnimationListener reselect in stamp mode.
	 */
	private int mResid = 0; // 画像リソースID
	/**
	 * Screen width read in onCreate; createView uses it to centre a new stamp horizontally.
	 */
	private int mviewWidth = 0; // 画面幅
	private int mviewHeight = 0; // 画面高さ

	/**
	 * Holds the last snapshot of mLayoutImage; for thumbnails it is replaced by the one-third-size
	 * copy.
	 */
	private Bitmap mScreenshot; // スクリーンショット
	protected ImageAdapter mImageAdapter;

	private EditText mEditTextTag; // タグ名
	/**
	 * Index checked in the wallpaper dialog; it is reset to 0 each time the dialog opens and
	 * applied only when OK is pressed.
	 */
	private int selectitem = 0; // 選択アイテム
	/**
	 * mLayoutImage is the view captured into image files, while mRelativeLayout carries the
	 * background and the stamp views.
	 */
	private LinearLayout mLayoutImage;
	private RelativeLayout mRelativeLayout;
	private LinearLayout mLayoutTool;
	private TableRow mTableLayoutTitle;
	private CoverFlow mGallery;
	
	// 外部DB
	private MemoDao mMemoDao;
	private MemoDetailDao mMemoDetailDao;
	private IconhistoryDao mIconhistoryDao;

	private Resources r; // リソース
	private LinedEditText mEditMemo; // メモ
	private Dialog mDialog; // ダイアログ
	private SelectCateAdapter mSelectCateAdapter;
	private SharedPreferences sharedPreferences;

	/**
	 * Live stamps in the order they were added; saveMemo stores each one's index as its seq, so
	 * this order is the order they are rebuilt in on the next load.
	 */
	List<ImageView> mImageList = new ArrayList<ImageView>();
	/**
	 * Stamp targeted by the rotate, scale and remove actions; it is set on touch, on creation and
	 * after a removal, and is null when no stamps remain.
	 */
	private View mNowView;
	private Rect rect = new Rect();
	/**
	 * Hit area for deleting a stamp, in raw screen coordinates so it can be compared with
	 * MotionEvent raw positions.
	 */
	private Rect mRectDelete = new Rect();
	/**
	 * True while a drag is inside mRectDelete; the drag vibrates only on the move that changes it
	 * from false to true.
	 */
	private boolean mIsDeleteBox;

	/**
	 * Calendar reused by setTitleEx as the target of date parsing.
	 */
	private Calendar mTmpcal = Calendar.getInstance(); // 汎用
	/**
	 * Entry animation played only on newly created stamps; loaded stamps get their saved rotation
	 * instead.
	 */
	private Animation anime; // アニメ
	private Animation mAnimeSelect;
	private Animation mAnimeDelete;
	private Animation mAnimeMoveleft;
	private Animation mAnimeMoveright;
	private Animation mAnimeRemove;

	/**
	 * OnCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on open; text editing starts disabled and the keyboard is
		// requested only by the text button.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // キーボードを表示しない

		setContentView(R.layout.memoedit);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Raw display size from the Display object; only the width is used by the code here, for
		// centring new stamps.
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MemoEditActivity.this);
		// FuncApp.mFootColor is read right after this call, and the wallpaper dialog calls it
		// again after committing a new mWallpaper value.
		FuncApp.getSharedPreferences(sharedPreferences, MemoEditActivity.this);

		r = getResources();

		anime = AnimationUtils.loadAnimation(this, R.anim.sample);

		// mAnimeSelect and mAnimeDelete load the same resource as separate instances, because one
		// Animation holds one listener and each needs a different end action.
		mAnimeSelect = AnimationUtils.loadAnimation(this, R.anim.select);
		mAnimeSelect.setAnimationListener(selectAnimationListener);

		mAnimeDelete = AnimationUtils.loadAnimation(this, R.anim.select);
		mAnimeDelete.setAnimationListener(deleteAnimationListener);

		mAnimeRemove = AnimationUtils.loadAnimation(this, R.anim.remove);
		mAnimeRemove.setAnimationListener(removeAnimationListener);

		// The left and right slide animations share moveAnimationListener, which moves the gallery
		// to the target worked out by goImageClickListener once the slide ends.
		mAnimeMoveleft = AnimationUtils.loadAnimation(this, R.anim.moveleft);
		mAnimeMoveleft.setAnimationListener(moveAnimationListener);

		mAnimeMoveright = AnimationUtils.loadAnimation(this, R.anim.moveright);
		mAnimeMoveright.setAnimationListener(moveAnimationListener);

		LinearLayout linearFooter = (LinearLayout) findViewById(R.id.linearFooter);
		linearFooter.setBackgroundResource(FuncApp.mFootColor);

		 mRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		mLayoutImage = (LinearLayout) findViewById(R.id.LayoutImage);

		mBtnText = (Button) findViewById(R.id.BtnText);
		mBtnText.setOnClickListener(textClickListener);
		mBtnStampmove = (Button) findViewById(R.id.BtnStampmove);
		mBtnStampmove.setOnClickListener(stampClickListener);
		mBtnRight =(Button) findViewById(R.id.BtnRight);
		mBtnRight.setOnClickListener(rotateClickListener);
		mBtnLeft = (Button) findViewById(R.id.BtnLeft);
		mBtnLeft.setOnClickListener(rotateClickListener);
		mBtnUp = (Button) findViewById(R.id.BtnUp);
		mBtnUp.setOnClickListener(scaleClickListener);
		mBtnDown = (Button) findViewById(R.id.BtnDown);
		mBtnDown.setOnClickListener(scaleClickListener);
		mBtnMail = (Button) findViewById(R.id.BtnMail);
		mBtnMail.setOnClickListener(mailClickListener);
		mBtnDelete = (ImageView) findViewById(R.id.BtnDelete);

		mBtnBack = (ImageView) findViewById(R.id.BtnBack);
		mBtnBack.setOnClickListener(selectClickListener);

		mBtnStamp = (ImageView) findViewById(R.id.BtnStamp);
		mBtnStamp.setOnClickListener(selectClickListener);

		mBtnWallpaper = (Button) findViewById(R.id.BtnWallpaper);
		mBtnWallpaper.setOnClickListener(wallpaerClickListener);

		mBtnGoright = (ImageView) findViewById(R.id.BtnGoright);
		mBtnGoright.setOnClickListener(goImageClickListener);

		mBtnGoleft = (ImageView) findViewById(R.id.BtnGoleft);
		mBtnGoleft.setOnClickListener(goImageClickListener);

		mBtnCate = (ImageView) findViewById(R.id.BtnCate);
		mBtnCate.setOnClickListener(cateClickListener);

		mGallery = (CoverFlow) findViewById(R.id.gallery1);
		// Negative spacing makes neighbouring gallery items overlap by 5 px.
		mGallery.setSpacing(-5);
		mGallery.setSelection(0, true); // 初回ポジションを合わせる
       mGallery.setAnimationDuration(1000);
		mGallery.setOnItemClickListener(galleryOnItemClickListener);
		mGallery.setOnTouchListener(galleryTouchListener);
		// Runs before the extras and init are read, with mBackid and mResid still 0; init later
		// reselects the last stamp of a loaded memo.
		setGallery(0);	// 初期ギャラリー

		mEditMemo = (LinedEditText) findViewById(R.id.EditTextContent);

		// Holds the date passed in for a new memo; when a row id was passed, init replaces this
		// object with the loaded row, so the date extra only matters for new memos.
		mSeleMemo = new Memo(); // 編集用メモ
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (null != extras.get(KEY_ROWID)) {
				mRowid = extras.getLong(KEY_ROWID);
			}
				if (null != extras.get(KEY_HIDUKE)) {
					mSeleMemo.setHiduke(extras.getString(KEY_HIDUKE));
				}
		}

		// 初期化
		init();
		// Called after init so the title uses the date of the loaded memo rather than the extra.
		setTitleEx();

		// Starts in stamp mode: controls shown, text not focusable and stamps enabled.
		hideView(false);
		setTextEnable(false); // 文字編集無効
	}

	/**
	 *　タイトル設定
	 */
	private void setTitleEx() {
		// タイトル付与
		if (!mSeleMemo.getHiduke().equals("")) {
			// Title is the app name plus the memo date without time, and is set only when the date
			// string is non-empty; getHiduke must not return null here because equals is called on
			// it.
			setTitle(getString(R.string.app_name)
					+ " "
					+ RecodeDateTime.toStaticStringNotime(UtilString
							.toCalendar(mSeleMemo.getHiduke(), mTmpcal)
							.getTimeInMillis()));
		}
	}

	// アニメーションセレクト
	private Animation.AnimationListener selectAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			return;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			return;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 最後にセット
			for (ImageView imageview : mImageList) {
				// Starting the select pulse replaces whatever fill-after rotation each stamp had,
				// so when it ends every stamp with a non-zero angle gets a zero-duration
				// RotateAnimation holding its stored angle; stamps at 0 degrees need none.
				Movedata movedata = (Movedata) imageview
						.getTag(R.string.keymove);
				if (movedata.getRotate() != 0) {
					RotateAnimation rotate = new RotateAnimation(
							movedata.getRotate(), movedata.getRotate(),
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotate.setDuration(0);
					rotate.setFillAfter(true);
					imageview.startAnimation(rotate);
				}
			}

		}
	};

	// アニメーションセレクト
	private Animation.AnimationListener deleteAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			return;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			return;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Returns the delete icon to its closed image after the pulse that the drop handler
			// started with the open image.
			mBtnDelete.setImageResource(R.drawable.stamp_delete);
		}
	};

	// アニメーション閉じる
	private Animation.AnimationListener removeAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			return;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			return;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The removed stamp is hidden and dropped from mImageList, so saveMemo no longer
			// stores it, but the view remains a child of mRelativeLayout; mNowView must still be
			// the view the remove animation ran on.
			mNowView.setVisibility(View.GONE);
			mImageList.remove(mNowView);

			//最後の場合最後のを参照
			if (mImageList.size() > 0 ){
				// After a removal the target falls back to the most recently added remaining
				// stamp.
				mNowView = mImageList.get(mImageList.size() -1);
			}else{
				mNowView = null;
			}
		}
	};

	// ギャラリーアニメーション
	private Animation.AnimationListener moveAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			return;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			return;
		}

		//アニメーション終了
		@Override
		public void onAnimationEnd(Animation animation) {

			// The slide animation only decorates the jump; the actual move to mBackid or mResid
			// happens here once it ends.
			if (mSelectMode.equals(MODE_BACK)){
				mGallery.setSelection(mBackid,true);	// 初回ポジションを合わせる
			}else if (mSelectMode.equals(MODE_STAMP)){
				mGallery.setSelection(mResid,true);	// 初回ポジションを合わせる
			}

		}
	};

	//
	// 以下 画面反応用
	//
	private View.OnClickListener wallpaerClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			// Reset so the dialog always opens with the first entry checked, whatever was chosen
			// last time.
			selectitem = 0;

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					MemoEditActivity.this);
			alertDialogBuilder.setTitle(R.string.wallpapermsg);
			alertDialogBuilder.setSingleChoiceItems(R.array.wallpaper_entries,
					selectitem, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Only records the choice; nothing is applied until OK.
							selectitem = which;
						}
					});
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							switch (selectitem) {
							case LIST_WALLMACHINE: // 端末の壁紙に設定

								// Controls are hidden so the snapshot from the drawing cache holds
								// only the memo content, then shown again after the wallpaper is
								// set or fails.
								hideView(true);

								LinearLayout printview = mLayoutImage;
								printview.setDrawingCacheEnabled(true);
								Bitmap bmp = Bitmap
										.createBitmap(printview.getDrawingCache());

								try {
									// 画面より大きい場合リサイズ
									int w = getWallpaperDesiredMinimumWidth();
									int h = getWallpaperDesiredMinimumHeight();

									Bitmap newbmp = UtilImage.fitImageNoMargin(bmp, w, h);

									// The fitted image is centred horizontally and drawn from the
									// top of a white canvas of the size the wallpaper wants, for
									// example a 480 px wide fit on a 960 px canvas starts at x =
									// 240.
									int left = (w - newbmp.getWidth()) / 2;

									Bitmap newBitmap = Bitmap.createBitmap(w, h,
											Bitmap.Config.RGB_565);
									newBitmap.eraseColor(Color.WHITE);
									Canvas canvas = new Canvas(newBitmap);
									canvas.drawBitmap(newbmp, left, 0f, null);

									// An IOException from setWallpaper is only printed; the
									// controls are still restored below.
									setWallpaper(newBitmap);

								} catch (IOException e) {
									e.printStackTrace();
								}

								hideView(false);

								break;

							case LIST_WALLAPP:

								// Saves, writes wall.jpg through outputPicture, then stores "1"
								// under mWallpaper and reloads FuncApp's settings.
								saveMemo();
								outputPicture(PICT_WALL);
								// outputPicture restores controls only if they were visible when
								// it started, so this makes them visible in either case.
								hideView(false); // 本体側に合わせる

								editor.putString("mWallpaper", "1");
								editor.commit();
								FuncApp.getSharedPreferences(sharedPreferences,
										MemoEditActivity.this);

								break;
							case LIST_WALLAPPINI: // WALLPAPER自動またはマニュアル

								// Saves the memo and stores "0" under mWallpaper, with no image
								// written.
								saveMemo();

								editor.putString("mWallpaper", "0");
								editor.commit();
								FuncApp.getSharedPreferences(sharedPreferences,
										MemoEditActivity.this);

								break;
							case LIST_WALLNOW:	// クリア

								// Resets only the on-screen background to the first image; mBackid
								// and the memo's backid are left unchanged, so a later save keeps
								// the previous background.
								mRelativeLayout.setBackgroundResource(ImageAdapter.mImageBackIds[0]);

								break;
							default:
								break;
							}
						}
					});
			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							return;
						}
					});
			alertDialogBuilder.create().show();

		}
	};

	private View.OnClickListener cateClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			// Category dialog: a grid with 2 columns for backgrounds or 5 for stamps, filled by a
			// SelectCateAdapter built from the current mode.
			mDialog = new Dialog(MemoEditActivity.this);
			mDialog.setContentView(R.layout.selectcate);

			GridView gridview = (GridView) mDialog.findViewById(R.id.gridview);

			if (mSelectMode.equals(MODE_BACK)) {
				mDialog.setTitle(getText(R.string.backgroundc));
				gridview.setNumColumns(2);
			} else {
				mDialog.setTitle(getText(R.string.stampc));
				gridview.setNumColumns(5);
			}
			gridview.setOnItemClickListener(cateSelectDialogClickListener);
			mSelectCateAdapter = new SelectCateAdapter(MemoEditActivity.this,
					mSelectMode);
			gridview.setAdapter(mSelectCateAdapter);

			mDialog.show();
		};
	};

	private AdapterView.OnItemClickListener cateSelectDialogClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			// The category position becomes the start position of the new ImageAdapter; a non-zero
			// position makes setGallery skip restoring the previous selection.
			setGallery(position);

			mDialog.dismiss();

			return;
		}
	};

	// 画像移動ボタン
	private View.OnClickListener goImageClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			// Jump sizes: 10 items in background mode, 30 in stamp mode. For example, at stamp 25
			// with 40 items, right gives 55, clamped to 39, and left gives -5, clamped to 0.
			int sabunb = 10; // ボタンを押した時の移動数（背景）
			int sabuns = 30; // ボタンを押した時の移動数（ステッカー）

			int nowsele = mGallery.getSelectedItemPosition();

			if (view == mBtnGoright) {
				if (mSelectMode.equals(MODE_BACK)) {

					// Only the target is stored here; the gallery moves when mAnimeMoveright ends.
					mBackid = nowsele + sabunb;

					// 最後のポジションを越えないように調整
					if (mGallery.getAdapter().getCount() - 1 <= mBackid) {
						mBackid = mGallery.getAdapter().getCount() - 1;
					}
					int select = mBackid; // 初期加減値、背景は節目
				} else if (mSelectMode.equals(MODE_STAMP)) {
					mResid = nowsele + sabuns;

					// 最後のポジションを越えないように調整
					if (mGallery.getAdapter().getCount() - 1 <= mResid) {
						mResid = mGallery.getAdapter().getCount() - 1;
					}
					int select = mResid;
				}
				// Runs in either mode, after the target has been clamped to the last index.
				mGallery.startAnimation(mAnimeMoveright);
			}

			if (view == mBtnGoleft) {
				if (mSelectMode.equals(MODE_BACK)) {

					mBackid = nowsele - sabunb;

					// 最初のポジションを下回らないように調整
					if (mBackid <= 0) {
						mBackid = 0;
					}
					int select = mBackid; // 初期加減値、背景は節目
				} else if (mSelectMode.equals(MODE_STAMP)) {
					mResid = nowsele - sabuns;

					// 最初のポジションを下回らないように調整
					if (mResid <= 0) {
						mResid = 0;
					}
					int select = mResid;
				}

				// As on the right, moveAnimationListener applies the clamped target when the slide
				// ends.
				mGallery.startAnimation(mAnimeMoveleft);

			}
		};
	};

	// 画像選択ボタン
	private View.OnClickListener selectClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			// Switches mode, then reloads the gallery from position 0, which restores the last
			// item chosen in that mode if it is still in range.
			if (view == mBtnBack) {
				mSelectMode = MODE_BACK;
			}
			if (view == mBtnStamp) {
				mSelectMode = MODE_STAMP;
			}
			// ギャラリーを読み込み直す
			setGallery(0);

		};
	};

	/**
	 * メール送信ボタンイベント
	 */
	private View.OnClickListener mailClickListener = new View.OnClickListener() {

		public void onClick(View view) {

			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			// メイル画像生成
			saveMemo();
			// Order matters: the memo is saved, then the mail image is written, and execMail
			// attaches the file just written.
			outputPicture(PICT_MAIL);
			execMail();
		}
	};

	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		public void onClick(View view) {

			saveMemo();

		}
	};

	// 画像回転（アニメーション付き）
	private View.OnClickListener rotateClickListener = new View.OnClickListener() {

		public void onClick(View view) {

			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			// Rotation accumulates without limit in Movedata, and the animation runs from the old
			// angle to the new one over 100 ms; fill-after keeps the view drawn rotated while its
			// layout box stays upright.
			int addrotate = 30;

			if (view == mBtnLeft) {
				addrotate = -30;
			}
			if (mNowView != null) {

				Movedata movedata = (Movedata) mNowView
						.getTag(R.string.keymove);

				int oldRotate = movedata.getRotate();
				movedata.setRotate(movedata.getRotate() + addrotate);

				// アニメーション
				RotateAnimation rotate = new RotateAnimation(oldRotate,
						movedata.getRotate(), Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				rotate.setDuration(100);
				// ここで前に戻らなくするらしい
				rotate.setFillAfter(true);
				mNowView.startAnimation(rotate);

				mNowView.setTag(R.string.keymove, movedata);

			}

		};
	};

	// 画像伸縮
	private View.OnClickListener scaleClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			float addscale = 0.25f;

			if (view == mBtnDown) {
				addscale = -0.25f;
			}
			if (mNowView != null) {

				Movedata movedata = (Movedata) mNowView
						.getTag(R.string.keymove);

				// 変更後のスケールが正の場合のみ対応する
				if (!(movedata.getScale() + addscale <= 0)) {
					// A step that would make the scale zero or below is refused, so from 1.0 the
					// smallest reachable scale is 0.25; the view size becomes bitmap size times
					// scale, for example 100x80 at 1.25 gives 125x100.
					movedata.setScale(movedata.getScale() + addscale);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							(int) (movedata.getBmpWidth() * movedata.getScale()), // width
							(int) (movedata.getBmpHeight() * movedata.getScale())); // height

					params.setMargins(movedata.getCurrentX(),
							movedata.getCurrentY(), 0, 0);
					mNowView.setLayoutParams(params);

					// アニメーション
					RotateAnimation rotate = new RotateAnimation(
							movedata.getRotate(), movedata.getRotate(),
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					// Setting new layout params goes with re-applying the stored angle through a
					// zero-duration fill-after rotation, so the stamp stays rotated.
					rotate.setDuration(0);
					// ここで前に戻らなくするらしい
					rotate.setFillAfter(true);
					mNowView.startAnimation(rotate);
					mNowView.setTag(R.string.keymove, movedata);
				}

			}
		};
	};

	private View.OnClickListener textClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			// Order matters: hideView(true) itself disables text editing, so text must be enabled
			// after it.
			hideView(true);
			setTextEnable(true); // イベント付与

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Requests the keyboard only as an implicit show, because the window started with it
			// hidden.
			imm.showSoftInput(mEditMemo, InputMethodManager.SHOW_IMPLICIT);

		}
	};

	private View.OnClickListener stampClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			// Back to stamp mode: controls shown, text not focusable and every stamp enabled.
			hideView(false);
			setTextEnable(false); // イベント付与

			// Each stamp pulses to show it can be moved; selectAnimationListener restores the
			// rotations afterwards.
			for (ImageView imageview : mImageList) {
				imageview.setAnimation(mAnimeSelect);
				imageview.startAnimation(mAnimeSelect);
			}

		}
	};

	// クリックイベント
	private AdapterView.OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			CoverFlow listView = (CoverFlow) parent;
			// Gallery items are image resource ids, and FuncApp maps each id back to its index in
			// mImageBackIds or mImageIds. position is overwritten with that index, so saveHistory
			// receives the index rather than the gallery position.
			int picid = (Integer) listView.getAdapter().getItem(position);

			if (mSelectMode.equals(MODE_BACK)) {

				position = FuncApp.getImageBackPos(picid);
				mRelativeLayout
						.setBackgroundResource(ImageAdapter.mImageBackIds[position]);
				// The background index goes both to the memo, so it is saved, and to mBackid, so
				// the gallery can reselect it.
				mSeleMemo.setBackid(position);
				mBackid = position;
			} else if (mSelectMode.equals(MODE_STAMP)) {

				position = FuncApp.getImageStampPos(picid);
				// The new stamp is built from the image index and becomes mNowView.
				createView(position, null);
				mResid = position;
			}

			// 選択イメージ保存
			saveHistory(position);

			return;
		}
	};

	// タッチイベント
	private View.OnTouchListener galleryTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			// Returning false leaves the gallery's own scrolling and click handling untouched.
			return false;
		}
	};

	// ドラック全般（基本事項）
	private View.OnTouchListener viewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Any stamp touched becomes the target of the rotate, scale and delete actions,
			// including the removal started on release.
			mNowView = v;

			// ここでイベントを動かす
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			// A Movedata is created if the view has none; it is stored back on the tag at the end.
			Movedata movedata = (Movedata) v.getTag(R.string.keymove);
			if (movedata == null) {
				movedata = new Movedata();
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// The offset holds the last raw pointer position, so the view shifts by the
				// pointer's movement since the previous event; for example, offset 300 and pointer
				// 310 give diffX = -10, and currentX grows by 10. v.layout moves the view without
				// touching its layout params, which are committed only on release.
				int diffX = movedata.getOffsetX() - x;
				int diffY = movedata.getOffsetY() - y;

				// 現在にセット
				movedata.setCurrentX(movedata.getCurrentX() - diffX);
				movedata.setCurrentY(movedata.getCurrentY() - diffY);

				// 前後判定してない
				v.layout(movedata.getCurrentX(), movedata.getCurrentY(),
						movedata.getCurrentX() + v.getWidth(),
						movedata.getCurrentY() + v.getHeight());

				//画面位置を保存　これで移動量がわかる
				movedata.setOffsetX(x);
				movedata.setOffsetY(y);

				// 削除イベント発生
				if (mRectDelete.contains(x, y)) {
					// The vibration fires only on the move that enters the delete area, not on
					// every move inside it.
					if (mIsDeleteBox == false) {
						UtilEtc.exeVibrator(MemoEditActivity.this,
								FuncApp.mIsVibrate, 20);
					}
					mIsDeleteBox = true;
				} else {
					mIsDeleteBox = false;
				}

			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// The delete area is recomputed on every touch down, so it follows any layout
				// change, and is widened by 20 px up and left; the start position is recorded as
				// the first offset.
				mIsDeleteBox = false;

				mRectDelete = new Rect();
				Point globalOffset = new Point();
				mBtnDelete.getGlobalVisibleRect(mRectDelete, globalOffset);
				// 始点に対する調整
				mRectDelete.top = mRectDelete.top - 20;
				mRectDelete.left = mRectDelete.left - 20;

				movedata.setOffsetX(x);
				movedata.setOffsetY(y);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				// On release the stamp is pulled back into view using the last pointer position,
				// not the view's edges. For example, with the gallery top at 900 and release at y
				// = 950, currentY becomes 750.
				mIsDeleteBox = false;

				// 画像位置取得
				Rect rectg = new Rect();
				Point globalOffset = new Point();
				mGallery.getGlobalVisibleRect(rectg, globalOffset);

				// 実際画像位置
				Rect rectr = new Rect();
				Point globalOffsetr = new Point();
				mRelativeLayout.getGlobalVisibleRect(rectr, globalOffsetr);

				// 強制的にUpで線内にいれる
				if (rectg.top - movedata.getOffsetY() < 0) {
					// ギャラリーの上より下にある場合
					movedata.setCurrentY(rectg.top - 150);
				}
				// A release right of the layout's right edge puts the stamp 150 px left of the
				// gallery's right edge.
				if (rectr.right - movedata.getOffsetX() < 0){
					// レイアウトの右よりも右にある場合
					movedata.setCurrentX(rectg.right - 150);
				}


				if (rectr.top - movedata.getOffsetY() > 0) {
					// レイアウトの上より上にある場合
					//この場合は強制的に（UP時のみ
					movedata.setCurrentY(0);
				}

				// Releases above the layout or at x <= 0 snap the stamp to 0 on that axis.
				if (movedata.getOffsetX() <= 0) {
					// 左端より左にある場合
					movedata.setCurrentX(0);
				}

				// The dragged position and scaled size are written into the layout params here, so
				// the stamp keeps its place through later layout passes that would undo v.layout.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (movedata.getBmpWidth() * movedata.getScale()), // width
						(int) (movedata.getBmpHeight() * movedata.getScale()));
				params.setMargins(movedata.getCurrentX(), movedata.getCurrentY(),
						0, 0);
				v.setLayoutParams(params);

				// アニメーション
				RotateAnimation rotate = new RotateAnimation(movedata.getRotate(),
						movedata.getRotate(), Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				// Re-applies the stored angle, which the new layout params would otherwise lose,
				// with a 1 ms fill-after rotation.
				rotate.setDuration(1);
				// ここで前に戻らなくするらしい
				rotate.setFillAfter(true);
				v.startAnimation(rotate);



				// 削除スタンプ判定
				if (mRectDelete.contains(x, y)) {

					// Dropped on the delete area: the remove animation starts on v, which is
					// mNowView from the top of this handler, and removeAnimationListener then
					// drops it; the icon opens, pulses and closes again through
					// deleteAnimationListener.
					UtilEtc.exeVibrator(MemoEditActivity.this,
							FuncApp.mIsVibrate);

					// 外す
					v.startAnimation(mAnimeRemove);

					// アイコン変更
					mBtnDelete.setImageResource(R.drawable.stamp_delete_open);
					mBtnDelete.startAnimation(mAnimeDelete);

				}

			}

			// Writes the Movedata back, so one created in this call is kept.
			v.setTag(R.string.keymove, movedata);

			// Consuming every event keeps the view receiving MOVE and UP for the whole drag.
			return true;
		}

	};

	//
	// ダイアログ用
	//
	private View.OnClickListener tagDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

			mSeleMemo.setTag(mEditTextTag.getText().toString());

			// とりあえずここでセーブ
			saveMemo();

			// The tag is saved only if saveMemo writes anything; a memo with no text, background 0
			// and no stamps keeps the new tag only in memory.
			mDialog.dismiss();

			return;
		}
	};
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// ダイアログを消す
			mDialog.dismiss();

			return;
		}
	};


	//
	// 以下、関数
	//

	/**
	 * ギャラリー設定
	 */
	private void setGallery(int position){

		// The adapter is rebuilt for the current mode, starting at the given category position.
		mImageAdapter = null;
		mGallery.setAdapter(null);
		mImageAdapter = new ImageAdapter(MemoEditActivity.this, mSelectMode, position);
		
		mGallery.setAdapter(mImageAdapter);

		// ギャラリー選択ポジションを変更
		if  (mSelectMode.equals(MODE_BACK)) {
			// Mode buttons switch to on and off images; at position 0 the last background is
			// reselected only when mBackid is within the adapter's count.
			mBtnBack.setImageResource(R.drawable.stamp_haikei_on);
			mBtnStamp.setImageResource(R.drawable.stamp_stampwithaikei);
			// 既存選択済みがある場合は最後に選択したもの
			if (position == 0 && mGallery.getAdapter().getCount() > mBackid){
				mGallery.setSelection(mBackid,true);	// 初回ポジションを合わせる
			}
		}else if (mSelectMode.equals(MODE_STAMP)){
			mBtnBack.setImageResource(R.drawable.stamp_haikei);
			mBtnStamp.setImageResource(R.drawable.stamp_stampwithaikei_on);
			// 既存選択済みがある場合は既存最後に選択したもの
			if (position == 0 && mGallery.getAdapter().getCount() > mResid){
				// For example, with mResid 45 and 40 stamp items the gallery keeps its default
				// position.
				mGallery.setSelection(mResid,true);	// 初回ポジションを合わせる
			}
		}

	}

	/**
	 * DB関連
	 */
	private void init() {

		// DAOs are created here, so every method that saves or reads data depends on init having
		// run.
		mMemoDao = new MemoDao(this);	//	メモDao
		mMemoDetailDao = new MemoDetailDao(this);	//	詳細Dao
		mIconhistoryDao = new IconhistoryDao(this); // アイコン履歴Dao

		if (mRowid != null) {
			mSeleMemo = mMemoDao.load(mRowid); // 最新化
		} else {
			// 新規登録時
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1; // monthは0から始まるため、+1する
			int day = Calendar.getInstance().get(Calendar.DATE);
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);

			// A new memo gets the current time as hour and minute, each passed through
			// UtilString.pad and joined by a colon.
			mSeleMemo.setJikan((new StringBuilder())
					.append(UtilString.pad(hour)).append(":")
					.append(UtilString.pad(minute)).toString());

		}

		mEditMemo.setText(mSeleMemo.getContent());
		// The memo's stored background index drives both the canvas background and later gallery
		// reselection.
		mBackid = mSeleMemo.getBackid();
		// 背景をセット
		mRelativeLayout.setBackgroundResource(ImageAdapter.mImageBackIds[mBackid]);

		// 詳細設定
		String where = "memoid = ?";
		// Detail rows of this memo, ordered by seq, so stamps are rebuilt in their saved stacking
		// order.
		String[] param = new String[] { String.valueOf(mSeleMemo.getRowid()) };
		List<MemoDetail> memoDetaillist = mMemoDetailDao.list(where, param, "seq");

		for (MemoDetail memoDetail : memoDetaillist) {

			// seq is passed as the image index, but createView overrides it with the row's saved
			// resid.
			createView(memoDetail.getSeq(), memoDetail);

		}
		//最後がおされていたらそれを大きめの表示にセットする
		if (memoDetaillist.size() > 0 ){

			// The gallery moves to the image of the last loaded stamp.
			mResid = memoDetaillist.get(memoDetaillist.size() - 1).getResid();
			mGallery.setSelection(mResid, true);
		}

		hideView(false);
	}

	// 保存押した時
	private boolean saveMemo() {

		boolean bolRet = true;

		// 本文、背景、スタンプのいずれも無い場合は処理を終了して戻る
		if (mEditMemo.getText().toString().equals("") && mSeleMemo.getBackid() == 0 && !(mImageList.size() > 0) ){
			// Nothing is written when there is no text, the background index is 0 and no stamp
			// remains.
			bolRet = false;
		} else {

			Rect rect = new Rect()	;
			Point globalOffset = new Point();

			// The memo is saved once to get a row id, then picid is set to that id and it is saved
			// again; save's return value replaces mSeleMemo each time.
			mSeleMemo.setContent(mEditMemo.getText().toString());

			//一度セーブ
			mSeleMemo = mMemoDao.save(mSeleMemo);

			//自分のピクチャIDを合わせる(仮）
			mSeleMemo.setPicid(mSeleMemo.getRowid());
			// All detail rows of the memo are deleted before the loop, so the stored stamps always
			// match mImageList exactly, with stamps removed on screen dropped.
			mSeleMemo = mMemoDao.save(mSeleMemo);

			// 削除
			mMemoDetailDao.delete(mSeleMemo);

			for (int i = 0; i < mImageList.size(); i++) {

				MemoDetail memoDetail = new MemoDetail();
				rect = new Rect()	;
				globalOffset = new Point();

				mImageList.get(i).getGlobalVisibleRect(rect, globalOffset); // 位置情報取得

				Movedata movedata = (Movedata) mImageList.get(i).getTag(
						R.string.keymove);

				// seq is the list index; image, position, rotation and scale come from the
				// Movedata tag, not from the view's current geometry.
				memoDetail.setSeq(i);
				memoDetail.setMemoid(mSeleMemo.getRowid());
				memoDetail.setResid(movedata.getResid());
				memoDetail.setCurrentx(movedata.getCurrentX());
				memoDetail.setCurrenty(movedata.getCurrentY());
				memoDetail.setRotate(movedata.getRotate());
				memoDetail.setScale(movedata.getScale());

				// メモデータ保存
				mMemoDetailDao.save(memoDetail);
			}

		}

		return bolRet;
	}

	/**
	 * 画像選択保存
	 * 
	 * @param markpos
	 *            画像位置
	 */
	private void saveHistory(int markpos) {

		// One history row per image index and mode: an existing row found by markid and mode has
		// its time refreshed, otherwise a new one is made with this markid.
		if (!String.valueOf(markpos).equals("")) {

			Iconhistory iconhistory = new Iconhistory();

			String where = "markid = ?";
			where += " and mode = ?";
			String[] param = new String[] { String.valueOf(markpos), mSelectMode };
			// Rows are ordered by hidukei and only the first is used when more than one matches.
			List<Iconhistory> iconhistoryList = mIconhistoryDao.list(where, param, "hidukei");

			if (iconhistoryList.size() > 0) {

				iconhistory = iconhistoryList.get(0);

			} else {

				iconhistory.setMarkid(String.valueOf(markpos));

			}

			iconhistory.setMode(mSelectMode);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The stamp time is the current time in milliseconds.
			iconhistory.setHidukei(calendar.getTimeInMillis());

			mIconhistoryDao.save(iconhistory);

		}

	}

	//
	// 以下、共通関数
	//

	// テキスト編集可否
	private void setTextEnable(boolean bolEnable) {

		// イメージ全て
		for (ImageView imageview : mImageList) {
			// Stamps and text edit in turn: a disabled view does not pass touches to its
			// OnTouchListener, so stamps can't be dragged while the text is editable.
			imageview.setEnabled(!bolEnable);
		}

		// EditText
		mEditMemo.setFocusable(bolEnable);
		mEditMemo.setFocusableInTouchMode(bolEnable);

		// Focus is requested only when enabling, so disabling leaves focus where it is.
		if (bolEnable) {
			mEditMemo.requestFocus();
		}
	}

	// スタンプ生成
	private void createView(int seq, MemoDetail memoDetail) {

		Rect rect = new Rect();
		Point globalOffset = new Point();

		// The gallery's global offset supplies the starting height of a new stamp.
		mGallery.getGlobalVisibleRect(rect, globalOffset);

		Movedata movedata = new Movedata();
		// For a new stamp seq is the image index; a loaded stamp takes its saved resid instead.
		movedata.setResid(seq);

		if (memoDetail != null) {
			movedata.setResid(memoDetail.getResid());
		}

		// Any exception while decoding or building the stamp, such as an index outside mImageIds,
		// leaves the stamp out, but text editing is still disabled below.
		try {
			// draw the stamp image
			Bitmap bmp = BitmapFactory.decodeResource(r,
					ImageAdapter.mImageIds[movedata.getResid()]);

			movedata.setBmpHeight(bmp.getHeight());
			movedata.setBmpWidth(bmp.getWidth());

			if (memoDetail != null) {
				movedata.setScale(memoDetail.getScale());
				movedata.setCurrentX((int) memoDetail.getCurrentx());
				movedata.setCurrentY((int) memoDetail.getCurrenty());
				movedata.setRotate(memoDetail.getRotate());
			} else {
				// 生成ポイント（マニュアルで調整）
				movedata.setScale(1.0f);
				// New stamps are centred horizontally and sit 100 px above the gallery; for
				// example, width 720, bitmap 120x120 and gallery y 900 give x = 300 and y = 680.
				movedata.setCurrentX(mviewWidth / 2 - bmp.getWidth() / 2);
				// 縦軸初期（ギャラリーの上から）
				movedata.setCurrentY(globalOffset.y - bmp.getHeight() - 100);
				movedata.setRotate(0);

			}

			// width,height は絶対値でスケールは対応してない
			ImageView addImageView = new ImageView(this);
			// The image is set as the background, so it stretches to the layout size; this is how
			// scale takes effect.
			addImageView
					.setBackgroundResource(ImageAdapter.mImageIds[movedata.getResid()]);

			// 移動値のみ対応（画像込み）
			addImageView.setOnTouchListener(viewTouchListener);
			// 座標設定
			addImageView.setTag(R.string.keymove, movedata);

			// Size is bitmap size times scale and position is the left and top margins, the same
			// rule the touch and scale handlers use.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (movedata.getBmpWidth() * movedata.getScale()), // width
					(int) (movedata.getBmpHeight() * movedata.getScale())); // height
			params.setMargins(movedata.getCurrentX(), movedata.getCurrentY(),
					0, 0);
			addImageView.setLayoutParams(params);
			// 追加
			mRelativeLayout.addView(addImageView);

			// The new stamp at once becomes the target of rotate and scale.
			mNowView = addImageView;

			// Only new stamps play the entry animation; loaded stamps instead get their saved
			// angle through a zero-duration fill-after rotation.
			if (memoDetail == null) {
				// 既存でないもののみアニメーション
				addImageView.setAnimation(anime);
				addImageView.startAnimation(anime);
			} else {
				// 保存済みの回転を反映
				if (movedata.getRotate() != 0) {
					RotateAnimation rotate = new RotateAnimation(
							movedata.getRotate(), movedata.getRotate(),
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					rotate.setDuration(0);
					rotate.setFillAfter(true);
					addImageView.startAnimation(rotate);
				}
			}

			// Added last, so the list order matches the order children were added, which saveMemo
			// keeps as seq.
			mImageList.add(addImageView);

		} catch (Exception e) {

		}

		// Also re-enables every stamp, including the one just added.
		setTextEnable(false);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	//自動保存の対応
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Saves when the user leaves the screen; only the thumbnail is written.
		saveMemo();
		outputPicture(PICT_SAM);
	}

	//レジューム
	@Override
	public void onResume() {
		super.onResume();
	}

	// ****************************************************
	// 以下イベント
	// ****************************************************
	//
	// 　ボタンなど隠す
	//
	private void hideView(boolean bolHide) {

		// Hides the editing controls for snapshots and text editing, and hiding also turns text
		// editing off; showing them leaves the text state alone. Navigation, wallpaper, mail and
		// mode-less buttons are not affected.
		if (bolHide) {
			mBtnRight.setVisibility(View.GONE);
			mBtnLeft.setVisibility(View.GONE);
			mBtnUp.setVisibility(View.GONE);
			mBtnDown.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBtnCate.setVisibility(View.GONE);
			mBtnBack.setVisibility(View.GONE);
			mBtnStamp.setVisibility(View.GONE);
			setTextEnable(false); // 文字編集も無効

		} else {
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnLeft.setVisibility(View.VISIBLE);
			mBtnUp.setVisibility(View.VISIBLE);
			mBtnDown.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			mBtnCate.setVisibility(View.VISIBLE);
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnStamp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 画像保存
	 * @param strPicmode 出力する画像の種類
	 */
	private void outputPicture(String strPicmode) {

		boolean isTextEnable = true;	// テキスト有効無効

		// Visible controls mean stamp mode; they are hidden for the snapshot and restored
		// afterwards, while a snapshot taken during text editing leaves the screen as it was.
		if (mBtnRight.getVisibility() == View.VISIBLE){
			isTextEnable = false;
			hideView(true);
		}

		try {

			// 画像生成
			mLayoutImage.setDrawingCacheEnabled(true);
			// A null drawing cache, for example before layout, writes no file.
			if (mLayoutImage.getDrawingCache() != null) {

				// The cache is copied before being switched off, because switching it off releases
				// the cached bitmap.
				mScreenshot = Bitmap.createBitmap(mLayoutImage.getDrawingCache());
				mLayoutImage.setDrawingCacheEnabled(false);

				if (mScreenshot != null) {

					// 画像保存
					if (strPicmode.equals(PICT_ALL) || strPicmode.equals(PICT_MAIL)) {

						String outfile;
						// mMailpic "0" means PNG in mail.png, anything else JPEG in mail.jpg, both
						// at quality 80; execMail uses the same rule to find the file.
						if (FuncApp.mMailpic.equals("0")) {
							outfile = MainActivity.APPDIR + "mail.png";
						} else {
							outfile = MainActivity.APPDIR + "mail.jpg";
						}

						FileOutputStream output = new FileOutputStream(outfile,
								false);
						if (FuncApp.mMailpic.equals("0")) {
							mScreenshot.compress(Bitmap.CompressFormat.PNG, 80, output);
						} else {
							mScreenshot.compress(Bitmap.CompressFormat.JPEG, 80, output);
						}
						output.close();

					}

					if (strPicmode.equals(PICT_ALL) || strPicmode.equals(PICT_WALL)) {

						// wall.jpg is overwritten on each write.
						String outfile = MainActivity.APPDIR + "wall.jpg"; // 名前押すでよい
						FileOutputStream output = new FileOutputStream(outfile, false);
						mScreenshot.compress(Bitmap.CompressFormat.JPEG, 80, output);
						output.close();

					}


					// メイン（スモール）画像生成
					if (strPicmode.equals(PICT_ALL) || strPicmode.equals(PICT_SAM)) {

						// For PICT_ALL the mail and wallpaper files are written from the full
						// image before this step shrinks it. The thumbnail is one third per side,
						// for example 720x1000 becomes 240x333, saved as JPEG at quality 40 and
						// named after the memo's backrowid.
						mScreenshot = UtilImage.fitImage(mScreenshot, mScreenshot.getWidth() / 3,
								mScreenshot.getHeight() / 3, null, false);
						
						String strFiles = MainActivity.APPDIR + String.valueOf(mSeleMemo.getBackrowid()) + ".jpg";

						FileOutputStream output2 = new FileOutputStream(strFiles, false);
						mScreenshot.compress(Bitmap.CompressFormat.JPEG, 40, output2);
						output2.close();

					}
				}
			}

		} catch (IOException e) {
			// An IOException stops the remaining writes, but the controls are still restored
			// below.
			e.printStackTrace();
		}

		// isTextEnable is false here, so this shows the controls and returns to stamp mode.
		if (isTextEnable == false) {
			hideView(isTextEnable);
			setTextEnable(isTextEnable);
		}

	}

	/**
	 * メール実行
	 */
	private void execMail() {
		// メール送信
		Intent intent = new Intent(Intent.ACTION_SEND);

		String outfile;

		// MIME type and file must follow the same mMailpic rule as outputPicture, otherwise the
		// attachment would be missing or mislabelled.
		if (FuncApp.mMailpic.equals("0")) {
			intent.setType("image/png");
			outfile = MainActivity.APPDIR + "mail.png";
		} else {
			intent.setType("image/jpg");
			outfile = MainActivity.APPDIR + "mail.jpg";
		}

		// The attachment is a file URI built from the path under MainActivity.APPDIR.
		Uri attachments = Uri.parse("file://" + outfile);
		intent.putExtra(Intent.EXTRA_STREAM, attachments);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	//
	// オプションメニュー
	//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 opens the tag dialog and id 1 asks to delete; onMenuItemSelected switches on
		// these ids.
		menu.add(0, 0, 0, R.string.tagtitle).setIcon(
				android.R.drawable.ic_menu_edit);
		menu.add(0, 1, 0, R.string.delete).setIcon(
				android.R.drawable.ic_menu_delete);
		return true;
	}

	// メニュー押下時の処理
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0: {
			// mDialog is shared with the category dialog; the tag dialog's buttons dismiss
			// whichever dialog the field holds.
			mDialog = new Dialog(MemoEditActivity.this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			mTableLayoutTitle = (TableRow) mDialog
					.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mSeleMemo.getTag());

			Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(tagDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();

			break;
		}
		case 1: {
			AlertDialog.Builder ad = new AlertDialog.Builder(
					MemoEditActivity.this);
			ad.setTitle(getString(R.string.app_name));
			ad.setMessage(R.string.deleteMsg);

			// メッセージBOX内のOKボタン処理
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Deletes the memo and its detail rows, then returns RESULT_OK with no row id
					// and closes.
					mMemoDao.delete(mSeleMemo);
					mMemoDetailDao.delete(mSeleMemo);

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);

					finish();
				}
			});
			// メッセージBOX内のキャンセルボタン処理
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			// メッセージボックスの表示
			ad.create().show();

			break;
		}

		}
		return true;
	}

	/**
	 * 戻るキーで保存して元画面に戻る
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back is consumed on key down: the memo is saved, only the thumbnail is written,
		// RESULT_OK is set and the activity finishes.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (e.getAction() == KeyEvent.ACTION_DOWN) {

				// saveMemo's result decides whether the row id is returned; the thumbnail is
				// written even when nothing was saved.
				boolean bolSave = saveMemo();
				outputPicture(PICT_SAM);

				Intent intent = new Intent();
				// The calendar reads the saved row id as a string extra.
				if (bolSave) {
					intent.putExtra(KEY_ROWID, String.valueOf(mSeleMemo.getRowid()));
				}
				setResult(RESULT_OK, intent);
				finish();

				return true;

			} else if (e.getAction() == KeyEvent.ACTION_UP) {

				// The release of Back only restores the controls and stamp mode before default
				// handling runs.
				hideView(false);
				setTextEnable(false);

			}
		}

		// Every key other than Back, and every Back event that isn't a press, gets the default
		// handling.
		return super.dispatchKeyEvent(e);
	}

}
