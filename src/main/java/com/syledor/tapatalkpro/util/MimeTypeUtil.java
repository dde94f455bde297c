package com.syledor.tapatalkpro.util;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Mime type of an image file, read from its contents (cached files carry no extension).
 */
public class MimeTypeUtil {

	public static String getMimeType(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return StreamUtil.getMimeType(in);
		} catch (Exception e) {
			return null;
		} finally {
			// Close errors are ignored; the type has already been read.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
