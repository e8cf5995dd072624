package com.bw.gamecomb.stub.impl;

import android.app.Activity;

import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.api.PayParams;
import com.bw.gamecomb.lite.task.BwLoginTask;
import com.bw.gamecomb.lite.task.BwPayTask;
import com.bw.gamecomb.stub.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * What a game calls, whatever the channel; each channel's SDK fills in the do* steps.
 */
public abstract class GameCombSDKBase {

	/**
	 * How a channel's login reports back: status 0 with the channel's account, any other status
	 * with its message.
	 */
	public static interface LoginResultNotifier {
		void notifyLoginResult(int status, String msg, String uid, String userName);
	}

	public void init(Activity activity, String gameId, String channelId, int orientation, int serverId,
			String lang, boolean testMode, Map<String, String> extra, Callback callback) {
		AppConfig.getInstance().setHostIndex(serverId);
		AppConfig.getInstance().setLanguage(lang);
		doInit(activity, gameId, channelId, orientation, serverId, lang, testMode, extra, callback);
	}

	/**
	 * Logs in at the channel, then logs that channel account in at the SDK's server; the callback
	 * gets the server's code with userName, userNumId and sign.
	 */
	public void login(final Activity activity, final Callback callback) {
		final Map<String, String> extra = new HashMap<String, String>();
		doStartChannelLogin(activity, new LoginResultNotifier() {
			@Override
			public void notifyLoginResult(int status, String msg, String uid, String userName) {
				if (status != 0) {
					notifyFinished(callback, status, msg, null);
					return;
				}
				new BwLoginTask(activity, new BwLoginTask.LoginListener() {
					@Override
					public void onFinished(int code, String message, String name, int userNumId, String sign,
							Map<String, String> extraParams) {
						Map<String, String> data = new HashMap<String, String>();
						data.put("userName", name);
						data.put("userNumId", String.valueOf(userNumId));
						data.put("sign", sign);
						notifyFinished(callback, code, message, data);
					}
				}, extra).execute(userName, "");
			}
		}, extra);
	}

	public void logout(Activity activity, Callback callback) {
		doLogout(activity, callback);
	}

	public void startPayment(Activity activity, int payMoney, String productName, String gameServer,
			String extraData, Callback callback) {
		doStartPayment(activity, payMoney, productName, gameServer, extraData, callback);
	}

	public abstract void openMemberCenter(Activity activity, Callback callback);

	public abstract void openExitPopup(Activity activity, Callback callback);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();

	protected abstract void doInit(Activity activity, String gameId, String channelId, int orientation,
			int serverId, String lang, boolean testMode, Map<String, String> extra, Callback callback);

	protected abstract void doStartChannelLogin(Activity activity, LoginResultNotifier resultNotifier,
			Map<String, String> extra);

	protected abstract void doLogout(Activity activity, Callback callback);

	protected abstract void doStartPayment(Activity activity, int payMoney, String productName,
			String gameServer, String extraData, Callback callback);

	protected abstract String getChannelType();

	protected void notifyFinished(Callback callback, int status, String msg, Map<String, String> data) {
		if (callback != null) {
			callback.onFinished(status, msg, data);
		}
	}

	/**
	 * Makes the order at the SDK's server; the listener gets its status (20: made) and order id.
	 */
	protected void performGcPayment(Activity activity, String payType, int payMoney, String productName,
			String gameServer, String extraData, Map<String, String> extra, BwPayTask.PayListener listener) {
		PayParams params = new PayParams(getChannelType(), payMoney, productName, gameServer, extraData, extra);
		new BwPayTask(activity, payType, params, listener).execute();
	}
}
