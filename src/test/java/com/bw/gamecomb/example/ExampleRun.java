/*
 * Plays ExampleGameActivity end to end under Robolectric. It clicks login, types a name into the
 * latest AlertDialog's EditText and confirms it, then pays, opens the member centre and confirms
 * the exit dialog. After each step that reports back, idleUntil waits for the activity's callbacks
 * counter to reach the next total.
 */
package com.bw.gamecomb.example;

import static com.bw.gamecomb.SdkTestSupport.idleUntil;

import android.app.AlertDialog;
import android.widget.EditText;

import com.bw.gamecomb.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the example under Robolectric against the server stand-in on 127.0.0.1, playing the
 * player: it taps the game's buttons and answers the dialogs (README: the run command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void play() throws Exception {
		System.out.println("server stand-in at " + SdkTestSupport.server().getUrl());
		final ExampleGameActivity game = (ExampleGameActivity) SdkTestSupport.startActivity(ExampleGameActivity.class);

		game.loginButton.performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(login).getView()).setText("player1");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The target of 2 counts the init result as well as this login's result.
		idleUntil(() -> game.callbacks == 2);

		game.payButton.performClick();
		idleUntil(() -> game.callbacks == 3);

		game.memberCenterButton.performClick();
		// The member centre gives no callback here, so only its dialog title is printed and the
		// count stays at 3 until exit.
		System.out.println("memberCenter: showing " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		game.exitButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> game.callbacks == 4);
	}
}
