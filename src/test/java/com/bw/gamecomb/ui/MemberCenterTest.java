/*
 * Tests the member-centre web dialog opened through ChannelSdkManager: the URL each page loads,
 * what its "android" JavaScript bridge answers, and how login, charge, payment and close results
 * reach the game as messages. Page URLs point at the local server's /gcsdk-web, and the SDK is
 * initialised in test mode with a Messages handler. page calls a bridge method on the latest
 * dialog's WebView as the page's script would, then idles the main looper so posted messages
 * arrive before the assertions. loginOnPage opens recharge and reports a successful login the way
 * the page does.
 */
package com.bw.gamecomb.ui;

import static com.bw.gamecomb.SdkTestSupport.callBridge;
import static com.bw.gamecomb.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.SdkTestSupport;
import com.bw.gamecomb.common.BuildInfo;
import com.bw.gamecomb.login.LoginDispatcher;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {
	private Activity activity;
	private SdkTestSupport.Messages messages;
	private String base;

	@Before
	public void initSdk() throws Exception {
		base = SdkTestSupport.server().getUrl() + "/gcsdk-web";
		// Every test-mode page URL starts with base, so the tests compare prefixes.
		MemberCenter.testBaseUrl = base;
		activity = SdkTestSupport.startActivity(Activity.class);
		messages = new SdkTestSupport.Messages();
		ChannelSdkManager.getInstance().init(activity, messages, "1001", "dcn", 0, true);
	}

	private static Dialog shown() {
		return ShadowDialog.getLatestDialog();
	}

	private static String url(Dialog dialog) {
		return shadowOf(webViewOf(dialog)).getLastLoadedUrl();
	}

	/** Calls the "android" bridge of the dialog showing, as its page would, and lets messages arrive. */
	private Object page(String method, Object... args) throws Exception {
		Object result = callBridge(shadowOf(webViewOf(shown())).getJavascriptInterface("android"), method, args);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private void loginOnPage() throws Exception {
		ChannelSdkManager.getInstance().openRecharge(activity);
		// Reports code 0 for alice with id 10001, a sign and a token; later pages and bridge calls
		// read these back.
		page("notifyLoginResult", 0, "", "alice", "10001", "sig", "tok");
	}

	/**
	 * Messages keeps what and obj in parallel lists; these two helpers read the newest entry of
	 * each.
	 */
	private int lastWhat() {
		return messages.what.get(messages.what.size() - 1);
	}

	private Object lastObj() {
		return messages.obj.get(messages.obj.size() - 1);
	}

	@Test
	public void userCentreAndForumRefuseBeforeALogin() {
		// Without a reported login these two pages throw instead of opening.
		assertThrows(IllegalStateException.class, () -> ChannelSdkManager.getInstance().openUserCenter(activity));
		assertThrows(IllegalStateException.class, () -> ChannelSdkManager.getInstance().openForum(activity));
	}

	@Test
	public void eachPageOpensItsUrlInTheOneDialog() throws Exception {
		loginOnPage();
		Dialog dialog = shown();
		String recharge = url(dialog);
		// The URL is passed as the assertion message, so a failure shows it.
		assertTrue(recharge, recharge.startsWith(base + "/pay.htm?action=recharge&"));
		// region and the URL-encoded backUrl are added to the recharge query.
		assertTrue(recharge, recharge.contains("region=CN") && recharge.contains("backUrl=http%3A%2F%2Fsdkwebviewclose.example"));

		// The user centre carries the login from loginOnPage as un, uid and token.
		ChannelSdkManager.getInstance().openUserCenter(activity);
		String userCentre = url(dialog);
		assertTrue(userCentre, userCentre.startsWith(base + "/UC.htm?action=setUC&"));
		for (String part : new String[] { "gid=1001", "cid=dcn", "un=alice", "uid=10001", "token=tok", "ver1=2" }) {
			assertTrue(userCentre, userCentre.contains(part));
		}
		ChannelSdkManager.getInstance().openMoreGames(activity);
		assertTrue(url(dialog).startsWith(base + "/UC.htm?action=moreGames&"));
		assertTrue(url(dialog).contains("loginId=alice"));
		ChannelSdkManager.getInstance().openForum(activity);
		assertTrue(url(dialog).startsWith(base + "/UC.htm?action=forum&"));
		// All four pages loaded into the same dialog, which only had its URL replaced.
		assertSame(dialog, shown());

		// Re-initialising with the last flag false drops base, so recharge loads from the fixed
		// https host instead.
		ChannelSdkManager.getInstance().init(activity, messages, "1001", "dcn", 0, false);
		ChannelSdkManager.getInstance().openRecharge(activity);
		assertTrue(url(shown()).startsWith("https://sdk.gameportal.example/gcsdk-web/pay.htm?action=recharge&"));
	}

	@Test
	public void bridgeAnswersThePageFromTheSdkAndTheLogin() throws Exception {
		loginOnPage();
		assertEquals("dcn", page("cid"));
		assertEquals("1001", page("gid"));
		assertEquals("alice", page("un"));
		assertEquals("10001", page("uid"));
		assertEquals("tok", page("token"));
		assertEquals("http://sdkwebviewclose.example", page("backUrl"));
		// set stores through BuildInfo, so both the bridge's get and BuildInfo read back the same
		// value.
		page("set", "theme", "dark");
		assertEquals("dark", page("get", "theme"));
		assertEquals("dark", BuildInfo.getString(activity, "theme", null));
		// A registered executor makes its name appear in the JSON array that getPartnerSupported
		// returns.
		LoginDispatcher.register("qq", (type, extra, notifier) -> notifier.notifyResult(type, 0, null));
		String partners = (String) page("getPartnerSupported");
		assertTrue(partners, new JSONArray(partners).join(",").contains("\"qq\""));

		// A page reached by a link to another site gets neither the login nor the settings.
		WebView webView = webViewOf(shown());
		Object bridge = shadowOf(webView).getJavascriptInterface("android");
		// Starting a page on a foreign URL makes the bridge return null for the login and settings
		// and ignore set, while SDK ids such as gid are still answered.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://elsewhere.example/", null);
		assertNull(callBridge(bridge, "token"));
		assertNull(callBridge(bridge, "udid"));
		assertNull(callBridge(bridge, "get", "SDK.token"));
		callBridge(bridge, "set", "theme", "light");
		assertEquals("dark", BuildInfo.getString(activity, "theme", null));
		assertEquals("1001", callBridge(bridge, "gid"));
	}

	@Test
	public void loginResultsBecomeMessages() throws Exception {
		loginOnPage();
		assertEquals(10023, lastWhat());
		Bundle login = (Bundle) lastObj();
		assertEquals("alice", login.getString("userId"));
		assertEquals("10001", login.getString("userNumId"));
		assertEquals("sig", login.getString("sign"));
		// Pairs of page code and expected what; 5 is not mapped and gives -1, and in every case
		// the page's text becomes obj.
		int[][] codes = { { 11, 10021 }, { 12, 10022 }, { 13, 10024 }, { 5, -1 } };
		for (int[] code : codes) {
			page("notifyLoginResult", code[0], "why", null, null, null, null);
			assertEquals(code[1], lastWhat());
			assertEquals("why", lastObj());
		}
	}

	@Test
	public void chargeResultsBecomeMessages() throws Exception {
		ChannelSdkManager.getInstance().openRecharge(activity);
		// Code 0 sends 20, with the order id in a Bundle.
		page("notifyChargeResult", "BW7", 0, null);
		assertEquals(20, lastWhat());
		assertEquals("BW7", ((Bundle) lastObj()).getString("bwOrderId"));
		// Maps 28 to 10052, 29 to 10051 and 92 to 29; 3 falls through to 21.
		int[][] codes = { { 28, 10052 }, { 29, 10051 }, { 92, 29 }, { 3, 21 } };
		for (int[] code : codes) {
			page("notifyChargeResult", "BW8", code[0], "msg");
			assertEquals(code[1], lastWhat());
		}
	}

	@Test
	public void nativePaymentGoesToTheNamedChannel() throws Exception {
		ChannelSdkManager.getInstance().openRecharge(activity);
		// The order is URL-encoded JSON, in the form the page sends it.
		String order = URLEncoder.encode(new JSONObject().put("amount", 6).toString(), "UTF-8");
		// A named channel with a valid order, a bad order and an unknown channel each end in one
		// message 21.
		page("startNativePayment", "alipay", "BW9", order);
		assertEquals(Arrays.asList(21), messages.what);
		page("startNativePayment", "palpay", "BW9", "not%20json");
		assertEquals(Arrays.asList(21, 21), messages.what);
		page("startNativePayment", "unknown", "BW9", order);
		assertEquals(Arrays.asList(21, 21, 21), messages.what);
	}

	@Test
	public void browserPaymentReportsThePendingOrderAndOpensTheDecodedUrl() throws Exception {
		ChannelSdkManager.getInstance().openRecharge(activity);
		Dialog centre = shown();
		// The target URL arrives encoded; the order is reported as pending with 29, and a new
		// dialog loads the decoded URL.
		page("startBrowserPayment", "web", "BW10", "http%3A%2F%2F127.0.0.1%2Fpay%3Fid%3D10");
		assertEquals(Arrays.asList(29), messages.what);
		assertEquals("BW10", ((Bundle) lastObj()).getString("bwOrderId"));
		assertNotSame(centre, shown());
		assertEquals("http://127.0.0.1/pay?id=10", url(shown()));
	}

	@Test
	public void partnerLoginRunsTheRegisteredExecutor() throws Exception {
		LoginDispatcher.register("qq", (type, extra, notifier) -> notifier.notifyResult(type, 0, null));
		LoginDispatcher.register("broken", (type, extra, notifier) -> {
			throw new IllegalStateException("partner down");
		});
		ChannelSdkManager.getInstance().openRecharge(activity);
		// The registered qq executor succeeds with 10023, the unregistered weibo gives -2, and the
		// throwing executor gives 10010.
		page("startPartnerLogin", "qq", "%7B%7D");
		page("startPartnerLogin", "weibo", "%7B%7D");
		page("startPartnerLogin", "broken", "%7B%7D");
		assertEquals(Arrays.asList(10023, -2, 10010), messages.what);
	}

	@Test
	public void closeUrlsBackAndCloseEndTheDialog() throws Exception {
		String[] closers = { "gcsdk://close", "http://sdkwebviewclose.example" };
		for (String closer : closers) {
			ChannelSdkManager.getInstance().openRecharge(activity);
			WebView webView = webViewOf(shown());
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, closer));
			assertFalse(shown().isShowing());
		}
		ChannelSdkManager.getInstance().openRecharge(activity);
		// Back closes the dialog too; once the looper runs, each of the three closes has sent
		// 99999.
		shown().onBackPressed();
		assertFalse(shown().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(99999, 99999, 99999), messages.what);

		ChannelSdkManager.getInstance().openMoreGames(activity);
		// The bridge's close ends the dialog, and here it also finishes the activity.
		page("close");
		assertFalse(shown().isShowing());
		assertTrue(activity.isFinishing());
	}
}
