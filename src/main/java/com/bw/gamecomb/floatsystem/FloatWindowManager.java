/*
 * Keeps one small floating button and one larger panel as static singletons, and adds or removes
 * them through a WindowManager fetched once and cached. The small view shows itself through
 * showSmallWindow. When tapped it calls showPanelWindow, updatePanel and moveSidePanel to open the
 * panel and place it beside itself, and its collapse later schedules hidePanelWindow. Layout
 * parameters are built once and reused, so a small window shown again keeps the params object it
 * last moved. Methods that forward to smallWindow or panelWindow need that window to be showing.
 */
package com.bw.gamecomb.floatsystem;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.bw.gamecomb.activity.BwR;

/**
 * 用于显示和移除悬浮窗
 * 
 */
public class FloatWindowManager {

	/**
	 * 小悬浮窗对象的实例
	 */
	private static FloatWindowSmallView smallWindow;

	/**
	 * 大悬浮窗（扩展窗）对象的实例
	 */
	private static FloatWindowBigView panelWindow;

	/**
	 * 小悬浮窗的参数
	 */
	private static LayoutParams smallLayoutParams;

	/**
	 * 大悬浮窗的参数
	 */
	private static LayoutParams panelLayoutParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager windowManager;

	/**
	 * 悬浮窗的总面板
	 */
	private static WindowManager panelWindowManager;
	/**
	 * Read by the small view's constructor and used here for the small window's first placement;
	 * this class never assigns them, so they stay 0 until outside code sets them.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Only read when smallLayoutParams is first built, to choose and offset the small window's
	 * starting position.
	 */
	private static float sideFlag = 0;
	private static float sideOffset = 0;
	public static Activity currentActivity;

	/**
	 * 侧边窗的位移
	 */
	public static void moveSidePanel(int x, int y) {
		// panelWindow is null after hidePanelWindow, so this throws NullPointerException unless
		// the panel is showing.
		panelWindow.updateViewPosition(x, y);
	}

	/**
	 * 创建一个小悬浮窗。
	 */
	public static void showSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		// The null check turns repeat calls into no-ops while the small window is up, so it is
		// never added twice.
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView(context);
			// Params are built only on the first show; later shows reuse the same object, which
			// the view changes while dragging, so the window reappears where it was left.
			if (smallLayoutParams == null) {
				smallLayoutParams = new LayoutParams();
				smallLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				smallLayoutParams.format = PixelFormat.RGBA_8888;
				// Not focusable, so key input keeps going to the window underneath.
				smallLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				smallLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallLayoutParams.width = FloatWindowSmallView.viewSize;
				smallLayoutParams.height = FloatWindowSmallView.viewSize;
				// sideFlag is compared with four fixed values; each fixes one coordinate and takes
				// the other from sideOffset. Any other value leaves x and y at 0.
				if (sideFlag == 10003.0F) {
					smallLayoutParams.x = 3;
					smallLayoutParams.y = (int) sideOffset;
				} else if (sideFlag == 10004.0F) {
					smallLayoutParams.x = screenWidth;
					smallLayoutParams.y = (int) sideOffset;
				} else if (sideFlag == 10001.0F) {
					smallLayoutParams.x = (int) sideOffset;
					smallLayoutParams.y = 0;
				} else if (sideFlag == 10002.0F) {
					smallLayoutParams.x = (int) sideOffset;
					smallLayoutParams.y = screenHeight;
				}

			}
			// The view keeps this same params object and edits it in place when dragged or
			// animated.
			smallWindow.setLayoutParams(smallLayoutParams);
			windowManager.addView(smallWindow, smallLayoutParams);
		}
	}

	/**
	 * 更新大悬浮窗（扩展窗）的面板
	 */
	public static void updatePanel(boolean isClicked, int dockSide) {
		panelWindow.setButtonsVisible(isClicked, dockSide);
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public static void hideSmallWindow(Context context) {
		if (smallWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			// Clears the static isClicked shared by all small views, so the next one starts
			// closed.
			smallWindow.clearClicked();
			smallWindow = null;
		}
	}

	/**
	 * 判断悬浮窗是否显示开
	 */
	public static boolean isShowing() {
		return smallWindow != null || panelWindow != null;
	}

	/**
	 * 获得小悬浮窗的半径
	 */
	public static int getSmallRadius() {
		// Throws NullPointerException if the small window is not shown.
		return smallWindow.getViewRadius();
	}

	/**
	 * 创建大悬浮窗（扩展窗）。初始位置为屏幕的正中间。
	 */
	public static void showPanelWindow(Context context) {
		panelWindowManager = getWindowManager(context);
		// These locals shadow the static screen size fields and are read from the current display.
		int screenWidth = panelWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = panelWindowManager.getDefaultDisplay().getHeight();
		if (panelWindow == null) {
			panelWindow = new FloatWindowBigView(context, false);
			if (panelLayoutParams == null) {
				panelLayoutParams = new LayoutParams();
				// Centres the panel: on a 1080x1920 display with a 600x400 panel, x = 540 - 300 =
				// 240 and y = 960 - 200 = 760.
				panelLayoutParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				panelLayoutParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
				panelLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				panelLayoutParams.format = PixelFormat.RGBA_8888;
				// Touches outside the panel pass through to the windows behind it, and the panel
				// is notified of them.
				panelLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				panelLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				panelLayoutParams.width = FloatWindowBigView.viewWidth;
				panelLayoutParams.height = FloatWindowBigView.viewHeight;

			}
			panelWindow.setWindowParams(panelLayoutParams);
			panelWindowManager.addView(panelWindow, panelLayoutParams);
		}
	}

	public static Activity getActivity() {
		return currentActivity;
	}

	/**
	 * 将大悬浮窗（扩展窗）从屏幕上移除
	 */
	public static void hidePanelWindow(Context context) {
		if (panelWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(panelWindow);
			panelWindow = null;
			// Restores the dimmed background, which the small view constructor applies, so the
			// next small view starts dimmed.
			FloatWindowSmallView.buttonBackground = BwR.drawable.bw_btn_gcmain_tm;
		}
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// The service is fetched from the first context passed in and reused for every later call.
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 收起小悬浮窗
	 */
	public static void collapseSmallWindow() {
		smallWindow.collapse();
	}

	/**
	 * 将小悬浮窗重置为可拖动的状态
	 */
	public static void resetSmallWindow() {
		smallWindow.reset();
	}
}
