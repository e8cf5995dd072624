/*
 * Sends a game activation request carrying the device's composite id, model and extra device
 * parameters. It returns the server's result code, or -1 when no response could be decoded, and
 * keeps the code and message in the inherited fields.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.GameActivtionReq;
import com.bw.gamecomb.lite.model.GameActivtionResp;
import com.bw.gamecomb.lite.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class ActivateApi extends BaseApi{
		
	public int activate(String gameId, String channelId) throws Exception {
		final GameActivtionReq req = new GameActivtionReq();
		String imei = DeviceInfo.getCompositeId();
		String handsetModel = DeviceInfo.getModel();
		Map<String, String> deviceExtraParams = DeviceInfo.getExtraParams();
		// The device parameters are copied into a new map, so the request does not hold the map
		// instance that DeviceInfo returns.
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(deviceExtraParams);
		req.setGameId(gameId);
		req.setChannelId(channelId);
		req.setImei(imei);
		req.setHandsetModel(handsetModel);
		req.setMap(map);
		GameActivtionResp resp = (GameActivtionResp)post("/json_activate.do", req, GameActivtionResp.class);
		// post returns null on a non-200 status or on any exception it catches, so -1 covers
		// transport, crypto and parsing failures alike.
		if (resp == null) {
			return -1;
		}
		this.code = resp.getCode();
		this.msg = resp.getMsg();
		return getCode();
	}

}
