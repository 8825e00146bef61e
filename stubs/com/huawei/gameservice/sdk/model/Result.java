/* Stand-in for Huawei's game service SDK (not rebuilt): an answer; rtnCode 0 is success. */
package com.huawei.gameservice.sdk.model;

public class Result {
	public int rtnCode;
}
