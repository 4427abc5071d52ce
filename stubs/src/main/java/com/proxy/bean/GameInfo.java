// Stand-in for the com.proxy game SDK (not served by any registry): the game handed to OpenSDK.init.
package com.proxy.bean;

public class GameInfo {
	public final String gameName, appKey, gameId;
	final int screenOrientation;

	public GameInfo(String gameName, String appKey, String gameId, int screenOrientation) {
		this.gameName = gameName;
		this.appKey = appKey;
		this.gameId = gameId;
		this.screenOrientation = screenOrientation;
	}
}
