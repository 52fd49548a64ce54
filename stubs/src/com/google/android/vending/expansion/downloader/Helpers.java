/* Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader):
 * names of expansion files and checks of the files on external storage. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Helpers {
	private static final String TAG = "DownloaderHelpers";

	/** "main.<version>.<package>.obb" or "patch.<version>.<package>.obb". */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** <external storage>/Android/obb/<package> */
	public static String getSaveFilePath(Context c) {
		File root = Environment.getExternalStorageDirectory();
		return new File(new File(new File(root, "Android"), "obb"), c.getPackageName()).getPath();
	}

	/** True when the file exists with exactly fileSize bytes; a file of another size is deleted when asked. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(getSaveFilePath(c), fileName);
		if (!file.exists()) {
			return false;
		}
		if (file.length() == fileSize) {
			return true;
		}
		Log.w(TAG, file + " has " + file.length() + " bytes, expected " + fileSize);
		if (deleteFileOnMismatch) {
			file.delete();
		}
		return false;
	}
}
