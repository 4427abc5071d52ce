/*
 * Thin wrappers over the Baidu SDK's exit, float-window close and logout calls. bdExit calls the
 * game's QuitListener with isComeForum(false) only when the SDK reports the exit.
 */
package com.belvotia.sdk;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.OnGameExitListener;
import com.belvotia.util.Operate;

public class SdkExit {

	/**
	 * 退出百度平台
	 *
	 * @param activity
	 * @param mQuitListener
	 */
	public static void bdExit(final Activity activity, final Operate.QuitListener mQuitListener) {
		BDGameSDK.gameExit(activity, new OnGameExitListener() {
			public void onGameExit() {
				mQuitListener.isComeForum(false);
			}
		});
	}

	/**
	 * 退出之前关闭百度的浮窗
	 *
	 * @param activity
	 */
	public static void closeFloatViewBD(Activity activity) {
		BDGameSDK.closeFloatView(activity);
	}

	/**
	 * 百度账号注销
	 */
	public static void logoutBD(){
		BDGameSDK.logout();
	}
}
