/*
 * Sends one POST over HttpURLConnection. It sets the headers, writes the body whole, and copies
 * the answer into the caller's stream only on status 200. The caller owns out, and this method
 * never closes it.
 */
package com.bw.gamecomb.lite.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpUtil {
	/**
	 * Applies to the connect and to each read, not to the whole exchange.
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Posts body to url with the given headers; a 200 answer's body is written to out.
	 *
	 * @return the HTTP status
	 */
	public static int post(String url, Map<String, String> headers, byte[] body, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int status = conn.getResponseCode();
			// Any other status is returned with nothing written to out; the caller decides what
			// that means.
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[4096];
				int len;
				// Copies 4096 bytes at a time until read returns -1 at the end of the body.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
			}
			return status;
		} finally {
			// Runs even when writing or reading throws.
			conn.disconnect();
		}
	}
}
