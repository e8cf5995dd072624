/*
 * Connects the GameCombSDKBase flow to the Downjoy SDK, turning each Downjoy callback into a
 * numeric status on the caller's Callback or LoginResultNotifier. doInit must run first, because
 * it creates the Downjoy instance kept in the downjoy field and stores the appId, appKey and
 * paymentKey that login and payment reuse. Payment takes two steps: performGcPayment places an
 * order, and the Downjoy payment dialog opens only when that step reports status 20, using the
 * order id it returns. The lifecycle methods pass straight through to the no-argument
 * Downjoy.getInstance().
 */
package com.bw.gamecomb.dangle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.dangle.logging.DangleLogger;
import com.bw.gamecomb.lite.task.BwPayTask;
import com.bw.gamecomb.stub.Callback;
import com.bw.gamecomb.stub.impl.GameCombSDKBase;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;

import java.util.HashMap;
import java.util.Map;

public class GameCombSDK extends GameCombSDKBase {
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, and
	 * ChannelSdkManager receives it in doInit.
	 */
	private Handler handler = new Handler();
	private Context context;
	private Downjoy downjoy;
	private String username;
	private String appId;
	private String merchantId;
	private String appKey;
	private String paymentKey;
	/**
	 * Private and never assigned in this class, so ChannelSdkManager always receives 0.
	 */
	private static int sdkFlag = 0;

	@Override
	protected void doInit(Activity activity, String gameId, String channelId,
			int orientation, int serverId, String lang,
			boolean testMode, Map<String, String> extra, Callback callback) {
		ChannelSdkManager.getInstance().init(activity, handler, gameId, channelId, sdkFlag, testMode);

		// Kept so that onResume can cast it back to the Activity that Downjoy needs.
		this.context = activity;
		// 初始化downjoy
		this.appId = extra.get("appId");
		this.merchantId = extra.get("merchantId");
		this.appKey = extra.get("appKey");
		this.paymentKey = extra.get("paymentKey");
		String serverSeqNum = extra.get("serverSeqNum");
		// Boolean.valueOf gives true only for "true" in any letter case, and false for null or any
		// other text: "TRUE" gives true, "yes" gives false.
		boolean isShowAfterLogin = Boolean.valueOf(extra.get("isLoginShow"));
		// floatLocation must be present and a decimal integer; otherwise Integer.parseInt throws
		// and doInit ends before notifyFinished.
		int location = Integer.parseInt(extra.get("floatLocation"));
		// Login, payment and the member center use the instance kept here, while doLogout and the
		// lifecycle methods call the no-argument getInstance().
		downjoy = Downjoy.getInstance(activity, merchantId, this.appId, serverSeqNum, this.appKey);
		downjoy.showDownjoyIconAfterLogined(isShowAfterLogin);
		downjoy.setInitLocation(location);
		// Status 0 is reported as soon as the settings are applied, without waiting for any
		// Downjoy callback.
		this.notifyFinished(callback, 0, null, null);
	}

	/**
	 * 丹乐注销
	 */
	@Override
	protected void doLogout(Activity activity, final Callback callback) {
		// A successful logout reports 0; both error paths report 9, and the prefix in the message
		// tells them apart.
		Downjoy.getInstance().logout(activity, new CallbackListener() {

			@Override
			public void onLogoutSuccess() {
				callback.onFinished(0, "logout ok", null);
			}

			@Override
			public void onError(Error e) {
				callback.onFinished(9, "onError:" + e.getMessage(), null);
			}

			@Override
			public void onLogoutError(DownjoyError error) {
				int errCode = error.getMErrorCode();
				String errMsg = error.getMErrorMessage();
				callback.onFinished(9, "onLogoutError:" + errCode + "|" + errMsg, null);
			}
		});
	}

	@Override
	protected void doStartChannelLogin(final Activity activity, final LoginResultNotifier resultNotifier,
			final Map<String, String> extra) {
		downjoy.openLoginDialog(activity, new CallbackListener() {

			@Override
			public void onLoginSuccess(Bundle result) {
				// The Downjoy member id serves as the uid reported to the notifier.
				String uid = result.getString("dj_mid");
				username = result.getString("dj_username");

				String nickname = result.getString("dj_nickname");
				String token = result.getString("dj_token");

				DangleLogger.log("mid = " + uid);
				DangleLogger.log("dlUsername = " + username);
				DangleLogger.log("nickname = " + nickname);
				DangleLogger.log("token = " + token);

				// The caller's extra map is filled in place, so after a successful login it holds
				// the token, the uid and the init credentials, tagged with the same "dcn" that
				// getChannelType returns.
				extra.put("channelType", "dcn");
				extra.put("token", token);
				extra.put("uid", uid);
				extra.put("appId", appId);
				extra.put("appKey", appKey);

				// The token is never printed itself, only "***" when present or "null" when
				// absent.
				System.out.println("token ------------>   " + (token != null ? "***" : null));
				System.out.println("dlname ----------->   " + username);

				resultNotifier.notifyLoginResult(0, null, uid, username);
			}

			@Override
			public void onError(Error e) {
				// An alert is shown, and the login ends with status 9, as other channel errors do.
				String errMsg = e.getMessage();
				Util.alert(activity, "onError:" + errMsg);
				resultNotifier.notifyLoginResult(9, "onError:" + errMsg, null, null);
			}

			@Override
			public void onLoginError(DownjoyError error) {
				int errCode = error.getMErrorCode();
				String errMsg = error.getMErrorMessage();
				// Error code 100 is passed on as status 16 with its message; every other code shows
				// an alert and is passed on as status 9.
				if (100 == errCode) {
					resultNotifier.notifyLoginResult(16, errMsg, null, null);
				} else {
					Util.alert(activity, "onLoginError:" + errCode + "|" + errMsg);
					resultNotifier.notifyLoginResult(9, "onLoginError:" + errCode + "|" + errMsg, null, null);
				}
			}
		});
	}

