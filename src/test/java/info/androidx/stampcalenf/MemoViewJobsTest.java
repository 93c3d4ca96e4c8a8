/*
 * Checks MemoViewActivity, the memo viewer, through its ViewFlipperExt. Saved memos show one per
 * page, swipes move between them, a tap opens the editor, the search dialog jumps by date and
 * BtnView leaves for the month list. swipe() sends a down and an up 50 ms apart at one height.
 * shown() reads the current page's text, and stamps() counts ImageView children on its layout.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;

/** The memo viewer. */
@RunWith(RobolectricTestRunner.class)
public class MemoViewJobsTest {

	private static void swipe(View flipper, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// No MOVE events are sent, so only the x distance from down to up decides the gesture. 250
		// to 50 moves left, 50 to 250 moves right, and equal x is a tap.
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static String shown(ViewFlipperExt flipper) {
		return ((TextView) flipper.getCurrentView().findViewById(R.id.EditTextContent)).getText().toString();
	}

	private static int stamps(ViewFlipperExt flipper) {
		ViewGroup page = (ViewGroup) flipper.getCurrentView().findViewById(R.id.RelativeLayout01);
		int n = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			// Only ImageView children are counted, so other views on the page don't change the
			// number.
			if (page.getChildAt(i) instanceof ImageView) n++;
		}
		return n;
	}

	/** Shows the month's first memo with background and stamps, flicks through the memos, edits, searches by date and goes back. */
	@Test
	public void viewerShowsFlicksEditsSearchesAndGoesBack() {
		MemoDao dao = new MemoDao(RuntimeEnvironment.getApplication());
		Memo memo = new Memo();
		memo.setHiduke("2023-05-10");
		memo.setContent("A");
		memo.setBackid(1);
		long a = dao.save(memo).getRowid();
		MemoDetail stamp = new MemoDetail();
		stamp.setMemoid(a);
		stamp.setResid(2);
		stamp.setScale(1f);
		new MemoDetailDao(RuntimeEnvironment.getApplication()).save(stamp);
		// A and B share a day, C and D come later, and Z is earlier than the opened month. Only A
		// has a background and a stamp.
		String[][] others = { { "2023-05-10", "B" }, { "2023-05-12", "C" }, { "2023-06-01", "D" }, { "2023-04-30", "Z" } };
		for (String[] o : others) {
			memo = new Memo();
			memo.setHiduke(o[0]);
			memo.setContent(o[1]);
			dao.save(memo);
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoViewActivity.class);
		intent.putExtra("KEY_HIDUKE", "2023-05-01");
		// The viewer must open on A, the first memo of the month given in KEY_HIDUKE.
		MemoViewActivity activity = Robolectric.buildActivity(MemoViewActivity.class, intent).setup().get();
		ViewFlipperExt flipper = (ViewFlipperExt) activity.findViewById(R.id.flipperlist);
		assertEquals("A", shown(flipper));
		assertEquals(1, stamps(flipper));
		View page = flipper.getCurrentView().findViewById(R.id.RelativeLayout01);
		MemoEditJobsTest.assertStampSize(((ViewGroup) page).getChildAt(((ViewGroup) page).getChildCount() - 1), 1f);
		assertEquals(ImageAdapter.mImageBackIds[1].intValue(), shadowOf(page.getBackground()).getCreatedFromResId());

		// left: same day by id, later days, then wrap to the first memo
		String seen = "";
		// Five left swipes collect B, C, D, Z and A. After D the wrap goes to Z, the earliest memo
		// overall, not to the month's first.
		for (int i = 0; i < 5; i++) {
			swipe(flipper, 250, 50);
			seen += shown(flipper);
		}
		assertEquals("BCDZA", seen);
		assertEquals(1, stamps(flipper));
		// right: earlier day, then wrap to the last memo
		swipe(flipper, 50, 250);
		assertEquals("Z", shown(flipper));
		assertEquals(0, stamps(flipper));
		swipe(flipper, 50, 250);
		assertEquals("D", shown(flipper));

		swipe(flipper, 100, 100);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), started.getComponent().getClassName());
		// The tap on D opens the editor with D's row id, a + 3, since rows were saved in the order
		// A, B, C, D, Z.
		assertEquals(a + 3, started.getLongExtra("KEY_ROWID", -1));

		// search without a date does nothing
		shadowOf(activity).clickMenuItem(0);
		Dialog seek = ShadowDialog.getLatestDialog();
		seek.findViewById(R.id.BtnRegist).performClick();
		assertTrue(!seek.isShowing());
		assertEquals("D", shown(flipper));

		// search from a picked date shows the first memo on or after it
		shadowOf(activity).clickMenuItem(0);
		seek = ShadowDialog.getLatestDialog();
		seek.findViewById(R.id.BtnHiduke).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 4 is May. The search then lands on C,
		// the first memo on or after the picked day.
		picker.updateDate(2023, 4, 11);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		seek.findViewById(R.id.BtnRegist).performClick();
		assertEquals("C", shown(flipper));

		// BtnView hands the month list the day the viewer was opened with, and the viewer
		// finishes.
		activity.findViewById(R.id.BtnView).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoMonthListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2023-05-01", started.getStringExtra("KEY_HIDUKE"));
		assertTrue(activity.isFinishing());
	}
}
