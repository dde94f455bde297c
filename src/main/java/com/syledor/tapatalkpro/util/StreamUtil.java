package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the type of an image stream from its first bytes.
 */
public class StreamUtil {

	public static final int GIF = 1;
	public static final int JPEG = 2;
	public static final int PNG = 3;
	public static final int OTHER = 0;

	public static final String TYPE_GIF = "gif";
	public static final String TYPE_JPEG = "jpg";
	public static final String TYPE_PNG = "png";
	public static final String TYPE_OTHER = "other";

	public static final String GIF_MIME_TYPE = "image/gif";
	public static final String DEFAULT_MIME_TYPE = "image/jpeg";

	/** One of GIF, JPEG, PNG or OTHER, from the stream's header; reads up to 8 bytes. */
	public static int getType(InputStream in) throws IOException {
		// The bytes read here are consumed: the caller must reset or reopen the stream before
		// decoding the image.
		byte[] head = new byte[8];
		int n = 0;
		// read may return fewer bytes than asked, so it is repeated until 8 bytes are in or the
		// stream ends.
		while (n < head.length) {
			int read = in.read(head, n, head.length - n);
			if (read < 0) {
				break;
			}
			n += read;
		}
		// Only the first four bytes "GIF8" are checked, which cover both GIF versions.
		if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
			return GIF;
		}
		// JPEG files begin with the bytes FF D8 FF; the & 0xff turns signed bytes into 0..255
		// before comparing.
		if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
			return JPEG;
		}
		// A PNG needs all 8 header bytes read, though only the first four are compared.
		if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
			return PNG;
		}
		return OTHER;
	}

	/**
	 * Each of these methods reads the header again, so two calls on one stream look at different
	 * bytes.
	 */
	public static String getFileType(InputStream in) throws IOException {
		switch (getType(in)) {
			case GIF:
				return TYPE_GIF;
			case JPEG:
				return TYPE_JPEG;
			case PNG:
				return TYPE_PNG;
			default:
				return TYPE_OTHER;
		}
	}

	/** The mime type of a known image type, else null. */
	public static String getMimeType(InputStream in) throws IOException {
		switch (getType(in)) {
			case GIF:
				return GIF_MIME_TYPE;
			case JPEG:
				return "image/jpeg";
			case PNG:
				return "image/png";
			default:
				return null;
		}
	}

	/** The file extension with its dot; a still image of unknown type counts as ".jpg". */
	public static String getExtension(InputStream in) throws IOException {
		switch (getType(in)) {
			case GIF:
				return ".gif";
			case PNG:
				return ".png";
			default:
				return ".jpg";
		}
	}
}
