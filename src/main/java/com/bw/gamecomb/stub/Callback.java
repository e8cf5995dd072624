package com.bw.gamecomb.stub;

import java.util.Map;

/**
 * How the SDK answers a game's call.
 */
public interface Callback {
	void onFinished(int status, String msg, Map<String, String> data);
}
