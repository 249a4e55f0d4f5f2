/*
 * Sends a blocking GET to url?param and returns the body read as UTF-8; any IOException is logged
 * and turned into an empty string.
 */
package com.solnotec.hall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest {
	/**
	 * GET of url?param; returns the body, or "" when the request fails.
	 */
	public static String sendGet(String url, String param) {
		StringBuilder result = new StringBuilder();
		try {
			URLConnection conn = new URL(url + "?" + param).openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return result.toString();
	}
}
