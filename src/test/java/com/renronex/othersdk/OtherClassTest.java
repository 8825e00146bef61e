/*
 * Robolectric tests of the edge cases in OtherClass and SdkPay, driven through Game. Each test
 * feeds crafted items or pay answers and asserts on log lines, toasts and the isinit and islogin
 * flags. Those flags, BUOY_SECRET and nextPayAnswer are all static, so setUp's reset is what keeps
 * the tests independent of each other.
 */
package com.renronex.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gb.huawei.GlobalParam;
import com.huawei.gb.huawei.RSAUtil;
import com.vellalia.Game;
import com.vellalia.pay.SdkPay;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The branches and error paths that the game start, the buy and the exit rest on. */
@RunWith(RobolectricTestRunner.class)
public class OtherClassTest {

	@Before
	public void setUp() throws Exception {
		Game.startServer();
		Game.reset();
	}

	@Test
	public void noGameServerMeansNoKeySoInitFails() throws Exception {
		// Binding port 0 and closing it leaves a port with no listener, so the proxied HTTPS key
		// fetch is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		Game.launch();
		assertEquals(1, Game.count("---华为SDK初始化失败"));
		assertNull(GlobalParam.BUOY_SECRET);
		assertFalse(OtherClass.isinit);
	}

	@Test
	public void priceKeepsWholeYuanAndMoneyMustBeANumber() throws Exception {
		SdkPay sdkPay = SdkPay.Init(Game.launch());
		// Money 6.5 is expected to go out as amount=6.00: the fraction is dropped, not rounded.
		// The default unpaid answer then reports buyFaid.
		sdkPay.Pay(Game.item("6.5", "1002", "元宝"));
		assertEquals(1, Game.count("amount=6.00,"));
		assertTrue(Game.waitLog("---buyFaid：1002"));
		// A non-numeric Money is expected to throw NumberFormatException out of Pay instead of
		// reporting a failure.
		try {
			sdkPay.Pay(Game.item("six", "1003", "元宝"));
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void payBeforeSignInStartsItAgainAndAsksNoPayment() throws Exception {
		SdkPay sdkPay = SdkPay.Init(Game.launch());
		ShadowLog.clear();
		// With isinit cleared, Pay is expected to run init again instead of paying.
		OtherClass.isinit = false;
		sdkPay.Pay(Game.item("6", "1004", "元宝"));
		assertTrue(Game.waitLog("---华为SDK初始化成功"));
		// With islogin cleared, Pay is expected to sign in again. No pay-ended log appearing shows
		// that no payment was asked.
		OtherClass.islogin = false;
		sdkPay.Pay(Game.item("6", "1004", "元宝"));
		assertTrue(OtherClass.islogin);
		assertEquals(0, Game.count("支付结束"));
	}

	@Test
	public void payAnswersAreToldApart() throws Exception {
		SdkPay sdkPay = SdkPay.Init(Game.launch());
		// Signing one zero byte gives a well-formed signature over the wrong text, so only the
		// check itself can fail.
		String otherSign = RSAUtil.sha256WithRsa(new byte[1], Game.server.buoyPrivateKey);
		// returnCode 0 with a mismatched sign is expected to toast "paid, but the sign check
		// failed" and still report buyFaid.
		GameServiceSDK.nextPayAnswer = answer("0", "errMsg", "success", "sign", otherSign);
		sdkPay.Pay(Game.item("6", "1005", "元宝"));
		assertEquals("支付成功，但验签失败", ShadowToast.getTextOfLatestToast());
		assertTrue(Game.waitLog("---buyFaid：1005"));

		// returnCode 30002 is expected to show the result-query timeout toast and then buyFaid.
		GameServiceSDK.nextPayAnswer = answer("30002");
		sdkPay.Pay(Game.item("6", "1006", "元宝"));
		assertEquals("支付结果查询超时", ShadowToast.getTextOfLatestToast());
		assertTrue(Game.waitLog("---buyFaid：1006"));

		ShadowLog.clear();
		// returnCode 30008 is expected to start a fresh sign-in and report no buy. The 1.5 s sleep
		// gives any late buy log time to appear before the test asserts that none did.
		GameServiceSDK.nextPayAnswer = answer("30008");
		sdkPay.Pay(Game.item("6", "1007", "元宝"));
		assertEquals(1, Game.count("---登录成功"));
		Thread.sleep(1500);
		assertEquals(0, Game.count("---buy"));
		assertEquals("支付结果查询超时", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginSignThatDoesNotCheckIsRefused() throws Exception {
		String text = "YOUR_APP_ID" + "1700000000000" + "1";
		// A signature that is well formed but does not check must be refused, and so must one that
		// is not Base64.
		String otherSign = RSAUtil.sha256WithRsa(text.getBytes("UTF-8"), Game.server.buoyPrivateKey);
		assertFalse(OtherClass.getInstance().checkSign(text, otherSign));
		assertFalse(OtherClass.getInstance().checkSign(text, "not base64!"));
	}

	@Test
	public void exitCancelledLeavesTheActivityRunning() throws Exception {
		Activity activity = Game.launch();
		Game.exit(activity, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Adds the field arguments as alternating key and value pairs after returnCode; an odd count
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> answer(String returnCode, String... fields) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("returnCode", returnCode);
		for (int i = 0; i < fields.length; i += 2) {
			answer.put(fields[i], fields[i + 1]);
		}
		return answer;
	}
}
