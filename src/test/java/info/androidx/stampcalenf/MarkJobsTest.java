/*
 * Tests mark mode on the month calendar and the screen that hides marks from the mark grid.
 * Helpers find a day's cell on the first calendar page, tap it with a down and an up event, read
 * which drawable resource a cell's image slot shows, pick from the mark grid dialog, and load the
 * DayMemo row of a date. The tests tap day 10 of the current month and check both the stored
 * markid and mark2id and the images drawn in the cell; the second test first hides a mark and
 * shows that grid positions shift while stored ids do not.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.stampcalenf.db.DayMemo;
import info.androidx.stampcalenf.db.DayMemoDao;
import info.androidx.stampcalenf.util.UtilString;

@RunWith(RobolectricTestRunner.class)
public class MarkJobsTest {

	/** The cell of a day of the shown month (first page). */
	static TextView cellOf(Activity activity, int day) {
		// Scans the cells of calender1 row by row and returns the first whose text is the day
		// number.
		View page = activity.findViewById(R.id.calender1);
		for (Integer[] row : MainActivity.mCellsId) {
			for (int id : row) {
				TextView cell = (TextView) page.findViewById(id).findViewById(R.id.calcell);
				if (cell.getText().toString().equals(String.valueOf(day))) {
					return cell;
				}
			}
		}
		throw new AssertionError("no cell " + day);
	}

	static void tap(View view) {
		// A down and an up at the same point, 10 ms apart, read as a single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static int shownRes(View cell, int imageId) {
		// The mark images sit beside the text cell in its parent; 0 means the slot is empty.
		ImageView image = (ImageView) ((View) cell.getParent()).findViewById(imageId);
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Opens the mark grid with a mark button and picks the item at position. */
	static void pickMark(Activity activity, int buttonId, int position, int expectCount) {
		activity.findViewById(buttonId).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertEquals(expectCount, grid.getAdapter().getCount());
		// The position doubles as the item id.
		grid.performItemClick(null, position, position);
	}

	static DayMemo row(Activity activity, String date) {
		List<DayMemo> rows = new DayMemoDao(activity).list("hiduke = ?", new String[] { date }, "hiduke");
		// A date may hold at most one row; null means no row.
		assertTrue(rows.size() <= 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Menu 0: taps set, clear and replace mark 1 and mark 2; the closing button keeps the mark. */
	@Test
	public void markModeSetsClearsAndReplacesMarks() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		// Day 10 of the current month, the cell tapped throughout.
		String date = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 10);
		TextView cell = cellOf(activity, 10);

		// Menu id 0 turns on mark mode; without a pick, the first tap stores mark 0.
		activity.onMenuItemSelected(0, new RoboMenuItem(0));
		tap(cell);
		assertEquals("0", row(activity, date).getMarkid());
		// Stored index 0 shows mark01: the drawable name counts from 1, so index 2 shows mark03
		// and index 4 shows mark05.
		assertEquals((int) R.drawable.mark01, shownRes(cell, R.id.calcellimgrt3));

		tap(cell); // same mark: cleared, row gone
		assertEquals(null, row(activity, date));
		assertEquals(0, shownRes(cell, R.id.calcellimgrt3));

		// Sets mark 0 again so the next pick has a mark to replace.
		tap(cell);
		pickMark(activity, R.id.BtnMark, 2, SelectMarkAdapter.mThumbIds.length);
		tap(cell); // another mark replaces it
		assertEquals("2", row(activity, date).getMarkid());
		assertEquals((int) R.drawable.mark03, shownRes(cell, R.id.calcellimgrt3));

		// BtnMark2 fills the second slot, mark2id and the calcellimgrt2 image, leaving mark 1
		// alone.
		pickMark(activity, R.id.BtnMark2, 4, SelectMarkAdapter.mThumbIds.length);
		tap(cell);
		assertEquals("4", row(activity, date).getMark2id());
		assertEquals((int) R.drawable.mark05, shownRes(cell, R.id.calcellimgrt2));
		assertEquals((int) R.drawable.mark03, shownRes(cell, R.id.calcellimgrt3));
		tap(cell); // mark 2 again: its slot cleared, mark 1 stays
		assertEquals("", row(activity, date).getMark2id());
		assertEquals("2", row(activity, date).getMarkid());
		assertEquals(0, shownRes(cell, R.id.calcellimgrt2));

		// Tapping with mark 2 selected again clears slot 1, and with slot 2 already empty the row
		// is deleted.
		pickMark(activity, R.id.BtnMark, 2, SelectMarkAdapter.mThumbIds.length);
		tap(cell); // no mark left: row deleted
		assertEquals(null, row(activity, date));

		activity.findViewById(R.id.BtnMarkClose).performClick();
		// Closing saves the last grid position of mark 1 as mMarkPos and empties the mark bar.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("mMarkPos", -1));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.marklayout)).getChildCount());
		tap(cell); // mark mode is over
		assertEquals(null, row(activity, date));
	}

	/** Menu 5: hidden marks leave the mark grid; a grid pick still stores the mark's own index. */
	@Test
	public void useMarkChoiceShapesTheMarkGrid() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onMenuItemSelected(0, new RoboMenuItem(5));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UseMarkActivity.class.getName(), started.getComponent().getClassName());

		UseMarkActivity useMark = Robolectric.buildActivity(UseMarkActivity.class, started).setup().get();
		GridView grid = (GridView) useMark.findViewById(R.id.gridview);
		// Clears then selects every mark, so the toggles below start from all in use.
		useMark.findViewById(R.id.BtnSelectNoAll).performClick();
		useMark.findViewById(R.id.BtnSelectAll).performClick();
		// Position 0 is toggled twice and ends in use; position 1 ends hidden.
		for (int position : new int[] { 0, 1, 0 }) {
			View item = grid.getAdapter().getView(position, null, grid);
			grid.performItemClick(item, position, position);
		}
		useMark.findViewById(R.id.BtnRegist).performClick();
		assertTrue(useMark.isFinishing());
		// nousemark holds the hidden mark's drawable resource id as text.
		assertEquals(String.valueOf(R.drawable.mark02),
				PreferenceManager.getDefaultSharedPreferences(activity).getString("nousemark", null));
		assertEquals(SelectMarkAdapter.mThumbIds.length - 1, FuncApp.mImageList.size());
		assertFalse(FuncApp.mImageList.contains(String.valueOf(R.drawable.mark02)));

		// Returning to MainActivity with RESULT_CANCELED still leaves mImageList one mark shorter.
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
		activity.onMenuItemSelected(0, new RoboMenuItem(0));
		// With mark02 gone, grid position 1 is mark03, and the stored markid is its own index 2.
		pickMark(activity, R.id.BtnMark, 1, SelectMarkAdapter.mThumbIds.length - 1);
		TextView cell = cellOf(activity, 10);
		tap(cell);
		Calendar now = Calendar.getInstance();
		String date = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 10);
		assertEquals("2", row(activity, date).getMarkid());
		assertEquals((int) R.drawable.mark03, shownRes(cell, R.id.calcellimgrt3));
	}
}
