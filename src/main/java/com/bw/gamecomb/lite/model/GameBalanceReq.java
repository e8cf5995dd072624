/*
 * Balance request: the common fields plus the user ConsumeApi asks about.
 */
package com.bw.gamecomb.lite.model;

public class GameBalanceReq extends CommnReq {
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
