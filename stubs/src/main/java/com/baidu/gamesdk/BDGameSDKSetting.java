// Stand-in for the Baidu game SDK (not served by any registry): the settings handed to BDGameSDK.init.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { DEBUG, RELEASE }

	int appID;
	String appKey;
	Domain domain;

	public void setAppID(int appID) { this.appID = appID; }

	public void setAppKey(String appKey) { this.appKey = appKey; }

	public void setDomain(Domain domain) { this.domain = domain; }
}
