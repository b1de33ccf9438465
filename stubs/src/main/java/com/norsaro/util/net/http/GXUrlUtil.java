// Stand-in for the utility jar's URL helper (not the maker's code): polls and fetches HTTP URLs with HttpURLConnection.
package com.norsaro.util.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.norsaro.util.wait.GXWaitUtil;

public class GXUrlUtil {

	private static final int TIMEOUT_MS = 5000;

	private GXUrlUtil() {
	}

	/** GETs the URL up to attempts times, delay ms apart, until it answers 2xx; says whether it did. */
	public static boolean waitForURLAvailability(String url, int attempts, long delay) {
		return waitFor(url, attempts, delay, true);
	}

	/** GETs the URL up to attempts times, delay ms apart, until it no longer answers 2xx; says whether it came to pass. */
	public static boolean waitForURLUnAvailability(String url, int attempts, long delay) {
		return waitFor(url, attempts, delay, false);
	}

	private static boolean waitFor(String url, int attempts, long delay, boolean available) {
		for (int i = 0; i < attempts; i++) {
			if (i > 0) {
				GXWaitUtil.safeSleep(delay);
			}
			if (isAvailable(url) == available) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAvailable(String url) {
		try {
			HttpURLConnection c = open(url);
			try {
				return c.getResponseCode() / 100 == 2;
			} finally {
				c.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/** The body of a 2xx answer as UTF-8 text; any other answer or a failed connection throws. */
	public static String fetchURL(String url) {
		try {
			HttpURLConnection c = open(url);
			try {
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code + " from " + url);
				}
				try (InputStream in = c.getInputStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					in.transferTo(out);
					return new String(out.toByteArray(), StandardCharsets.UTF_8);
				}
			} finally {
				c.disconnect();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot fetch " + url + ": " + e.getMessage(), e);
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(TIMEOUT_MS);
		c.setReadTimeout(TIMEOUT_MS);
		c.setUseCaches(false);
		return c;
	}
}
