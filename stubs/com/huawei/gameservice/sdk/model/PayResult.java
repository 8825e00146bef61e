/* Stand-in for Huawei's game service SDK (not rebuilt): the pay answer. */
package com.huawei.gameservice.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class PayResult extends Result {
	private Map<String, String> resultMap = new HashMap<String, String>();

	public Map<String, String> getResultMap() {
		return resultMap;
	}
}
