/* Stand-in for Huawei's game service SDK (not rebuilt): the sign-in answer. */
package com.huawei.gameservice.sdk.model;

public class UserResult extends Result {
	public Integer isAuth;
	public Integer isChange;
	public String ts;
	public String playerId;
	public String gameAuthSign;
}
