package com.wellebex.winner.f10.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves downloaded F10 files on external storage.
 */
public class FileUtils {

	/** Writes data to <external storage>/folder/fileName; false when it cannot be written. */
	public static boolean saveFile(byte[] data, String folder, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
