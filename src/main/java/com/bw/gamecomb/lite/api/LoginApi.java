/*
 * Logs a player in at the SDK's server. Unlike the balance and pay calls, it takes the game and
 * channel ids from the caller, not from AppConfig. The device id and the extra map go along with
 * them. The answer's user number, sign and map are kept for the getters.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.GameLoginReq;
import com.bw.gamecomb.lite.model.GameLoginResp;
import com.bw.gamecomb.lite.util.DeviceInfo;

import java.util.Map;

public class LoginApi extends BaseApi {
	/**
	 * Stays 0 until a login answer arrives.
	 */
	private int userNumId = 0;
	private String sign;
	private Map<String, String> extraParams;

	/**
	 * Logs in with a name and password, or, where extraParams names a channelType, with that
	 * channel's account (uid and token).
	 */
	public int login(String userName, String password, String gameId, String channelId,
			Map<String, String> extraParams) throws Exception {
		final GameLoginReq req = new GameLoginReq();
		req.setUserId(userName);
		req.setPassword(password);
		req.setGameId(gameId);
		req.setChannelId(channelId);
		req.setImei(DeviceInfo.getCompositeId());
		// GameCombSDKBase.login passes the map that the channel login filled.
		req.setMap(extraParams);
		GameLoginResp resp = (GameLoginResp) post("/json_login.do", req, GameLoginResp.class);
		// With no answer, -1 is returned and the fields keep their earlier values.
		if (resp == null) {
			return -1;
		}
		this.userNumId = resp.getUserNumId();
		this.sign = resp.getSign();
		// The server's map replaces the one sent, so the getter returns the answer's map, not the
		// request's.
		this.extraParams = resp.getMap();
		this.code = resp.getCode();
		this.msg = resp.getMsg();
		return getCode();
	}

	public int getUserNumId() {
		return userNumId;
	}

	public String getSign() {
		return sign;
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}
}
