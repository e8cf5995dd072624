/*
 * Queries the balance on a background thread, then opens a web dialog on the main thread for
 * either spending from the balance or topping it up. start fills every field the task reads, so
 * the protected constructor alone leaves them null. The null context passed to the base means no
 * progress dialog exists, so the wait text published from doWork is never shown. The page URL is
 * built from the same Bundle that is handed to the dialog.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.common.BuildInfo;
import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.api.ConsumeApi;
import com.bw.gamecomb.lite.api.ConsumeInfo;
import com.bw.gamecomb.lite.ui.GcWebDialog;
import com.bw.gamecomb.net.UrlUtil;
import com.bw.gamecomb.ui.MemberCenter;

public class BwConsumeAndPayTask extends BwGcBaseTask {
	ConsumeApi balanceApi;
	ConsumeInfo consumeInfo;
	int[] payValues;
	String nickName;
	Handler handler;

	protected BwConsumeAndPayTask() {
		super(null, false);
	}

	/**
	 * Queries the player's balance, then opens the consume page when it covers the amount, else
	 * the pay page; the page's choice reaches handler as 97, 98, 99 or 100. When the balance
	 * cannot be had, no page opens and handler gets 100.
	 */
	public static void start(Context context, ConsumeInfo info, int[] payValues, String nickName, Handler handler) {
		BwConsumeAndPayTask task = new BwConsumeAndPayTask();
		task.context = context;
		task.balanceApi = new ConsumeApi();
		task.consumeInfo = info;
		task.payValues = payValues;
		task.nickName = nickName;
		task.handler = handler;
		task.execute();
	}
	
	/**
	 * path must end with '?' or '&', because appendParams adds its first parameter without a
	 * separator.
	 */
	String buildPayUrl(final String path, final Bundle bundle) {
		String api = new MemberCenter(null, null).getBaseUrl() + path;
		return appendParams(api, bundle);
	}
	
	/**
	 * Returns the query's result code as text, or "-1" when queryBalance throws; the balance value
	 * itself is read later, in onResult.
	 */
	protected String doWork(String... param) {
		publishProgress(context.getResources().getString(BwR.string.gc_string_wait));
		int balance = -1;
		String userName = consumeInfo.userName;
		try {
			balance = balanceApi.queryBalance(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(balance);
	}
	
	protected void onResult(String ret) {
		int balance = -1;
		// ret always parses, since both doWork and the base class's exception fallback produce
		// String.valueOf of an int.
		int code = Integer.valueOf(ret);
		boolean enoughGC = false;
		int cost = consumeInfo.consumeAmount;
		// Only result code 10042 leads to reading the balance; any other code leaves balance at -1
		// and takes the error path below.
		if (code == 10042) {
			try {
				// A balance string that is null or not numeric also leaves balance at -1.
				balance = Integer.valueOf(balanceApi.getBalance());
			} catch (Exception e) {
				
			}
			// With cost 50, a balance of 50 opens the consume page and a balance of 49 opens the
			// pay page.
			enoughGC = (balance >= cost);
		}
		if (balance < 0) {
			// Unknown balance: no page with wrong amounts; the server error shows and the payment is
			// reported as cancelled.
			Toast.makeText(context, context.getResources().getString(BwR.string.gc_string_servererror), Toast.LENGTH_LONG).show();
			handler.obtainMessage(100).sendToTarget();
			return;
		}
		
		if(enoughGC) {
			Bundle args = new Bundle();
			if(nickName != null && nickName.length() > 0) {
				args.putString("nickName", nickName);
			}
			args.putString("productName", consumeInfo.productName);
			args.putString("userName", consumeInfo.userName);
			args.putInt("balance", balance);
			args.putInt("consumeAmount", cost);
			args.putString("currencyName", consumeInfo.currencyName);
			args.putInt("currencyRate", consumeInfo.currencyRate);
			String url = buildPayUrl("/pay.htm?action=mobileSiteCharge&", args);
			// This branch passes 1 to the dialog and the pay branch passes 2; both load the same
			// page path.
			new GcWebDialog(context, url, handler, args, 1, false, false).show();
		} else {
			Bundle args = new Bundle();
			if(nickName != null && nickName.length() > 0) {
				args.putString("nickName", nickName);
			}
			args.putString("productName", consumeInfo.productName);
			args.putString("userName", consumeInfo.userName);
			args.putInt("balance", balance);
			args.putInt("consumeAmount", cost);
			// The shortfall to top up: cost 120 with balance 45 gives payAmount 75. Neither it nor
			// payValues reaches the URL, because appendParams does not read them.
			args.putInt("payAmount", cost- balance);
			args.putString("currencyName", consumeInfo.currencyName);
			args.putInt("currencyRate", consumeInfo.currencyRate);
			if(payValues != null && payValues.length > 0) {
				args.putIntArray("payValues", payValues);
			}
			String url = buildPayUrl("/pay.htm?action=mobileSiteCharge&", args);
			new GcWebDialog(context, url, handler, args, 2, false, false).show();
		}
	}
	
	/**
	 * Reads userName, balance, consumeAmount and productName from the Bundle unconditionally, and
	 * nickName, currencyName and currencyRate only when present. String values are URL-encoded,
	 * and ver2 is added only when BuildInfo.version is set.
	 */
	String appendParams(String url, Bundle params) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		sb.append("gid=" + AppConfig.getInstance().getGameId());
		sb.append("&cid=" + AppConfig.getInstance().getChannelId());
		
		if(params.containsKey("nickName")) {
			sb.append("&nickName=" + UrlUtil.encode(params.getString("nickName")));
		}
		sb.append("&gcUserName=" + UrlUtil.encode(params.getString("userName")));
		sb.append("&balance=" + params.getInt("balance"));
		sb.append("&consumeValue=" + params.getInt("consumeAmount"));
		sb.append("&productName=" + UrlUtil.encode(params.getString("productName")));
		if(params.containsKey("currencyName")) {
			sb.append("&currency=" + UrlUtil.encode(params.getString("currencyName")));
		}
		if(params.containsKey("currencyRate")) {
			sb.append("&rate=" + params.getInt("currencyRate"));
		}
		sb.append("&ver1=" + 2);
	    if (BuildInfo.version != null) {
	        sb.append("&ver2=").append(BuildInfo.version);
	    }
		return sb.toString();
	}
}
