/*
 * Adds a folder check and a recursive folder copy to UtilEtc, whose copyFile is used for each
 * plain file.
 */
package info.androidx.stampcalenf.util;

import java.io.File;

/**
 * ファイル操作。copyFile、existsFile、deleteFile、deleteDirectory は UtilEtc のものを使う。
 */
public class UtilFile extends UtilEtc {

	/**
	 * 
	 * ディレクトリの存在確認
	 * 
	 * @param strdir
	 * @return ディレクトリがあればtrue
	 */
	public static boolean existsDir(String strdir) {
		File file = new File(strdir);

		return file.exists() && file.isDirectory();
	}

	/**
	 * 
	 * ディレクトリのコピー（配下のフォルダ／ファイルを再帰的にコピーする。コピー先は無ければ作る）
	 * 
	 * @param srcDirPath
	 * @param dstDirPath
	 */
	public static void copyDirectry(String srcDirPath, String dstDirPath) {
		File srcDir = new File(srcDirPath);
		File dstDir = new File(dstDirPath);

		// If the source is missing or is a plain file, the call does nothing.
		if (!srcDir.isDirectory()) {
			return;
		}
		if (!dstDir.exists()) {
			dstDir.mkdirs();
		}

		File[] files = srcDir.listFiles();
		// listFiles returns null when the folder can't be read, and then nothing is copied.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File dstFile = new File(dstDir, files[i].getName());
			if (files[i].isDirectory()) {
				copyDirectry(files[i].getPath(), dstFile.getPath());
			} else {
				copyFile(files[i].getPath(), dstFile.getPath());
			}
		}
	}
}
