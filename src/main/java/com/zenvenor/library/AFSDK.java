/*
 * Singleton bridge between Unity and the native SDK. Names registered with registerFunction map to
 * method names on SDK, which callFunction looks up and invokes by reflection on the current Unity
 * activity's UI thread. A separate string map backs getValue and setValue. sendEmptyMessage and
 * ToastMessage send results back, to Unity's AFSDK object or as an on-screen toast.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zenvenor.sdk.SDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity 与 SDK 之间的桥：Unity 按名称调用已注册的函数，SDK 通过 UnitySendMessage 回送消息
 */
public class AFSDK {
	private static final AFSDK instance = new AFSDK();
	private final Map<String, String> functions = new HashMap<String, String>();
	private final Map<String, String> values = new HashMap<String, String>();

	public static AFSDK getInstance() {
		return instance;
	}

	public Context getContext() {
		return UnityPlayer.currentActivity;
	}

	/** 函数名 fun 对应 SDK 的静态方法 method */
	public void registerFunction(String fun, String method) {
		functions.put(fun, method);
	}

	/** Unity 调用：在 UI 线程执行已注册的函数 */
	public void callFunction(final String fun) {
		// Unregistered names are logged and ignored rather than thrown, so Unity calls them
		// without a crash.
		final String method = functions.get(fun);
		if (method == null) {
			Log.w("AFSDK", "not registered: " + fun);
			return;
		}
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				try {
					// getMethod finds only public methods with no parameters, and invoke(null)
					// works only if the method is static.
					SDK.class.getMethod(method).invoke(null);
				} catch (Exception e) {
					// The exception carries the function name and is thrown on the UI thread, not
					// back to the caller.
					throw new RuntimeException(fun, e);
				}
			}
		});
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public void sendEmptyMessage(int what) {
		// The integer reaches Unity as a decimal string; for example, 3 is sent as "3".
		UnityPlayer.UnitySendMessage("AFSDK", "OnMessage", String.valueOf(what));
	}

	public void ToastMessage(final String text) {
		final Activity activity = (Activity) getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
