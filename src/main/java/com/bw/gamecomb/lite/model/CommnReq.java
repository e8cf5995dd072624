package com.bw.gamecomb.lite.model;

/**
 * What every request to the server carries: the game, its channel and the device.
 */
public class CommnReq {
	private String gameId;
	private String channelId;
	private String imei;

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
