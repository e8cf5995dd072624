package com.bw.gamecomb.pay;

/**
 * Stand-in for the UnionPay payment SDK: answers every order unpaid (see UnpaidChannel).
 */
public class UnionPayChannel extends UnpaidChannel {
	public UnionPayChannel() {
		super("cup");
	}
}
