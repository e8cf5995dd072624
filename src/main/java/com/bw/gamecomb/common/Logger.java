package com.bw.gamecomb.common;

import android.util.Log;

/**
 * The SDK's log: debug and log lines are written only while debugEnabled is set.
 */
public class Logger {
	private static final String TAG = "GameComb";

	public static boolean debugEnabled = false;

	public static void debug(String message) {
		if (debugEnabled) {
			Log.d(TAG, message);
		}
	}

	public static void log(String message) {
		debug(message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
