/*
 * Sends Baidu login and payment requests to the game server on background threads and reports the
 * outcome to a caller's Handler. Both methods show a progress dialog first, post form fields
 * through Post.getData, parse the JSON reply and send a message to the handler. Dismissing the
 * dialog is left to the handler, except when the payment reply is empty.
 */
package com.belvotia.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCon {

	/**
	 * 平台登录数据传送
	 */
	public static void userInfoBaiDu(final Context context, final String uid, final String accessToken,final String appid,final String appkey,final Handler handler) {
		Util.dialogShow(context);
		try {

			// Fields come from the caller plus the game, device and channel ids held in Conet.
			final NameValuePair[] info = {
					new NameValuePair("uid", uid),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("appid",appid),
					new NameValuePair("accessToken", accessToken),
					new NameValuePair("appkey",appkey),
					new NameValuePair("terminalid", Conet.imei),
					new NameValuePair("channel_id",Conet.qid),
			};

			new Thread(new Runnable() {
				@Override
				public void run() {

					String loginResult = Post.getData("http://www.game-platform.example/user-api_bdlogin", info);
					// A reply must contain username, id, openid and accessToken. Any missing key
					// throws JSONException and leads to an empty 1638 message, as does an empty or
					// null reply.
					if (loginResult != null&&!loginResult.equals("")) {
						try {
							JSONObject jsonObj = new JSONObject(loginResult);
							String username = jsonObj.getString("username");
							String id = jsonObj.getString("id");		//百度返回的userid
							String uid = jsonObj.getString("openid");
							String accessToken = jsonObj.getString("accessToken");
							System.out.println("百度返回的uid："+id);
							Message msg = new Message();
							msg.what = 1638;
							Bundle data = new Bundle();
							data.putString("username", username);
							// The uid forwarded to the handler is the reply's openid, not its id
							// field, which is only printed.
							data.putString("uid",uid);
							data.putString("accessToken", accessToken);

							//发送uid 到游戏厅
							msg.setData(data);
							// The result reaches the handler one second later on the handler's own
							// thread, which is where BDCallBack updates the UI.
							handler.sendMessageDelayed(msg, 1000);

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1638);
						}

					} else {
						System.out.println("服务端百度登录数据未返回！！！！！！！！");
						handler.sendEmptyMessage(1638);
					}
				}
			}).start();

		} catch (Exception err) {

		}
	}



	/**
	 * 百度平台支付
	 */
	public static void payBaiDu(final Context context,final int fee,int sid,String uid,String extra,final Handler handler){
		Util.dialogShow(context);
		try{
			// The fee goes to the server unchanged as the cash field, and the uid is sent as
			// openid.
			final NameValuePair[] info = {
					new NameValuePair("openid", uid),
					new NameValuePair("cash", fee+""),
					new NameValuePair("way", "BDPAY"),
					new NameValuePair("server_id", sid+""),
					new NameValuePair("to_username", Conet.userName),
					new NameValuePair("game_id",Conet.gid),
					new NameValuePair("extra", extra),
			};
			new Thread(new Runnable() {
				@Override
				public void run() {

					String bdResult = Post.getData("http://api.game-platform.example/paymentbd/mpay", info);
					System.out.println("百度支付请求订单信息："+bdResult+"..........................................");
					if(bdResult != null&&!bdResult.equals("")){
						try {
							JSONObject jsonObj = new JSONObject(bdResult);
							String cpOrderId = jsonObj.getString("cpOrderId");

							Message msg = new Message();
							msg.what = 1911;
							// The handler receives the server's cpOrderId as msg.obj; after a
							// parse failure the 1911 message carries no obj.
							msg.obj = cpOrderId;
							handler.sendMessageDelayed(msg, 1000);

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1911);
						}

					}else{
						// Toast 只能在主线程显示
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Util.dialogDismiss(context);
								Toast.makeText(context,"服务器支付订单未获取！",Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			}).start();
		}catch(Exception err){

		}

	}

}
