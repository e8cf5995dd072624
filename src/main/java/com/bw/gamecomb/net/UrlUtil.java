package com.bw.gamecomb.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {
	/**
	 * Decodes a UTF-8 URL-encoded string.
	 */
	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
