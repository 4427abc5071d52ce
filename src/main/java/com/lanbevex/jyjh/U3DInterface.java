/*
 * Forwards messages to Unity; type names the method called on the Unity object named U3DInterface.
 */
package com.lanbevex.jyjh;

import com.unity3d.player.UnityPlayer;

public class U3DInterface {
	/** Unity 中接收消息的对象 */
	private static final String GAME_OBJECT = "U3DInterface";

	public static void SendMessage(String type, String msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type, msg);
	}
}
