package com.pelrano.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * 复制文件
	 * 
	 * @return false when the source is not a file, or the destination exists and overwrite is
	 *         false; true once copied
	 */
	public static boolean copyFile(String srcFileName, String destFileName, boolean overwrite)
			throws IOException {
		File srcFile = new File(srcFileName);
		if (!srcFile.isFile()) {
			return false;
		}
		File destFile = new File(destFileName);
		if (destFile.exists()) {
			if (!overwrite) {
				return false;
			}
			destFile.delete();
		} else if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return true;
	}
}
