/*
 * Shows a web page in a dialog filling the window, whose WebView exposes a JavaScript bridge named
 * "android". Through the bridge the page reads channel, game, user and device values, and reports
 * login and charge results, which are forwarded as typed messages to ChannelSdkManager. onCreate
 * builds a vertical container, adds an optional title bar, then adds the WebView, which loads the
 * start URL with an Accept-Language header when AppConfig has a language. Any load of a URL
 * starting with "gcsdk:" or with the URL that backUrl returns closes the dialog instead of
 * navigating. pageUrl is updated on each page start, and it decides which pages may read user,
 * device and settings values.
 */
package com.bw.gamecomb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.net.UrlUtil;
import com.bw.gamecomb.common.BuildInfo;
import com.bw.gamecomb.common.Logger;
import com.bw.gamecomb.pay.AlipayChannel;
import com.bw.gamecomb.pay.ExternalChannel;
import com.bw.gamecomb.pay.LakalaChannel;
import com.bw.gamecomb.pay.PalPayChannel;
import com.bw.gamecomb.pay.PayChannel;
import com.bw.gamecomb.pay.PayChannel.PayCallback;
import com.bw.gamecomb.pay.UnionPayChannel;
import com.bw.gamecomb.login.LoginDispatcher;
import com.bw.gamecomb.login.LoginDispatcher.LoginResultNotifier;
import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.util.DeviceInfo;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GcDialog extends Dialog {
	private LinearLayout container;
	private TextView titleView;
	private RelativeLayout titleBar;
	private Activity activity;
	private WebView webView;
	private WebViewClient webViewClient;
	/**
	 * Static, so shared by every instance. Set to 1 only on a successful page login report, and
	 * nothing here resets it.
	 */
	public static int loginState = 0;
	/**
	 * When true, a back press with history asks the page's own onBackPressed script function
	 * first, falling back to history.go(-1).
	 */
	final boolean jsBackHandled;
	final boolean showTitleBar;
	/**
	 * When true, closeDialog sends message 99999 to ChannelSdkManager before cancelling.
	 */
	final boolean reportClose;
	/**
	 * Start URL, loaded once by initWebView. Later pages arrive through shouldOverrideUrlLoading
	 * or loadUrl.
	 */
	private String url;
	/** The page showing now, which the bridge checks before it hands out the login or settings. */
	private volatile String pageUrl;

	public GcDialog(final Activity activity, String url) {
		// Default form: no title bar, back handled by the page script, and closing reported
		// through ChannelSdkManager.
		this(activity, url, false, true, true);
	}

	public GcDialog(final Activity activity, String url,
			boolean showTitleBar, boolean jsBackButtonPressed,
			boolean reportCloseViaChannel) {
		super(activity);
		this.showTitleBar = showTitleBar;
		this.jsBackHandled = jsBackButtonPressed;
		reportClose = reportCloseViaChannel;
		this.activity = activity;
		this.url = url;
		// Seeded so that the bridge's page check has the start URL even before the first
		// onPageStarted fires.
		pageUrl = url;
		// Created after super(activity) so the client's ProgressDialog field can use getContext().
		webViewClient = new LoadingWebViewClient();
	}

	/**
	 * Shows a progress dialog while each page loads, and turns close URLs and load errors into
	 * closeDialog.
	 */
	private class LoadingWebViewClient extends WebViewClient {
		private ProgressDialog progressDialog = new ProgressDialog(getContext());

		public LoadingWebViewClient() {
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(activity.getResources().getString(
					BwR.string.gc_string_loading));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("onPageFinished: " + url);
			progressDialog.dismiss();
			// Writes cookies set by the page to persistent storage, so later loads and dialogs see
			// them.
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("onPageStarted: " + url);
			// Recorded before the prefix check, so the bridge check always reflects the page now
			// loading, a close URL included.
			pageUrl = url;
			if (url.startsWith("gcsdk:") || url.startsWith("http://sdkwebviewclose.example"))
			{
				// stopLoading keeps the WebView from fetching the close URL, and no progress
				// dialog is shown for it.
				view.stopLoading();
				closeOnUrl(url);
			} else {
				progressDialog.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			String errTip = "[errorCode:" + errorCode + "]"
					+ "[description:" + description + "]" + "[failingUrl:"
					+ failingUrl + "]";
			Logger.error("onReceivedError: " + errTip);
			// A failing "gcsdk:" URL gets no server-error toast, but every load error still closes
			// the dialog.
			if (!failingUrl.startsWith("gcsdk:"))
				Toast.makeText(activity,
						activity.getResources().getString(
								BwR.string.gc_string_servererror),
						Toast.LENGTH_LONG).show();
			closeDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("shouldOverrideUrlLoading?" + url);
			// Returning true for every URL means this client takes over each navigation and
			// reloads it through webView. That way the Accept-Language header goes with every
			// page, not only the first.
			if (url.startsWith("gcsdk:") || url.startsWith("http://sdkwebviewclose.example"))
				closeOnUrl(url);
			else{
	            String lang = AppConfig.getInstance().getLanguage();
	            if (lang != null && lang.length() > 0) {
	            	HashMap<String, String> extraHeaders = new HashMap<String, String>();
	            	extraHeaders.put("Accept-Language", lang);
    	        	Logger.debug("loadUrl with Accept-Language-->" + url);
	            	webView.loadUrl(url, extraHeaders);
	            } else				
					webView.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * Shared by onPageStarted and shouldOverrideUrlLoading. It goes through closeDialog so the
	 * reportClose setting applies.
	 */
	private void closeOnUrl(String url) {
		closeDialog();
	}

	private class AndroidBridge {
		private String forSdkPage(String value) {
			// Gives value only while the current page is under MemberCenter's base URL, else null.
			// For example, android.token() called from an outside page returns null.
			return MemberCenter.isSdkPage(pageUrl) ? value : null;
		}

		@JavascriptInterface
		public void showHTML(String url, String html) {
			Logger.debug("URL-->" + url);
			Logger.debug("HTML-->" + html);
		}
		
		@JavascriptInterface
		public String cid() {
			return ChannelSdkManager.getInstance().getChannelId();
		}
		
		@JavascriptInterface
		public String gid() {
			return ChannelSdkManager.getInstance().getGameId();
		}
		
		@JavascriptInterface
		public String un() {
			return forSdkPage(MemberCenter.getUserId(getContext()));
		}

		@JavascriptInterface
		public String uid() {
			return forSdkPage(MemberCenter.getUserNumId(getContext()));
		}
		
		@JavascriptInterface
		public String token() {
			return forSdkPage(MemberCenter.getToken(getContext()));
		}
		
		
		@JavascriptInterface
		public String aid() {
			return forSdkPage(DeviceInfo.getAndroidId());
		}
		
		@JavascriptInterface
		public String udid() {
			return forSdkPage(DeviceInfo.getImei());
		}
		
		@JavascriptInterface
		public String uuid() {
			return forSdkPage(DeviceInfo.getImsi());
		}

		@JavascriptInterface
		public String getPartnerSupported() {
			String[] types = LoginDispatcher.getLoginTypes();
			// Null when LoginDispatcher reports no types. Otherwise it returns a JSON array
			// string, e.g. types {"x","y"} give ["x","y"].
			return types == null ? null : new JSONArray(Arrays.asList(types)).toString();
		}

		@JavascriptInterface
		public String backUrl() {
			// A page navigates here to close the dialog, since both WebViewClient hooks match this
			// prefix.
			return "http://sdkwebviewclose.example";
		}

		@JavascriptInterface
		public String get(String key) {
			// A missing key reads as an empty string, then passes the same page check as the user
			// values.
			String value = BuildInfo.getString(getContext(), key, "");
			return forSdkPage(value);
		}

		@JavascriptInterface
		public void set(String key, String value) {
			// Writes from pages outside the SDK base URL are dropped without any report.
			if (MemberCenter.isSdkPage(pageUrl))
				BuildInfo.putString(getContext(), key, value);
		}

		@JavascriptInterface
		public void close() {
			// Finishes the host activity as well. Calling cancel directly skips closeDialog, so no
			// 99999 message is sent.
			activity.finish();
			cancel();
		}

		@JavascriptInterface
		public void downloadAndInstall(String fileName, String fileUrl) {
			Logger.debug("downloadAndInstall: " + fileUrl + "-->" + fileName);
			// Hands the URL to whichever app handles ACTION_VIEW. fileName is only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(fileUrl));
			getContext().startActivity(intent);
		}

		@JavascriptInterface
		public void notifyLoginResult(int result, String errMsg, String userId,
				String userNumId, String sign, String token) {
			Logger.debug("notifyLoginResult: " + userId + "-->" + result + ":"
					+ errMsg + ":" + userNumId);
			// Result 0 stores userId, userNumId and token under the SDK.* keys that MemberCenter
			// reads. Codes 11, 12 and 13 forward errMsg under types 10021, 10022 and 10024. Any
			// other code is sent as -1.
			switch (result) {
			case 0: // 登录成功
				BuildInfo.showMessage(getContext(), "userId:" + userId + "\n userNumId:"
						+ userNumId + "\n sign:" + sign);
				// 保存起来
				Bundle auth = new Bundle();
				auth.putString("SDK.userId", userId);
				auth.putString("SDK.userNumId", userNumId);
				auth.putString("SDK.token", token);
				BuildInfo.putBundle(getContext(), auth);
				// Cleared so the token saved above is not passed on with userId, userNumId and
				// sign to the listener.
				auth.clear();
				auth.putString("userId", userId);
				auth.putString("userNumId", userNumId);
				auth.putString("sign", sign);
				loginState = 1;
				notifyListener(10023, auth);
				break;
			case 11:
				notifyListener(10021, errMsg);
				break;
			case 12:
				notifyListener(10022, errMsg);
				break;
			case 13:
				notifyListener(10024, errMsg);
				break;
			default: // 登录失败
				BuildInfo.showMessage(getContext(), "登陆失败code:" + result);
				notifyListener(-1, errMsg);
				break;
			}
		}

		@JavascriptInterface
		public void notifyChargeResult(String billno, int result, String msg) {
			Logger.debug("notifyChargeResult: " + billno + "-->" + result + ":"
					+ msg);
			// 0 sends the order id under type 20. Codes 28 and 29 send empty messages. Code 92,
			// which startBrowserPayment sends itself, forwards the order id under type 29. Any
			// other code sends type 21 with msg.
			switch (result) {
			case 0: // 充值成功
				BuildInfo.showMessage(getContext(), "bwOrderId:" + billno);
				Bundle order = new Bundle();
				order.putString("bwOrderId", billno);
				notifyListener(20, order);
				break;
			case 28:
				notifyListener(10052, (Bundle) null);
				break;
			case 29:
				notifyListener(10051, (Bundle) null);
				break;
			case 92:
				Bundle pendingOrder = new Bundle();
				pendingOrder.putString("bwOrderId", billno);
				notifyListener(29, pendingOrder);
				break;
			default: // 充值失败
				BuildInfo.showMessage(getContext(), "充值失败:" + result);
				notifyListener(21, msg);
				break;
			}
		}

		@JavascriptInterface
		public void startNativePayment(String payType, final String billno,
				final String orderUrl) {
			// orderUrl arrives URL-encoded and holds the order JSON. A parse failure or an unknown
			// payType both end in type 21 with null data, and a null payType does nothing at all.
			final String order = UrlUtil.decode(orderUrl);
			if (payType != null) {
				Logger.debug("startNativePayment: " + payType + "-->" + order);
				try {
					PayChannel payChannel = null;
					final JSONObject json = new JSONObject(order);
					// Matched case-insensitively, so e.g. "AliPay" picks AlipayChannel.
					if (payType.equalsIgnoreCase("palpay"))
						payChannel = new PalPayChannel();
					else if (payType.equalsIgnoreCase("alipay"))
						payChannel = new AlipayChannel();
					else if (payType.equalsIgnoreCase("lakala"))
						payChannel = new LakalaChannel();
					else if (payType.equalsIgnoreCase("external"))
						payChannel = new ExternalChannel();
					else if (payType.equalsIgnoreCase("cup"))
						payChannel = new UnionPayChannel();
					if (payChannel != null) {
						final PayChannel channel = payChannel;
						// The channel's callback is routed through notifyChargeResult, so native
						// payment codes use the same mapping as codes the page reports.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								channel.pay(activity, json, billno,
										new PayCallback() {
											@Override
											public void onResult(
													String channel, int code,
													String msg) {
												notifyChargeResult(billno,
														code, msg);
											}

										});
							}
						});

					} else
						notifyListener(21, (String) null);
				} catch (Exception ex) {
					if (Logger.debugEnabled)
						ex.printStackTrace();
					notifyListener(21, (String) null);
				}
			}
		}

		@JavascriptInterface
		public void startBrowserPayment(String payType, final String invoiceId,
				final String targetUrl) {
			// Code 92 is reported before the browser dialog opens, so the listener gets the order
			// id under type 29 whatever the browser page does next.
			final String decodedUrl = UrlUtil.decode(targetUrl);
			final Activity activity = GcDialog.this.activity;
			Logger.debug("startBrowserPayment: " + invoiceId + "-->"
					+ targetUrl);
			notifyChargeResult(invoiceId, 92, null);
			if (activity instanceof Activity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openInBrowser(decodedUrl);
					}
				});
			} else {
				openInBrowser(decodedUrl);
			}
		}

		@JavascriptInterface
		public void startPartnerLogin(final String pid,
				final String extraJsonString) {
			// Bad or missing extra JSON is tolerated: the inner catch leaves jsonObj null and the
			// login still starts.
			final String extraJson = UrlUtil.decode(extraJsonString);
			if (pid != null) {
				Logger.debug("startPartnerLogin: " + pid + "-->" + extraJson);
				try {
					JSONObject obj = null;
					try {
						obj = new JSONObject(extraJson);
					} catch (Exception e) {
					}
					final JSONObject jsonObj = obj;
					Logger.debug("jsonObj = " + jsonObj);
					final LoginDispatcher dispatcher = new LoginDispatcher();
					if (dispatcher != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {

									dispatcher.doLogin(activity, jsonObj, pid,
											new LoginResultNotifier() {
												@Override
												public void notifyResult(
														String pid,
														int result, String msg) {
													Logger.debug("notifyResult pid = "+pid+" result = "+result+" msg = "+msg);
													// Dispatcher results go through notifyLogin, which
													// maps only 0, 91 and 92 and ignores any other code.
													notifyLogin(result);
												}
											});
								} catch (Exception e) {
									// Failures inside the posted Runnable are caught here and only
									// logged, so the outer catch's 10010 message covers setup
									// errors alone.
									Logger.debug("startPartnerLogin runOnUiThread try catch");
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception ex) {
					if (Logger.debugEnabled)
						ex.printStackTrace();
					Logger.debug("startPartnerLogin try catch");
					notifyListener(10010, (String) null);
				}
			}
		}

		/**
		 * Both overloads forward to ChannelSdkManager.sendMessage. Callers cast null to pick one.
		 */
		void notifyListener(int type, Bundle data) {
			ChannelSdkManager.getInstance().sendMessage(type, data);
		}

		void notifyListener(int type, String data) {
			ChannelSdkManager.getInstance().sendMessage(type, data);
		}
		
		private void notifyLogin(int result) {
			switch(result) {
			case 0:
				notifyListener(10023, (Bundle)null);
				break;
			case 91:
				notifyListener(10010, (Bundle)null);
				break;
			case 92:
				notifyListener(-2, (Bundle)null);
				break;
			}
		}
	}

	/**
	 * Opens a second GcDialog over this one: it has a title bar, plain WebView history on back,
	 * and no close report.
	 */
	void openInBrowser(String url) {
		Logger.debug("startBrowserOnUiThread: " + url);
		GcDialog browserDialog = new GcDialog(activity, url, true,
				false, false);
		browserDialog.show();
	}

	/**
	 * Must run after container exists, since it ends by adding the WebView to it. onCreate keeps
	 * that order.
	 */
	private void initWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setVisibility(View.VISIBLE);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				new AlertDialog.Builder(getContext())
						.setTitle(
								activity.getResources().getString(
										BwR.string.gc_string_notify))
						.setMessage(message)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				// Confirming at once lets page script continue without waiting for the user to tap
				// OK.
				result.confirm();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// titleView is null unless the title bar was built.
				if (titleView != null)
					titleView.setText(title);
			}
		});
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		// Exposed as window.android to every page this WebView loads. Per-value page checks happen
		// in forSdkPage.
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		WebSettings webSettings = webView.getSettings();

		webSettings.setSavePassword(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getContext().getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        // Same header rule as loadUrl and shouldOverrideUrlLoading: a null or empty language loads
        // without extra headers.
        String lang = AppConfig.getInstance().getLanguage();
        if (lang != null && lang.length() > 0) {
        	HashMap<String, String> extraHeaders = new HashMap<String, String>();
        	extraHeaders.put("Accept-Language", lang);
        	Logger.debug("loadUrl with Accept-Language-->" + url + " lang = "+lang);
         	webView.loadUrl(url, extraHeaders);			
        }
        else		
        	webView.loadUrl(url);
	    Logger.debug("loadUrl-->" +url);
		container.addView(webView);
	}

	private void initTitleBar() {
		titleBar = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		boxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleParams);

		TextView exitText = new TextView(getContext());
		exitText.setText("  ×  ");
		exitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		exitText.setLayoutParams(boxParams);
		exitText.setClickable(true);
		// The × closes through closeDialog, so reportClose applies here too.
		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		titleBar.addView(titleView);
		titleBar.addView(exitText);
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleBar.setPadding(0, 3, 8, 3);
		container.addView(titleBar);
	}

	 @Override  
	public void onBackPressed() {
		// With no history, back closes the dialog. With history, jsBackHandled decides whether
		// page script or WebView.goBack moves back.
		if (webView.canGoBack() == false) {
			closeDialog();
		} else {
			if (jsBackHandled)
				webView.loadUrl("javascript:if(typeof onBackPressed=='function') onBackPressed();else history.go(-1);");
			else
				webView.goBack();
		}
	}

	void closeDialog() {
		if (reportClose)
			ChannelSdkManager.getInstance().sendMessage(99999, (Bundle) null);
		// cancel also dismisses the dialog and fires any cancel listener.
		this.cancel();
	}

    /**
     * Used by MemberCenter to reuse a showing dialog. webView exists only after onCreate, that is,
     * once the dialog has been shown.
     */
    public void loadUrl(String url) {
        String lang = AppConfig.getInstance().getLanguage();
        if (lang != null && lang.length() > 0) {
        	HashMap<String, String> extraHeaders = new HashMap<String, String>();
        	extraHeaders.put("Accept-Language", lang);
        	Logger.debug("loadUrl with Accept-Language-->" + url + " lang = "+lang);
         	webView.loadUrl(url, extraHeaders);			
        }
        else		
        	webView.loadUrl(url);
    }


    @Override  
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is added, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);// 背景透明
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置窗口的主题样式
		this.getContext().setTheme(android.R.style.Theme_Black_NoTitleBar); // 不带标题栏无边框主题

		// 添加webview
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// 创建标题栏
		if (showTitleBar) {
			initTitleBar();
		}
		// 创建一个 WebView 组件
		initWebView();
		// 添加布局到对话框
		this.addContentView(container, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
