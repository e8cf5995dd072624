/*
 * Opens the SDK's web pages (user center, more games, recharge, forum) in a GcDialog, passing
 * game, channel, stored login and device values as query parameters. Each open method fills a
 * Bundle of strings and appends it to a base URL. The base is chosen by ChannelSdkManager's test
 * mode and server index, and openUrl either reuses a showing dialog or creates one. Login values
 * come from the SDK.* keys that GcDialog's bridge saves after a web login. The static
 * hideNavigation flag applies to the next page opened and is then cleared.
 */
package com.bw.gamecomb.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.common.BuildInfo;
import com.bw.gamecomb.common.Logger;
import com.bw.gamecomb.lite.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MemberCenter {
	public static final String[] baseUrls = { "https://sdk.gameportal.example/gcsdk-web",
			"https://en.sdk.gameportal.example/gcsdk-web", "https://us.sdk.gameportal.example/gcsdk-web",
			"https://tw.sdk.gameportal.example/gcsdk-web" };
	/**
	 * Used in place of baseUrls whenever ChannelSdkManager reports test mode.
	 */
	public static String testBaseUrl = "http://203.0.113.10:4082/gcsdk-web";
	private static boolean debugEnabled = true;
	private static boolean hideNavigation = false;
	private static boolean openedFromFloatWindow = false;
	private String channelId;
	private String gameId;
	/**
	 * Kept so that a page opened while the dialog is showing loads into it instead of stacking a
	 * new dialog.
	 */
	GcDialog dialog;

	public MemberCenter(String gameId, String channelId) {
		this.gameId = gameId;
		this.channelId = channelId;
	}

	public static String getUserId(Context c) {
		// Empty string when no login has been stored. getUserNumId and getToken behave the same
		// way.
		return BuildInfo.getString(c, "SDK.userId","");
	}

	/**
	 * The name the web login stored (SDK.userId).
	 */
	public static String getUserName(Context c) {
		return getUserId(c);
	}

	public static void setOpenedFromFloatWindow(boolean opened) {
		openedFromFloatWindow = opened;
	}

	public static String getUserNumId(Context c) {
		return BuildInfo.getString(c, "SDK.userNumId","");
	}
	
	public static String getToken(Context c) {
		return BuildInfo.getString(c, "SDK.token","");
	}
	
	/**
	 * Joins only String entries as key=value with &, URL-encoding values as UTF-8 but not keys.
	 * Null and non-String entries are skipped. For example, gid "7" and un "a b" give
	 * gid=7&un=a+b, in keySet order.
	 */
	private String buildQuery(Bundle userQuery) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : userQuery.keySet()) {
			Object obj = userQuery.get(key);
			if (obj instanceof String) {
				if (first)
					first = false;
				else
					sb.append("&");
				try {
					sb.append(key
							+ "="
							+ URLEncoder.encode(userQuery.getString(key),
									"utf-8"));
				} catch (UnsupportedEncodingException e) {
					// Falls back to the platform default encoding.
					sb.append(key + "=" + URLEncoder.encode(userQuery.getString(key)));
				}
			}
		}
		return sb.toString();
	}

	private void openUrl(Activity activity, String actionUrl, Bundle userQuery) {
		if (userQuery != null && userQuery.size() > 0) {
			// Every caller's URL already carries ?action=..., so this branch joins with &.
			if (actionUrl.contains("?")) {
				actionUrl = actionUrl + "&" + buildQuery(userQuery);
			} else {
				actionUrl = actionUrl + "?" + buildQuery(userQuery);
			}
		}

		// Throws before any dialog appears if the INTERNET permission is not granted.
		if (activity
				.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			throw new IllegalStateException(
					"Application requires permission '"
							+ Manifest.permission.INTERNET + "'.");
		}
		Logger.debug("actionUrl = " + actionUrl);
		// A showing dialog loads the new URL in place. One that exists but is hidden is replaced,
		// not reused.
		if (dialog == null) {
			dialog = new GcDialog(activity, actionUrl);
		} else {
			if (dialog.isShowing()) {
				dialog.loadUrl(actionUrl);
			} else {
			    dialog = new GcDialog(activity, actionUrl);
			}
		}
		
		dialog.show();
	}

	public static void setHideNavigation(boolean hide) {
		hideNavigation = hide;
	}
	
	public String getBaseUrl() {
		// An index past the end falls back to entry 0, e.g. index 5 with four entries uses the
		// first URL. Test mode ignores the index.
		int env = ChannelSdkManager.getInstance().getServerIndex();
		if (env >= baseUrls.length) env = 0;
        return ChannelSdkManager.getInstance().isTestMode() ? testBaseUrl : baseUrls[env];
	}

	/**
	 * Whether url is a page of the SDK's own site, the only pages its bridges serve.
	 */
	public static boolean isSdkPage(String url) {
		// The appended "/" stops a URL that only extends the base path name, such as base + "x/",
		// from matching.
		return url != null && url.startsWith(new MemberCenter(null, null).getBaseUrl() + "/");
	}

	public void openUserCenter(Activity activity) {
		String userId = getUserId(activity);
		String userNumId = getUserNumId(activity);
		String token = getToken(activity);
		// All three stored values must be non-empty or this throws. openRecharge makes no such
		// check.
		if (userId.length() == 0 || userNumId.length() == 0 || token.length() == 0) {
			throw new IllegalStateException("login before MemberCenter.");
		}
		Bundle query = new Bundle();
		query.putString("gid", gameId);
		query.putString("cid", channelId);
		query.putString("os", DeviceInfo.getOsVersion());
		query.putString("un", userId);
		query.putString("uid", userNumId);
		query.putString("udid", DeviceInfo.getImei());
		query.putString("uuid", DeviceInfo.getImsi());
		if (hideNavigation) {
			// The flag is consumed here, so only this open carries nonavi.
			query.putString("nonavi", "0");
			hideNavigation = false;
		}
		query.putString("token", token);
		query.putString("ver1", "2");
		if (BuildInfo.version != null)
		    query.putString("ver2", BuildInfo.version);
		String url = getBaseUrl() + "/UC.htm?action=setUC";
		openUrl(activity, url, query);
	}

	public void openMoreGames(Activity activity) {
		Bundle query = new Bundle();
		query.putString("gid", gameId);
		query.putString("cid", channelId);
		query.putString("loginId", getUserId(activity));
		query.putString("os", DeviceInfo.getOsVersion());
		query.putString("ver1", "2");
		// Unlike the other pages, ver2 is put even when null. buildQuery then skips it as a
		// non-String entry.
		query.putString("ver2", BuildInfo.version);
		if (hideNavigation) {
			query.putString("nonavi", "0");
			hideNavigation = false;
		}
		String url = getBaseUrl() + "/UC.htm?action=moreGames";
		openUrl(activity, url, query);
	}

	public void openRecharge(Activity activity) {
		String userId = getUserId(activity);
		String userNumId = getUserNumId(activity);
		String token = getToken(activity);
		Bundle query = new Bundle();
		query.putString("gid", gameId);
		query.putString("cid", channelId);
		query.putString("os", DeviceInfo.getOsVersion());
		query.putString("un", userId);
		query.putString("uid", userNumId);
		query.putString("token", token);
		if (hideNavigation) {
			query.putString("nonavi", "0");
			hideNavigation = false;
		}
		query.putString("region", ChannelSdkManager.getInstance().getRegion().toString());
		// This is the URL GcDialog treats as a close request, so the payment page can end the
		// dialog by navigating to it.
		query.putString("backUrl", "http://sdkwebviewclose.example");
		query.putString("ver1", "2");
		if (BuildInfo.version != null)
		    query.putString("ver2", BuildInfo.version);
		String url = getBaseUrl() + "/pay.htm?action=recharge";
		openUrl(activity, url, query);
	}

	public void openForum(Activity activity) {
		String userId = getUserId(activity);
		String userNumId = getUserNumId(activity);
		String token = getToken(activity);
		if (userId.length() == 0 || userNumId.length() == 0 || token.length() == 0) {
			throw new IllegalStateException("login before MemberCenter.");
		}
		Bundle query = new Bundle();
		query.putString("gid", gameId);
		query.putString("cid", channelId);
		query.putString("os", DeviceInfo.getOsVersion());
		query.putString("un", userId);
		query.putString("uid", userNumId);
		query.putString("udid", DeviceInfo.getImei());
		query.putString("uuid", DeviceInfo.getImsi());
		if (hideNavigation) {
			query.putString("nonavi", "0");
			hideNavigation = false;
		}
		query.putString("token", token);
		query.putString("ver1", "2");
		if (BuildInfo.version != null)
		    query.putString("ver2", BuildInfo.version);
		String url = getBaseUrl() + "/UC.htm?action=forum";
		openUrl(activity, url, query);
	}
}
