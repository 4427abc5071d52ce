// Stand-in for the natives of the Cocos2d-x/Lua game's Cocos2dxActivity (the engine is not rebuilt): what
// reaches the game's native side is logged and kept in `sent`.
package org.cocos2dx.lua;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxActivity {
	public static final List<String> sent = new ArrayList<String>();

	private static void record(String line) {
		Log.i("Cocos2dx", line);
		System.out.println("to Lua: " + line);
		sent.add(line);
	}

	public static void nativeReLogin(String uid) {
		record("nativeReLogin(" + uid + ")");
	}

	public static void nativeOnSdkExtra(String command, String param) {
		record("nativeOnSdkExtra(" + command + ", " + param + ")");
	}
}
