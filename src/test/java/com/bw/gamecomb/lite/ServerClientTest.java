/*
 * Tests the lite client against the local server that SdkTestSupport starts: activation,
 * registration, the login and pay tasks, an unreachable server, and the two encryption layers. The
 * tasks report through listeners. login and pay store each result as an Object array in results
 * and wait with idleUntil until the list grows by one, so tests read results by index in call
 * order.
 */
package com.bw.gamecomb.lite;

import static com.bw.gamecomb.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.SdkTestSupport;
import com.bw.gamecomb.lite.api.ActivateApi;
import com.bw.gamecomb.lite.api.BaseApi;
import com.bw.gamecomb.lite.api.PayParams;
import com.bw.gamecomb.lite.api.RegisterApi;
import com.bw.gamecomb.lite.task.BwLoginTask;
import com.bw.gamecomb.lite.task.BwPayTask;
import com.bw.gamecomb.lite.util.CryptoUtil;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
	/**
	 * Each entry holds the code, the message, then the numeric user id and sign for a login, or
	 * the transaction id and token for a payment.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private Activity activity;

	@Before
	public void initClient() throws Exception {
		SdkTestSupport.server();
		activity = SdkTestSupport.startActivity(Activity.class);
		ChannelSdkManager.getInstance().init(activity, null, "1001", "dcn", 0, true);
	}

	private void login(String name, String password) throws Exception {
		new BwLoginTask(activity, new BwLoginTask.LoginListener() {
			public void onFinished(int code, String message, String userName, int userNumId, String sign, Map<String, String> extra) {
				results.add(new Object[] { code, message, userNumId, sign });
			}
		}).execute(name, password);
		// expected is taken once execute returns, so the helper waits for exactly one new result.
		final int expected = results.size() + 1;
		idleUntil(() -> results.size() == expected);
	}

	private void pay(int money) throws Exception {
		new BwPayTask(activity, "DJv20Client", new PayParams("dcn", money, "gems", "s1", null, null), new BwPayTask.PayListener() {
			public void onFinished(int code, String msg, String trxId, String token, Map<String, String> extra) {
				results.add(new Object[] { code, msg, trxId, token });
			}
		}).execute();
		final int expected = results.size() + 1;
		idleUntil(() -> results.size() == expected);
	}

	@Test
	public void activationAndRegistrationGoThroughTheEncryptedClient() throws Exception {
		// 0 means success for activation and registration; register gives 13 and its message when
		// the name is already taken.
		assertEquals(0, new ActivateApi().activate("1001", "dcn"));
		RegisterApi first = new RegisterApi();
		assertEquals(0, first.register("erin", "secret", "1001", "dcn", null));
		assertTrue(first.getUserNumId() > 10000);
		// Only the sign's length, 40 characters, is checked, not its content.
		assertEquals(40, first.getSign().length());

		RegisterApi again = new RegisterApi();
		assertEquals(13, again.register("erin", "other", "1001", "dcn", "e@example.org"));
		assertEquals("用户名已存在", again.getMsg());
	}

	@Test
	public void loginTaskTakesTheRightPasswordAndRefusesAWrongOne() throws Exception {
		RegisterApi register = new RegisterApi();
		register.register("frank", "pw1", "1001", "dcn", null);
		login("frank", "pw1");
		login("frank", "pw2");
		assertEquals(0, results.get(0)[0]);
		assertEquals(register.getUserNumId(), results.get(0)[2]);
		assertEquals(register.getSign(), results.get(0)[3]);
		assertEquals(12, results.get(1)[0]);
		assertEquals("密码错误", results.get(1)[1]);
	}

	@Test
	public void payTaskMakesAnOrderOrGivesTheRefusal() throws Exception {
		pay(6);
		pay(0);
		assertEquals(20, results.get(0)[0]);
		assertTrue(((String) results.get(0)[2]).startsWith("BW"));
		// The token of a successful order is the notify path for channel dcn under the current
		// fallbackUrl.
		assertEquals(BaseApi.fallbackUrl + "/notify/dcn", results.get(0)[3]);
		assertEquals(21, results.get(1)[0]);
		assertEquals("订单金额无效", results.get(1)[1]);
	}

	@Test
	public void anUnreachableServerGivesMinusOne() throws Exception {
		// Nothing is expected to answer on loopback port 9, so both the login task and activate
		// report -1.
		BaseApi.fallbackUrl = "http://127.0.0.1:9";
		login("grace", "pw");
		assertEquals(-1, results.get(0)[0]);
		assertEquals(-1, new ActivateApi().activate("1001", "dcn"));
	}

	@Test
	public void eachCryptoLayerUndoesOnlyItself() throws Exception {
		// The layers nest, and the outer one comes off first; running the inner decryption on the
		// outer ciphertext must throw GeneralSecurityException.
		byte[] plain = "{\"code\":0}".getBytes("UTF-8");
		byte[] inner = CryptoUtil.encryptInner(plain, 0, plain.length);
		byte[] both = CryptoUtil.encryptOuter(inner, 0, inner.length);
		byte[] outerOff = CryptoUtil.decryptOuter(both, 0, both.length);
		assertArrayEquals(inner, outerOff);
		assertArrayEquals(plain, CryptoUtil.decryptInner(outerOff, 0, outerOff.length));
		try {
			CryptoUtil.decryptInner(both, 0, both.length);
			fail("the inner layer opened the outer one");
		} catch (GeneralSecurityException expected) {
		}
	}
}
