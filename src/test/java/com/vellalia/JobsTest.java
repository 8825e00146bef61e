/*
 * Robolectric tests of the normal paths. A launch should fetch the key, initialise and sign in. A
 * buy under the default unpaid answer should toast at once and report buyFaid only later. A
 * confirmed exit should finish the activity.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.gb.huawei.GlobalParam;
import com.renronex.othersdk.OtherClass;
import com.vellalia.pay.SdkPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Before
	public void setUp() throws Exception {
		Game.startServer();
		Game.reset();
	}

	@Test
	public void gameStartFetchesTheKeyThenInitsAndSignsIn() throws Exception {
		Game.launch();
		assertEquals(Game.server.buoyPrivateKey, GlobalParam.BUOY_SECRET);
		assertTrue(OtherClass.isinit);
		assertTrue(OtherClass.islogin);
	}

	@Test
	public void unpaidBuyShowsToastThenReportsBuyFaid() throws Exception {
		Activity activity = Game.launch();
		SdkPay.Init(activity).Pay(Game.item("6", "1001", "元宝"));
		assertEquals("支付未成功！", ShadowToast.getTextOfLatestToast());
		// This is checked right after Pay, so the failure report must be deferred and not
		// delivered in the same call as the toast.
		assertEquals(0, Game.count("buyFaid"));
		assertTrue(Game.waitLog("---buyFaid：1001"));
	}

	@Test
	public void exitConfirmedFinishesTheActivity() throws Exception {
		Activity activity = Game.launch();
		Game.exit(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
