package com.syledor.tapatalkpro.util;

/**
 * File name helpers.
 */
public class FileUtil {

	/** The lower-case extension after the last dot of the name, without the dot; "" if none. */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		// The query is cut first, so "a.PNG?x=1.2" gives "png".
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		// A dot before the last slash belongs to a folder, so "dir.v1/file" gives "".
		if (dot < 0 || dot < slash) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase();
	}
}
