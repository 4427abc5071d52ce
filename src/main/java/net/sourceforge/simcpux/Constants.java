/*
 * Exposes the WeChat open-platform AppID through a static getter.
 */
package net.sourceforge.simcpux;

public class Constants {
	/** 微信开放平台分配的 AppID */
	private static final String APP_ID = "wx_app_id";

	public static String getAPP_ID() {
		return APP_ID;
	}
}
