/*
 * Drives the month list, the date list and the week list through Robolectric. Static helpers seed
 * memos through MemoDao, write a JPEG thumbnail into APPDIR under a memo's backrowid, build a
 * start intent carrying KEY_HIDUKE, run the search dialog, and render an expandable list as
 * date:count text. Each test seeds memos inside and outside the shown range, starts the activity
 * for one date, then checks which memos appear, in what order, with which thumbnail, and what
 * intent a tap, a button or a menu item starts.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;

/** The month list, the date list and the week list. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	/**
	 * Returns the rowid the DAO assigned, which tests compare with the KEY_ROWID extra of a
	 * started intent; backrowid may be null for a memo without a picture.
	 */
	static long save(String hiduke, String title, String content, String tag, Long backrowid) {
		Memo memo = new Memo();
		memo.setHiduke(hiduke);
		memo.setTitle(title);
		memo.setContent(content);
		memo.setTag(tag);
		memo.setBackrowid(backrowid);
		return new MemoDao(RuntimeEnvironment.getApplication()).save(memo).getRowid();
	}

	/** Writes the thumbnail that a memo with this backrowid shows. */
	static void picture(long backrowid) throws Exception {
		new File(MainActivity.APPDIR).mkdirs();
		// The file name is APPDIR, then the backrowid, then .jpg, so picture(77) serves memos
		// saved with backrowid 77.
		FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + backrowid + ".jpg");
		// A blank 20 by 20 bitmap is enough; only a decodable image matters.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static Intent withDate(Class<? extends Activity> cls, String hiduke) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("KEY_HIDUKE", hiduke);
		return intent;
	}

	private static void search(Activity activity, int radioId, String word) {
		// Menu item 0 opens the search dialog; the radio button picks the field searched, and
		// BtnRegist applies the word and must close the dialog.
		shadowOf(activity).clickMenuItem(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.radioSeek)).check(radioId);
		((EditText) dialog.findViewById(R.id.EditTextSeek)).setText(word);
		dialog.findViewById(R.id.BtnRegist).performClick();
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Renders each group as date:count joined by spaces, for example 2023-05-03:1 2023-05-10:2;
	 * every group must be expanded, and an empty list gives an empty string once trim removes the
	 * trailing space.
	 */
	private static String groups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			assertTrue(list.isGroupExpanded(i));
			sb.append(adapter.getGroup(i)).append(':').append(adapter.getChildrenCount(i)).append(' ');
		}
		return sb.toString().trim();
	}

	/** The month list groups the month's memos by date, searches by all / memo / tag, opens a memo and the viewer. */
	@Test
	public void monthListGroupsSearchesAndOpens() throws Exception {
		picture(77);
		save("2023-05-10", "b", "apple pie", "fruit", 77L);
		long carrot = save("2023-05-03", "c", "carrot", "veg", null);
		save("2023-05-10", "a", "banana", "", null);
		// June memo, outside the month of 2023-05-15, so it must not show.
		save("2023-06-01", "d", "apple", "fruit", null);

		MemoMonthListActivity activity = Robolectric.buildActivity(MemoMonthListActivity.class,
				withDate(MemoMonthListActivity.class, "2023-05-15")).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ExpandableListView);
		// Groups come in date order even though the 05-10 memo was saved first.
		assertEquals("2023-05-03:1 2023-05-10:2", groups(list));
		View head = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		// May 3, 2023 is a Wednesday, so the header adds that weekday's name in brackets.
		assertEquals("2023-05-03(" + activity.getText(R.string.wednesday) + ")",
				((TextView) head.findViewById(R.id.textgroup)).getText().toString());
		// Within a date, the memo titled a comes first although it was saved after the one titled
		// b.
		assertEquals("banana", ((Memo) list.getExpandableListAdapter().getChild(1, 0)).getContent());
		// Child 1 of group 1 is the apple pie memo with backrowid 77, which has a thumbnail.
		View withPicture = list.getExpandableListAdapter().getChildView(1, 1, true, null, list);
		assertNotNull(((ImageView) withPicture.findViewById(R.id.imagePic)).getDrawable());
		// Reusing that view for banana, which has no backrowid, must clear the old picture.
		View recycled = list.getExpandableListAdapter().getChildView(1, 0, false, withPicture, list);
		assertNull(((ImageView) recycled.findViewById(R.id.imagePic)).getDrawable());

		search(activity, R.id.radiobtnTag, "veg");
		// Tag search for veg finds only carrot.
		assertEquals("2023-05-03:1", groups(list));
		search(activity, R.id.radiobtnMemo, "fruit");
		// fruit appears only as a tag, so a memo-text search finds nothing.
		assertEquals("", groups(list));
		search(activity, R.id.radiobtnAll, "fruit");
		// Searching all fields finds apple pie; the June apple stays out of this month.
		assertEquals("2023-05-10:1", groups(list));
		search(activity, R.id.radiobtnAll, "");
		// An empty word restores the full month.
		assertEquals("2023-05-03:1 2023-05-10:2", groups(list));

		// flat position 1 is the first child of the first group
		list.performItemClick(null, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoViewActivity.class.getName(), started.getComponent().getClassName());
		// Group 0's only child is carrot, saved on 05-03.
		assertEquals(carrot, started.getLongExtra("KEY_ROWID", -1));

		// The view button opens the viewer for the list's date and closes the list.
		activity.findViewById(R.id.BtnView).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2023-05-15", started.getStringExtra("KEY_HIDUKE"));
		assertTrue(activity.isFinishing());
	}

	/** The date list shows that date's memos with their thumbnails; a tap opens the editor; mail sends the title. */
	@Test
	public void dateListShowsThumbnailsAndOpensEditor() throws Exception {
		picture(77);
		// Content starting with a newline; the row shows it as first, without the blank line.
		long first = save("2023-05-10", "Dentist", "\nfirst", "t1", 77L);
		// Backrowid 78 has no file, so this row shows no picture.
		save("2023-05-10", "", "second", "", 78L);
		save("2023-05-11", "", "other day", "", null);

		MemoListActivity activity = Robolectric.buildActivity(MemoListActivity.class,
				withDate(MemoListActivity.class, "2023-05-10")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		ListAdapter adapter = list.getAdapter();
		// The 05-11 memo is left out, leaving two rows for 05-10.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("first", ((TextView) row.findViewById(R.id.TextviewMemo)).getText().toString());
		// Date and tag share one text, separated by a space.
		assertEquals("2023-05-10 t1", ((TextView) row.findViewById(R.id.TextviewHiduke)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imagePic)).getDrawable());
		assertNull(((ImageView) adapter.getView(1, null, list).findViewById(R.id.imagePic)).getDrawable());
		// a recycled row drops the picture of the memo it showed before
		assertNull(((ImageView) adapter.getView(1, row, list).findViewById(R.id.imagePic)).getDrawable());

		shadowOf(list).performItemClick(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(first, started.getLongExtra("KEY_ROWID", -1));

		// menu "mail" sends the tapped memo's title as text
		activity.onMenuItemSelected(0, new RoboMenuItem(2));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		// The mail text is the title followed by the platform line separator.
		assertEquals("Dentist" + System.getProperty("line.separator"), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The week list holds the seven days from the configured first day of week; a tap opens the editor. */
	@Test
	public void weekListFollowsFirstDayOfWeek() {
		Context context = RuntimeEnvironment.getApplication();
		// With startweek_key 1, the week of Wednesday 2023-05-10 runs from Monday 05-08 to Sunday
		// 05-14, as the results below show.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("startweek_key", "1").commit();
		save("2023-05-07", "", "sunday before", "", null);
		long monday = save("2023-05-08", "", "monday", "", null);
		save("2023-05-14", "", "sunday", "", null);
		// The Sunday before and the next Monday fall just outside that week.
		save("2023-05-15", "", "next monday", "", null);

		WeekActivity activity = Robolectric.buildActivity(WeekActivity.class,
				withDate(WeekActivity.class, "2023-05-10")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2023-05-08", ((Memo) list.getAdapter().getItem(0)).getHiduke());
		assertEquals("2023-05-14", ((Memo) list.getAdapter().getItem(1)).getHiduke());

		shadowOf(list).performItemClick(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(monday, started.getLongExtra("KEY_ROWID", -1));
	}
}
