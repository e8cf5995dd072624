/*
 * Registration request: the common game, channel and device fields plus user id, password, IMSI,
 * email and the OS version code.
 */
package com.bw.gamecomb.lite.model;

public class GameRegReq extends CommnReq {
	private String userId;
	private String password;
	private String imsi;
	private String email;
	private String osVersionCode;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOsVersionCode(String osVersionCode) {
		this.osVersionCode = osVersionCode;
	}
}
