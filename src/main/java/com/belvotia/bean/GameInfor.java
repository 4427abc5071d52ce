/*
 * Game settings read from the platform's game info reply by Gson, which fills the fields by
 * matching JSON names. Operate uses sdkType and bl to choose the login and pay paths, noticeStatus
 * to show a notice first, and the logout fields for the quit dialog. The string fields start as ""
 * so the equals calls in Operate work when the reply leaves them out.
 */
package com.belvotia.bean;

/**
 * 平台返回的游戏信息
 */
public class GameInfor {
	private String sdkType = "";
	private String bl = "";
	private String appId_xiaomi = "";
	private String appKey_xiaomi = "";
	private int noticeStatus;
	private String logout_img = "";
	private String logout_url = "";
	private int type;

	public String getSdkType() { return sdkType; }
	public String getBl() { return bl; }
	public String getAppId_xiaomi() { return appId_xiaomi; }
	public String getAppKey_xiaomi() { return appKey_xiaomi; }
	public int getNoticeStatus() { return noticeStatus; }
	public String getLogout_img() { return logout_img; }
	public String getLogout_url() { return logout_url; }
	public int getType() { return type; }
}
