/*
 * Runs a full export and import through menu 4 against a temporary external storage. setUp points
 * the shadow external storage at the parent of MainActivity.APPDIR, empties the app folder and
 * routes AsyncTask work to a paused executor; tearDown drops any unrun task and deletes both
 * folders. The test seeds every table, exports, changes and deletes rows, imports, and compares
 * the result with what was saved. runTasks drives the looper and the executor in turn, since a
 * task's result on the main thread can queue another task.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Gallery;

import info.androidx.stampcalenf.db.DayMemo;
import info.androidx.stampcalenf.db.DayMemoDao;
import info.androidx.stampcalenf.db.Holiday;
import info.androidx.stampcalenf.db.HolidayDao;
import info.androidx.stampcalenf.db.Iconhistory;
import info.androidx.stampcalenf.db.IconhistoryDao;
import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.db.MemoDetail;
import info.androidx.stampcalenf.db.MemoDetailDao;
import info.androidx.stampcalenf.util.UtilFile;
import info.androidx.stampcalenf.util.UtilString;

/** Menu 4's export and import: the app folder's text files and back into the database. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportJobsTest {

	private final PausedExecutorService executor = new PausedExecutorService();
	private File root;

	/** APPDIR is fixed per JVM: make it the external storage of this test and start it empty. */
	@Before
	public void setUp() {
		// The parent of APPDIR becomes the storage root, so the app folder lands inside it.
		root = new File(MainActivity.APPDIR).getParentFile();
		root.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		UtilFile.deleteDirectory(MainActivity.APPDIR);
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		// shutdownNow drops tasks that were never run, so none carries into the next test.
		executor.shutdownNow();
		UtilFile.deleteDirectory(MainActivity.APPDIR);
		UtilFile.deleteDirectory(root + "/external_sd");
	}

	/**
	 * Export writes every table to the app folder and the card copy; import reads it back, updating
	 * the memo in place, bringing back a deleted day memo, keeping tab, newline and quote in both, and
	 * redrawing today's gallery.
	 */
	@Test
	public void exportThenImport() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the startup tasks finish before seeding, so their rows are already in place and the
		// holiday count taken below is stable.
		runTasks();
		Calendar now = Calendar.getInstance();
		String today = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DATE));
		String text = "tab\there\nline \"quoted\"";
		MemoDao memoDao = new MemoDao(activity);
		Memo memo = new Memo();
		memo.setHiduke(today);
		memo.setRhiduke(today);
		memo.setContent(text);
		// saved twice, as MemoEditActivity.saveMemo does
		memo = memoDao.save(memo);
		// picid takes the rowid, which exists only after the first save, so a second save is
		// needed to store it.
		memo.setPicid(memo.getRowid());
		memo = memoDao.save(memo);
		MemoDetail stamp = new MemoDetail();
		stamp.setMemoid(memo.getRowid());
		stamp.setResid(7);
		stamp.setCurrentx(12);
		MemoDetailDao detailDao = new MemoDetailDao(activity);
		detailDao.save(stamp);
		DayMemo dayMemo = new DayMemo();
		dayMemo.setHiduke("2001-01-05");
		dayMemo.setTitle("day " + text);
		DayMemoDao dayMemoDao = new DayMemoDao(activity);
		dayMemoDao.save(dayMemo);
		Holiday holiday = new Holiday();
		holiday.setLocale("XX");
		holiday.setHiduke("2001-01-02");
		holiday.setContent("rest");
		HolidayDao holidayDao = new HolidayDao(activity);
		holidayDao.save(holiday);
		Iconhistory icon = new Iconhistory();
		icon.setMarkid("3");
		// The value given is 20010101, a yyyymmdd number rather than a yyyy-MM-dd string.
		icon.setHidukei(20010101L);
		icon.setMode("1");
		IconhistoryDao iconDao = new IconhistoryDao(activity);
		iconDao.save(icon);
		int holidays = holidayDao.list().size();
		// The card folder the export copies to; the test checks the copy under
		// external_sd/stampcalen.
		new File(root, "external_sd").mkdirs();

		// Item 1 of the choice list exports.
		chooseAndConfirm(activity, 1);
		runTasks();

		String[] loads = { MainActivity.LOADFILEMEMO, MainActivity.LOADFILEDAYMEMO,
				MainActivity.LOADFILEHOLIDAY, MainActivity.LOADFILEICONHISTORY };
		// Total line count of the four export files, headers included; the import's progress
		// maximum must equal it.
		int lines = 0;
		for (String load : loads) {
			lines += Files.readAllLines(new File(load).toPath()).size();
			assertTrue(load, new File(root, "external_sd/stampcalen/" + new File(load).getName()).exists());
		}
		// header, memo row, stamp row
		assertEquals(3, Files.readAllLines(new File(MainActivity.LOADFILEMEMO).toPath()).size());
		assertTrue(new File(MainActivity.BACKFILEMEMO).exists());

		// Changing the memo and deleting the day memo make the import show that it updates rows in
		// place and recreates missing ones.
		memo.setContent("changed");
		memoDao.save(memo);
		dayMemoDao.delete(dayMemoDao.list().get(0));

		chooseAndConfirm(activity, 0);
		// Taken before the tasks run, because the import dismisses it when done.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		runTasks();

		assertFalse(progress.isShowing());
		assertEquals(lines, progress.getMax());
		List<Memo> memos = memoDao.list();
		// Still one memo: the imported row replaced the changed one instead of being added beside
		// it.
		assertEquals(1, memos.size());
		assertEquals(text, memos.get(0).getContent());
		List<MemoDetail> stamps = detailDao.list();
		assertEquals(1, stamps.size());
		assertEquals(7, stamps.get(0).getResid());
		// The stamp still points at the memo's original rowid.
		assertEquals(memo.getRowid(), stamps.get(0).getMemoid());
		assertEquals("day " + text, dayMemoDao.list().get(0).getTitle());
		// The holiday table is back to its exported size, with no duplicates.
		assertEquals(holidays, holidayDao.list().size());
		assertEquals(1, iconDao.list().size());
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery1);
		// Today's gallery was redrawn from the imported memo.
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(text, ((Memo) gallery.getAdapter().getItem(0)).getContent());
	}

	/** Menu 4, pick an entry of impexp_entries, OK, then OK on the confirmation. */
	static void chooseAndConfirm(MainActivity activity, int item) {
		// Menu id 4 opens the choice dialog; clicking an item selects it and OK shows a
		// confirmation, which needs an idle looper before its own OK can be pressed.
		activity.onMenuItemSelected(0, new RoboMenuItem(4));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(item);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void runTasks() {
		// Idles first so work posted on the main thread can queue tasks, then runs them; the loop
		// ends after a pass in which runAll ran nothing, and a final idle delivers anything still
		// posted.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
