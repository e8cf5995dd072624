/*
 * Buys one product through PayApi on a background thread behind a progress dialog. It reports the
 * code, message, transaction id, token and extra parameters to a listener on the main thread.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.api.PayApi;
import com.bw.gamecomb.lite.api.PayParams;

import java.util.Map;

public class BwPayTask extends BwGcBaseTask {
	public static interface PayListener {
		public void onFinished(int code, String msg, String trxId, String token, Map<String, String> extraParams);
	}
	
	final PayParams payParams;
	final PayListener listener;
	final PayApi payApi;
	final String productId;
	
	public BwPayTask(Context context, String productId, PayParams payParams, PayListener listener) {
		super(context, true);
		this.productId = productId;
		this.payParams = payParams;
		this.listener = listener;
		payApi = new PayApi();
	}
	
	/**
	 * Arguments to execute are ignored, since the product and parameters come from the
	 * constructor; a thrown pay call leaves the code at -1.
	 */
	protected String doWork(String... param) {
		publishProgress(AppConfig.getInstance().getLoadingMessage());
		int ret = -1;
		try {	
			ret = payApi.pay(productId, payParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(ret);
	}
	
	protected void onResult(String ret) {
		// The message, transaction id, token and extra parameters are read from payApi after the
		// call; with no listener, the result is dropped.
		if(listener != null) {
			listener.onFinished(Integer.valueOf(ret), payApi.getMsg(), 
								payApi.getTrxId(),
								payApi.getToken(),
								payApi.getExtraParams());
		}
	}
}
