/* Stand-in for Huawei's game service SDK (not rebuilt): the handler its calls answer. */
package com.huawei.gameservice.sdk.control;

import com.huawei.gameservice.sdk.model.Result;

public interface GameEventHandler {
	void onResult(Result result);

	String getGameSign(String appId, String merchantId, String ts);
}
