/*
 * Order answer: code and message plus order id, token and map, all kept by PayApi.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class GamePayResp extends CommnResp {
	private String trxId;
	private String token;
	private Map<String, String> map;

	public String getTrxId() {
		return trxId;
	}

	public String getToken() {
		return token;
	}

	public Map<String, String> getMap() {
		return map;
	}
}
