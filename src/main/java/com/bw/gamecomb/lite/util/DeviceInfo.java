/*
 * Caches device identifiers in static fields for building requests. init reads the IMEI, Android
 * ID, IMSI, OS version, model and fingerprint. getImsi and getCompositeId reread the IMSI on each
 * call, so a SIM change reaches later requests. Missing ids become "0", and a missing model or
 * fingerprint becomes an empty string. init must run before getImsi or getCompositeId, because
 * refreshImsi dereferences the reference that init sets.
 */
package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bw.gamecomb.common.Logger;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

public final class DeviceInfo {

	public interface DeviceInfoListener {

		public void onFinished(final int code, String imei, String imsi, int swVersionCode, String model);
	}

	static String imei = "0";
	static String imsi = "0";
	static String androidId = "0";
	/**
	 * IMEI, IMSI and Android ID joined by underscores; it keeps this initial value until
	 * refreshImsi runs with a live context.
	 */
	static String compositeId = "0_0_0";
	static String osVersion = "Android-0";
	static String model;
	static String fingerprint;
	/**
	 * Nothing here adds entries; getExtraParams hands out this same instance.
	 */
	final static Map<String, String> extraParams = new Hashtable<String, String>();
	/**
	 * Weak, so it does not keep the context alive; once the context is collected, the IMSI and
	 * composite id stop updating.
	 */
	private static WeakReference<Context> contextRef;
	

	public static String getCompositeId() {
		refreshImsi();
		return compositeId;
	}

	public static void init(Context context) {
		contextRef = new WeakReference<Context>(context);
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId may throw, for example without phone-state permission; the earlier value
			// then stays, and the check below turns null or empty into "0".
			imei = tm.getDeviceId();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == imei || imei.length() == 0)
			imei = "0";

		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == androidId || androidId.length() == 0)
			androidId = "0";

		refreshImsi();
		osVersion = "Android-" + Build.VERSION.RELEASE;
		model = Build.MODEL;
		if (model == null)
			model = "";

		fingerprint = Build.FINGERPRINT;

		if (null == fingerprint) {
			fingerprint = "";
		}

		if (Logger.debugEnabled) {
			Logger.log("IMEI: " + imei);
			Logger.log("IMSI: " + imsi);
			Logger.log("AndroidID: " + androidId);
			Logger.log("version: " + osVersion);
			Logger.log("model: " + model);
			Logger.log("fingerPrint: " + fingerprint);
		}

	}

	public static String getImei() {
		return imei;
	}

	public static String getImsi() {
		refreshImsi();
		return imsi;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getModel() {
		return model;
	}

	public static String getAndroidId() {
		return androidId;
	}

	public static Map<String, String> getExtraParams() {
		return extraParams;
	}

	/**
	 * Rereads the subscriber id and rebuilds compositeId. With IMEI "A", no SIM and Android ID
	 * "B", it gives "A_0_B". An IMSI is logged only when it differs from the cached one.
	 */
	static void refreshImsi() {
		final Context context = contextRef.get();
		if (null != context) {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				String currentImsi = tm.getSubscriberId();
				if (null == currentImsi || currentImsi.length() == 0)
					currentImsi = "0";
				if (!currentImsi.equalsIgnoreCase(imsi)) {
					Logger.log("IMSI(NEW): " + currentImsi);
					imsi = currentImsi;
				}

				compositeId = imei + "_" + imsi + "_" + androidId;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
