/*
 * Asks the SDK's server for a player's balance. It takes the game and channel ids from AppConfig
 * and the device id from DeviceInfo, posts them to /json_balance.do through BaseApi.post, and
 * keeps the answer's balance, code and message for the getters.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.model.GameBalanceReq;
import com.bw.gamecomb.lite.model.GameBalanceResp;
import com.bw.gamecomb.lite.util.DeviceInfo;

public class ConsumeApi extends BaseApi {
	private int balance;

	/**
	 * Asks the server for the player's balance; code 10042 means it is known.
	 */
	public int queryBalance(String userName) throws Exception {
		final GameBalanceReq req = new GameBalanceReq();
		req.setGameId(AppConfig.getInstance().getGameId());
		req.setChannelId(AppConfig.getInstance().getChannelId());
		req.setImei(DeviceInfo.getCompositeId());
		req.setUserId(userName);
		GameBalanceResp resp = (GameBalanceResp) post("/json_balance.do", req, GameBalanceResp.class);
		// With no answer it returns -1 and leaves balance, code and msg as an earlier call set
		// them.
		if (resp == null) {
			return -1;
		}
		this.balance = resp.getBalance();
		this.code = resp.getCode();
		this.msg = resp.getMsg();
		return getCode();
	}

	public int getBalance() {
		return balance;
	}
}
