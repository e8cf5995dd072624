package com.bw.gamecomb.pay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A payment provider that the web recharge page can hand an order to.
 */
public interface PayChannel {
	public static interface PayCallback {
		void onResult(String channel, int code, String msg);
	}

	void pay(Activity activity, JSONObject order, String billno, PayCallback callback);
}
