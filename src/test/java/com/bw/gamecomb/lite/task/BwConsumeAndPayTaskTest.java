package com.bw.gamecomb.lite.task;

import static com.bw.gamecomb.SdkTestSupport.callBridge;
import static com.bw.gamecomb.SdkTestSupport.idleUntil;
import static com.bw.gamecomb.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.SdkTestSupport;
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

@RunWith(RobolectricTestRunner.class)
public class BwConsumeAndPayTaskTest {
	private final SdkTestSupport.Messages handler = new SdkTestSupport.Messages();
	private StubSdkServer server;
	private Activity activity;

	@Before
	public void initSdk() throws Exception {
		server = SdkTestSupport.server();
		MemberCenter.testBaseUrl = server.getUrl() + "/gcsdk-web";
		activity = SdkTestSupport.startActivity(Activity.class);
		ChannelSdkManager.getInstance().init(activity, null, "1001", "dcn", 0, true);
	}

	/** Starts the task for a 60-coin sword and returns the page it opens. */
	private Dialog start(String userName) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		BwConsumeAndPayTask.start(activity, new ConsumeInfo(userName, "sword", 60, "coin", 10), new int[] { 10, 50 }, "Ivy", handler);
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
		assertEquals(server.getUrl() + "/gcsdk-web/pay.htm?action=mobileSiteCharge&gid=1001&cid=dcn&nickName=Ivy"
				+ "&gcUserName=ivy&balance=100&consumeValue=60&productName=sword&currency=coin&rate=10&ver1=2&ver2=1.0",
				shadowOf(webViewOf(page)).getLastLoadedUrl());
		tap(page, "doConsume");
		tap(start("ivy"), "cancelConsume");
		assertEquals(Arrays.asList(97, 98), handler.what);
		assertEquals(100, handler.obj.get(1));
	}

	@Test
	public void aShortOrUnknownBalanceOpensThePayPage() throws Exception {
		server.setBalance("jack", 30);
		Dialog page = start("jack");
		assertTrue(shadowOf(webViewOf(page)).getLastLoadedUrl().contains("&balance=30&consumeValue=60&"));
		tap(page, "doPay", 0);
		tap(start("jack"), "cancelPay");
		tap(start("nobody"), "doPay", 0);
		assertEquals(Arrays.asList(99, 100, 99), handler.what);
		assertEquals(30, handler.obj.get(0));
		assertEquals(61, handler.obj.get(2));
	}
}
