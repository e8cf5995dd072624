package com.bw.gamecomb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bw.gamecomb.lite.api.BaseApi;
import com.bw.gamecomb.stubserver.StubSdkServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests and the example share: the server stand-in, a game Activity, the looper. */
public final class SdkTestSupport {
	private static StubSdkServer server;

	/** Starts the server stand-in on 127.0.0.1 once and points the test-mode address at it. */
	public static StubSdkServer server() throws IOException {
		if (server == null) {
			server = StubSdkServer.start();
		}
		BaseApi.fallbackUrl = server.getUrl();
		return server;
	}

	/** A game Activity, in an app the system granted INTERNET, as it does at install. */
	public static Activity startActivity(Class<? extends Activity> type) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Runs the main looper until done holds, while background work goes on. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Calls a page bridge's method by name, as a page's script does. */
	public static Object callBridge(Object bridge, String name, Object... args) throws Exception {
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static WebView webViewOf(Dialog dialog) {
		return find(dialog.getWindow().getDecorView());
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The game's Handler: keeps what and obj of each message the SDK sends. */
	public static class Messages extends Handler {
		public final List<Integer> what = new ArrayList<Integer>();
		public final List<Object> obj = new ArrayList<Object>();

		public Messages() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			what.add(msg.what);
			obj.add(msg.obj);
		}
	}
}
