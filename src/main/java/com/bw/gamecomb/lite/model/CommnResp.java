package com.bw.gamecomb.lite.model;

/**
 * What every answer of the server carries: its code and message.
 */
public class CommnResp {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
