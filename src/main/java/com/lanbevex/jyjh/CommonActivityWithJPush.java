/*
 * Unity player activity that keeps the zone set by SetZone in protected fields; Login, Pay and
 * Exit have empty bodies in this class.
 */
package com.lanbevex.jyjh;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 调用的游戏接口：登录、支付、退出，以及设置区服
 */
public class CommonActivityWithJPush extends UnityPlayerActivity {
	protected String zoneName;
	protected String zoneId;

	/** Unity 调用：设置当前区服 */
	public void SetZone(String zoneId, String zoneName) {
		this.zoneId = zoneId;
		this.zoneName = zoneName;
	}

	public void Login() {
	}

	public void Pay(String payInfo) {
	}

	public void Exit() {
	}
}
