/*
 * Backs up and restores the app's database file "MEMOCALEN.db" in MainActivity.APPDIR, encrypting
 * each backup with AES/CBC/PKCS5Padding and storing the IV at the front of the file. Every backup
 * method follows the same sequence: UtilFile.copyFile from the live database path to the shared
 * temp file "MEMOCALEN.db" + "tmp", encryptFile from the temp file to a named backup, a plain
 * unencrypted copy if encryption fails, then deletion of the temp file. Every recover method runs
 * decryptFile from the backup into the temp file and copies the result over the database, or
 * copies the backup unchanged when decryption fails. All methods use the same temp path, so two of
 * them running at once would overwrite each other's temp file.
 */
package info.androidx.stampcalenf.util;

import android.content.Context;
import android.util.Log;

import info.androidx.stampcalenf.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilCipher {

	/**
	 * Key used by every backup and recover method below. SecretKeySpec takes the bytes of
	 * keyString.getBytes(), so that byte length must be a valid AES key length (16, 24 or 32).
	 * Otherwise init throws and the method returns false.
	 */
	public static String KEY = "YOUR_AES_KEY_16B";

	/**
	 * ファイルを暗号化し、先頭にIVを書き込む
	 * 
	 * @param inFilePath
	 * @param tgtFilePath
	 * @param keyString
	 * @return
	 */
	public static boolean encryptFile(String inFilePath, String tgtFilePath,
			String keyString) {
		File inFile = null;
		File tgtFile = null;
		boolean bolRet = true;

		inFile = new File(inFilePath);
		tgtFile = new File(tgtFilePath);

		try {
			// A failure in the key, cipher or stream setup is caught below and reported as false.
			// The callers treat false as the signal to make an unencrypted copy.
			SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// No IV is passed here, so the provider generates one. getIV then reads that IV back
			// so it can be stored with the file.
			cipher.init(Cipher.ENCRYPT_MODE, key);

			FileInputStream fis = new FileInputStream(inFile);
			FileOutputStream fos = new FileOutputStream(tgtFile);
			CipherOutputStream cos = new CipherOutputStream(fos, cipher);
			// The IV is written straight to fos, bypassing the cipher, before any ciphertext, so
			// the file is laid out as 16 IV bytes followed by ciphertext. decryptFile depends on
			// exactly this layout.
			fos.write(cipher.getIV());
			byte[] buffer = new byte[1024];
			int len = 0;
			// CipherOutputStream emits only whole 16-byte blocks, so output can lag input by up to
			// one block until close.
			while ((len = fis.read(buffer)) != -1) {
				cos.write(buffer, 0, len);
			}

			// close runs the cipher's final step and writes the padded last block. Without it the
			// tail of the data would be lost. Example: a 20-byte input gives 16 IV bytes plus 32
			// ciphertext bytes, 48 in all; a 16-byte input also gives 32 ciphertext bytes, because
			// a full padding block is added.
			cos.flush();
			cos.close();
			fis.close();
		} catch (Exception e) {
			Log.e("DEBUGTAG", "encryptFile", e);
			// Any exception is only logged and turned into false, and no exception reaches the
			// caller.
			bolRet = false;
		}
		return bolRet;
	}

	/**
	 * 先頭のIVを読み込み、ファイルを復号する
	 * 
	 * @param inFilePath
	 * @param tgtFilePath
	 * @param keyString
	 * @return
	 */
	public static boolean decryptFile(String inFilePath, String tgtFilePath,
			String keyString) {
		File inFile = null;
		File tgtFile = null;
		boolean bolRet = true;

		inFile = new File(inFilePath);
		tgtFile = new File(tgtFilePath);

		try {
			SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "AES");
			FileInputStream fis = new FileInputStream(inFile);
			FileOutputStream fos = new FileOutputStream(tgtFile);
			// 128 / 8 = 16 bytes, the AES block size and the length of the IV that encryptFile
			// writes at the front.
			byte[] iv = new byte[128 / 8];
			// Consuming the first 16 bytes leaves fis positioned at the start of the ciphertext,
			// which is what CipherInputStream must see.
			fis.read(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			CipherInputStream cis = new CipherInputStream(fis, cipher);
			byte[] buffer = new byte[1024];
			int len = 0;
			// The decrypted output has the padding removed, so its size matches the original
			// plaintext.
			while ((len = cis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}

			fos.flush();
			fos.close();
			cis.close();
		} catch (Exception e) {
			Log.e("DEBUGTAG", "decryptFile", e);
			bolRet = false;
		}
		return bolRet;
	}

	/**
	 * DBを暗号化して "-PRE" として保存する
	 * 
	 * @param context
	 */
	public static void prebackupFile(Context context) {
		boolean bolRet = false;

		// The database is copied to the temp file first, and only that copy is encrypted.
		UtilFile.copyFile(
				context.getDatabasePath("MEMOCALEN.db").getPath(),
				MainActivity.APPDIR + "MEMOCALEN.db" + "tmp");

		bolRet = encryptFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp", MainActivity.APPDIR + "MEMOCALEN.db" + "-"
				+ "PRE", KEY);

		// The fallback leaves an unencrypted backup under the same name. The recover methods
		// restore such a file through their else branch.
		if (!bolRet) {
			UtilFile.copyFile(
					context.getDatabasePath("MEMOCALEN.db")
							.getPath(), MainActivity.APPDIR
							+ "MEMOCALEN.db" + "-" + "PRE");
		}

		// The temp file is deleted whether encryption succeeded or not.
		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");

	}

	/**
	 * DBを暗号化してバックアップする
	 * 
	 * @param context
	 */
	public static void backupFile(Context context) {
		boolean bolRet = false;

		UtilFile.copyFile(
				context.getDatabasePath("MEMOCALEN.db").getPath(),
				MainActivity.APPDIR + "MEMOCALEN.db" + "tmp");

		// This target name is the same file that recoverFile reads and that UtilEtc.writeDb
		// rotates and overwrites with an unencrypted copy.
		bolRet = encryptFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp", MainActivity.APPDIR + "MEMOCALEN.db", KEY);

		if (!bolRet) {
			UtilFile.copyFile(
					context.getDatabasePath("MEMOCALEN.db")
							.getPath(), MainActivity.APPDIR
							+ "MEMOCALEN.db");
		}

		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");

	}

	/**
	 * DBを暗号化して "-BEF" として保存し、日次バックアップも行う
	 * 
	 * @param context
	 */
	public static void backupBeforFile(Context context) {
		boolean bolRet = false;

		UtilFile.copyFile(
				context.getDatabasePath("MEMOCALEN.db").getPath(),
				MainActivity.APPDIR + "MEMOCALEN.db" + "tmp");

		bolRet = encryptFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp", MainActivity.APPDIR + "MEMOCALEN.db" + "-"
				+ "BEF", KEY);

		if (!bolRet) {
			UtilFile.copyFile(
					context.getDatabasePath("MEMOCALEN.db")
							.getPath(), MainActivity.APPDIR
							+ "MEMOCALEN.db" + "-" + "BEF");
		}

		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");

		// Every "-BEF" backup is followed by a "-DAY" attempt, which runs at most once per
		// calendar day.
		backupBeforDayFile(context);
	}

	/**
	 * 本日まだ保存していなければ、DBを暗号化して "-DAY" として保存する
	 * 
	 * @param context
	 */
	public static void backupBeforDayFile(Context context) {
		boolean bolRet = false;
		boolean bolOk = true;

		File fileChk = null;

		fileChk = new File(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "-" + "DAY");

		// If no "-DAY" file exists, bolOk stays true and a backup is always written.
		if (fileChk.exists()) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added. Both dates are formed the same way, so
			// the comparison stays consistent.
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			// Today's date is compared with the "-DAY" file's last-modified date, both in the
			// default time zone. Example: a file last modified earlier today is skipped; one
			// modified yesterday is overwritten.
			String nowday = UtilString.dateformat(year, month, day);

			Date date = new Date(fileChk.lastModified());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int yearb = cal.get(Calendar.YEAR);
			int monthb = cal.get(Calendar.MONTH) + 1;
			int dayb = cal.get(Calendar.DAY_OF_MONTH);
			String backday = UtilString.dateformat(yearb, monthb, dayb);

			if (nowday.equals(backday)) {
				bolOk = false;
			}
		}

		if (bolOk) {
			UtilFile.copyFile(context.getDatabasePath(
					"MEMOCALEN.db").getPath(), MainActivity.APPDIR
					+ "MEMOCALEN.db" + "tmp");

			bolRet = encryptFile(MainActivity.APPDIR
					+ "MEMOCALEN.db" + "tmp", MainActivity.APPDIR
					+ "MEMOCALEN.db" + "-" + "DAY", KEY);

			if (!bolRet) {
				UtilFile.copyFile(context.getDatabasePath(
						"MEMOCALEN.db").getPath(), MainActivity.APPDIR
						+ "MEMOCALEN.db" + "-" + "DAY");
			}

			UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
					+ "tmp");
		}
	}

	/**
	 * バックアップを復号してDBを復元する
	 * 
	 * @param context
	 */
	public static void recoverFile(Context context) {
		boolean bolRet = false;

		// The plain "MEMOCALEN.db" backup is decrypted into the temp file, which is copied over
		// the database only if decryption reported success.
		bolRet = decryptFile(MainActivity.APPDIR + "MEMOCALEN.db",
				MainActivity.APPDIR + "MEMOCALEN.db" + "tmp", KEY);

		if (bolRet) {
			UtilFile.copyFile(
					MainActivity.APPDIR + "MEMOCALEN.db" + "tmp",
					context.getDatabasePath("MEMOCALEN.db")
							.getPath());
		} else {
			// When decryption fails, the backup is copied unchanged, which restores backups
			// written by a plain-copy fallback or by UtilEtc.writeDb.
			UtilFile.copyFile(MainActivity.APPDIR
					+ "MEMOCALEN.db", context.getDatabasePath(
					"MEMOCALEN.db").getPath());
		}


		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");
	}

	/**
	 * "-BEF" のバックアップを復号してDBを復元する
	 * 
	 * @param context
	 */
	public static void recoverBeforFile(Context context) {
		boolean bolRet = false;

		// This follows the same decrypt-then-fallback pattern as recoverFile, using the "-BEF"
		// file written by backupBeforFile.
		bolRet = decryptFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "-" + "BEF", MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp", KEY);

		if (bolRet) {
			UtilFile.copyFile(
					MainActivity.APPDIR + "MEMOCALEN.db" + "tmp",
					context.getDatabasePath("MEMOCALEN.db")
							.getPath());
		} else {
			UtilFile.copyFile(MainActivity.APPDIR + "MEMOCALEN.db"
					+ "-" + "BEF", context.getDatabasePath(
					"MEMOCALEN.db").getPath());
		}

		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");
	}

	/**
	 * DBを暗号化してバージョン番号付きで保存する
	 * 
	 * @param context
	 * @param versioncode
	 */
	public static void versionBackupFile(Context context, int versioncode) {
		boolean bolRet = false;

		UtilFile.copyFile(
				context.getDatabasePath("MEMOCALEN.db").getPath(),
				MainActivity.APPDIR + "MEMOCALEN.db" + "tmp");

		// The backup name ends with the version number; for example, versioncode 12 gives
		// "MEMOCALEN.db-12". UtilEtc.verupBackup writes an unencrypted copy to this same name.
		bolRet = encryptFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp", MainActivity.APPDIR + "MEMOCALEN.db" + "-"
				+ String.valueOf(versioncode), KEY);

		if (!bolRet) {
			UtilFile.copyFile(
					context.getDatabasePath("MEMOCALEN.db")
							.getPath(), MainActivity.APPDIR
							+ "MEMOCALEN.db" + "-" + String.valueOf(versioncode));
		}

		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");

	}

	/**
	 * バージョン番号付きのバックアップを復号してDBを復元する
	 * 
	 * @param context
	 * @param versioncode
	 */
	public static void versionRecoverFile(Context context, int versioncode) {
		boolean bolRet = false;

		// The name must be built exactly as in versionBackupFile; the fallback copies the file
		// as-is when it was stored unencrypted.
		bolRet = decryptFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "-" + String.valueOf(versioncode), MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp", KEY);

		if (bolRet) {
			UtilFile.copyFile(
					MainActivity.APPDIR + "MEMOCALEN.db" + "tmp",
					context.getDatabasePath("MEMOCALEN.db")
							.getPath());
		} else {
			UtilFile.copyFile(MainActivity.APPDIR + "MEMOCALEN.db"
					+ "-" + String.valueOf(versioncode), context.getDatabasePath(
					"MEMOCALEN.db").getPath());
		}

		UtilFile.deleteFile(MainActivity.APPDIR + "MEMOCALEN.db"
				+ "tmp");
	}

}
