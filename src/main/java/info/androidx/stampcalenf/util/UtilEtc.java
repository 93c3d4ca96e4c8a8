/*
 * Collects static Android helpers: release-version parsing, file create, copy, exists and delete
 * (including recursive delete), vibration, a screen wake lock, locale number separators, storage
 * probes, database backup rotation and recursive drawable cleanup for views. Static state is
 * shared across calls. The Vibrator is fetched once and then reused, and the wake lock lives in
 * mWakeLock between the on and off calls of doStandby. setLocalDecimal must run before
 * getCalcLocateString can change anything, since it fills the locale separators that method
 * compares. writeDb and verupBackup each close a DatabaseOpenHelper, then copy the database file
 * into MainActivity.APPDIR.
 */
package info.androidx.stampcalenf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.androidx.stampcalenf.MainActivity;
import info.androidx.stampcalenf.db.DatabaseOpenHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class UtilEtc {

	/**
	 * Set by doStandby(true) and released by doStandby(false). The field is not cleared after
	 * release.
	 */
	private static PowerManager.WakeLock mWakeLock = null;
	/**
	 * Default vibration length in milliseconds, used by the two-argument exeVibrator.
	 */
	public final static int VIBRATORSEC = 30;
	/**
	 * Fetched on the first exeVibrator call whose isExec is true, then reused by all later calls.
	 */
	public static Vibrator vibrator = null;

	/**
	 * VERSION 取得
	 */
	public static float getVersion() {
		float releaseno = 0;
		try {
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			String ReleaseVersion = android.os.Build.VERSION.RELEASE;

			// Only the first three characters are parsed, when UtilString.checkNum accepts them.
			// Example: "4.4.2" gives "4.4" and 4.4f, while a release of length under 3 such as "9"
			// is parsed whole.
			if (ReleaseVersion.length() >= 3) {
				String release = ReleaseVersion.substring(0, 3);
				if (UtilString.checkNum(release)) {
					releaseno = Float.valueOf(release);
				} else {
					// When the three-character prefix is rejected, any device at API level 9 or
					// above is reported as 2.3.
					if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
						releaseno = Float.valueOf("2.3");
					}
				}
			} else {
				if (UtilString.checkNum(ReleaseVersion)) {
					releaseno = Float.valueOf(ReleaseVersion);
				}
			}
		} catch (Exception e) {
		}
		// The result is 0 when no branch assigned a value or an exception was swallowed.
		return releaseno;
	}

	/**
	 * CREATEFILE
	 * 
	 * @param filePath
	 */
	public static void createFile(String filePath) {
		try {
			File newfile = new File(filePath);
			// An existing file is left as it is; createNewFile then returns false, and that result
			// is ignored.
			newfile.createNewFile();
		} catch (IOException ex) {
			Log.e("DEBUGTAG", "createFile Exception", ex);
		}
	}

	/**
	 * 
	 * ファイルのコピー
	 * 
	 * @param srcFilePath
	 * @param dstFilePath
	 */
	public static void copyFile(String srcFilePath, String dstFilePath) {
		File srcFile = null;
		File dstFile = null;

		srcFile = new File(srcFilePath);
		dstFile = new File(dstFilePath);

		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(srcFile);
			// The destination is created or truncated before copying starts.
			output = new FileOutputStream(dstFile);

			// The file is copied in 4 KiB chunks until read returns -1.
			int DEFAULT_BUFFER_SIZE = 1024 * 4;
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			int n = 0;
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
			}

			input.close();
			output.close();
		} catch (IOException ex) {
			Log.e("DEBUGTAG", "Remtoe Image Exception", ex); // ログにだけ出力する
			try {
				if (input != null) input.close();
				if (output != null) output.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 
	 * ファイルの存在確認
	 * 
	 * @param strfile
	 */
	public static boolean existsFile(String strfile) {
		File file = new File(strfile);

		return file.exists();
	}

	/**
	 * 
	 * ファイルのDELETE
	 * 
	 * @param strfile
	 */
	public static void deleteFile(String strfile) {
		File file = new File(strfile);
		boolean rc = false;

		// A missing file is a no-op. The result of delete is only logged.
		if (file.exists()) {
			rc = file.delete();
			if (rc) {
				Log.e("DEBUGTAG", "Delete");
			} else {
				Log.e("DEBUGTAG", "Not Delete");
			}
		}
	}

	/** 対象ディレクトリ配下のフォルダ／ファイルを削除する */
	public static void deleteDirectory(final String strDirPath) {

		final File f = new File(strDirPath);

		if (!f.exists()) {
			// 削除対象が存在しない場合は無処理
		} else if (f.isFile()) {
			// 削除実行
			f.delete();
		}

		// Children are removed first because File.delete fails on a non-empty directory. Plain
		// files were already handled above, so for a file this branch is not taken.
		if (f.isDirectory()) {
			// 再帰的に処理
			final File[] files = f.listFiles();
			// listFiles can return null, for example on an I/O error; the null check skips the
			// loop in that case.
			for (int i = 0; files != null && i < files.length; i++) {
				deleteDirectory(files[i].toString());
			}

			// 削除実行
			f.delete();
		}
	}

	/**
	 * バイブ実行
	 */
	public static void exeVibrator(Context context, boolean isExec,
			long vibratorsec) {
		if (isExec) {
			if (vibrator == null) {
				vibrator = (Vibrator) context
						.getSystemService(android.content.Context.VIBRATOR_SERVICE);
			}
			// The duration is in milliseconds.
			vibrator.vibrate(vibratorsec);
		}
	}
	
	public static void exeVibrator(Context context, boolean isExec) {
		if (isExec) {
			if (vibrator == null) {
				vibrator = (Vibrator) context
						.getSystemService(android.content.Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(VIBRATORSEC);
		}
	}

	/**
	 * standby
	 * 
	 * @param context
	 * @param bolOn
	 */
	public static void doStandby(Context context, boolean bolOn) {
		if (bolOn) {
			try {
				// Any earlier lock is released before a new one is made, so repeated "on" calls
				// keep only the newest lock.
				if (mWakeLock != null) {
					mWakeLock.release();
				}
			} catch (Exception err) {
				Log.e("err", err.toString(), err);
			}

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					context.getPackageName());
			// The lock is acquired without a timeout, so the screen stays bright until
			// doStandby(false) is called. Exceptions from release are only logged.
			mWakeLock.acquire();
		} else {
			try {
				if (mWakeLock != null) {
					mWakeLock.release();
				}
			} catch (Exception err) {
				Log.e("err", err.toString(), err);
			}
		}
	}

	// "."(DECIMAL_POINT),","(SEPARATE_POINT)
	public static String DECIMAL_POINT = ".";
	public static String SEPARATE_POINT = ",";
	/**
	 * These locale separators start equal to the fixed ones, so getCalcLocateString changes
	 * nothing until setLocalDecimal finds a different decimal point.
	 */
	public static String mDECIMAL_POINT = ".";
	public static String mSEPARATE_POINT = ",";

	/**
	 * 小数点及び千単位の区切り文字を取得
	 * 
	 * @param context
	 */
	public static void setLocalDecimal(Context context) {
		// The separator is taken from the formatted 1000 by stripping digits: "1,000" becomes
		// ",000" and then ","; a locale writing "1.000" yields ".".
		mSEPARATE_POINT = (new DecimalFormat("#,###")).format(1000l).replace(
				"1", "").replace("000", "");
		// "01" must be removed before "1". Example: "1.01" becomes "1." and then "."; removing "1"
		// first would leave ".0".
		mDECIMAL_POINT = (new DecimalFormat("#.##")).format(1.01).replace("01",
				"").replace("1", "");
	}

	/**
	 * 金額の区切り文字に変換
	 * 
	 * @param numeric
	 * @return
	 */
	public static String getCalcLocateString(String numeric) {
		String ret = numeric;
		String dammy = "@";
		if (!mDECIMAL_POINT.equals(DECIMAL_POINT)) {
			ret = ret.replace(SEPARATE_POINT, dammy);
			ret = ret.replace(DECIMAL_POINT, SEPARATE_POINT);
			ret = ret.replace(dammy, DECIMAL_POINT);
		}
		return ret;
	}

	/**
	 * 外部記憶デバイスは常に使用可能として扱う。
	 * 
	 * @return 常にtrue
	 */
	public static boolean isMountedExSD() {
		boolean bolCheck = false;
		String state = Environment.MEDIA_MOUNTED;
		// state is assigned the MEDIA_MOUNTED constant itself, so the comparison always yields
		// true.
		bolCheck = Environment.MEDIA_MOUNTED.equals(state);

		return bolCheck;
	}

	/**
	 * 外部記憶デバイスが書き込み可能かどうかを確認する。
	 * 
	 * @return 書き込み可能な場合はtrue
	 */
	public static boolean isWriteSD() {
		String outfile = "/sdcard/testsd";
		boolean bolRet = false;
		try {

			File file = new File(outfile);
			FileOutputStream output = null;
			// Append mode leaves an existing file's content in place. Success depends only on the
			// write and close not throwing; the result of delete is ignored.
			output = new FileOutputStream(outfile, true);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
			bw.write("test");

			bw.close();
			output.close();
			if (file.exists()) {
				file.delete();
			}
			bolRet = true;
		} catch (IOException e) {
			bolRet = false;
		}

		return bolRet;
	}

	/**
	 * 世代バックアップをずらしてからDBをバックアップする
	 * 
	 * @param context
	 */
	public static void writeDb(Context context) {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		try {
			helper.close();
		} catch (Exception ex) {

		}

		// Generations shift from highest to lowest: "MEMOCALEN.db8" goes to "…9", down to
		// "MEMOCALEN.db" going to "…1". Shifting in ascending order would spread the newest copy
		// into every slot. Slot 9 is overwritten, so at most ten files are kept.
		for (int intfor = 8; intfor >= 0; intfor--) {

			String backid = "";
			if (intfor > 0) {
				backid = String.valueOf(intfor);
			}

			if (UtilFile.existsFile(MainActivity.APPDIR + "MEMOCALEN.db"
					+ backid)) {
				UtilFile.copyFile(MainActivity.APPDIR + "MEMOCALEN.db"
						+ backid, MainActivity.APPDIR + "MEMOCALEN.db"
						+ String.valueOf(intfor + 1));
			}
		}

		// The current database goes to the base name, unencrypted. UtilCipher.recoverFile restores
		// such a file through its fallback copy.
		UtilFile.copyFile(
				context.getDatabasePath("MEMOCALEN.db").getPath(),
				MainActivity.APPDIR + "MEMOCALEN.db");
	}

	/**
	 * バージョンが変わっていればDBをバックアップする
	 * 
	 * @param context
	 */
	public static void verupBackup(Context context) {

		try {
			String packegeName = context.getPackageName();
			PackageManager pManager = context.getPackageManager();
			PackageInfo packageInfo = null;
			int versioncode = 1;
			packageInfo = pManager.getPackageInfo(packegeName,
					PackageManager.GET_META_DATA);
			versioncode = packageInfo.versionCode;

			// The default of 0 means an absent key always counts as a changed version. The stored
			// value is only read here, not updated.
			int oldversioncode = PreferenceManager
					.getDefaultSharedPreferences(context).getInt(
							"oldversioncode_key", 0);

			if (oldversioncode != versioncode) {

				DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
				try {
					helper.close();
				} catch (Exception ex) {

				}

				// This is an unencrypted copy to the same "-<versioncode>" name that
				// UtilCipher.versionBackupFile encrypts and versionRecoverFile reads.
				UtilFile.copyFile(
						context.getDatabasePath("MEMOCALEN.db")
								.getPath(), MainActivity.APPDIR
								+ "MEMOCALEN.db" + "-"
								+ String.valueOf(versioncode));

			}
		} catch (Exception err) {
			Log.e("err", err.toString(), err);
		}
	}

	/**
	 * ビューと子ビューの描画リソースを解放する
	 * 
	 * @param view
	 */
	public static final void cleanupView(View view) {
		try {
			// ImageButton is tested before ImageView because it is a subclass; the order keeps its
			// own branch reachable.
			if (view instanceof ImageButton) {
				ImageButton ib = (ImageButton) view;
				ib.setImageDrawable(null);
			} else if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				iv.setImageDrawable(null);
				iv.setBackgroundDrawable(null);
			} else if (view instanceof SeekBar) {
				SeekBar sb = (SeekBar) view;
				sb.setProgressDrawable(null);
				sb.setThumb(null);
			} else if (view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setBackgroundDrawable(null);
			} else if (view instanceof Button) {
				Button bt = (Button) view;
				bt.setBackgroundDrawable(null);
			}

			// Every view has its background cleared, whichever branch matched above.
			view.setBackgroundDrawable(null);

			// Children are cleaned depth-first. Any exception silently stops the rest of the
			// traversal.
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				int size = vg.getChildCount();
				for (int i = 0; i < size; i++) {
					cleanupView(vg.getChildAt(i));
				}
			}
		} catch (Exception e) {
		}
	}
}
