package com.bw.gamecomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.floatsystem.FloatWindowManager;
import com.bw.gamecomb.floatsystem.FloatWindowService;
import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.util.DeviceInfo;
import com.bw.gamecomb.ui.MemberCenter;

/**
 * Holds what the game gave at init and opens the SDK's pages for it; the pages report back
 * through the Handler given to init.
 */
public class ChannelSdkManager {
	/** The regions of the server's four hosts, by host index. */
	public enum Region {
		CN, EN, US, TW
	}

	private static final ChannelSdkManager instance = new ChannelSdkManager();

	private Handler handler;
	private String gameId;
	private String channelId;
	private boolean testMode;
	private MemberCenter memberCenter;

	public static ChannelSdkManager getInstance() {
		return instance;
	}

	/**
	 * @param sdkFlag non-zero to show the SDK's floating button
	 */
	public void init(Activity activity, Handler handler, String gameId, String channelId, int sdkFlag, boolean testMode) {
		this.handler = handler;
		this.gameId = gameId;
		this.channelId = channelId;
		this.testMode = testMode;
		memberCenter = new MemberCenter(gameId, channelId);
		DeviceInfo.init(activity);

		AppConfig config = AppConfig.getInstance();
		config.setGameId(gameId);
		config.setChannelId(channelId);
		config.setFallbackEnabled(testMode);
		config.setLoadingMessage(activity.getResources().getString(BwR.string.gc_string_loading));

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		FloatWindowManager.currentActivity = activity;
		FloatWindowManager.screenWidth = metrics.widthPixels;
		FloatWindowManager.screenHeight = metrics.heightPixels;
		if (sdkFlag != 0) {
			activity.startService(new Intent(activity, FloatWindowService.class));
		}
	}

	public String getGameId() {
		return gameId;
	}

	public String getChannelId() {
		return channelId;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public int getServerIndex() {
		return AppConfig.getInstance().getHostIndex();
	}

	/** The region of the server index; an index past the hosts falls back to the first. */
	public Region getRegion() {
		int index = getServerIndex();
		return index < Region.values().length ? Region.values()[index] : Region.CN;
	}

	public void sendMessage(int type, Bundle data) {
		send(type, data);
	}

	public void sendMessage(int type, String data) {
		send(type, data);
	}

	private void send(int type, Object data) {
		if (handler != null) {
			handler.obtainMessage(type, data).sendToTarget();
		}
	}

	public void openRecharge(Activity activity) {
		memberCenter.openRecharge(activity);
	}

	public void openUserCenter(Activity activity) {
		memberCenter.openUserCenter(activity);
	}

	public void openMoreGames(Activity activity) {
		memberCenter.openMoreGames(activity);
	}

	public void openForum(Activity activity) {
		memberCenter.openForum(activity);
	}
}
