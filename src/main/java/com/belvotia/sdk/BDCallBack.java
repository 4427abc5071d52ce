/*
 * Wraps the Baidu game SDK login, account-switch and session-expiry callbacks and ties them to the
 * server login step. A successful login or switch stores uid and accessToken in static fields and
 * sends message 1365 to the static handler. The handler passes them to HttpCon.userInfoBaiDu,
 * which answers on the same handler with message 1638. That bundle is checked before the user is
 * recorded in Conet and the game is told through Operate.backListener. loginBD must run first,
 * because the handler uses the Activity it stores.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

/**
 * SDK中 BD平台的方法
 *
 */
public class BDCallBack {

	//百度平台需要用的
	static String uid;
	static String accessToken;
	static Activity mActivity;

	/**
	 * 百度账号登录
	 * @param activity
	 */
	public static void loginBD(final Activity activity) {
		mActivity = activity;
		BDGameSDK.login(new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// The hint is shown as a toast for every result code, success included.
				String hint = "";
				switch (resultCode) {
					case 0:
						hint = "success";

						// 登录成功，可以获取相关用户信息
						uid = BDGameSDK.getLoginUid();
						accessToken = BDGameSDK.getLoginAccessToken();
						//向服务器的该游戏渠道用户信息表里，添加记录
						handler.sendEmptyMessage(1365);
						break;
					case -20:
						hint = "取消登录";
						break;
					default:
						hint = "登录失败";
						break;
				}
				Toast.makeText(activity, hint, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 接收百度平台切换帐号的回调
	 * @param activity
	 * @param bdWindowChangeAccountListener
	 */
	public static void suspendWindowChangeAccountListener(final Activity activity, final BdWindowChangeAccountListener bdWindowChangeAccountListener) {
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

			public void onResponse(int resultCode, String resultDesc,
								   Void extraData) {
				switch (resultCode) {

					// 登录成功，并处理登录成功后的逻辑。
					case 0:
						// The listener is notified before the new uid and token are read and sent
						// for server validation.
						bdWindowChangeAccountListener.changeAccount();
						// 登录成功，可以获取相关用户信息
						uid = BDGameSDK.getLoginUid();
						accessToken = BDGameSDK.getLoginAccessToken();
						//向服务器的该游戏渠道用户信息表里，添加记录
						handler.sendEmptyMessage(1365);
						break;

					case -21:
						Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG)
								.show();
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * 切换帐号回调接口
	 */
	public interface BdWindowChangeAccountListener {
		void changeAccount();
	}

	public static void setSessionInvalidListener(final Activity activity, final LostSessionListener lostSessionListener) {
		// 注册sessionId 失效时被调用的接口
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc,
								   Void extraData) {
				// Nonzero result codes are ignored.
				if (resultCode == 0) {

					// sessionID 失效时重启游戏
					lostSessionListener.restartGame();
				}
			}
		});
	}

	public interface LostSessionListener {
		void restartGame();
	}


	/**
	 * 显示百度Float框
	 * @param activity
	 */
	public static void showFloatViewBD(Activity activity) {
		BDGameSDK.showFloatView(activity);
	}

	/**
	 * 百度平台需要用的handler
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1365:
					//同步服务器用户表，始终以服务器表为中心，获来获取数据和对数据修改时，始终在服务器中
					HttpCon.userInfoBaiDu(mActivity, uid, accessToken, Conet.gameInfor.getAppId_xiaomi()+"", Conet.gameInfor.getAppKey_xiaomi(), handler);
					break;
				case 1638:
					Bundle b = msg.getData();
					// A message without data, as HttpCon sends when the server reply is missing or
					// cannot be parsed, yields empty strings here and so takes the failure branch.
					final String username = b.getString("username", "");
					// This local uid shadows the static field, which keeps the SDK's value while
					// Conet.uid receives the server's openid.
					final String uid=b.getString("uid", "");
					String sessionid=b.getString("accessToken", "");

					if(username.equals("")||uid.equals("")||sessionid.equals("")){
						Util.dialogDismiss(mActivity);
						Toast.makeText(mActivity, "用户信息校验失败！", Toast.LENGTH_SHORT).show();
					}else{
						// 初始化用户session
						Util.dialogDismiss(mActivity);

						Conet.userName = username;  			//游戏平台返回的用户名
						Conet.uid = uid; 		//游戏平台返回的用户ID
						Conet.session_id = sessionid;			//获取session 校验使用

						showFloatViewBD(mActivity);				//显示百度Float框
						// Operate.backListener must already be set, since it is called directly.
						Operate.backListener.loginReback(Conet.session_id, Conet.uid);
						System.out.println("百度账号登录成功！");

					}

					break;

				default:
					break;
			}

		}
	};
}
