package com.bw.gamecomb.lite.ui;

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
import android.os.Handler;
import android.os.Message;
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

import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.common.Logger;
import com.bw.gamecomb.ui.MemberCenter;

import java.util.HashMap;

public class GcWebDialog extends Dialog {
	final boolean showCloseButton;
	final boolean jsBackEnabled;
	final int dialogType;
	/**
	 * Read only by the constructor, which takes balance, consumeAmount and payAmount from it, so
	 * it must not be null.
	 */
	final Bundle payParams;
	final Handler callback;
	/**
	 * Sent back as the Message obj when the page or the Back key cancels a consume.
	 */
	final int balance;
	final int consumeAmount;
	/**
	 * Used by doPay when the page passes a non-positive value.
	 */
	final int payAmount;	
	private String url;
	private LinearLayout container;
	private WebView webView;
	private TextView titleView;
	private RelativeLayout closeBar; 
	private Context ownerContext;
	private WebViewClient webViewClient;
	boolean loaded = false;
	
	/**
	 * 消费支付的内置模态窗口
	 * 
	 * @param context 父窗口的context
	 * @param url 模态网页的url
	 * @param callback 用户操作取消/确定支付之后回调此Handler
	 * @param payParams 支付参数包
	 * @param showCloseButton 是否显示顶部关闭条
	 * @param jsBackEnabled 点击BACK键是否调用onBackPressed()的JS函数
	 */
	public GcWebDialog(Context context, String url, Handler callback, Bundle payParams,
			final int dialogType, final boolean showCloseButton, final boolean jsBackEnabled) {
		super(context);
		this.showCloseButton = showCloseButton;
		this.jsBackEnabled = jsBackEnabled;
		this.dialogType = dialogType;
		this.url = url;
		this.payParams = payParams;
		this.callback = callback;
		this.ownerContext = context;
		// The client is built in the constructor, before onCreate, so its ProgressDialog already
		// exists when the first page starts.
		this.webViewClient = new LoadingWebViewClient();
		
		// A missing key reads as 0.
		balance = payParams.getInt("balance", 0);
		consumeAmount = payParams.getInt("consumeAmount", 0);
		payAmount = payParams.getInt("payAmount", 0);
	}	
	
	/**
	 * 设置webview
	 */
	private void setupWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
		webView.setVisibility(View.VISIBLE);
		
