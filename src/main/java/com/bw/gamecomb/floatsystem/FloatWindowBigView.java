/*
 * Builds the expanded radial menu shown around the docked floating ball: a 300-pixel square
 * holding four action buttons and four translucent arc images. setButtonsVisible either fans the
 * buttons out from the ball's centre or pulls them back, using translate animations. Each
 * animation's end listener then moves the button's real layout margins to the point where the
 * animation stopped. A static canClick flag is cleared while a move is under way and set again
 * when an animation ends, and each button handler checks it before opening its SDK screen and
 * collapsing the panel. Window params must be supplied through setWindowParams before
 * updateViewPosition is used.
 */
package com.bw.gamecomb.floatsystem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bw.gamecomb.ChannelSdkManager;
import com.bw.gamecomb.activity.BwR;
import com.bw.gamecomb.common.Logger;
import com.bw.gamecomb.ui.MemberCenter;

public class FloatWindowBigView extends LinearLayout {
	/**
	 * Taken from the forced layout size in the constructor, so both are 300; they are static, so
	 * the last constructed instance sets them for all readers.
	 */
	public static int viewWidth = 0;
	public static int viewHeight = 0;
	/**
	 * Every button is buttonRadius * 2 = 70 pixels square, and the fan-out offsets are derived
	 * from this value with integer arithmetic.
	 */
	public static int buttonRadius = 35;
	
	/**
	 * Static and shared by every instance: false from initViews or setButtonsVisible until the
	 * first move animation finishes, so taps during a fan-out or collapse are ignored.
	 */
	private static boolean canClick = true;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private View bigWindowLayout;
	private Button rechargeButton;
	private Button userCenterButton;
	private Button moreGamesButton;
	private Button forumButton;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView topImage;
	private ImageView bottomImage;
	
	/**
	 * Distances in pixels that the buttons travel, filled in by initViews. With buttonRadius 35,
	 * minorOffsetX is 17, cornerOffsetY is 43, majorOffsetX is smallRadius + 43 and cornerOffsetX
	 * is smallRadius + 35.
	 */
	private float minorOffsetX;
	private float majorOffsetX;
	private float cornerOffsetX;
	private float cornerOffsetY;
	
	/**
	 * initViews gives this one object to all four buttons, so they start stacked on the ball
	 * centre; each animation end replaces it so every button gets its own params.
	 */
	private RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(0, 0);
	private Context context;
	private static int viewSize = 300;
	/**
	 * clicked and direction are read by the animation end listener when it fires, not when the
	 * animation is created, so they hold the values of the latest setButtonsVisible call.
	 */
	private boolean clicked;
	private Animation moveAnimation;
	private int direction;
	
