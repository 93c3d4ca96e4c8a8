package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Gallery;

import info.androidx.stampcalenf.db.Memo;
import info.androidx.stampcalenf.db.MemoDao;
import info.androidx.stampcalenf.util.UtilFile;
import info.androidx.stampcalenf.util.UtilString;
import info.androidx.stampcalenf.util.UtilZip;

/** Backup to an archive, restore from one, and the encrypted -BEF safety net. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

	private final PausedExecutorService executor = new PausedExecutorService();
	private File root;

	/** APPDIR is fixed per JVM: make its parent this test's external storage and start empty. */
	@Before
	public void setUp() {
		root = new File(MainActivity.APPDIR).getParentFile();
		root.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		tearDown();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		for (String name : new String[] { "stampcalen", "stampcalenback", "galleryapp", "atache", "other.zip" }) {
			UtilFile.deleteDirectory(root + "/" + name);
		}
	}

	/**
	 * Backup zips the app folder with the database into galleryapp/stampcalen and offers it with
	 * ACTION_SEND; opening it (by content, then by file) restores the deleted memo and redraws.
	 */
	@Test
	public void backupThenRestore() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		MemoDao memoDao = new MemoDao(activity);
		Memo memo = saveTodayMemo(memoDao);

		ImportExportJobsTest.chooseAndConfirm(activity, 2);
		runTasks();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File archive = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(MainActivity.ZIPDIR + "/galleryapp/stampcalen"), archive.getParentFile());
		assertTrue(archive.getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d+-\\d+\\.stampcalen"));
		assertEquals("stampcalen", UtilZip.unzipCheckFile(archive.getPath(), "stampcalen", ".stampcalen"));
		assertTrue(new File(MainActivity.APPDIR + "MEMOCALEN.db").exists());
		byte[] zip = Files.readAllBytes(archive.toPath());

		memoDao.delete(memo);
		Uri content = Uri.parse("content://info.androidx.stampcalenf.test/backup.stampcalen");
		shadowOf(activity.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(zip));
		MainActivity fromContent = openAndConfirm(content);
		assertEquals(1, memoDao.list().size());
		assertEquals(1, ((Gallery) fromContent.findViewById(R.id.gallery1)).getAdapter().getCount());

		memoDao.delete(memo);
		MainActivity fromFile = openAndConfirm(Uri.fromFile(archive));
		assertEquals(1, memoDao.list().size());
		assertEquals(1, ((Gallery) fromFile.findViewById(R.id.gallery1)).getAdapter().getCount());
		assertFalse(archive.exists());
	}

	/** An archive without the app folder, or one that fails to unpack, shows the restore error. */
	@Test
	public void foreignArchiveIsRefused() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		MemoDao memoDao = new MemoDao(activity);
		saveTodayMemo(memoDao);
		File other = new File(root, "other.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(other));
		zos.putNextEntry(new ZipEntry("other/MEMOCALEN.db"));
		zos.write("not a database".getBytes());
		zos.close();

		openAndConfirm(Uri.fromFile(other));

		assertEquals(activity.getText(R.string.msgerrnetrecover),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, memoDao.list().size());

		// the app folder is there, but a file stands where a folder must be unpacked
		zos = new ZipOutputStream(new FileOutputStream(other));
		zos.putNextEntry(new ZipEntry("stampcalen/MEMOCALEN.db"));
		zos.putNextEntry(new ZipEntry("stampcalen/MEMOCALEN.db/x"));
		zos.close();
		openAndConfirm(Uri.fromFile(other));
		assertEquals(activity.getText(R.string.msgerrnetrecover),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A backup that can't be written is reported, not sent. */
	@Test
	public void failedBackupIsReportedNotSent() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		activity.onMenuItemSelected(0, new RoboMenuItem(6));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		String name = shadowOf(ask).getMessage().toString().split("\n")[1];
		// a folder that can't be deleted holds the archive's name
		new File(MainActivity.ZIPDIR + "/galleryapp/stampcalen/" + name + "/x").mkdirs();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runTasks();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getText(R.string.msgerrnetbackup),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * On stop the database goes encrypted to -BEF (and -DAY); a database that fails to open at
	 * start comes back from -BEF; after a reinstall the app offers -BEF and restores it on OK.
	 */
	@Test
	public void safetyNet() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		runTasks();
		MemoDao memoDao = new MemoDao(activity);
		Memo memo = saveTodayMemo(memoDao);

		controller.pause().stop();

		File bef = new File(MainActivity.APPDIR + "MEMOCALEN.db-BEF");
		assertTrue(new File(MainActivity.APPDIR + "MEMOCALEN.db-DAY").exists());
		assertFalse(new String(Files.readAllBytes(bef.toPath()), "ISO-8859-1").contains("SQLite format 3"));

		memoDao.delete(memo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("MEMOCALEN.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(99);
		db.close();
		MainActivity broken = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		assertEquals(1, memoDao.list().size());
		assertEquals(1, ((Gallery) broken.findViewById(R.id.gallery1)).getAdapter().getCount());

		// reinstall: no database, no preferences, -BEF still in the app folder
		activity.deleteDatabase("MEMOCALEN.db");
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		runTasks();
		assertEquals(0, memoDao.list().size());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getText(R.string.recoveryreinstall), shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, memoDao.list().size());
	}

	/** A memo for today, saved twice as MemoEditActivity.saveMemo does. */
	private static Memo saveTodayMemo(MemoDao memoDao) {
		Calendar now = Calendar.getInstance();
		String today = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DATE));
		Memo memo = new Memo();
		memo.setHiduke(today);
		memo.setRhiduke(today);
		memo.setContent("kept");
		memo = memoDao.save(memo);
		memo.setPicid(memo.getRowid());
		return memoDao.save(memo);
	}

	/** MainActivity opened with ACTION_VIEW on a backup; OK on its restore question. */
	private MainActivity openAndConfirm(Uri uri) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, uri))
				.setup().get();
		runTasks();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getText(R.string.msgnetrecover), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runTasks();
		return activity;
	}

	private void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
