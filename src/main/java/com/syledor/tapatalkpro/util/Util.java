package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connections of the account requests.
 */
public class Util {

	/** Called before a request is built; the app has nothing to prepare. */
	public static void prepareRequest() {
	}

	/**
	 * Opens a connection to the url; with the system property syledor.server (host:port) set,
	 * to http://SERVER/HOST/PATH?QUERY instead.
	 */
	public static HttpURLConnection openConnection(URL url) throws IOException {
		String server = System.getProperty("syledor.server");
		// An unset or empty property leaves the url as given.
		if (server != null && server.length() > 0) {
			url = new URL("http://" + server + "/" + url.getHost() + url.getFile());
		}
		return (HttpURLConnection) url.openConnection();
	}
}
