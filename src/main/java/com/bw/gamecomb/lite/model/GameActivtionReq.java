/*
 * Activation request: the common game, channel and device fields plus a handset model and a map of
 * extras.
 */
package com.bw.gamecomb.lite.model;

import java.util.HashMap;

public class GameActivtionReq extends CommnReq {
	private String handsetModel;
	private HashMap<String, String> map;

	public void setHandsetModel(String handsetModel) {
		this.handsetModel = handsetModel;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
