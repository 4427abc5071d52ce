/*
 * Initialises the Baidu game SDK in two steps: initBDApplication with the Application, then
 * initBDGameSDK with an Activity and the app id and key held in Conet.gameInfor.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.belvotia.util.Conet;

/**
 * Sdk 第三方平台初始化
 */
public class SdkInit {

	/**
	 * 百度平台初始化
	 *
	 * @param context
	 */
	public static void initBDApplication(Context context) {
		// The context must be the Application itself, or the cast throws ClassCastException.
		BDGameSDK.initApplication((Application) context);
	}

	/**
	 * 百度游戏配置信息初始化
	 *
	 * @param context
	 */
	public static void initBDGameSDK(final Context context) {
		// 构建SDK配置数据
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		// The app id string must parse as an integer, or parseInt throws NumberFormatException
		// before the SDK is touched.
		mBDGameSDKSetting.setAppID(Integer
				.parseInt(Conet.gameInfor.getAppId_xiaomi()));
		mBDGameSDKSetting.setAppKey(Conet.gameInfor.getAppKey_xiaomi());

		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);

		BDGameSDK.init(((Activity) context), mBDGameSDKSetting,
				new IResponse<Void>() {
					public void onResponse(int resultCode, String resultDesc,
										   Void data) {
						switch (resultCode) {
							case 0:
								// 获取应用开启公告信息
								BDGameSDK.getAnnouncementInfo((Activity) context);
								break;
							// Any nonzero result closes the Activity, so the game cannot continue
							// without a working SDK.
							default: // 初始化失败
								Toast.makeText(context, "启动失败", Toast.LENGTH_LONG).show();
								((Activity) context).finish();
								break;
						}
					}
				});
	}
}