	@Override
	protected void doStartPayment(final Activity activity, final int payMoney, final String productName, 
			final String gameServer, final String extraData, final Callback callback) {
		
		// The order request carries paymentKey under the "appKey" entry, not the appKey used for
		// login.
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("appId", appId);
		extra.put("appKey", paymentKey);
		
		this.performGcPayment(activity, "DJv20Client", payMoney,
				productName, gameServer, extraData, extra, new BwPayTask.PayListener(){

					@Override
					public void onFinished(int status, String msg,
							String bwOrderId, String notifyUrl,
							Map<String, String> result) {
						DangleLogger.log("下单状态 = " + status);
						DangleLogger.log("下单消息 = " + msg);
						DangleLogger.log("BW订单号 = " + bwOrderId);
						DangleLogger.log("通知地址 = " + notifyUrl);
						// Any order status other than 20 ends the payment with status 32 and the
						// order message, and the Downjoy dialog never opens; for example, an order
						// status of 21 reaches the callback as 32.
						if (20 != status) {
							callback.onFinished(32, msg, null);
						} else {
							// The order id from the first step becomes the Downjoy order number,
							// which ties the channel payment to that order.
							downjoy.openPaymentDialog(activity, payMoney, productName, bwOrderId, new CallbackListener() {

								@Override
								public void onPaymentError(DownjoyError error, String orderNo) {
									int errCode = error.getMErrorCode();
									String errMsg = error.getMErrorMessage();
									// Error code 103 is reported as status 1; other codes show an
									// alert, with the order number for reference, and are reported
									// as status 9.
									if (103 == errCode) {
										callback.onFinished(1, errMsg, null);
									} else {

										Util.alert(activity, "onPaymentError:" + errCode + "|" + errMsg + "\n orderNo:" + orderNo);
										callback.onFinished(9, "onPaymentError:" + errCode + "|" + errMsg, null);
									}
								}

								@Override
								public void onPaymentSuccess(String orderNo) {
									// The Downjoy orderNo is not passed on; a successful payment
									// reaches the callback as status 0 with no message.
									callback.onFinished(0, null, null);
								}

								@Override
								public void onError(Error e) {
									Util.alert(activity, "onError:" + e.getMessage());
									callback.onFinished(9, "onError:" + e.getMessage(), null);
								}
							});
						}
					}
				
		});
	}

	/**
	 * 打开会员中心
	 */
	@Override
	public void openMemberCenter(final Activity activity, final Callback callback) {
		// The listener reports only errors, so the callback is called only when Downjoy signals
		// onError.
		downjoy.openMemberCenterDialog(activity, new CallbackListener() {

			@Override
			public void onError(Error e) {
				String errMsg = e.getMessage();
				Util.alert(activity, "onError:" + errMsg);
				callback.onFinished(9, errMsg, null);
			}

			@Override
			public void onSwitchAccountAndRestart() {
				super.onSwitchAccountAndRestart();
			}
		});
	}
	/**
	 * 退出游戏
	 */
	@Override
	public void openExitPopup(final Activity activity, final Callback callback) {
		// The dialog is built on the UI thread, so callers may use any thread; since it cannot be
		// cancelled, the user must press a button, and the positive one reports 0 while the
		// negative one reports 9.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(activity).setCancelable(false).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished(0, "退出游戏", null);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished(9, "继续游戏", null);
					}
				}).show();
			}
		});
	}

	// 通道id
	@Override
	protected String getChannelType() {
		return "dcn";
	}

	// onResume
	@Override
	public void onResume() {
		// Before doInit has run, context is null.
		Downjoy.getInstance().resume((Activity) this.context);
	}

	// onDestroy
	@Override
	public void onDestroy() {
		Downjoy.getInstance().destroy();
	};

	// onPause
	@Override
	public void onPause() {
		Downjoy.getInstance().pause();
	};

}
