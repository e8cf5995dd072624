package com.bw.gamecomb.lite.api;

/**
 * What a game asks the player to spend: a product priced in the SDK's currency.
 */
public class ConsumeInfo {
	public final String userName;
	public final String productName;
	public final int consumeAmount;
	public final String currencyName;
	public final int currencyRate;

	public ConsumeInfo(String userName, String productName, int consumeAmount, String currencyName, int currencyRate) {
		this.userName = userName;
		this.productName = productName;
		this.consumeAmount = consumeAmount;
		this.currencyName = currencyName;
		this.currencyRate = currencyRate;
	}
}
