package com.bw.gamecomb.pay;

/**
 * Stand-in for the Lakala payment SDK: answers every order unpaid (see UnpaidChannel).
 */
public class LakalaChannel extends UnpaidChannel {
	public LakalaChannel() {
		super("lakala");
	}
}
