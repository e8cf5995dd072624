/*
 * Logs a user in on a background thread with the configured game and channel ids. It then hands
 * the result code, message, user name, numeric id, sign and extra parameters to a listener on the
 * main thread.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.api.LoginApi;

import java.util.Map;

public class BwLoginTask extends BwGcBaseTask {
	public static interface LoginListener {
		public void onFinished(final int code, final String message, final String userName, final int userNumId, final String sign, final Map<String, String> extraParams);
	}
	private final Map<String, String> extraParams;
	final LoginApi loginApi;
	String userName;
	final LoginListener listener;
	
	public BwLoginTask(Context context, LoginListener listener) {
		this(context, listener, null);
	}
	
	public BwLoginTask(Context context, LoginListener listener, Map<String, String> extraParams) {
		super(context, true);
		this.extraParams = extraParams;
		this.listener = listener;
		loginApi = new LoginApi();
	}
	
	/**
	 * Expects the user name and the password as the first two arguments to execute. With fewer
	 * arguments, the array access throws and the base class turns that into result "-1".
	 */
	protected String doWork(String... params) {
		publishProgress(AppConfig.getInstance().getLoadingMessage());
		userName = params[0];
		String userPwd = params[1];
		int ret;
		try {
			ret = loginApi.login(userName, userPwd, AppConfig.getInstance().getGameId(), AppConfig.getInstance().getChannelId(), extraParams);
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return String.valueOf(ret);
	}
	
	protected void onResult(String ret) {
		// Apart from the code, every value is read from loginApi's state after the call, not from
		// its return value; with no listener, the result is dropped.
		if(listener != null) {
			listener.onFinished(Integer.valueOf(ret), loginApi.getMsg(), userName, loginApi.getUserNumId(), loginApi.getSign(), loginApi.getExtraParams());
		}
	}
}