		webView.setWebChromeClient(new WebChromeClient() {
			// Shows the script's alert as a native dialog and confirms the JsResult at once, so
			// the page does not wait for OK. Returning true tells the WebView the alert was
			// handled.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	            new AlertDialog.Builder(getContext())
	                    .setTitle(ownerContext.getResources().getString(BwR.string.gc_string_notify))
	                    .setMessage(message)
	                    .setPositiveButton("OK",
	                            new AlertDialog.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                    dialog.dismiss();
	                                }
	                            })
	                            .show();
	            result.confirm();
	            return true;
            };
            
           @Override
		    public void onReceivedTitle(WebView view, String title) {
			    //设置抬头
        	   if(titleView!=null){
        		   titleView.setText(title);
        	   }
		   
		   }
          
       
		});
		webView.setWebViewClient(this.webViewClient);
		webView.requestFocus();	
		// Exposes AndroidBridge to page scripts as window.gcui; on newer platforms only its
		// @JavascriptInterface methods are callable.
		webView.addJavascriptInterface(new AndroidBridge(), "gcui");
		
		final WebSettings wSettings = webView.getSettings();
    	wSettings.setSavePassword(true);
    	wSettings.setAllowFileAccess(true);
    	wSettings.setJavaScriptEnabled(true);
    	wSettings.setBuiltInZoomControls(false);
    	wSettings.setDomStorageEnabled(true);
    	// Up to 8 MB of application cache, stored in the app's private "cache" directory.
    	wSettings.setAppCacheMaxSize(1024*1024*8);    	
    	String appCacheDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath(); 
    	wSettings.setAppCachePath(appCacheDir);
    	wSettings.setAppCacheEnabled(true);
    	wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    	wSettings.setAllowFileAccess(true);
       	
    	//设置Header加入语言
    	String language = AppConfig.getInstance().getLanguage();
    	// Accept-Language is added only for a non-empty language; shouldOverrideUrlLoading repeats
    	// this check for in-place navigations.
    	if(language!=null&&language.length()>0){
	    	HashMap<String, String> extraHeaders = new HashMap<String, String>();
	    	extraHeaders.put("Accept-Language", language);
	    	webView.loadUrl(url,extraHeaders);
	    	
    	}else{
    		webView.loadUrl(url);
    	
    	}
    	Logger.debug("loadUrl==>"+url);
		
		// container must already exist, so this runs only from onCreate. If the close bar was
		// added, it sits above the WebView.
		container.addView(webView);
    }
	
	/**
	 * 设置模态窗口顶部的关闭工具条 
	 */
	private void setupCloseBar() {
		closeBar = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams closeParam = 
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams titleParam = 
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		titleView.getPaint().setFakeBoldText(true); 
		titleView.setLayoutParams(titleParam);
		
		TextView closeView = new TextView(getContext());
		closeView.setText("  ×  ");
		closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		
		closeView.setLayoutParams(closeParam);
		
		closeView.setClickable(true);
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		closeBar.addView(titleView);
		closeBar.addView(closeView);
		closeBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		closeBar.setPadding(0, 3, 8, 3);
		container.addView(closeBar);
	}

	/**
	 * Type 1 reports message 98 (with balance) and type 2 reports message 100. Any other type
	 * closes the dialog without telling the caller.
	 */
	void cancelDialog(){
		if (dialogType == 1) {
			// 消费窗口
			new AndroidBridge().cancelConsume();
		} else if (dialogType == 2) {
			// 支付窗口
			new AndroidBridge().cancelPay();
		}
		cancel();
	}
	/**
	 * With no page history, Back cancels the whole dialog. Otherwise, when jsBackEnabled is set,
	 * the page's own onBackPressed() runs if it defines one, else the browser history steps back
	 * one page.
	 */
	public void onBackPressed() {	
		if (!webView.canGoBack()) {
			cancelDialog();
		} else {
			if(jsBackEnabled){
				webView.loadUrl("javascript:if(typeof onBackPressed=='function') onBackPressed();else history.go(-1);");
			}else{
				webView.goBack();
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getContext().setTheme(android.R.style.Theme_Black_NoTitleBar);
		
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		// The bar is added before the WebView so that it is first in the vertical layout.
		if(showCloseButton){
			setupCloseBar();
		}
		
		setupWebView();
        addContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));		
	}
	
	/**
	 * Shows a "loading" ProgressDialog whenever a page starts and hides it when the page finishes.
	 */
	private class LoadingWebViewClient extends WebViewClient {
		private ProgressDialog loadingDialog;
		
		public LoadingWebViewClient(){
			loadingDialog = new ProgressDialog(getContext());
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The loading dialog cannot be closed by touching outside it.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage("加载中...");
		}

		/* 
		 * 对于Webview的跳转拦截 
		 */  
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("shouldOverrideUrlLoading?"+url);
			if (url.startsWith("gcsdk://to_app")) {				
				cancelDialog();//取消并关闭窗口
			} else if (!MemberCenter.isSdkPage(url)) {
				// 其他网站不在带支付接口的窗口中打开，交给浏览器
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				//设置Header加入语言
				String language = AppConfig.getInstance().getLanguage();
				if(language!=null&&language.length()>0){
					HashMap<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Accept-Language", language);
					
					 webView.loadUrl(url,extraHeaders);
				}else{
					webView.loadUrl(url);
				}
			}			
			// 说明交给自己处理，不调用系统的handler处理  
			return true;
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("onPageStarted?"+url);
			// Loads started by loadUrl, such as the first url, do not pass through
			// shouldOverrideUrlLoading, so the close URL is checked here too.
			if (url.startsWith("gcsdk://to_app")) {				
				cancelDialog();//取消并关闭窗口
			}
			super.onPageStarted(view, url, favicon);			
			loadingDialog.show();
		}

		/** 
		 * 错误时回调 
		 */  
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.debug("onReceivedError?"+failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.error("[description:" + description + "] [errorCode:"
					+ errorCode + "] [failingUrl:" + failingUrl + "]");
			
			//关闭窗口
			dismiss();
		}

		/** 
		 * 页面加载完后回调 
		 */  
		@Override  
		public void onPageFinished(WebView view, String url) {  
			super.onPageFinished(view, url);
			loadingDialog.dismiss();
			// Persists the page's cookies after each finished load.
			CookieSyncManager.getInstance().sync(); 
		}
	}
	
	/**
	 * Message codes sent to the caller: 97 confirm consume, 98 cancel consume (obj = balance), 99
	 * confirm pay (obj = amount), 100 cancel pay. Each method sends first and then dismisses.
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void cancelConsume() {
			Message message = callback.obtainMessage(98);
			message.obj = balance;
			message.sendToTarget();
			dismiss();
		}
		
		@JavascriptInterface
		public void cancelPay() {
			Message message = callback.obtainMessage(100);
			message.sendToTarget();
			dismiss();
		}
		
		@JavascriptInterface
		public void doConsume() {
			Message message = callback.obtainMessage(97);
			message.sendToTarget();
			dismiss();
		}
		
		@JavascriptInterface
		public void doPay(int payValue) {
			Message message = callback.obtainMessage(99);
			// Example: with payAmount 600, doPay(0) sends 600 and doPay(300) sends 300.
			message.obj = payValue > 0 ? payValue : payAmount;
			message.sendToTarget();
			dismiss();
		}
	}
}
