/*
 * Makes an order at the SDK's server. It merges AppConfig's game and channel ids and the device id
 * with the product id and the PayParams fields, then posts the result to /json_pay.do. It keeps
 * the order id, token and map from the answer; the code and message go to BaseApi's fields.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.model.GamePayReq;
import com.bw.gamecomb.lite.model.GamePayResp;
import com.bw.gamecomb.lite.util.DeviceInfo;

import java.util.Map;

public class PayApi extends BaseApi {
	private String trxId;
	private String token;
	private Map<String, String> extraParams;

	/**
	 * Asks the server for an order; code 20 means it was made.
	 */
	public int pay(String productId, PayParams params) throws Exception {
		final GamePayReq req = new GamePayReq();
		req.setGameId(AppConfig.getInstance().getGameId());
		req.setChannelId(AppConfig.getInstance().getChannelId());
		req.setImei(DeviceInfo.getCompositeId());
		req.setProductId(productId);
		// PayParams' fields are package-private, so only code in this package can read them
		// directly.
		req.setChannelType(params.channelType);
		req.setPayMoney(params.payMoney);
		req.setProductName(params.productName);
		req.setGameServer(params.gameServer);
		req.setExtraData(params.extraData);
		// The caller's extra map goes out as the request's map.
		req.setMap(params.extra);
		GamePayResp resp = (GamePayResp) post("/json_pay.do", req, GamePayResp.class);
		// With no answer, -1 is returned and trxId, token and the map keep their earlier values.
		if (resp == null) {
			return -1;
		}
		this.trxId = resp.getTrxId();
		this.token = resp.getToken();
		// After this, getExtraParams gives the server's map, not params.extra.
		this.extraParams = resp.getMap();
		this.code = resp.getCode();
		this.msg = resp.getMsg();
		return getCode();
	}

	/** The server's order id. */
	public String getTrxId() {
		return trxId;
	}

	/** Where the channel notifies the server of the payment. */
	public String getToken() {
		return token;
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}
}
