/*
 * The launcher activity hands itself to SdkPay.Init at creation and routes back presses through
 * SdkExit. It closes only when the exit callback fires. The static buy methods only log the
 * outcome for a PayID.
 */
package com.vellalia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.renronex.othersdk.RenroNexOtherExitCallback;
import com.vellalia.pay.SdkPay;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkPay.Init(this);
	}

	@Override
	public void onBackPressed() {
		// Back does not close the activity on its own; the tests expect a cancelled exit dialog to
		// leave it running.
		SdkPay.SdkExit(new RenroNexOtherExitCallback() {
			@Override
			public void GuGameExit() {
				finish();
			}
		});
	}

	// The game's side of a purchase: each reports the PayID's result.
	public static void buySuccess(String payId) {
		Log.e("TAG", "---buySuccess：" + payId);
	}

	public static void buyFaid(String payId) {
		Log.e("TAG", "---buyFaid：" + payId);
	}

	public static void buyCancel(String payId) {
		Log.e("TAG", "---buyCancel：" + payId);
	}
}
