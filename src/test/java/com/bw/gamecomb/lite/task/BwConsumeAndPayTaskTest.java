/*
 * Tests BwConsumeAndPayTask against the local server, whose per-user balance decides the outcome.
 * Enough balance opens the consume page, a short balance opens the pay page, and an unknown user
 * gets no page but a toast. Each page is a dialog holding a WebView. tap calls the page's gcui
 * JavaScript bridge the way its script would, and the task's results arrive as messages in
 * handler's parallel what and obj lists.
 */
package com.bw.gamecomb.lite.task;

import static com.bw.gamecomb.SdkTestSupport.callBridge;
import static com.bw.gamecomb.SdkTestSupport.idleUntil;
import static com.bw.gamecomb.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.SdkTestSupport;
import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.lite.api.ConsumeInfo;
import com.bw.gamecomb.lite.ui.GcWebDialog;
import com.bw.gamecomb.stubserver.StubSdkServer;
import com.bw.gamecomb.ui.MemberCenter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BwConsumeAndPayTaskTest {
	private final SdkTestSupport.Messages handler = new SdkTestSupport.Messages();
	private StubSdkServer server;
	private Activity activity;

	@Before
	public void initSdk() throws Exception {
		server = SdkTestSupport.server();
		// Points page URLs at the local server so that the loaded URL can be compared in full.
		MemberCenter.testBaseUrl = server.getUrl() + "/gcsdk-web";
		activity = SdkTestSupport.startActivity(Activity.class);
		ChannelSdkManager.getInstance().init(activity, null, "1001", "dcn", 0, true);
	}

	/** Starts the task for an iron sword of 60 金币. */
	private void begin(String userName) {
		// The item costs 60, and each test's server balance is compared with that.
		BwConsumeAndPayTask.start(activity, new ConsumeInfo(userName, "iron sword", 60, "金币", 10), new int[] { 10, 50 }, "Ivy", handler);
	}

	/** Starts the task and returns the page it opens. */
	private Dialog start(String userName) throws Exception {
		// The previous latest dialog is kept, so the wait ends only when a new dialog appears.
		final Dialog before = ShadowDialog.getLatestDialog();
		begin(userName);
		idleUntil(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	private void tap(Dialog page, String method, Object... args) throws Exception {
		callBridge(shadowOf(webViewOf(page)).getJavascriptInterface("gcui"), method, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enoughBalanceOpensTheConsumePage() throws Exception {
		server.setBalance("ivy", 100);
		Dialog page = start("ivy");
		assertTrue(page instanceof GcWebDialog);
		// balance comes from the server and consumeValue from the item; the currency is
		// URL-encoded as UTF-8, and spaces in the product name become +.
		String url = server.getUrl() + "/gcsdk-web/pay.htm?action=mobileSiteCharge&gid=1001&cid=dcn&nickName=Ivy"
				+ "&gcUserName=ivy&balance=100&consumeValue=60&productName=iron+sword&currency=%E9%87%91%E5%B8%81&rate=10&ver1=2&ver2=1.0";
		WebView webView = webViewOf(page);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// A link to another host is taken out of the page: the WebView keeps its URL and the link
		// is started as an activity intent.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/"));
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(page, "doConsume");
		tap(start("ivy"), "cancelConsume");
		// doConsume and cancelConsume each send one message, 97 then 98, and the second carries
		// the balance of 100.
		assertEquals(Arrays.asList(97, 98), handler.what);
		assertEquals(100, handler.obj.get(1));
	}

	@Test
	public void aShortBalanceOpensThePayPageAndAnUnknownOneNoPage() throws Exception {
		server.setBalance("jack", 30);
		Dialog page = start("jack");
		// A balance of 30 is below the price of 60, so the pay page opens instead of the consume
		// page.
		assertTrue(shadowOf(webViewOf(page)).getLastLoadedUrl().contains("&balance=30&consumeValue=60&"));
		tap(page, "doPay", 0);
		Dialog last = start("jack");
		tap(last, "cancelPay");
		// The unknown user gets no page, so the latest dialog is still the last pay page, and a
		// server-error toast is shown.
		begin("nobody");
		idleUntil(() -> handler.what.size() == 3);
		assertSame(last, ShadowDialog.getLatestDialog());
		// doPay gives 99 carrying the balance of 30, cancelPay gives 100, and the unknown user
		// adds another 100.
		assertEquals(Arrays.asList(99, 100, 100), handler.what);
		assertEquals(30, handler.obj.get(0));
		assertEquals(activity.getString(BwR.string.gc_string_servererror), ShadowToast.getTextOfLatestToast());
	}
}
