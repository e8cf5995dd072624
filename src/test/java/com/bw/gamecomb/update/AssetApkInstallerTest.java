/*
 * Robolectric tests for AssetApkInstaller. They check four things: it copies an APK from the app's
 * assets into the cache directory, it asks the player in an alert dialog, confirming starts an
 * install intent for the copy, and it reports whether the partner package is installed. Each test
 * starts from a fresh Activity built in startGame.
 */
package com.bw.gamecomb.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AssetApkInstallerTest {
	private Activity activity;

	/** A game's installer for the partner game shipped in its assets. */
	private static AssetApkInstaller installer(String assetName) {
		// The anonymous subclass supplies getMessage, and the first test expects that text as the
		// dialog's message.
		return new AssetApkInstaller(assetName, "com.partner.game") {
			@Override
			protected String getMessage() {
				return "安装合作游戏？";
			}
		};
	}

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void installFromAssetsCopiesTheApkAndConfirmStartsTheInstall() throws Exception {
		installer("partner.apk").installFromAssets(activity);
		// The copy's name embeds the package given to the installer, e.g.
		// temp(com.partner.game).apk.
		File copy = new File(activity.getCacheDir(), "temp(com.partner.game).apk");
		// The comparison holds only while the test asset partner.apk is exactly 17 bytes, since
		// the whole copy must equal the bytes read here.
		byte[] asset = new byte[17];
		assertEquals(asset.length, activity.getAssets().open("partner.apk").read(asset));
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请注意", shadowOf(dialog).getTitle().toString());
		assertEquals("安装合作游戏？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper by the click, so the started activity exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + copy.getAbsolutePath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aMissingAssetShowsNothing() {
		installer("missing.apk").installFromAssets(activity);
		// No dialog at all means a missing asset stops the installer before it asks.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void isInstalledAnswersFromTheInstalledPackages() {
		assertFalse(installer("partner.apk").isInstalled(activity));
		PackageInfo partner = new PackageInfo();
		// The differing case shows the test expects isInstalled to match package names ignoring
		// case.
		partner.packageName = "com.Partner.Game";
		shadowOf(activity.getPackageManager()).installPackage(partner);
		assertTrue(installer("partner.apk").isInstalled(activity));
	}
}
