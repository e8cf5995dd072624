/*
 * Login request that LoginApi fills: the common fields plus user id, password and a map of extra
 * parameters.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class GameLoginReq extends CommnReq {
	private String userId;
	private String password;
	private Map<String, String> map;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
