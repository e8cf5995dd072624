/*
 * Tests the floating button on a 720dp-wide mdpi screen. Two shadows stand in for the system: the
 * WindowManager shadow lists the added views, and the ActivityManager shadow's task list decides
 * whether the game is on top. Helpers find the small or big float view among the added views, send
 * touch events to the button's usermain view, drag it and tap it open. The tests check that the
 * service shows and hides the button by the top task, that a drop docks to the nearest edge, that
 * panel buttons open pages, and that the panel collapses.
 */
package com.bw.gamecomb.floatsystem;

import static com.bw.gamecomb.SdkTestSupport.idleUntil;
import static com.bw.gamecomb.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.SdkTestSupport;
import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.common.BuildInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * At mdpi, 720dp is 720 pixels, the screenWidth the first test expects and the width the docking
 * numbers assume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class FloatWindowTest {
	private Activity activity;
	private Context app;

	@Before
	public void initSdk() throws Exception {
		SdkTestSupport.server();
		activity = SdkTestSupport.startActivity(Activity.class);
		app = activity.getApplicationContext();
		// The game's package starts on top, so a polling service shows the button from the start.
		onTop("com.bw.gamecomb");
		// The manager keeps the first WindowManager it gets, as in one process; each test is a new app.
		Field windowManager = FloatWindowManager.class.getDeclaredField("windowManager");
		windowManager.setAccessible(true);
		// The field is static, so set takes null as its target; clearing it makes the manager
		// fetch this test's WindowManager.
		windowManager.set(null, null);
	}

	@After
	public void hideWindows() {
		// Removes both windows so that no view stays in the WindowManager for the next test.
		FloatWindowManager.hidePanelWindow(app);
		FloatWindowManager.hideSmallWindow(app);
	}

	/** The system's running task list, with the given package on top. */
	private void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Returns the first added view of the type, or null; the tests treat null as "window not
	 * showing".
	 */
	private <T extends View> T window(Class<T> type) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	/**
	 * Each event uses the same down and event time and is dispatched straight to the view; idling
	 * the main looper afterwards runs whatever the view posted.
	 */
	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		window(FloatWindowSmallView.class).findViewById(BwR.id.usermain).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the button from (50, 50) on it to (x, y) on screen and waits for it to dock at (toX, toY). */
	private void drag(int x, int y, int toX, int toY) throws Exception {
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		final WindowManager.LayoutParams params = (WindowManager.LayoutParams) window(FloatWindowSmallView.class).getLayoutParams();
		// Docking is animated, so the layout params are polled until they reach the expected
		// corner.
		idleUntil(() -> params.x == toX && params.y == toY);
		// A short real-time pause and one more idle let work posted after the final position run
		// before the next drag.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button and lets the fan-out end. */
	private FloatWindowBigView tap() {
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_UP, 50, 50);
		// Advances the main looper's clock by 300 ms to cover the fan-out; the caller gets the big
		// view, or null if none opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return window(FloatWindowBigView.class);
	}

	@Test
	public void serviceShowsTheButtonWhileTheGameIsOnTop() throws Exception {
		// init stores the activity and screen width on FloatWindowManager and requests the
		// service, which the test then starts itself.
		ChannelSdkManager.getInstance().init(activity, null, "1001", "dcn", 1, true);
		assertSame(activity, FloatWindowManager.getActivity());
		assertEquals(720, FloatWindowManager.screenWidth);
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
		// Robolectric records the started intent without running it, so the service is built from
		// that intent and given one start command.
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
		try {
			assertTrue(window(FloatWindowSmallView.class) != null);
			tap();
			onTop("com.other.app");
			// With another package on top, polling removes both the button and any fanned-out
			// panel.
			idleUntil(() -> window(FloatWindowSmallView.class) == null && window(FloatWindowBigView.class) == null);
			assertFalse(FloatWindowManager.isShowing());
			// The game's own tasks gone: the list comes back empty and polling goes on.
			onTop("com.bw.gamecomb");
			idleUntil(() -> window(FloatWindowSmallView.class) != null);
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
			idleUntil(() -> window(FloatWindowSmallView.class) == null);
		} finally {
			// The service is destroyed even if an assertion fails, so it does not outlive the
			// test.
			service.destroy();
		}
	}

	@Test
	public void aDragSlidesToTheNearestEdge() throws Exception {
		FloatWindowManager.showSmallWindow(app);
		shadowOf(Looper.getMainLooper()).idle();
		// The grab point is 50 px inside the button, so a drop at (600, 600) leaves the button at
		// (550, 550); it is 120 px from the right edge of 720 and 550 from the left, so it docks
		// at x 620, which leaves 100 px for the button, and keeps y 550.
		drag(600, 600, 620, 550);
		drag(100, 600, 0, 550);
		drag(400, 100, 350, 0);
		drag(400, 1250, 350, 1180);
		// The last drop, at y 1250, is 30 px from the 1280 bottom, so it docks at y 1180, and the
		// dock side ends up as 3.
		assertEquals(3, FloatWindowSmallView.getDockSide());
	}

	@Test
	public void panelButtonsOpenTheirPagesOnceFannedOut() throws Exception {
		// The SDK is initialised but no login is stored yet.
		ChannelSdkManager.getInstance().init(activity, null, "1001", "dcn", 0, true);
		FloatWindowManager.showSmallWindow(app);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog before = ShadowDialog.getLatestDialog();
		tap().findViewById(BwR.id.button_luntan).performClick();
		// Without a login the forum button opens no dialog, and the panel stays fanned out.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(window(FloatWindowBigView.class).findViewById(BwR.id.button_chongzhi).isShown());

		Bundle login = new Bundle();
		login.putString("SDK.userId", "kim");
		login.putString("SDK.userNumId", "10009");
		login.putString("SDK.token", "tok");
		// Stores the login keys in BuildInfo, so the same buttons now open their pages.
		BuildInfo.putBundle(app, login);
		int[] buttons = { BwR.id.button_luntan, BwR.id.button_chongzhi, BwR.id.button_yonghuzhongxin, BwR.id.button_gengduoyouxi };
		String[] actions = { "action=forum", "action=recharge", "action=setUC", "action=moreGames" };
		// The first button reuses the panel still open from above; after that a new tap is needed,
		// because opening a page removes the panel.
		for (int i = 0; i < buttons.length; i++) {
			if (i > 0) {
				tap();
			}
			window(FloatWindowBigView.class).findViewById(buttons[i]).performClick();
			assertTrue(shadowOf(webViewOf(ShadowDialog.getLatestDialog())).getLastLoadedUrl().contains(actions[i]));
			assertEquals(null, window(FloatWindowBigView.class));
		}
	}

	@Test
	public void aTapOutsideOrASecondTapCollapsesThePanel() throws Exception {
		FloatWindowManager.showSmallWindow(app);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// ACTION_OUTSIDE is the event a window gets for a touch beyond its bounds, and it must
		// collapse the panel.
		tap().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		idleUntil(() -> window(FloatWindowBigView.class) == null);
		// After a short pause the panel reopens on a tap, and a second tap on the button closes it
		// again.
		Thread.sleep(100);
		assertTrue(tap() != null);
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_UP, 50, 50);
		idleUntil(() -> window(FloatWindowBigView.class) == null);
	}
}
