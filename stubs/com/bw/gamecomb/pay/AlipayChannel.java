package com.bw.gamecomb.pay;

/**
 * Stand-in for the Alipay payment SDK: answers every order unpaid (see UnpaidChannel).
 */
public class AlipayChannel extends UnpaidChannel {
	public AlipayChannel() {
		super("alipay");
	}
}
