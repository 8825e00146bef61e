/*
 * Test harness around the game's code. startServer sends HTTPS through the local GameServer as a
 * proxy and trusts its certificate. reset clears the static state that SdkPay, OtherClass and
 * GlobalParam keep. launch starts the manifest's launcher activity and waits for init. exit,
 * waitLog and count drive the main looper and read Robolectric's captured log. Call startServer
 * and reset before launch.
 */
package com.vellalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.gb.huawei.GlobalParam;
import com.renronex.othersdk.OtherClass;
import com.vellalia.gameserver.GameServer;
import com.vellalia.pay.SdkPay;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Does Android's and the game engine's part around the game's code, for the tests and the example. */
public class Game {
	public static GameServer server;

	/** Starts the game-server stand-in once and points api.example at it. */
	public static void startServer() throws Exception {
		if (server == null) {
			server = new GameServer();
		}
		// Only the https.* proxy properties are set, so plain HTTP is not redirected. A test can
		// override the port afterwards to make the fetch fail.
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", String.valueOf(server.port));
		// The JDK reads these when it first builds the default SSLContext, so they must be in
		// place before the first HTTPS call in the JVM.
		System.setProperty("javax.net.ssl.trustStore", server.store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", GameServer.STORE_PASSWORD);
	}

	/** As at the game's first start: no SdkPay yet, the SDK neither initialised nor signed in. */
	public static void reset() throws Exception {
		// Reflection is needed because MsdkPay is private. Setting a static field takes null as
		// its target.
		Field sdkPay = SdkPay.class.getDeclaredField("MsdkPay");
		sdkPay.setAccessible(true);
		sdkPay.set(null, null);
		OtherClass.isinit = false;
		OtherClass.islogin = false;
		GlobalParam.BUOY_SECRET = null;
	}

	/** Launches the manifest's launcher activity and waits for the SDK's init to end. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is read from the manifest, so the tests follow whichever launcher the
		// manifest names.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// This prefix matches both the init success and failure logs, so launch returns either
		// way. A missing log does not fail here.
		waitLog("---华为SDK初始化");
		return activity;
	}

	public static HashMap<String, String> item(String money, String payId, String name) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("Money", money);
		item.put("PayID", payId);
		item.put("Name", name);
		return item;
	}

	/** Presses back and answers the exit dialog with the button which. */
	public static void exit(Activity activity, int which) {
		activity.onBackPressed();
		// Idling runs the posted work so the dialog exists before its button is looked up. The
		// second idle runs what the click triggers, such as finish.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until a log line holds text, for ten seconds at most. */
	public static boolean waitLog(String text) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds. Each round idles the looper so that
		// onPostExecute and other main-thread callbacks can run.
		for (int i = 0; i < 200 && count(text) == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return count(text) > 0;
	}

	public static int count(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Counts log entries that contain text, not how many times it occurs, across every tag
			// and level.
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}
}
