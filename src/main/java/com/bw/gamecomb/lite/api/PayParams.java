/*
 * Immutable carrier for an order between GameCombSDKBase and PayApi. Its fields are
 * package-private, so outside lite.api a PayParams can only be built, not read.
 */
package com.bw.gamecomb.lite.api;

import java.util.Map;

/**
 * The order a game asks for, as GameCombSDKBase.performGcPayment hands it on.
 */
public class PayParams {
	/**
	 * GameCombSDKBase fills this from the channel SDK's getChannelType.
	 */
	final String channelType;
	final int payMoney;
	final String productName;
	final String gameServer;
	final String extraData;
	final Map<String, String> extra;

	public PayParams(String channelType, int payMoney, String productName, String gameServer,
			String extraData, Map<String, String> extra) {
		this.channelType = channelType;
		this.payMoney = payMoney;
		this.productName = productName;
		this.gameServer = gameServer;
		this.extraData = extraData;
		this.extra = extra;
	}
}
