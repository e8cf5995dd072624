package com.downjoy;

import android.os.Bundle;

/**
 * Stand-in for the Downjoy channel SDK's callback (see Downjoy): every answer does nothing
 * unless overridden.
 */
public class CallbackListener {
	public void onLoginSuccess(Bundle bundle) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DownjoyError error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DownjoyError error, String orderNo) {
	}

	public void onSwitchAccountAndRestart() {
	}

	public void onError(Error error) {
	}
}
