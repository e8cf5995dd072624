/*
 * Draws the small floating button, lets the user drag it, snaps it to a screen edge on release and
 * toggles the larger panel on a tap. Touch events on the inner button drive all of this. A move of
 * more than 5 px from the press point follows the finger, and a release within 5 px counts as a
 * tap. Any other release runs snapToEdge, which picks a dock side and animates there in five 30 ms
 * frames. isClicked, dockSide and buttonBackground are static, so they are shared across instances
 * and read by FloatWindowManager. The view moves itself by editing the LayoutParams given through
 * setLayoutParams.
 */
package com.bw.gamecomb.floatsystem;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.common.Logger;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 小悬浮窗
 *
 */
public class FloatWindowSmallView extends LinearLayout{
	/**
	 * 悬浮窗的宽度
	 */
	public static int viewWidth;
	
	/**
	 * 悬浮窗的高度
	 */
	public static int viewHeight;
	
	/**
	 * 状态栏高度
	 */
	private static int statusBarHeight;
	/**
	 * True while the panel is open; cleared by collapse, clearClicked and reset.
	 */
	public static boolean isClicked = false;
	/**
	 * Frame counter for animateToPosition: 1 to 5 while moving, and above 5 it stops the timer.
	 */
	private static int animStep = 0;
	
	/**
	 * 是否使用statusBarHeight
	 */
	private static boolean useStatusBarHeight = false;
	
	/**
	 * 所要停靠的位置
	 * 0--最左边
	 * 1--最右边
	 * 2--最上边
	 * 3--最下边
	 */
	private static int dockSide = 1;
	
	/**
	 * View的大小
	 */
	public static int viewSize = 100;
	
	/**
	 * Applied by the constructor. It is set to the bright drawable on a tap, and back to the
	 * dimmed one by collapse's delayed fade, by reset and by hidePanelWindow.
	 */
	public static int buttonBackground = BwR.drawable.bw_btn_gcmain_tm;
	
	/**
	 * fadeTimer dims the button after 5 s, moveTimer runs the snap animation and closeTimer
	 * removes the panel 500 ms after collapse; while moveTimer or closeTimer is non-null the touch
	 * listener ignores input.
	 */
	private Timer fadeTimer;
	private Timer moveTimer;
	private Timer closeTimer;
	
	/**
	 * Bound to the constructing thread, so timer tasks post their view changes back to it.
	 */
	private Handler handler = new Handler();
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;
	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams layoutParams;
	
	/**
	 * 用于控制拖动悬浮窗
	 */
	private View windowLayout;
	
	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;
	
	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;
	
	/**
	 * 记录手指按下时在小悬浮窗的横坐标值，实质上为按下的位置的X
	 */
	private float downX;
	/**
	 * Press position in screen coordinates, compared with xInScreen and yInScreen to tell a tap
	 * from a drag.
	 */
	private float downRawX;
	
	/**
	 * 记录手指按下时在小悬浮窗的纵坐标值，实质上为按下的位置的Y
	 */
	private float downY;
	private float downRawY;
	
	/**
	 * 屏幕的高度
	 */
	private int screenHeight;
	
	/**
	 * 屏幕的宽度
	 */
	private int screenWidth;
	
	private Button mainButton;
	
	private Context context;

