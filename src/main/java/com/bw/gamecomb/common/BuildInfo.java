package com.bw.gamecomb.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The SDK's version and the values it keeps in the app's SharedPreferences.
 */
public class BuildInfo {
	public static final String version = "1.0";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gamecomb_sdk", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * Values are stored as strings; this parses one, or gives defValue when it is missing or not a number.
	 */
	public static int getInt(Context context, String key, int defValue) {
		try {
			return Integer.parseInt(getString(context, key, null));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * Stores each string of the bundle under its key.
	 */
	public static void putBundle(Context context, Bundle bundle) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : bundle.keySet()) {
			editor.putString(key, bundle.getString(key));
		}
		editor.apply();
	}

	/**
	 * Shows the text as a Toast on the main thread, whichever thread calls (page bridges run on their own).
	 */
	public static void showMessage(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
