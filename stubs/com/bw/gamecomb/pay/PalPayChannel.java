package com.bw.gamecomb.pay;

/**
 * Stand-in for the PalPay payment SDK: answers every order unpaid (see UnpaidChannel).
 */
public class PalPayChannel extends UnpaidChannel {
	public PalPayChannel() {
		super("palpay");
	}
}
