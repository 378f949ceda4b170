/*
 * Makes one blocking GET through java.net.URL, so the JVM-wide https proxy and trust-store system
 * properties apply to it.
 */
package com.ixlavik.wxprint.sys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtilWithAccessToken {

	/**
	 * GETs the url and returns the response body read as UTF-8, or null after printing the stack
	 * trace of an IOException.
	 */
	public static String executeGet(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			// Decoding once, after all reads, keeps a UTF-8 character intact when it is split
			// across two 4096-byte reads.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
