package com.solnotec.hall;

/**
 * UCloud settings shared by the video code.
 */
public class UcloudCons {
	// 推流版本，initManger 设为 "1"
	public static String banben = "";
}
