/*
 * Base for the API clients. post serializes a request to JSON, encrypts it and sends it as an
 * octet stream to a host chosen from AppConfig, then decrypts the reply and parses it into the
 * requested type. Subclasses call post and then read code and msg, which post fills on each parsed
 * reply, so an instance holds the outcome of its last successful call.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.model.CommnReq;
import com.bw.gamecomb.lite.model.CommnResp;
import com.bw.gamecomb.lite.util.CryptoUtil;
import com.bw.gamecomb.common.Logger;
import com.bw.gamecomb.lite.util.HttpUtil;
import com.bw.gamecomb.lite.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Map;

public abstract class BaseApi {

	/**
	 * Picked by AppConfig's host index; an index past the end falls back to the first entry.
	 */
	private static final String[] hosts = new String[] {
		"http://api.service.example",
		"http://en.api.service.example",
		"http://us.api.service.example",
		"http://tw.api.service.example"
	};
	/**
	 * Public and mutable; while fallback is enabled in AppConfig it replaces the host list for
	 * every request.
	 */
	public static String fallbackUrl = "http://203.0.113.10:4086";
	
	/**
	 * With host index 2 and fallback off, "/json_activate.do" is appended to the third host; with
	 * fallback on, the index is not used.
	 */
	private String buildUrl(String relativePath) {
		int idx = AppConfig.getInstance().getHostIndex();
		if (idx >= hosts.length) {
			idx = 0;
		}
		if (!AppConfig.getInstance().isFallbackEnabled()) {
			return hosts[idx] + relativePath;
		}
		return fallbackUrl + relativePath;
	}

	/**
	 * Inner layer first, then outer; decrypt removes them in the reverse order, so the two methods
	 * must stay mirrored.
	 */
	static byte[] encrypt(byte[] source) throws GeneralSecurityException {
		source = CryptoUtil.encryptInner(source, 0, source.length);
		source = CryptoUtil.encryptOuter(source, 0, source.length);
		return source;
	}

	static byte[] decrypt(byte[] source) throws GeneralSecurityException {
		source = CryptoUtil.decryptOuter(source, 0, source.length);
		source = CryptoUtil.decryptInner(source, 0, source.length);
		return source;
	}

	/**
	 * respType must be a CommnResp subclass, because the parsed object is cast to it. Exceptions
	 * are swallowed and their traces are printed only with debug logging on, and the caller sees
	 * only the null result.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected CommnResp post(String relativePath, CommnReq req, Class respType) {
		CommnResp resp = null;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// json
			String json = JsonUtil.toJson(req);
			Logger.log("[REQUEST-->]" + json);
			
			// encryption
			byte[] data = encrypt(json.getBytes("UTF-8"));

			Map<String, String> headers = new Hashtable<String, String>();
			String lang = AppConfig.getInstance().getLanguage();
			// Accept-Language is sent only for a non-empty configured language.
			if (lang != null && lang.length() > 0) {
				headers.put("Accept-Language", lang);
			}
			headers.put("Content-Type", "application/octet-stream");
			int statusCode = HttpUtil.post(buildUrl(relativePath), headers, data, bos);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String respJson = new String(decrypt(bos.toByteArray()), "UTF-8");
				Logger.log("[RESPONSE-->]" + respJson);
				resp = (CommnResp) JsonUtil.fromJson(respJson, respType);
				this.code = resp.getCode();
				this.msg = resp.getMsg();
			}
			bos.close();
		} catch (Exception e) {
			if (Logger.debugEnabled)
				e.printStackTrace();
		}

		return resp;
	}

	/**
	 * Result code of the last parsed reply; it keeps its previous value, initially 0, when a call
	 * fails before parsing.
	 */
	protected int code;

	protected String msg;
	
	protected int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
