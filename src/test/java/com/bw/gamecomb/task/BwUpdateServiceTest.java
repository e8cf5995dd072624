/*
 * Tests BwUpdateService downloading an apk from a local HttpServer into Download/game.apk on
 * external storage, the notifications it posts, and resuming from a position stored in BuildInfo
 * under the file name. The server records every Range header. It answers from the start of the
 * range with status 206, or with the whole file and status 200 when ignoreRange is set. download
 * starts the service and polls notification 0x99 until its text matches the expected final state.
 */
package com.bw.gamecomb.task;

import static com.bw.gamecomb.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bw.gamecomb.common.BuildInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class BwUpdateServiceTest {
	/**
	 * 20000 bytes filled with i*7, so any misplaced or missing span changes the bytes compared
	 * later.
	 */
	private final byte[] apk = new byte[20000];
	private final List<String> ranges = new ArrayList<String>();
	private HttpServer files;
	private Context app;
	/**
	 * volatile because the server's handler thread reads the flag after the test thread sets it.
	 */
	private volatile boolean ignoreRange;

	/** Serves the apk on 127.0.0.1, from the start of the Range header it is asked for, or whole. */
	@Before
	public void serveFile() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 7);
		}
		files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/files/game.apk", (HttpExchange exchange) -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// Strips every non-digit, so an open-ended "bytes=4096-" parses to 4096.
			int from = ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// The length is the remaining bytes: 20000 - 4096 = 15904 for a resumed request, and
			// the whole 20000 when the range is ignored.
			exchange.sendResponseHeaders(ignoreRange ? 200 : 206, apk.length - from);
			exchange.getResponseBody().write(apk, from, apk.length - from);
			exchange.close();
		});
		files.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopFiles() {
		files.stop(0);
	}

	/** Starts the service for url and waits for its last notification. */
	private Notification download(String url, final String text) throws Exception {
		Intent intent = new Intent(app, BwUpdateService.class);
		intent.putExtra("downLoadUrl", url);
		intent.putExtra("titleName", "游戏更新");
		Robolectric.buildService(BwUpdateService.class, intent).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Progress and final notifications share id 0x99, so the wait is on the text, not on
		// whether a notification is present.
		idleUntil(() -> {
			Notification shown = shadowOf(manager).getNotification(0x99);
			return shown != null && text.equals(shown.extras.getString(Notification.EXTRA_TEXT));
		});
		return shadowOf(manager).getNotification(0x99);
	}

	private String url() {
		return "http://127.0.0.1:" + files.getAddress().getPort() + "/files/game.apk";
	}

	private File target() {
		return new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
	}

	@Test
	public void theFileLandsInDownloadAndThePositionIsReset() throws Exception {
		Notification done = download(url(), "下载完成,点击安装。");
		assertArrayEquals(apk, Files.readAllBytes(target().toPath()));
		// A finished download resets the stored position for game.apk to 0.
		assertEquals(0, BuildInfo.getInt(app, "game.apk", -1));
		// Even a fresh download sends a Range header, starting at 0.
		assertEquals(Arrays.asList("bytes=0-"), ranges);
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + target().getAbsolutePath(), install.getDataString());
	}

	/**
	 * Leaves the first 4096 bytes on disk with the matching stored position, as a download stopped
	 * at that point would.
	 */
	private void stoppedAt4096() throws Exception {
		target().getParentFile().mkdirs();
		FileOutputStream part = new FileOutputStream(target());
		part.write(apk, 0, 4096);
		part.close();
		// Stored as a string, although the first test reads the position back with getInt.
		BuildInfo.putString(app, "game.apk", "4096");
	}

	@Test
	public void aStoppedDownloadResumesFromTheStoredPosition() throws Exception {
		stoppedAt4096();
		download(url(), "下载完成,点击安装。");
		// The request asks from 4096 and the result equals the whole apk, so the service appended
		// the remaining bytes to the partial file.
		assertEquals(Arrays.asList("bytes=4096-"), ranges);
		assertArrayEquals(apk, Files.readAllBytes(target().toPath()));

		// A server that ignores Range answers 200 with the whole file, which is written from the start.
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The previous completion notification was cleared above; otherwise the wait below would
		// match it at once.
		stoppedAt4096();
		ignoreRange = true;
		download(url(), "下载完成,点击安装。");
		assertArrayEquals(apk, Files.readAllBytes(target().toPath()));
	}

	@Test
	public void aFailedDownloadOffersToStartTheServiceAgain() throws Exception {
		// Nothing answers on port 9, so the download fails, and the notification's intent restarts
		// the service with the same URL.
		Notification failed = download("http://127.0.0.1:9/files/game.apk", "下载异常中断,点击继续下载");
		ShadowPendingIntent again = shadowOf(failed.contentIntent);
		assertTrue(again.isServiceIntent());
		assertEquals(BwUpdateService.class.getName(), again.getSavedIntent().getComponent().getClassName());
		assertEquals("http://127.0.0.1:9/files/game.apk", again.getSavedIntent().getStringExtra("downLoadUrl"));
	}
}
