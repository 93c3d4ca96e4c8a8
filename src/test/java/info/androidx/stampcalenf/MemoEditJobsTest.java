/*
 * Drives MemoEditActivity under Robolectric and checks each editing job against what it leaves
 * behind in the database and on disk. Each test opens the editor with open() and acts on it
 * through clicks, touch drags and the back key. It then reads the saved Memo rows with MemoDao and
 * their stamp rows through details(). mount() runs before every test so that storage reports
 * mounted and MainActivity.APPDIR exists, because the thumbnail, mail picture and wallpaper checks
 * read files there. idle() is called after any step whose effect the editor posts to the main
 * looper.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;

/**
 * The qualifiers fix the screen size, so on-screen positions such as the gallery's top and the
 * bin's rectangle come out the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MemoEditJobsTest {

	private static final String DAY = "2024-05-10";

	@Before
	public void mount() {
		// Marks external storage as mounted and creates the app directory, so the file-length
		// checks below have a directory to read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(MainActivity.APPDIR).mkdirs();
	}

	private static void idle() {
		// Runs every main-looper task due within the next three seconds of fake time. A stamp
		// picked from the gallery is only found in the layout after this call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Builds a one-pointer event at a single instant with no meta state. It is recycled after
		// dispatch, so each call uses one pooled MotionEvent.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags a stamp from (x0, y0) to (x1, y1) in screen coordinates. */
	private static void drag(View stamp, int x0, int y0, int x1, int y1) {
		touch(stamp, MotionEvent.ACTION_DOWN, x0, y0);
		// There is one MOVE straight to the target and no steps in between. The stamp is expected
		// to shift by exactly (x1 - x0, y1 - y0), for example 30 and 50 in the first test.
		touch(stamp, MotionEvent.ACTION_MOVE, x1, y1);
		touch(stamp, MotionEvent.ACTION_UP, x1, y1);
		idle();
	}

	private static MemoEditActivity open(Intent in) {
		// setup() takes the activity through create, start, resume and visible, so views are laid
		// out before tests read sizes and positions.
		return Robolectric.buildActivity(MemoEditActivity.class, in).setup().get();
	}

	private static void back(Activity a) {
		// Only the key-down is sent, and the tests rely on it alone to save and finish the editor.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A stored memo with one stamp (index 4 at 40,60, 60 degrees, scale 1.5). */
	private static Memo storedMemo() {
		MemoDao memoDao = new MemoDao(RuntimeEnvironment.getApplication());
		Memo m = new Memo();
		m.setHiduke(DAY);
		m.setContent("stored text");
		m.setBackid(5);
		// save returns the memo with its row id filled in, and the detail row needs that id as its
		// memoid.
		m = memoDao.save(m);
		MemoDetail d = new MemoDetail();
		d.setMemoid(m.getRowid());
		d.setResid(4);
		d.setCurrentx(40);
		d.setCurrenty(60);
		d.setRotate(60);
		d.setScale(1.5f);
		new MemoDetailDao(RuntimeEnvironment.getApplication()).save(d);
		return m;
	}

	private static List<MemoDetail> details(Long memoid) {
		// memoid is passed as a bound argument. An empty list means no stamp rows remain for that
		// memo.
		return new MemoDetailDao(RuntimeEnvironment.getApplication()).list("memoid = ?",
				new String[] { String.valueOf(memoid) });
	}

	/** A stamp is laid out at its bitmap's width and height times its scale (zzb01 is not square). */
	static void assertStampSize(View stamp, float scale) {
		// Every stamp view carries its Movedata under the keymove tag. The non-square check
		// ensures a swapped width and height would fail. For example, a bitmap 100 wide at scale
		// 0.5 must be laid out 50 wide, truncated by the int cast.
		Movedata md = (Movedata) stamp.getTag(R.string.keymove);
		assertTrue(md.getBmpWidth() != md.getBmpHeight());
		assertEquals((int) (md.getBmpWidth() * scale), stamp.getLayoutParams().width);
		assertEquals((int) (md.getBmpHeight() * scale), stamp.getLayoutParams().height);
	}

	private static int backgroundRes(View v) {
		// getCreatedFromResId gives the drawable resource the background came from, so it can be
		// compared with ImageAdapter's id arrays.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A new memo from the calendar's new button is saved with its stamp, text, background
	 * and thumbnail, and the calendar lists it when the editor returns. */
	@Test
	public void newMemoIsSavedAndListedOnTheCalendar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The new button must start the editor with a date under KEY_HIDUKE. The same intent is
		// later handed back to the calendar together with the result.
		main.findViewById(R.id.BtnNew).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		String day = in.getStringExtra(MemoEditActivity.KEY_HIDUKE);
		MemoEditActivity a = open(in);
		Gallery gallery = (Gallery) a.findViewById(R.id.gallery1);
		RelativeLayout layout = (RelativeLayout) a.findViewById(R.id.RelativeLayout01);
		// Counting the existing children first lets the new stamp be found at index before.
		int before = layout.getChildCount();

		gallery.performItemClick(null, 2, 2); // stamp index 2
		idle();
		ImageView stamp = (ImageView) layout.getChildAt(before);
		Movedata md = (Movedata) stamp.getTag(R.string.keymove);
		int[] g = new int[2];
		gallery.getLocationOnScreen(g);
		// The new stamp must sit wholly above the gallery's top edge on screen.
		assertTrue(md.getCurrentY() + md.getBmpHeight() < g[1]); // above the gallery
		int x0 = md.getCurrentX(), y0 = md.getCurrentY();
		assertStampSize(stamp, 1f);

		drag(stamp, 100, 100, 130, 150);
		assertStampSize(stamp, 1f);
		// Two right turns and one left leave a net single right turn. Because the saved rotation
		// is 30, each turn step is 30 degrees.
		a.findViewById(R.id.BtnRight).performClick();
		a.findViewById(R.id.BtnRight).performClick();
		a.findViewById(R.id.BtnLeft).performClick();
		for (int i = 0; i < 4; i++) { // 1.0 -> 0.75 -> 0.5 -> 0.25, the 4th would reach 0
			a.findViewById(R.id.BtnDown).performClick();
		}
		// One step up from the 0.25 floor gives 0.5, so a step is 0.25 and the scale never reaches
		// 0.
		a.findViewById(R.id.BtnUp).performClick();
		assertStampSize(stamp, 0.5f);
		// BtnText opens text entry. After BtnBack, a gallery click chooses the background rather
		// than adding a stamp.
		a.findViewById(R.id.BtnText).performClick();
		((EditText) a.findViewById(R.id.EditTextContent)).setText("hello");
		a.findViewById(R.id.BtnBack).performClick();
		gallery.performItemClick(null, 3, 3); // background index 3
		// The back key alone saves the memo row, its single detail row and a thumbnail named after
		// the row id.
		back(a);

		assertTrue(a.isFinishing());
		List<Memo> memos = new MemoDao(a).list("hiduke = ?", new String[] { day });
		assertEquals(1, memos.size());
		Memo m = memos.get(0);
		assertEquals("hello", m.getContent());
		assertEquals(3, m.getBackid());
		List<MemoDetail> ds = details(m.getRowid());
		assertEquals(1, ds.size());
		assertEquals(2, ds.get(0).getResid());
		assertEquals(x0 + 30, (int) ds.get(0).getCurrentx());
		assertEquals(y0 + 50, (int) ds.get(0).getCurrenty());
		assertEquals(30, ds.get(0).getRotate());
		assertEquals(0.5f, ds.get(0).getScale(), 0.001f);
		assertTrue(new File(MainActivity.APPDIR + m.getRowid() + ".jpg").length() > 0);

		Intent result = shadowOf(a).getResultIntent();
		// The row id returns as a string extra, not a long.
		assertEquals(String.valueOf(m.getRowid()), result.getStringExtra(MemoEditActivity.KEY_ROWID));
		// Passing the result to the calendar refreshes its list, which must then hold only this
		// memo.
		shadowOf(main).receiveResult(in, shadowOf(a).getResultCode(), result);
		Gallery list = (Gallery) main.findViewById(R.id.gallery1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(m.getRowid(), ((Memo) list.getAdapter().getItem(0)).getRowid());
	}

	/** Reopening a memo by its row id shows its text, background and stamps as left. */
	@Test
	public void reopenedMemoShowsWhatWasSaved() {
		Memo m = storedMemo();
		// A row id in the intent makes the editor load the stored memo instead of starting blank.
		MemoEditActivity a = open(new Intent().putExtra(MemoEditActivity.KEY_ROWID, m.getRowid()));
		RelativeLayout layout = (RelativeLayout) a.findViewById(R.id.RelativeLayout01);

		assertEquals("stored text", ((EditText) a.findViewById(R.id.EditTextContent)).getText().toString());
		// backid 5 and resid 4 are indexes into ImageAdapter's arrays, not resource ids. The views
		// must show mImageBackIds[5] and mImageIds[4].
		assertEquals((int) ImageAdapter.mImageBackIds[5], backgroundRes(layout));
		View stamp = layout.getChildAt(layout.getChildCount() - 1);
		assertEquals((int) ImageAdapter.mImageIds[4], backgroundRes(stamp));
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) stamp.getLayoutParams();
		// The stamp's stored position comes back as its layout margins.
		assertEquals(40, p.leftMargin);
		assertEquals(60, p.topMargin);
		Movedata md = (Movedata) stamp.getTag(R.string.keymove);
		assertEquals(60, md.getRotate());
		assertEquals(1.5f, md.getScale(), 0.001f);
		assertEquals((int) (md.getBmpWidth() * 1.5f), p.width); // square stamp art
	}

	/** A stamp dropped on the bin is gone, and the save leaves it out. */
	@Test
	public void stampDroppedOnBinIsNotSaved() {
		MemoEditActivity a = open(new Intent().putExtra(MemoEditActivity.KEY_HIDUKE, DAY));
		Gallery gallery = (Gallery) a.findViewById(R.id.gallery1);
		RelativeLayout layout = (RelativeLayout) a.findViewById(R.id.RelativeLayout01);
		// Two stamps are added, index 2 and then index 6. The second one is the layout's last
		// child.
		gallery.performItemClick(null, 2, 2);
		gallery.performItemClick(null, 6, 6);
		idle();
		View second = layout.getChildAt(layout.getChildCount() - 1);
		Rect bin = new Rect();
		// Screen rectangles let the drag run from the stamp's center to the bin's center.
		a.findViewById(R.id.BtnDelete).getGlobalVisibleRect(bin);
		Rect from = new Rect();
		second.getGlobalVisibleRect(from);

		drag(second, from.centerX(), from.centerY(), bin.centerX(), bin.centerY());
		// A drop on the bin only hides the view. The save must skip it, leaving the single index-2
		// row.
		assertEquals(View.GONE, second.getVisibility());
		back(a);

		Memo m = new MemoDao(a).list("hiduke = ?", new String[] { DAY }).get(0);
		List<MemoDetail> ds = details(m.getRowid());
		assertEquals(1, ds.size());
		assertEquals(2, ds.get(0).getResid());
	}

	private static int[] items(Gallery gallery) {
		// Gallery items are Integer resource ids, so this returns what the current category shows,
		// in order.
		int[] ids = new int[gallery.getAdapter().getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (Integer) gallery.getAdapter().getItem(i);
		}
		return ids;
	}

	private static void category(MemoEditActivity a, int position) {
		// BtnCate opens a dialog whose grid chooses the category by position.
		a.findViewById(R.id.BtnCate).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		grid.performItemClick(null, position, position);
	}

	/** The gallery's category rule: 1 = recently used of this mode, newest first;
	 * k >= 2 = the group starting at category icon k; 0 = all. The arrows jump 30 stamps,
	 * never past the ends. */
	@Test
	public void categoryNarrowsGalleryAndArrowsJump() {
		MemoEditActivity a = open(new Intent().putExtra(MemoEditActivity.KEY_HIDUKE, DAY));
		Gallery gallery = (Gallery) a.findViewById(R.id.gallery1);
		gallery.performItemClick(null, 4, 4);
		idle();
		gallery.performItemClick(null, 2, 2);
		idle();
		gallery.performItemClick(null, 4, 4); // picked again: now newest, listed once
		idle();
		a.findViewById(R.id.BtnBack).performClick();
		gallery.performItemClick(null, 1, 1); // a background: not in the stamps' history
		// BtnStamp returns the gallery to stamps, so the categories below apply to stamps only.
		a.findViewById(R.id.BtnStamp).performClick();

		category(a, 1);
		Integer[] s = ImageAdapter.mImageIds;
		// The history holds 4 and then 2. Picking 4 again moved it to the front instead of adding
		// a second entry.
		assertEquals(Arrays.toString(new int[] { s[4], s[2] }), Arrays.toString(items(gallery)));
		category(a, 3); // zzb01's group
		assertEquals(Arrays.toString(new int[] { s[2], s[3] }), Arrays.toString(items(gallery)));
		category(a, 0);
		assertEquals(s.length, gallery.getAdapter().getCount());

		// Starting at 0, the right arrow goes to 30. The next jump would pass the end, so it stops
		// on the last item, and the left arrow then goes back 30 to length - 31.
		gallery.setSelection(0);
		a.findViewById(R.id.BtnGoright).performClick();
		idle();
		assertEquals(30, gallery.getSelectedItemPosition());
		a.findViewById(R.id.BtnGoright).performClick();
		idle();
		assertEquals(s.length - 1, gallery.getSelectedItemPosition());
		a.findViewById(R.id.BtnGoleft).performClick();
		idle();
		assertEquals(s.length - 31, gallery.getSelectedItemPosition());
	}

	/** Menu "tag" stores the tag; menu "delete" removes memo and stamps after OK. */
	@Test
	public void tagIsStoredAndDeleteRemovesMemo() {
		Memo m = storedMemo();
		MemoEditActivity a = open(new Intent().putExtra(MemoEditActivity.KEY_ROWID, m.getRowid()));
		MemoDao memoDao = new MemoDao(a);

		// Menu item 0 opens the tag dialog, and item 1 asks before deleting.
		a.onMenuItemSelected(0, new RoboMenuItem(0));
		Dialog tag = ShadowDialog.getLatestDialog();
		((EditText) tag.findViewById(R.id.EditTextTag)).setText("work");
		tag.findViewById(R.id.BtnRegist).performClick();
		assertEquals("work", memoDao.load(m.getRowid()).getTag());

		a.onMenuItemSelected(0, new RoboMenuItem(1));
		// Nothing is removed until the positive button is pressed. The idle lets the deletion and
		// finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// load returns null for the missing row, and the memo's stamp rows are removed with it.
		assertNull(memoDao.load(m.getRowid()));
		assertTrue(details(m.getRowid()).isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	private static void wallpaper(MemoEditActivity a, int which) {
		// Opens the wallpaper chooser, picks a choice by list position and confirms it. The idle
		// lets that choice finish before the checks.
		a.findViewById(R.id.BtnWallpaper).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, which, which);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Robolectric's own wallpaper shadow cannot load on SDK 35 (it names an SDK 36 class). */
	@Implements(WallpaperManager.class)
	public static class Wallpapers {
		/**
		 * Static, so the bitmap set by the activity can be read from the test afterwards.
		 */
		static Bitmap bitmap;

		@Implementation
		protected int getDesiredMinimumWidth() {
			return 960;
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return 800;
		}

		@Implementation
		protected int setBitmap(Bitmap b, Rect crop, boolean backup, int which) {
			bitmap = b;
			// A nonzero return reports the set as successful.
			return 1;
		}
	}

	/** Mail sends the memo's picture; the wallpaper choices 0..3. */
	@Test
	@Config(shadows = Wallpapers.class)
	public void mailAndWallpaperChoices() throws Exception {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Stored before the editor opens. With this setting, the mail must carry a non-empty PNG
		// file.
		prefs.edit().putString("mailpic_key", "0").commit();
		Memo m = storedMemo();
		MemoEditActivity a = open(new Intent().putExtra(MemoEditActivity.KEY_ROWID, m.getRowid()));

		a.findViewById(R.id.BtnMail).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/png", mail.getType());
		File png = new File(MainActivity.APPDIR + "mail.png");
		// The stream extra must be a file Uri pointing at APPDIR/mail.png.
		assertEquals(Uri.parse("file://" + png.getPath()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(png.length() > 0);

		// Choice 0 sets a bitmap at the desired 960 width. Choice 1 writes wall.jpg and stores
		// mWallpaper "1", choice 2 sets it back to "0", and choice 3 puts background 0 on the
		// editor's layout.
		wallpaper(a, 0);
		assertEquals(960, Wallpapers.bitmap.getWidth());
		wallpaper(a, 1);
		assertTrue(new File(MainActivity.APPDIR + "wall.jpg").length() > 0);
		assertEquals("1", prefs.getString("mWallpaper", ""));
		wallpaper(a, 2);
		assertEquals("0", prefs.getString("mWallpaper", ""));
		wallpaper(a, 3);
		assertEquals((int) ImageAdapter.mImageBackIds[0], backgroundRes(a.findViewById(R.id.RelativeLayout01)));
	}

	/** A memo with no text, background or stamp is not saved, and no row id returns. */
	@Test
	public void emptyMemoIsNotSaved() {
		MemoEditActivity a = open(new Intent().putExtra(MemoEditActivity.KEY_HIDUKE, DAY));
		back(a);
		assertTrue(a.isFinishing());
		// Leaving with nothing entered writes no row, yet a result intent still exists, just
		// without a row id.
		assertTrue(new MemoDao(a).list().isEmpty());
		assertFalse(shadowOf(a).getResultIntent().hasExtra(MemoEditActivity.KEY_ROWID));
	}
}
