package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import java.security.MessageDigest;

/**
 * Stand-in for the Downjoy channel SDK (the channel's sign-in, billing and member centre),
 * which cannot be had here. It keeps its login in memory: the player types a name in a plain
 * dialog, and the account's mid and token are made from that name and the app key. Payment
 * answers unpaid (error 103) unless a test's own call to setPaymentAccepted says otherwise.
 * What it is asked to do is logged under the tag "Downjoy".
 */
public class Downjoy {
	private static final String TAG = "Downjoy";
	private static Downjoy instance;
	private static boolean paymentAccepted = false;

	private final String appKey;
	private boolean showIconAfterLogin;
	private int iconLocation;
	private String loggedInMid;
	private String loggedInName;

	private Downjoy(String appKey) {
		this.appKey = appKey;
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {
		Log.i(TAG, "init merchantId=" + merchantId + " appId=" + appId + " serverSeqNum=" + serverSeqNum);
		instance = new Downjoy(appKey);
		return instance;
	}

	public static Downjoy getInstance() {
		return instance;
	}

	/** For a test's own call only: whether payments go through. */
	public static void setPaymentAccepted(boolean accepted) {
		paymentAccepted = accepted;
	}

	/** The token the channel hands out for an account; the channel's server checks it. */
	public static String tokenFor(String mid, String appKey) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest((mid + ":" + appKey).getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		showIconAfterLogin = show;
	}

	public void setInitLocation(int location) {
		iconLocation = location;
	}

	public void openLoginDialog(Activity activity, final CallbackListener listener) {
		final EditText nameInput = new EditText(activity);
		nameInput.setHint("用户名");
		new AlertDialog.Builder(activity).setTitle("当乐账号登录").setView(nameInput).setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameInput.getText().toString().trim();
						if (name.length() == 0) {
							listener.onLoginError(new DownjoyError(101, "请输入用户名"));
							return;
						}
						loggedInName = name;
						loggedInMid = String.valueOf(name.hashCode() & 0x7fffffff);
						Bundle account = new Bundle();
						account.putString("dj_mid", loggedInMid);
						account.putString("dj_username", name);
						account.putString("dj_nickname", name);
						account.putString("dj_token", tokenFor(loggedInMid, appKey));
						listener.onLoginSuccess(account);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoginError(new DownjoyError(100, "用户取消登录"));
					}
				}).show();
	}

	public void logout(Context context, CallbackListener listener) {
		if (loggedInMid == null) {
			listener.onLogoutError(new DownjoyError(102, "未登录"));
			return;
		}
		loggedInMid = null;
		loggedInName = null;
		listener.onLogoutSuccess();
	}

	public void openPaymentDialog(Activity activity, int money, String productName, String orderNo, CallbackListener listener) {
		Log.i(TAG, "payment order=" + orderNo + " money=" + money + " product=" + productName);
		if (paymentAccepted) {
			listener.onPaymentSuccess(orderNo);
		} else {
			listener.onPaymentError(new DownjoyError(103, "未支付"), orderNo);
		}
	}

	public void openMemberCenterDialog(Activity activity, CallbackListener listener) {
		if (loggedInMid == null) {
			listener.onError(new Error("请先登录"));
			return;
		}
		new AlertDialog.Builder(activity).setTitle("会员中心").setMessage(loggedInName + " (" + loggedInMid + ")")
				.setPositiveButton("关闭", null).show();
	}

	public void resume(Activity activity) {
		boolean iconShown = showIconAfterLogin && loggedInMid != null;
		Log.i(TAG, "resume" + (iconShown ? " icon at " + iconLocation : ""));
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
		instance = null;
	}
}
