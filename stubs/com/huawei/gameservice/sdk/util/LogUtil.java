/* Stand-in for Huawei's game service SDK (not rebuilt): its log. */
package com.huawei.gameservice.sdk.util;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