	public FloatWindowSmallView(final Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(BwR.layout.bw_float_window_userinfo, this);
		windowLayout = findViewById(BwR.id.userinfo_window_layout);
		// Static fields, so each new instance overwrites them with its inflated layout size.
		viewWidth = windowLayout.getLayoutParams().width;
		viewHeight = windowLayout.getLayoutParams().height;
		// While useStatusBarHeight is false, statusBarHeight is 0 and every y offset below uses
		// raw screen coordinates.
		if(useStatusBarHeight){
			statusBarHeight = getStatusBarHeight();
		}else{
			statusBarHeight = 0;
		}
		
		Log.i("FloatWindowSmallView", "viewHeight = " + viewHeight + "\nviewWidth = " + viewWidth);
		
		screenHeight = FloatWindowManager.screenHeight;
		screenWidth = FloatWindowManager.screenWidth;
		
		Log.i("FloatWindowSmallView", "height = " + screenHeight + " width = " + screenWidth);
		
		mainButton= (Button) findViewById(BwR.id.usermain);
		mainButton.setBackgroundResource(buttonBackground);
		// The dimmed drawable is drawn at alpha 100 of 255; any other background is fully opaque.
		if(buttonBackground == BwR.drawable.bw_btn_gcmain_tm){
			mainButton.getBackground().setAlpha(100);
		}else{
			mainButton.getBackground().setAlpha(255);
		}
		mainButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Ignores input while the snap animation or the panel close is pending, or while
				// the panel reports it cannot be clicked. Returning false leaves the event
				// unconsumed by this listener.
				if(moveTimer != null || closeTimer != null || !FloatWindowBigView.getCanClick()){
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i("FloatWindowSmallView", "Viewx = "+windowLayout.getWidth() + " Viewy = " + windowLayout.getHeight());
					// Offsets inside the button, kept so the window follows the finger with the
					// same grab point.
					downX = event.getX();
					downY = event.getY();
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					// Seeding xInScreen and yInScreen with the press point makes an UP with no
					// MOVE count as a tap.
					xInScreen = event.getRawX();
					yInScreen = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY();
					// Dragging starts only once the finger is more than 5 px away on either axis;
					// a press at x 200 moved to x 204 can still be a tap.
					if(downRawX - xInScreen > 5 || downRawX - xInScreen < -5 || downRawY - yInScreen > 5 || downRawY - yInScreen < -5)
					{
						Log.i("smallView", "begin to move xInScreen = " + xInScreen + " yInScreen = " + yInScreen);
						followTouch();
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.i("smallView", "inup");
					// Compares the last recorded MOVE position, not the UP event's own
					// coordinates.
					if(downRawX - xInScreen < 5 && downRawX - xInScreen > -5 && downRawY - yInScreen < 5 && downRawY - yInScreen > -5)
					{
						handleClick();
					}
					else
					{
						// While the panel is open, followTouch does not move the window, so there
						// is nothing to snap.
						if(!isClicked)
							snapToEdge();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * adjuest the position to the edge through animation
	 * 
	 * @param x the final x coordinate.
	 * @param y the final y coordinate.
	 */
	private void animateToPosition(int x, int y) {
		Logger.log("updateTheSide x = " + x + " y = " + y);
		
		// Each frame places the window at the start point minus step times frame number, computed
		// from the start rather than from the last frame, and applied on the handler's thread.
		final int[] position = new int[2];
		windowLayout.getLocationOnScreen(position);
		final int startX = position[0];
		final int startY = position[1];
		// Float steps, rounded at each frame, so the fifth frame lands on the target: a 103 px
		// distance gives steps of 20.6.
		final float stepX = (position[0] - x) / 5f;
		final float stepY = (position[1] - y) / 5f;
		animStep = 1;
		moveTimer = new Timer(true);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(animStep <= 5){
							layoutParams.x = startX - Math.round(stepX * animStep);
							layoutParams.y = (startY - statusBarHeight - Math.round(stepY * animStep));
							windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);
							animStep++;
						}else{
							// The sixth tick cancels and clears moveTimer, which lets touch input
							// through again.
							if(moveTimer != null){
								moveTimer.cancel();
								moveTimer = null;
							}
						}
						Logger.log("int the updateside run");
					}
				});
				
			}
		};
		
		// First frame after 30 ms and then every 30 ms, so the five moves finish at about 150 ms.
		moveTimer.schedule(timerTask, 30, 30);
	}

	/**
	 * 获得dockSide
	 */
	public static int getDockSide() {
		return dockSide;
	}
	
	/**
	 * 获得代表悬浮窗大小的常数
	 */
	public static int getViewSize() {
		return viewSize;
	}
	
	/**
	 * 更新悬浮窗位置
	 */
	private void followTouch() {
		// Ignored while the panel is open, so the button cannot be dragged away from it.
		if(!isClicked){
			if(fadeTimer!=null){
				fadeTimer.cancel();
				fadeTimer=null;
			}
			// Dragging cancels a pending fade and shows the bright background until the next snap
			// schedules a new fade.
			mainButton.setBackgroundResource(BwR.drawable.bw_btn_gcmain);
			mainButton.getBackground().setAlpha(255);
			// Keeps the grab point under the finger: a press 30 px into the button with the finger
			// at raw x 500 puts the window at x 470.
			layoutParams.x = (int) (xInScreen - downX);
			layoutParams.y = (int) (yInScreen - downY - statusBarHeight);
			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	/**
	 * 点击悬浮窗效果
	 */
	private void handleClick() {
		Log.i("FloatWindowSmallView", "isClick = " + isClicked);
		if (isClicked) {
			collapse();
		} else {
			// A fade still pending from a collapse or a drag release must not dim the open panel's button.
			if(fadeTimer!=null){
				fadeTimer.cancel();
				fadeTimer=null;
			}
			buttonBackground = BwR.drawable.bw_btn_gcmain;
			mainButton.setBackgroundResource(buttonBackground);
			mainButton.getBackground().setAlpha(255);
			// showPanelWindow does nothing if the panel already exists. updatePanel gets isClicked
			// while it is still false, before it is set true below.
			FloatWindowManager.showPanelWindow(context);
			FloatWindowManager.updatePanel(isClicked,dockSide);
			int[] position = new int[2];
			windowLayout.getLocationOnScreen(position);
			Log.i("smallView", "openOtherWindow move x = " + position[0] + " y = " + (position[1]-60) + " h = " + windowLayout.getHeight());
			// Docks 0 and 1 centre the panel vertically on the button, and the others centre it
			// horizontally; a button at y 500, 100 high, with a 400-high panel gives panel y 500 +
			// 50 - 200 = 350.
			if(dockSide == 0 || dockSide == 1){
				FloatWindowManager.moveSidePanel(layoutParams.x, layoutParams.y + windowLayout.getHeight() / 2 - FloatWindowBigView.viewHeight / 2);
			}else{
				FloatWindowManager.moveSidePanel(layoutParams.x + windowLayout.getWidth() / 2 - FloatWindowBigView.viewWidth / 2, layoutParams.y);
			}
			isClicked = true;
		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Cached in the static field, where 0 means not yet read. Reads the platform's internal
		// status_bar_height dimen id by reflection and converts it to pixels; on any failure it
		// prints the trace and returns 0.
		if (statusBarHeight == 0) {
			try {
				Class<?> statusBarHeightReflect = Class.forName("com.android.internal.R$dimen");
				Object statusBarHeightObject = statusBarHeightReflect.newInstance();
				Field statusBarHeightField = statusBarHeightReflect.getField("status_bar_height");
				int height = (Integer) statusBarHeightField.get(statusBarHeightObject);
				statusBarHeight = getResources().getDimensionPixelSize(height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	private void snapToEdge(){
		Log.i("FloatWindowSmallView", "xInScreen = " + xInScreen + "\nwidth = " + screenWidth + "\nisClick = " + isClicked);
		int side;
		// side is the panel height, or 300 before the panel has a positive height. Keeping the
		// button side/2 from the top and bottom leaves room for the panel, which handleClick
		// centres beside it.
		if(FloatWindowBigView.viewHeight <= 0){
			side = 300;
		}else{
			side = FloatWindowBigView.viewHeight;
		}
		
		final int[] position = new int[2];
		windowLayout.getLocationOnScreen(position);
		// Middle band: a button released right of centre docks to the right edge (dockSide 1),
		// otherwise to the left (0); with width 1080 and a release at x 700 it goes to x 1080 -
		// 100 = 980.
		if(xInScreen > screenWidth / 2 && position[1] >= side / 2 && position[1] < screenHeight - side / 2 - getViewRadius()){
			xInScreen = screenWidth - viewSize;
			yInScreen = position[1];
			dockSide = 1;
		}else if(xInScreen <= screenWidth / 2 && position[1] >= side / 2 && position[1] < screenHeight - side / 2 - getViewRadius()){
			xInScreen = 0;
			yInScreen = position[1];
			dockSide = 0;
		}else if(position[1] < side / 2){
			if(position[0] < side / 2 + FloatWindowBigView.getButtonSize() / 4){
				// The left edge distance is compared with the top distance; a tie docks to the
				// top.
				if(position[0] >= position[1] - statusBarHeight){
					xInScreen = side / 2 + FloatWindowBigView.getButtonSize() / 4 - getViewRadius();
					yInScreen = statusBarHeight;
					dockSide = 2;
				}else{
					xInScreen = 0;
					yInScreen = side / 2 + FloatWindowBigView.getButtonSize() / 4 - getViewRadius() + statusBarHeight;
					dockSide = 0;
				}
				Logger.log("position[0] < side/2");
			}else if(position[0] > screenWidth - side / 2 - getViewRadius() - FloatWindowBigView.getButtonSize() / 4){
				if(screenWidth - position[0] - getViewRadius() >= position[1] + getViewRadius() - statusBarHeight){
					xInScreen = screenWidth - side / 2 - getViewRadius() - FloatWindowBigView.getButtonSize() / 4; 
					yInScreen = statusBarHeight;
					dockSide = 2;
				}else{
					xInScreen = screenWidth - viewSize;
					yInScreen = side / 2 + FloatWindowBigView.getButtonSize() / 4 - getViewRadius() + statusBarHeight;
					dockSide = 1;
				}
				Logger.log("position[0] > width - side/2 - getViewRadius()");
			}else{
				Logger.log("xInScreen = position[0] = " + xInScreen);
				xInScreen = position[0];
				yInScreen = statusBarHeight;
				dockSide = 2;
			}
		}else if(position[1] >= screenHeight - side / 2 - getViewRadius()){
			if(position[0] < side / 2 + FloatWindowBigView.getButtonSize() / 4){
				if(position[0] + getViewRadius() >= screenHeight - position[1] - getViewRadius()){
					xInScreen = side / 2 + FloatWindowBigView.getButtonSize() / 4 - getViewRadius();
					yInScreen = screenHeight - getViewRadius() * 2;
					dockSide = 3;
				}else{
					xInScreen = 0;
					yInScreen = screenHeight - side / 2 - FloatWindowBigView.getButtonSize() / 4 - getViewRadius();
					dockSide = 0;
				}
			}else if(position[0] > screenWidth - side / 2 - getViewRadius() - FloatWindowBigView.getButtonSize() / 4){
				if(screenWidth - position[0] - getViewRadius() >= screenHeight - position[1] - getViewRadius()){
					xInScreen = screenWidth - side / 2 - getViewRadius() - FloatWindowBigView.getButtonSize() / 4;
					yInScreen = screenHeight - getViewRadius() * 2;
					dockSide = 3;
				}else{
					xInScreen = screenWidth - viewSize;
					yInScreen = screenHeight - side / 2 - FloatWindowBigView.getButtonSize() / 4 - getViewRadius();
					dockSide = 1;
				}
			}else{
				xInScreen = position[0];
				yInScreen = screenHeight - getViewRadius() * 2;
				dockSide = 3;
			}
		}
		// Dims the button 5 s after release. The task cancels its own timer and clears the field,
		// and a later drag or tap cancels it first.
		fadeTimer = new Timer(true);
		TimerTask fadeTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mainButton.setBackgroundResource(BwR.drawable.bw_btn_gcmain_tm);
						mainButton.getBackground().setAlpha(100);
					}
				});
				if(fadeTimer != null){
					fadeTimer.cancel();
					fadeTimer = null;
				}
			}
		};
		fadeTimer.schedule(fadeTask, 5000);
	    animateToPosition((int)xInScreen, (int)yInScreen);
		Log.i("smallView", "to the side isClick = " + isClicked);
	}
	
	/**
	 * Cancels any pending fade and close, updates the panel while isClicked is still true, removes
	 * the panel 500 ms later and dims the button after 5 s. Touch input stays blocked until
	 * closeTimer clears.
	 */
	public void collapse(){
		if(fadeTimer != null){
			fadeTimer.cancel();
			fadeTimer = null;
		}
		if(closeTimer != null){
			closeTimer.cancel();
			closeTimer = null;
		}
		fadeTimer = new Timer(true);
		TimerTask fadeTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Resetting the static background means a small view built later also
						// starts dimmed.
						buttonBackground = BwR.drawable.bw_btn_gcmain_tm;
						mainButton.setBackgroundResource(BwR.drawable.bw_btn_gcmain_tm);
						mainButton.getBackground().setAlpha(100);
					}
				});
				if(fadeTimer != null){
					fadeTimer.cancel();
					fadeTimer = null;
				}
			}
		};
		fadeTimer.schedule(fadeTask, 5000);
		FloatWindowManager.updatePanel(isClicked,dockSide);
		closeTimer = new Timer(true);
		TimerTask closeTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatWindowManager.hidePanelWindow(context);
					}
				});
				if(closeTimer != null){
					closeTimer.cancel();
					closeTimer = null;
				}
			}
		};
		closeTimer.schedule(closeTask, 500);
		isClicked = false;
	}
	
	/**
	 * Must be called before the first drag, tap or snap, since those write to this object and pass
	 * it to updateViewLayout.
	 */
	public void setLayoutParams (WindowManager.LayoutParams params){
		this.layoutParams = params;
	}
	
	public void clearClicked(){
		isClicked = false;
	}
	
	/**
	 * Half the layout's current height, which is 0 until the view has been laid out.
	 */
	public int getViewRadius(){
		return windowLayout.getHeight() / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		}
		return true;
	}

	public void reset() {
		// Clears the open state and dims the button at once, without touching the panel or any
		// timer.
		isClicked = false;
		buttonBackground = BwR.drawable.bw_btn_gcmain_tm;
		mainButton.setBackgroundResource(BwR.drawable.bw_btn_gcmain_tm);
		mainButton.getBackground().setAlpha(100);
	}

}
