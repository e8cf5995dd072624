/*
 * Registers a user account for a game and channel, sending device ids and the OS version. Besides
 * the inherited code and message, it keeps the numeric user id and sign from the server's reply.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.GameRegReq;
import com.bw.gamecomb.lite.model.GameRegResp;
import com.bw.gamecomb.lite.util.DeviceInfo;

public class RegisterApi extends BaseApi{
	private String sign ;
	/**int 用户Id*/
	private int userNumId = 0 ;

	public int register(String userName, String password, String gameId, String channelId, String email)throws Exception {
		final GameRegReq req = new GameRegReq();
		String imei = DeviceInfo.getCompositeId();
		String imsi = DeviceInfo.getImsi();
		// A null email is sent as an empty string rather than left out.
		String emailStr = (null == email) ? "" : email;
		String osVersionCode = DeviceInfo.getOsVersion();
		
		req.setUserId(userName);
		req.setPassword(password);
		req.setChannelId(channelId);
		req.setGameId(gameId);
		req.setImei(imei);
		req.setImsi(imsi);
		req.setEmail(emailStr);
		req.setOsVersionCode(osVersionCode);
		GameRegResp resp = (GameRegResp)post("/json_register.do", req, GameRegResp.class);
		// On a failed call, userNumId and sign keep their earlier values, initially 0 and null.
		if (resp == null) {
			return -1;
		}
		
		this.userNumId = resp.getUserNumId();
		this.sign = resp.getSign() ;
		this.code = resp.getCode();
		this.msg = resp.getMsg();
		
		return getCode();
	}
		
	/**get userNumId */
	public int getUserNumId() {
		return userNumId;
	}

	public String getSign() {
		return sign;
	}
}
