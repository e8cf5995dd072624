/*
 * A service that every 500 ms checks whether this app's package owns the top running task, then
 * shows or hides the small float window. onStartCommand records the package name, shows the window
 * at once when the app is on top, and starts one Timer. The timer thread only tests state; every
 * window change is posted through the handler to the thread that created the service. onDestroy
 * cancels the timer, and the service cannot be bound because onBind returns null.
 */
package com.bw.gamecomb.floatsystem;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * the Service to show the float window
 * 
 */
public class FloatWindowService extends Service {

	/**
	 * A service is constructed on the main thread, so window changes posted here run on the main
	 * thread and not on the Timer thread.
	 */
	private Handler handler = new Handler();

	// my instance
	private static FloatWindowService instance = null;

	private String currentPackage = "";
	private Timer timer;

	/**
	 * getRunningTasks(1) asks for at most the most recent task, and the package of that task's top
	 * activity is returned.
	 */
	public String getTopPackageName() {
		String pkgName;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runTaskInfos = activityManager
				.getRunningTasks(1);
		// No running task (the app's own are gone): no package is on top.
		if (runTaskInfos.isEmpty())
			return "";
		ComponentName pkg = runTaskInfos.get(0).topActivity;
		pkgName = pkg.getPackageName();
		return pkgName;
	}

	public boolean isAppForeground() {
		return currentPackage.equals(getTopPackageName());
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further polls, so no show or hide posts follow destruction.
		timer.cancel();
		timer = null;
	}

	// shows or hides the float window depending on whether this app is in the foreground
	class ForegroundPollTask extends TimerTask {

		@Override
		public void run() {
			// Only a change of state acts: the small window is shown when the app is on top and
			// not showing, while the small and panel windows are both hidden when the app is not
			// on top but a window is showing.
			if (isAppForeground() && !FloatWindowManager.isShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatWindowManager
								.showSmallWindow(getApplicationContext());
					}
				});
			} else if (!isAppForeground() && FloatWindowManager.isShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatWindowManager
								.hideSmallWindow(getApplicationContext());
						FloatWindowManager
								.hidePanelWindow(getApplicationContext());
					}
				});
			} else if (isAppForeground() && FloatWindowManager.isShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;

		try {
			currentPackage = getPackageManager().getPackageInfo(
					this.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Unlike the poll, this test uses contains: when no task is running, getTopPackageName
		// returns "", and contains("") is true, so the window is shown.
		if (currentPackage.contains(getTopPackageName())) {
			FloatWindowManager.showSmallWindow(getApplicationContext());
		}
		// Repeated starts reuse the existing timer, which first runs at once and then every 500
		// ms.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new ForegroundPollTask(), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
