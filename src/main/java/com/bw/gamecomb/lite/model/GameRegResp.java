/*
 * Registration answer: code and message plus user number and sign.
 */
package com.bw.gamecomb.lite.model;

public class GameRegResp extends CommnResp {
	private int userNumId;
	private String sign;

	public int getUserNumId() {
		return userNumId;
	}

	public String getSign() {
		return sign;
	}
}
