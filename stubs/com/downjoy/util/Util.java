package com.downjoy.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Downjoy channel SDK's helper (see com.downjoy.Downjoy): an alert with one
 * button.
 */
public class Util {
	public static void alert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}
}
