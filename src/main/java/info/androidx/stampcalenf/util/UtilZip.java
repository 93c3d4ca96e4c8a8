/*
 * Creates and reads ZIP archives. An instance writes one folder tree to the path given at
 * construction, while the static methods inspect or unpack an existing archive. Writing recurses
 * through addEntry, and every method streams data through copy with a 4 KB buffer. Each method
 * closes the files it opens in finally blocks, even when copying fails.
 */
package info.androidx.stampcalenf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ZIP 圧縮／解凍
 */
public class UtilZip {

	private static final int BUFFER_SIZE = 1024 * 4;

	private String mZipPath;

	/**
	 * @param zipPath 作成する ZIP ファイル
	 */
	public UtilZip(String zipPath) {
		mZipPath = zipPath;
	}

	/**
	 * フォルダを ZIP にする。エントリ名はフォルダ自身の名前から始まる（"stampcalen/..."）。
	 * 書き終えたら ZIP ファイルを閉じる。
	 * 
	 * @param dirPath 圧縮するフォルダ
	 * @throws IOException
	 */
	public void doDirectory(String dirPath) throws IOException {
		File dir = new File(dirPath);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(mZipPath)));
		try {
			// Entry names start with the folder's own name: zipping /x/stampcalen holding a.db and
			// sub/b.png gives stampcalen/, stampcalen/a.db, stampcalen/sub/ and
			// stampcalen/sub/b.png.
			addEntry(zos, dir, dir.getName());
		} finally {
			zos.close();
		}
	}

	/**
	 * ファイル／フォルダを再帰的にエントリとして書く
	 */
	private void addEntry(ZipOutputStream zos, File file, String entryName)
			throws IOException {
		if (file.isDirectory()) {
			// A name ending in '/' marks a folder entry, so empty folders are kept in the archive.
			zos.putNextEntry(new ZipEntry(entryName + "/"));
			zos.closeEntry();
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					addEntry(zos, files[i], entryName + "/" + files[i].getName());
				}
			}
		} else {
			ZipEntry entry = new ZipEntry(entryName);
			entry.setTime(file.lastModified());
			zos.putNextEntry(entry);
			InputStream input = new BufferedInputStream(new FileInputStream(file));
			try {
				copy(input, zos);
			} finally {
				input.close();
			}
			zos.closeEntry();
		}
	}

	/**
	 * ZIP の最上位フォルダが checkDir1、checkDir2 のどちらかを調べる。
	 * 
	 * @param zipPath
	 * @param checkDir1 "stampcalen"
	 * @param checkDir2 ".stampcalen"
	 * @return 最上位フォルダの名前（checkDir1 か checkDir2）、どちらでもなければ ""
	 * @throws IOException ZIP として読めないとき
	 */
	public static String unzipCheckFile(String zipPath, String checkDir1,
			String checkDir2) throws IOException {
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				int pos = name.indexOf('/');
				// Entries with no '/' lie at the archive's top level and name no folder.
				if (pos < 0) {
					// 最上位のファイル
					continue;
				}
				String top = name.substring(0, pos);
				// Entries are checked in archive order, and the first one whose top folder matches
				// decides; an archive holding only other/MEMOCALEN.db falls through to the empty
				// result.
				if (top.equals(checkDir1)) {
					return checkDir1;
				}
				if (top.equals(checkDir2)) {
					return checkDir2;
				}
			}
		} finally {
			zipFile.close();
		}
		return "";
	}

	/**
	 * ZIP の全エントリを destDir の下に解凍する（フォルダは作る）。
	 * 
	 * @param zipPath
	 * @param destDir
	 * @throws IOException
	 */
	public static void unzipFile(String zipPath, String destDir)
			throws IOException {
		File dest = new File(destDir);
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File outFile = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				// An archive may list a file without entries for its folders, so the parent is
				// created here before the file is written.
				File parent = outFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream input = new BufferedInputStream(
						zipFile.getInputStream(entry));
				OutputStream output = new BufferedOutputStream(
						new FileOutputStream(outFile));
				// Both streams are closed even when the copy fails, and the exception still
				// reaches the caller.
				try {
					copy(input, output);
				} finally {
					input.close();
					output.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}

	private static void copy(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n = 0;
		// read returns -1 only at the end of the stream, and each pass writes exactly the n bytes
		// that were read.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
	}
}
