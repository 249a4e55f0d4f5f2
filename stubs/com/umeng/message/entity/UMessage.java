/*
 * Stand-in for Umeng push's message (not served): what a tapped notification carries.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public static final String NOTIFICATION_GO_APP = "go_app";
	public static final String NOTIFICATION_GO_URL = "go_url";
	public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

	public String after_open;
	public String url;
	public String custom;
	public Map<String, String> extra;
}
