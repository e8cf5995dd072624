package com.bw.gamecomb.pay;

/**
 * Stand-in for the External payment SDK: answers every order unpaid (see UnpaidChannel).
 */
public class ExternalChannel extends UnpaidChannel {
	public ExternalChannel() {
		super("external");
	}
}
