package com.bw.gamecomb.pay;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in base of the payment providers' SDKs, which cannot be had here: every order is
 * logged and answered unpaid (code 1).
 */
abstract class UnpaidChannel implements PayChannel {
	private final String channel;

	UnpaidChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public void pay(Activity activity, JSONObject order, String billno, PayCallback callback) {
		Log.i(channel, "order " + billno + ": " + order);
		callback.onResult(channel, 1, "未支付");
	}
}
