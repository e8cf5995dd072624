/*
 * Robolectric tests that drive the Downjoy channel's GameCombSDK against the local stub server.
 * Before each test, init runs and its answer becomes results[0]. The test then calls login,
 * logout, payment, the member centre, the exit popup or the lifecycle, and checks the status codes
 * the callback collected. The channel's dialogs are found and clicked through ShadowAlertDialog.
 * Its log lines are read through ShadowLog.
 */
package com.bw.gamecomb.dangle;

import static com.bw.gamecomb.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.SdkTestSupport;
import com.bw.gamecomb.lite.AppConfig;
import com.bw.gamecomb.lite.util.DeviceInfo;
import com.bw.gamecomb.stub.Callback;
import com.downjoy.Downjoy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCombSDKTest {
	/**
	 * Each entry is {status, msg, data} in the order the callback got them; index 0 is always
	 * init's answer.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final Callback callback = new Callback() {
		public void onFinished(int status, String msg, Map<String, String> data) {
			results.add(new Object[] { status, msg, data });
		}
	};
	private Activity activity;
	private GameCombSDK sdk;

	@Before
	public void initSdk() throws Exception {
		// Points BaseApi.fallbackUrl at the stub server; with testMode true, init turns on
		// AppConfig's fallback, so every request goes there.
		SdkTestSupport.server();
		activity = SdkTestSupport.startActivity(Activity.class);
		sdk = new GameCombSDK();
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("appId", "2468");
		extra.put("merchantId", "135");
		extra.put("appKey", "app-key");
		extra.put("paymentKey", "payment-key");
		extra.put("serverSeqNum", "1");
		extra.put("isLoginShow", "true");
		extra.put("floatLocation", "1");
		// serverId 2 becomes AppConfig's host index, and Region.values()[2] is US. The extra keys
		// are the ones the channel reads.
		sdk.init(activity, "1001", "dcn", 0, 2, "zh-CN", true, extra, callback);
	}

	@After
	public void resetChannel() {
		// Acceptance is static in Downjoy, so it must be reset, or the next test would start with
		// payments accepted.
		Downjoy.setPaymentAccepted(false);
	}

	private int status(int i) {
		return (Integer) results.get(i)[0];
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> data(int i) {
		return (Map<String, String>) results.get(i)[2];
	}

	/** Types name in the channel's login dialog, taps button, and waits for that many results. */
	private void login(String name, int button, final int expectedResults) throws Exception {
		sdk.login(activity, callback);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
		// The server step runs in a background task, so the main looper must be idled until the
		// result arrives.
		idleUntil(() -> results.size() == expectedResults);
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles once, which is enough where the answer needs no server call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initSetsUpTheSdkAndAnswersZero() {
		assertEquals(0, status(0));
		assertEquals("1001", ChannelSdkManager.getInstance().getGameId());
		assertTrue(ChannelSdkManager.getInstance().isTestMode());
		assertEquals(2, ChannelSdkManager.getInstance().getServerIndex());
		assertEquals(ChannelSdkManager.Region.US, ChannelSdkManager.getInstance().getRegion());
		assertEquals("zh-CN", AppConfig.getInstance().getLanguage());
		assertTrue(AppConfig.getInstance().isFallbackEnabled());
		assertEquals("Android-15", DeviceInfo.getOsVersion());
	}

	@Test
	public void loginLogsTheChannelAccountInAtTheServer() throws Exception {
		login("alice", DialogInterface.BUTTON_POSITIVE, 2);
		assertEquals(0, status(1));
		assertEquals("alice", data(1).get("userName"));
		// The server chooses the user number and sign, so only their shape is checked.
		assertTrue(Integer.parseInt(data(1).get("userNumId")) > 10000);
		assertEquals(40, data(1).get("sign").length());
	}

	@Test
	public void loginCancelGives16AndAnEmptyNameAnAlertAndNine() throws Exception {
		login("bob", DialogInterface.BUTTON_NEGATIVE, 2);
		// Cancel in the channel dialog gives 16 and makes no server call.
		assertEquals(16, status(1));

		sdk.login(activity, callback);
		// An empty name makes the channel fail at once with 9 and show an alert starting with
		// onLoginError:101, so a single idle suffices.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, results.size());
		assertEquals(9, status(2));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("onLoginError:101"));
	}

	@Test
	public void logoutGivesZeroWhenLoggedInAndNineWhenNot() throws Exception {
		sdk.logout(activity, callback);
		// Logout before any login gives 9, so the later login expects 3 results.
		assertEquals(9, status(1));
		login("carol", DialogInterface.BUTTON_POSITIVE, 3);
		sdk.logout(activity, callback);
		assertEquals(0, status(3));
	}

	@Test
	public void paymentMakesTheOrderAndTheChannelAnswersUnpaid() throws Exception {
		sdk.startPayment(activity, 6, "60 gems", "s1", "role=42", callback);
		idleUntil(() -> results.size() == 2);
		// The order is made, but the channel answers unpaid with 1. Downjoy's second log line
		// holds the order id, the amount and the product.
		assertEquals(1, status(1));
		String log = ShadowLog.getLogsForTag("Downjoy").get(1).msg;
		assertTrue(log, log.matches("payment order=BW\\d+ money=6 product=60 gems"));

		Downjoy.setPaymentAccepted(true);
		sdk.startPayment(activity, 6, "60 gems", "s1", "role=42", callback);
		// With acceptance on, the same order gives 0.
		idleUntil(() -> results.size() == 3);
		assertEquals(0, status(2));
	}

	@Test
	public void anOrderTheServerRefusesGives32WithItsMessage() throws Exception {
		sdk.startPayment(activity, 0, "free", "s1", null, callback);
		idleUntil(() -> results.size() == 2);
		// The server refuses an amount of 0, and status 32 carries the server's own message.
		assertEquals(32, status(1));
		assertEquals("订单金额无效", results.get(1)[1]);
	}

	@Test
	public void memberCentreOpensWhenLoggedInAndItsErrorGivesNine() throws Exception {
		sdk.openMemberCenter(activity, callback);
		// Before login, the member centre gives 9 at once.
		assertEquals(9, status(1));
		login("dave", DialogInterface.BUTTON_POSITIVE, 3);
		sdk.openMemberCenter(activity, callback);
		assertEquals("会员中心", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// When it opens, it shows a dialog and adds no result, so the count stays at init plus the
		// earlier two.
		assertEquals(3, results.size());
	}

	@Test
	public void exitPopupGivesZeroToExitAndNineToStay() {
		sdk.openExitPopup(activity, callback);
		click(DialogInterface.BUTTON_POSITIVE);
		sdk.openExitPopup(activity, callback);
		click(DialogInterface.BUTTON_NEGATIVE);
		// OK in the exit popup gives 0, and cancel gives 9.
		assertEquals(0, status(1));
		assertEquals(9, status(2));
	}

	@Test
	public void lifecycleReachesTheChannel() {
		sdk.onResume();
		sdk.onPause();
		sdk.onDestroy();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Downjoy");
		assertEquals("resume", logs.get(1).msg);
		assertEquals("pause", logs.get(2).msg);
		assertEquals("destroy", logs.get(3).msg);
		// Downjoy's first log line comes from init, so the lifecycle lines start at index 1;
		// onDestroy also clears the channel's instance.
		assertNull(Downjoy.getInstance());
	}
}
