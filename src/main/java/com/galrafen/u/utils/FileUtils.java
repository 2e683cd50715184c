/*
 * Creates named folders on demand under the app's external files directory and returns them. It
 * also deletes files or whole folder trees, and copies a file by streaming it into a destination
 * with copyInputStreamToFile.
 */
package com.galrafen.u.utils;

import com.galrafen.u.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static File getImageMessageDirectory() {
		return getExternalDirectory("chat");
	}

	public static File getGroupImageDirectory() {
		return getExternalDirectory("groups");
	}

	public static File getMarkersDirectory() {
		return getExternalDirectory("markers");
	}

	/**
	 * The File is returned whether or not mkdirs manages to create the folder.
	 */
	public static File getExternalDirectory(String name) {
		File file = new File(App.getApp().getExternalFilesDir(null), name);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	public static boolean deleteFileRecursively(File file) {
		boolean success = false;
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File f : file.listFiles()) {
					deleteFileRecursively(f);
				}
			}
			// Only the result for the top-level file is returned; it is also false when the file
			// did not exist.
			success = file.delete();
		}
		return success;
	}

	public static boolean copyFile(File source, File dest) {

		boolean success = true;
		try {
			InputStream in = new FileInputStream(source);
			copyInputStreamToFile(in, dest);
		} catch (Exception e) {
			// Any failure, whether opening the source or copying, turns into false.
			success = false;
		}

		return success;
	}

	/**
	 * Closes in as well as out, also on a failure, so callers must not reuse in afterwards.
	 */
	public static void copyInputStreamToFile(InputStream in, File file) throws Exception {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
