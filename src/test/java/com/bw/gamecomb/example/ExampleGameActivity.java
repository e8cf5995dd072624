/*
 * Sets up a one-screen game that initialises the SDK once in onCreate, then stacks four buttons in
 * a vertical LinearLayout, each calling one SDK entry point: login, a 6-unit payment, the member
 * centre and the exit popup. Every call gets its own Callback from print, which logs the call
 * name, status, message and data and then increments the public callbacks counter, so a driver can
 * wait for results by counting them. The lifecycle overrides forward resume, pause and destroy to
 * the same SDK instance.
 */
package com.bw.gamecomb.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bw.gamecomb.dangle.GameCombSDK;
import com.bw.gamecomb.stub.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The example: a game's Activity that inits GameCombSDK in test mode and offers login,
 * payment, member centre and exit on four buttons, printing each callback.
 */
public class ExampleGameActivity extends Activity {
	/**
	 * One SDK instance serves init, every button and the lifecycle forwards, so they all act on
	 * the same state.
	 */
	private final GameCombSDK sdk = new GameCombSDK();
	/**
	 * Public so a test can click the buttons directly and poll callbacks until it reaches a target
	 * count.
	 */
	public Button loginButton, payButton, memberCenterButton, exitButton;
	public int callbacks = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("appId", "2468");
		extra.put("merchantId", "135");
		extra.put("appKey", "example-app-key");
		extra.put("paymentKey", "example-payment-key");
		extra.put("serverSeqNum", "1");
		extra.put("isLoginShow", "true");
		extra.put("floatLocation", "1");
		// init runs before any button exists, and its callback adds to the same counter the button
		// callbacks use.
		sdk.init(this, "1001", "dcn", 0, 0, "zh-CN", true, extra, print("init"));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		loginButton = button(buttons, "登录", new View.OnClickListener() {
			public void onClick(View v) {
				sdk.login(ExampleGameActivity.this, print("login"));
			}
		});
		payButton = button(buttons, "充值 6元", new View.OnClickListener() {
			public void onClick(View v) {
				sdk.startPayment(ExampleGameActivity.this, 6, "60钻石", "server-1", "role=42", print("payment"));
			}
		});
		memberCenterButton = button(buttons, "会员中心", new View.OnClickListener() {
			public void onClick(View v) {
				sdk.openMemberCenter(ExampleGameActivity.this, print("memberCenter"));
			}
		});
		exitButton = button(buttons, "退出", new View.OnClickListener() {
			public void onClick(View v) {
				sdk.openExitPopup(ExampleGameActivity.this, print("exit"));
			}
		});
		setContentView(buttons);
	}

	/**
	 * Creates, labels and wires a button and appends it to parent, so buttons appear in call
	 * order; the return value fills the public fields.
	 */
	private Button button(LinearLayout parent, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		parent.addView(button);
		return button;
	}

	/**
	 * Each call builds a new Callback tagged with the call name; all of them increment the one
	 * shared counter.
	 */
	private Callback print(final String call) {
		return new Callback() {
			public void onFinished(int status, String msg, Map<String, String> data) {
				System.out.println(call + ": status=" + status + " msg=" + msg + " data=" + data);
				callbacks++;
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onPause() {
		// The SDK is paused and destroyed before the activity's own super calls, the reverse of
		// onResume, where super runs first.
		sdk.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		sdk.onDestroy();
		super.onDestroy();
	}
}