	/**
	 * With addBigView true, initViews is skipped, so the buttons, images and offsets stay unset;
	 * setButtonsVisible and the click handlers depend on an instance built with addBigView false.
	 */
	public FloatWindowBigView(Context context, boolean addBigView) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(BwR.layout.bw_float_window_big, this);
		bigWindowLayout = findViewById(BwR.id.big_window_layout);
		// Forces the inner layout to viewSize square before its size is read back into viewWidth
		// and viewHeight.
		bigWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(viewSize, viewSize));
		viewWidth = bigWindowLayout.getLayoutParams().width;
		viewHeight = bigWindowLayout.getLayoutParams().height;
		Logger.log("viewWidth = " + viewWidth + " viewHeight = " + viewHeight);
		
		if (!addBigView) {
			initViews();
		}
	}
	
	/**
	 * Diameter of one button, 70 with the default radius.
	 */
	public static int getButtonSize() {
		return buttonRadius * 2;
	}
	
	public static boolean getCanClick() {
		return canClick;
	}
	
	/**
	 * Must run after the constructor has set viewWidth and viewHeight, since every margin below is
	 * computed from them.
	 */
	private void initViews() {
		canClick = false;
		buttonParams.height = buttonRadius * 2;
		buttonParams.width = buttonRadius * 2;
		
		// Places the shared button params over the small ball's centre on the docked edge. For
		// dock side 0 with viewHeight 300, the top margin is 150 - 35 = 115, centring the 70-pixel
		// button on y 150. Any side other than 0, 1 or 2 is treated as the bottom.
		switch (FloatWindowSmallView.getDockSide()) {
		case 0:buttonParams.setMargins(FloatWindowSmallView.getViewSize() / 2 - buttonRadius, viewHeight / 2 - buttonRadius, 0, 0);
				break;
		case 1:buttonParams.setMargins(viewWidth - FloatWindowSmallView.getViewSize() / 2 - buttonRadius, viewHeight / 2 - buttonRadius, 0, 0);
				break;
		case 2:buttonParams.setMargins(viewWidth / 2 - buttonRadius, FloatWindowSmallView.getViewSize() / 2 - buttonRadius, 0, 0);
				break;
		default:buttonParams.setMargins(viewWidth / 2 - buttonRadius, viewHeight - FloatWindowSmallView.getViewSize() / 2 - buttonRadius, 0, 0);
				break;
		}
		
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(0, 0);
		leftImage = (ImageView) findViewById(BwR.id.image_zhuanpan_left);
		// Each arc is smallRadius * 2 + 105 pixels long and 105/243 of that thick. For smallRadius
		// 50: 205 long and 205 * 105 / 243 = 88 thick. Left and right arcs are tall; top and
		// bottom arcs are wide.
		leftParams.height = FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3;
		leftParams.width = (FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3) * 105 / 243;
		// Sits the left arc just outside the ball on its right side, vertically centred in the
		// 300-pixel view.
		leftParams.setMargins(FloatWindowManager.getSmallRadius() + buttonRadius / 2, viewHeight / 2 - leftParams.height / 2, 0, 0);
		leftImage.setLayoutParams(leftParams);
		// Alpha 100 of 255 keeps the arc translucent; it stays hidden until an expand animation
		// ends.
		leftImage.getBackground().setAlpha(100);
		leftImage.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(0, 0);
		rightImage = (ImageView) findViewById(BwR.id.image_zhuanpan_right);
		rightParams.height = FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3;
		rightParams.width = (FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3) * 105 / 243;
		rightParams.setMargins(viewWidth - FloatWindowManager.getSmallRadius() - rightParams.width - buttonRadius / 2, viewHeight / 2 - rightParams.height / 2, 0, 0);
		rightImage.setLayoutParams(rightParams);
		rightImage.getBackground().setAlpha(100);
		rightImage.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(0, 0);
		topImage = (ImageView) findViewById(BwR.id.image_zhuanpan_top);
		topParams.width = FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3;
		topParams.height = (FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3) * 105 / 243;
		topParams.setMargins(viewWidth / 2 - topParams.width / 2, FloatWindowManager.getSmallRadius() + buttonRadius / 2, 0, 0);
		topImage.setLayoutParams(topParams);
		topImage.getBackground().setAlpha(100);
		topImage.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(0, 0);
		bottomImage = (ImageView) findViewById(BwR.id.image_zhuanpan_bottom);
		bottomParams.width = FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3;
		bottomParams.height = (FloatWindowManager.getSmallRadius() * 2 + buttonRadius * 3) * 105 / 243;
		bottomParams.setMargins(viewWidth / 2 - bottomParams.width / 2, viewHeight - FloatWindowManager.getSmallRadius() - bottomParams.height - buttonRadius / 2, 0, 0);
		bottomImage.setLayoutParams(bottomParams);
		bottomImage.getBackground().setAlpha(100);
		bottomImage.setVisibility(View.INVISIBLE);
		
		// All four buttons receive the same params object here, so they overlap at the ball centre
		// until an animation moves them.
		forumButton = (Button) findViewById(BwR.id.button_luntan);
		forumButton.setLayoutParams(buttonParams);
		moreGamesButton = (Button) findViewById(BwR.id.button_gengduoyouxi);
		moreGamesButton.setLayoutParams(buttonParams);
		userCenterButton = (Button) findViewById(BwR.id.button_yonghuzhongxin);
		userCenterButton.setLayoutParams(buttonParams);
		rechargeButton = (Button) findViewById(BwR.id.button_chongzhi);
		rechargeButton.setLayoutParams(buttonParams);
		
		rechargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a move animation is running. Otherwise it opens the SDK screen on
				// the activity held by FloatWindowManager, then resets the ball and hides the
				// panel.
				if (canClick) {
					MemberCenter.setOpenedFromFloatWindow(true);
					ChannelSdkManager.getInstance().openRecharge(FloatWindowManager.getActivity());
					FloatWindowManager.resetSmallWindow();
					FloatWindowManager.hidePanelWindow(context);
				}
			}
		});
		userCenterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canClick) {
					MemberCenter.setOpenedFromFloatWindow(true);
					ChannelSdkManager.getInstance().openUserCenter(FloatWindowManager.getActivity());
					FloatWindowManager.resetSmallWindow();
					FloatWindowManager.hidePanelWindow(context);
				}
			}
		});
		moreGamesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canClick) {
					MemberCenter.setOpenedFromFloatWindow(true);
					ChannelSdkManager.getInstance().openMoreGames(FloatWindowManager.getActivity());
					FloatWindowManager.resetSmallWindow();
					FloatWindowManager.hidePanelWindow(context);
				}
			}
		});
		forumButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forum opens only when the stored user name, user id and token are all
				// non-empty, in addition to the canClick check below.
				String userName = MemberCenter.getUserName(context);
				String userId = MemberCenter.getUserId(context);
				String token = MemberCenter.getToken(context);
				Logger.log("userName = " + userName + " userId = " + userId);
				if (canClick && userName.length() != 0 && userId.length() != 0 && token.length() != 0) {
					MemberCenter.setOpenedFromFloatWindow(true);
					ChannelSdkManager.getInstance().openForum(FloatWindowManager.getActivity());
					FloatWindowManager.resetSmallWindow();
					FloatWindowManager.hidePanelWindow(context);
				}
			}
		});
		
		// buttonRadius / 2 is integer division, so 35 gives 17, not 17.5; the 5 / 4 products
		// likewise truncate 175 / 4 to 43.
		minorOffsetX = buttonRadius / 2;
		majorOffsetX = FloatWindowManager.getSmallRadius() + buttonRadius * 5 / 4;
		cornerOffsetX = FloatWindowManager.getSmallRadius() + buttonRadius;
		cornerOffsetY = buttonRadius * 5 / 4;
	}
	
	/**
	 * TranslateAnimation shifts only where the button is drawn. The listener commits the move by
	 * giving the button margins (marginX, marginY) once the animation ends, so callers must pass
	 * end margins equal to the start position plus (dx, dy).
	 */
	protected Animation createMoveAnimation(float dx, float dy, final int marginX, final int marginY, final Button button, long duration) {
		moveAnimation = new TranslateAnimation(0, dx, 0, dy);
		moveAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// A fresh params object per call keeps the buttons from sharing one margin set;
				// editing the shared object would move all four together.
				buttonParams = new RelativeLayout.LayoutParams(0, 0);
				buttonParams.height = buttonRadius * 2;
				buttonParams.width = buttonRadius * 2;
				buttonParams.setMargins(marginX, marginY, 0, 0);
				button.setLayoutParams(buttonParams);
				// Detaches the finished animation now that the real margins carry the offset.
				button.clearAnimation();
				// Only an expand (clicked false) restores full opacity and reveals the arc for the
				// current direction; a collapse leaves the buttons at alpha 100.
				if (!clicked) {
					button.getBackground().setAlpha(255);
				}
				switch (direction) {
				case 0: if (!clicked) {
							leftImage.setVisibility(View.VISIBLE);
						}
						break;
				case 1: if (!clicked) {
							rightImage.setVisibility(View.VISIBLE);
						}
						break;
				case 2:	if (!clicked) {
							topImage.setVisibility(View.VISIBLE);
						}
						break;
				case 3: if (!clicked) {
							bottomImage.setVisibility(View.VISIBLE);
						}
						break;
				}
				// Each of the four animations sets this, so the first one to finish re-enables
				// clicks.
				canClick = true;
			}
		});
		moveAnimation.setDuration(duration);
		return moveAnimation;
	}
	
	/**
	 * Requires setWindowParams to have been called first; moves the whole window by writing x and
	 * y into those params and re-applying them.
	 */
	public void updateViewPosition(int x, int y) {
		Log.i("bigView", "updateViewPosition x = " + x + " y = " + y);
		windowParams.x = x;
		windowParams.y = y;
		windowManager.updateViewLayout(this, windowParams);
	}
	
	public void setWindowParams(WindowManager.LayoutParams windowParams) {
		this.windowParams = windowParams;
	}
	
	/**
	 * isClick false expands the menu and isClick true collapses it. Direction 0 to 3 selects the
	 * side the ball is docked on: left, right, top, bottom. Clicks are disabled until an animation
	 * ends.
	 */
	public void setButtonsVisible(boolean isClick, int direction) {
		canClick = false;
		this.direction = direction;
		this.clicked = isClick;
		
		// Buttons are shown translucent at alpha 100 and reach full opacity when their animation
		// ends.
		if (!isClick) {
			Log.i("FloatWindowBigView", "isClick == false");
			rechargeButton.setVisibility(View.VISIBLE);
			userCenterButton.setVisibility(View.VISIBLE);
			moreGamesButton.setVisibility(View.VISIBLE);
			forumButton.setVisibility(View.VISIBLE);
			rechargeButton.getBackground().setAlpha(100);
			userCenterButton.getBackground().setAlpha(100);
			moreGamesButton.getBackground().setAlpha(100);
			forumButton.getBackground().setAlpha(100);
			// Each call's end margins equal the start margins plus the offset. For direction 0
			// with viewHeight 300, the recharge button starts at top 115, moves by -(smallRadius +
			// 43) and ends at 150 - smallRadius - 78 = 72 - smallRadius.
			if (direction == 0) {
				rechargeButton.startAnimation(createMoveAnimation(minorOffsetX, -majorOffsetX, 
						FloatWindowManager.getSmallRadius() - buttonRadius / 2, 
						viewHeight / 2 - FloatWindowManager.getSmallRadius() - buttonRadius * 9 / 4, 
						rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(cornerOffsetX, -cornerOffsetY, 
						FloatWindowManager.getSmallRadius() * 2, 
						viewHeight / 2 - buttonRadius * 9 / 4, 
						userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(cornerOffsetX, cornerOffsetY,
						FloatWindowManager.getSmallRadius() * 2, 
						viewHeight / 2 + buttonRadius / 4, 
						moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(minorOffsetX, majorOffsetX,
						FloatWindowManager.getSmallRadius() - buttonRadius / 2, 
						viewHeight / 2 + FloatWindowManager.getSmallRadius() + buttonRadius / 4,
						forumButton, 200));
			} else if (direction == 1) {
				rechargeButton.startAnimation(createMoveAnimation(-minorOffsetX, -majorOffsetX, 
						viewWidth - FloatWindowManager.getSmallRadius() - buttonRadius * 3 / 2, 
						viewHeight / 2 - FloatWindowManager.getSmallRadius() - buttonRadius * 9 / 4, 
						rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(-cornerOffsetX, -cornerOffsetY, 
						viewWidth - FloatWindowManager.getSmallRadius() * 2 - buttonRadius * 2, 
						viewHeight / 2 - buttonRadius * 9 / 4, 
						userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(-cornerOffsetX, cornerOffsetY,
						viewWidth - FloatWindowManager.getSmallRadius() * 2 - buttonRadius * 2, 
						viewHeight / 2 + buttonRadius / 4, 
						moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(-minorOffsetX, majorOffsetX,
						viewWidth - FloatWindowManager.getSmallRadius() - buttonRadius * 3 / 2, 
						viewHeight / 2 + FloatWindowManager.getSmallRadius() + buttonRadius / 4,
						forumButton, 200));
			} else if (direction == 2) {
				rechargeButton.startAnimation(createMoveAnimation(-majorOffsetX, minorOffsetX, 
						viewWidth / 2 - FloatWindowManager.getSmallRadius() - buttonRadius * 9 / 4, 
						FloatWindowManager.getSmallRadius() - buttonRadius / 2, 
						rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(-cornerOffsetY, cornerOffsetX, 
						viewWidth / 2 - buttonRadius * 9 / 4, 
						FloatWindowManager.getSmallRadius() * 2,  
						userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(cornerOffsetY, cornerOffsetX,
						viewWidth / 2 + buttonRadius / 4, 
						FloatWindowManager.getSmallRadius() * 2, 
						moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(majorOffsetX, minorOffsetX,
						viewWidth / 2 + FloatWindowManager.getSmallRadius() + buttonRadius / 4, 
						FloatWindowManager.getSmallRadius() - buttonRadius / 2,
						forumButton, 200));
			} else if (direction == 3) {
				rechargeButton.startAnimation(createMoveAnimation(-majorOffsetX, -minorOffsetX, 
						viewWidth / 2 - FloatWindowManager.getSmallRadius() - buttonRadius * 9 / 4, 
						viewHeight - FloatWindowManager.getSmallRadius() - buttonRadius * 3 / 2, 
						rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(-cornerOffsetY, -cornerOffsetX, 
						viewWidth / 2 - buttonRadius * 9 / 4, 
						viewHeight - FloatWindowManager.getSmallRadius() * 2 - buttonRadius * 2,
						userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(cornerOffsetY, -cornerOffsetX,
						viewWidth / 2 + buttonRadius / 4, 
						viewHeight - FloatWindowManager.getSmallRadius() * 2 - buttonRadius * 2, 
						moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(majorOffsetX, -minorOffsetX,
						viewWidth / 2 + FloatWindowManager.getSmallRadius() + buttonRadius / 4, 
						viewHeight - FloatWindowManager.getSmallRadius() - buttonRadius * 3 / 2, 
						forumButton, 200));
			}
			
			// Hides and re-shows the small window after the fan-out animations have been started.
			FloatWindowManager.hideSmallWindow(context);
			FloatWindowManager.showSmallWindow(context);
		} else {
			// Computes the ball-centre margins with the same rules as initViews, so every
			// collapsing button ends stacked where the expand started.
			int marginX = 0;
			int marginY = 0;
			switch (direction) {
				case 0: marginX = FloatWindowSmallView.getViewSize() / 2 - buttonRadius;
						marginY = viewHeight / 2 - buttonRadius;
						break;
				case 1: marginX = viewWidth - FloatWindowSmallView.getViewSize() / 2 - buttonRadius;
						marginY = viewHeight / 2 - buttonRadius;
						break;
				case 2: marginX = viewWidth / 2 - buttonRadius;
						marginY = FloatWindowSmallView.getViewSize() / 2 - buttonRadius;
						break;
				default: marginX = viewWidth / 2 - buttonRadius;
						marginY = viewHeight - FloatWindowSmallView.getViewSize() / 2 - buttonRadius;
						break;
			}
			// Arcs are hidden at once rather than after the animation, because the end listener
			// shows them only when clicked is false.
			rechargeButton.getBackground().setAlpha(100);
			userCenterButton.getBackground().setAlpha(100);
			moreGamesButton.getBackground().setAlpha(100);
			forumButton.getBackground().setAlpha(100);
			topImage.setVisibility(View.INVISIBLE);
			leftImage.setVisibility(View.INVISIBLE);
			rightImage.setVisibility(View.INVISIBLE);
			bottomImage.setVisibility(View.INVISIBLE);
			Log.i("FloatWindowbigView", "isClick == true");
			// Offsets are the negatives of the expand offsets for the same direction, carrying
			// each button from its fanned-out spot back to the centre.
			if (direction == 0) {
				rechargeButton.startAnimation(createMoveAnimation(-minorOffsetX, majorOffsetX, marginX, marginY, rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(-cornerOffsetX, cornerOffsetY, marginX, marginY, userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(-cornerOffsetX, -cornerOffsetY, marginX, marginY, moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(-minorOffsetX, -majorOffsetX, marginX, marginY, forumButton, 200));
			} else if (direction == 1) {
				rechargeButton.startAnimation(createMoveAnimation(minorOffsetX, majorOffsetX, marginX, marginY, rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(cornerOffsetX, cornerOffsetY, marginX, marginY, userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(cornerOffsetX, -cornerOffsetY, marginX, marginY, moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(minorOffsetX, -majorOffsetX, marginX, marginY, forumButton, 200));
			} else if (direction == 2) {
				rechargeButton.startAnimation(createMoveAnimation(majorOffsetX, -minorOffsetX, marginX, marginY, rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(cornerOffsetY, -cornerOffsetX, marginX, marginY, userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(-cornerOffsetY, -cornerOffsetX, marginX, marginY, moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(-majorOffsetX, -minorOffsetX, marginX, marginY, forumButton, 200));
			} else if (direction == 3) {
				rechargeButton.startAnimation(createMoveAnimation(majorOffsetX, minorOffsetX, marginX, marginY, rechargeButton, 200));
				userCenterButton.startAnimation(createMoveAnimation(cornerOffsetY, cornerOffsetX, marginX, marginY, userCenterButton, 200));
				moreGamesButton.startAnimation(createMoveAnimation(-cornerOffsetY, cornerOffsetX, marginX, marginY, moreGamesButton, 200));
				forumButton.startAnimation(createMoveAnimation(-majorOffsetX, minorOffsetX, marginX, marginY, forumButton, 200));
			}
			// Set after the animations start: a ViewGroup still draws a child that has an
			// animation attached, so the buttons keep sliding, then disappear once clearAnimation
			// runs at the end.
			rechargeButton.setVisibility(View.INVISIBLE);
			userCenterButton.setVisibility(View.INVISIBLE);
			moreGamesButton.setVisibility(View.INVISIBLE);
			forumButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A touch outside this window collapses the menu through the manager; Android delivers
		// ACTION_OUTSIDE only when the window's layout params ask to watch outside touches.
		case MotionEvent.ACTION_OUTSIDE: 
			FloatWindowManager.collapseSmallWindow();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
