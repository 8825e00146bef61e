/*
 * Builds the billing request for the game service SDK and the canonical text that RSAUtil signs or
 * checks. startPay hands the caller's handler straight to the SDK, so the result of the payment
 * comes back only through that handler. getSignData depends only on the map's contents, never on
 * its iteration order.
 */
package com.huawei.gb.huawei;

import android.app.Activity;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GameBoxUtil {

	/**
	 * Builds the pay request from the given values and hands it to the SDK's pay.
	 */
	public static void startPay(Activity activity, String price, String productName,
			String productDesc, String requestId, GameEventHandler handler) {
		Map<String, Object> payInfo = new HashMap<String, Object>();
		payInfo.put("amount", price);
		payInfo.put("productName", productName);
		payInfo.put("productDesc", productDesc);
		payInfo.put("requestId", requestId);
		GameServiceSDK.startPay(activity, payInfo, handler);
	}

	/**
	 * @return the text a signature covers: the entries sorted by key, key=value joined by &amp;
	 */
	public static String getSignData(Map<String, String> params) {
		StringBuilder content = new StringBuilder();
		// The TreeMap copy sorts by key and leaves the caller's map untouched, so {b=2, a=1} gives
		// "a=1&b=2". Values are not encoded, an empty map gives "", and a null key throws.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (content.length() > 0) {
				content.append("&");
			}
			content.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return content.toString();
	}
}
