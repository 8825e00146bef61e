/*
 * A runnable end-to-end walk that asserts nothing. It sends Robolectric's log to stdout and reads
 * Money, PayID and Name from system properties, with defaults 6, 1001 and the sample item.
 */
package com.vellalia;

import android.app.Activity;
import android.app.AlertDialog;

import com.vellalia.pay.SdkPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn test -Dtest=StartExample -DMoney=6 -DPayID=1001 -DName=元宝
 * Starts the game, buys the item given, then exits, printing the log, the toast and the end.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Game.reset is not called, so the static state is whatever this JVM already holds.
		Game.startServer();
		Activity activity = Game.launch();
		SdkPay.Init(activity).Pay(Game.item(System.getProperty("Money", "6"),
				System.getProperty("PayID", "1001"), System.getProperty("Name", "元宝")));
		// Waits up to ten seconds for any buy outcome log and carries on even if none comes.
		Game.waitLog("---buy");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Game.exit(activity, AlertDialog.BUTTON_POSITIVE);
		System.out.println("activity finished: " + activity.isFinishing());
	}
}
