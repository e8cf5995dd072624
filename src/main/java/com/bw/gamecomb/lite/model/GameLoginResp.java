/*
 * Login answer: code and message plus the user number, sign and a map, all kept by LoginApi.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class GameLoginResp extends CommnResp {
	private int userNumId;
	private String sign;
	private Map<String, String> map;

	public int getUserNumId() {
		return userNumId;
	}

	public String getSign() {
		return sign;
	}

	public Map<String, String> getMap() {
		return map;
	}
}
