/*
 * Balance answer: the common code and message plus the balance.
 */
package com.bw.gamecomb.lite.model;

public class GameBalanceResp extends CommnResp {
	private int balance;

	public int getBalance() {
		return balance;
	}
}
