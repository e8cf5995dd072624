/*
 * Order request that PayApi fills. It holds the common fields plus the product id and the channel
 * type, and the amount, product name, game server and extra data as PayParams carries them. The
 * extra map is also included.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class GamePayReq extends CommnReq {
	private String productId;
	private String channelType;
	/**
	 * A whole number, copied from PayParams.payMoney without conversion.
	 */
	private int payMoney;
	private String productName;
	private String gameServer;
	private String extraData;
	private Map<String, String> map;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setPayMoney(int payMoney) {
		this.payMoney = payMoney;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
