// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): the current activity and the messages sent
// to Unity, which are logged and kept in `sent` as "object.method(message)".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> sent = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		Log.i("Unity", line);
		System.out.println("to Unity: " + line);
		sent.add(line);
	}
}
