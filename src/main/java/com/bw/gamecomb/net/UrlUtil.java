package com.bw.gamecomb.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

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

	/**
	 * Encodes a string in UTF-8 for a URL's query; null stays null.
	 */
	public static String encode(String s) {
		try {
			return s == null ? null : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
