/*
 * A static registry that maps login type strings to executors. register keeps each type once, in
 * order of first registration, and replaces any earlier executor for that type. doLogin looks up
 * the executor and runs it; the executor reports its own result through the notifier, and doLogin
 * itself reports only a thrown exception (status 91) or an unknown type (status 92).
 */
package com.bw.gamecomb.login;

import android.app.Activity;

import com.bw.gamecomb.common.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 登录分发器
 */
public class LoginDispatcher {
	
	static ArrayList<String> loginTypes = new ArrayList<String>();
	
	public static String[] getLoginTypes() {
		int length = loginTypes.size();
		// Returns null, not an empty array, when nothing has been registered.
		if(length <= 0) return null;
		
		String[] types = new String[length];
		for(int i = 0; i < length; i++)
			types[i] = loginTypes.get(i);
		return types;
	}
	
	final static Hashtable<String, LoginExecutor> executors = new Hashtable<String, LoginExecutor>();
	
	/**
	 * Makes a partner login available to the web pages under loginType.
	 */
	public static void register(String loginType, LoginExecutor executor) {
		if (!loginTypes.contains(loginType)) {
			loginTypes.add(loginType);
		}
		// If the type was registered before, put replaces its executor; Hashtable throws
		// NullPointerException for a null key or value.
		executors.put(loginType, executor);
	}
	
	public static interface LoginResultNotifier {
		void notifyResult(String loginType, int status, String message);
	}
	
	public static interface LoginExecutor  {
		public void execute(String loginType,
			JSONObject extra, LoginResultNotifier resultNotifier)  throws Exception;
	}
	
	public void doLogin(Activity context, JSONObject extra, final String loginType, final LoginResultNotifier resultNotifier)
		throws Exception
	{
		Logger.debug("doLoginOnUiThread");
		
		if (executors.containsKey(loginType)) {
			LoginExecutor executor = executors.get(loginType);
			try 
			{
				executor.execute(loginType, extra, resultNotifier);
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					e.printStackTrace();
				}
				Logger.debug("executor.execute(pid, payInfo, resultNotifier); try catch");
				// Any exception from the executor becomes status 91 with a null message, and it is
				// not thrown on to the caller.
				resultNotifier.notifyResult(loginType, 91, null);
			}
		} else {
			Logger.debug("!LOGIN_EXEC.containsKey(loginType)");
			// A type with no registered executor gets status 92.
			resultNotifier.notifyResult(loginType, 92,
				null);
		}
	}

}
