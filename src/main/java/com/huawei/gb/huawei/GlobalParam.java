/*
 * One process-wide static slot, which stays null until something assigns it.
 */
package com.huawei.gb.huawei;

public class GlobalParam {
	// The buoy private key that the game server hands out; the game sign is made with it.
	public static String BUOY_SECRET;
}
