/*
 * Stand-in for Huawei's game service SDK (sign-in and billing are not rebuilt). Plain answers:
 * init fails without a game sign, sign-in succeeds without isAuth, player info and update check
 * succeed, and pay answers unpaid with the request's own fields.
 */
package com.huawei.gameservice.sdk;

import android.app.Activity;

import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;

import java.util.HashMap;
import java.util.Map;

public class GameServiceSDK {
	/** Fields for the next pay answer in place of unpaid; set by code in the tests alone. */
	public static Map<String, String> nextPayAnswer;

	public static void init(Activity activity, String appId, String merchantId, String authority,
			GameEventHandler handler) {
		Result result = new Result();
		result.rtnCode = handler.getGameSign(appId, merchantId, String.valueOf(System.currentTimeMillis())) == null ? -1 : 0;
		handler.onResult(result);
	}

	public static void login(Activity activity, GameEventHandler handler, int authType) {
		UserResult user = new UserResult();
		user.ts = String.valueOf(System.currentTimeMillis());
		user.playerId = "1";
		handler.onResult(user);
	}

	public static void addPlayerInfo(Activity activity, HashMap<String, String> info, GameEventHandler handler) {
		handler.onResult(new Result());
	}

	public static void checkUpdate(Activity activity, GameEventHandler handler) {
		handler.onResult(new Result());
	}

	public static void startPay(Activity activity, Map<String, Object> payInfo, GameEventHandler handler) {
		PayResult pay = new PayResult();
		for (Map.Entry<String, Object> entry : payInfo.entrySet()) {
			pay.getResultMap().put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		pay.getResultMap().put("returnCode", "30000");
		if (nextPayAnswer != null) {
			pay.getResultMap().putAll(nextPayAnswer);
			nextPayAnswer = null;
		}
		handler.onResult(pay);
	}
}
