/*
 * Bridges the game to the OpenSDK proxy for init, login, logout, payment, lifecycle forwarding and
 * role reporting. The constructor runs initSDK, which registers every listener and fills the
 * static product tables, so all later calls assume it has run. The login listener writes muid, and
 * the logout listener clears it and calls back into native code on the GL thread. onPay reads muid
 * for the order number. onExtraCall parses a role string from the game and passes it through
 * onSendDataToSDK to the proxy.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.proxy.OpenSDK;
import com.proxy.bean.GameInfo;
import com.proxy.bean.KnPayInfo;
import com.proxy.bean.User;
import com.proxy.listener.InitListener;
import com.proxy.listener.LoginListener;
import com.proxy.listener.LogoutListener;
import com.proxy.listener.PayListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlatformSDK {

	/**
	 * Static maps shared by all instances, keyed by price divided by 100. Each initSDK call puts
	 * the same keys again, which just overwrites them.
	 */
	private static Map<Integer, String> productId = new HashMap<Integer, String>();
	private static Map<Integer, String> productName = new HashMap<Integer, String>();

	private Activity ctx;
	/**
	 * Holds the prefixed open id after login and becomes null after logout. getUID maps that null
	 * to "".
	 */
	private String muid = "";
	private String msid = "";
	private String tmpUID = "";

	// 游戏验证信息
	private String m_appKey = "YOUR_APP_KEY";
	private String m_gameId = "YOUR_GAME_ID";
	private String m_gameName = "yingxiongbaye";
	private int m_screenOrientation = 0;

	private String TAG = "cocos kuniu";

	OpenSDK m_proxy = OpenSDK.getInstance();

	/**
	 * Set by doLogout so that the next non-forced doLogin only consumes the flag instead of
	 * starting a fresh login.
	 */
	private boolean isSwitchAccount = false;

	public PlatformSDK(Activity cx) {
		ctx = cx;
		initSDK();
		initPaySdk();

	}

	private void initSDK() {
		Log.e(TAG, "platform initSDK");
		m_proxy.isSupportNew(true);
		m_proxy.doDebug(true);

		GameInfo m_gameInfo = new GameInfo(m_gameName, m_appKey, m_gameId,
				m_screenOrientation);
		// 初始化SDK
		m_proxy.init(ctx, m_gameInfo, new InitListener() {
			@Override
			public void onSuccess(Object result) {
				Log.e(TAG, "游戏初始化成功");
			}

			@Override
			public void onFail(Object result) {
				Log.e(TAG, "游戏初始化失败");
			}
		});

		// 设置登录回调
		m_proxy.setLogoinListener(new LoginListener() {
			@Override
			public void onSuccess(User user) {
				String open_id = user.getOpenId();
				Log.e(TAG, "登录成功,open_id:" + open_id);
				// The open id gets a fixed prefix before it is stored, and that prefixed value is
				// what getUID returns and what onPay uses in order numbers.
				muid = "htby_" + open_id;
			}

			@Override
			public void onFail(String result) {
				Log.e(TAG, "登录失败:" + result);
			}
		});

		m_proxy.setPayListener(new PayListener() {
			@Override
			public void onSuccess(Object result) {
				Log.e(TAG, "setPayListener 支付回调成功");
			}

			@Override
			public void onFail(Object result) {
				Log.e(TAG, "setPayListener 支付回调失败:" + result);
			}

		});
		m_proxy.setLogoutListener(new LogoutListener() {
			@Override
			public void onSuccess(Object result) {
				Log.e(TAG, "游戏登出成功:" + result);
				// The old muid is taken and cleared now, so a login that succeeds before the GL task
				// runs keeps its own muid.
				final String oldUid = muid;
				muid = null;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxActivity.nativeReLogin(oldUid);
					}
				});

			}

			@Override
			public void onFail(Object result) {
				Log.e(TAG, "游戏登出失败:" + result);
			}
		});
		initProductId();
	}

	public void initPaySdk() {
	}

	public void doLogin(boolean isEnforce) {
		// A forced login goes through switchAccount rather than login, and it arms
		// isSwitchAccount. The following ordinary doLogin call then only clears the flag.
		if (isEnforce) {
			doLogout();
		} else if (isSwitchAccount) {
			isSwitchAccount = false;
		} else {
			m_proxy.login(ctx);
		}

	}

	public void doLogout() {
		m_proxy.switchAccount();
		isSwitchAccount = true;
	}

	public String getUUID() {
		return null;
	}

	public String getSid() {
		return "110";
	}

	public void setSid(String sid) {
		Log.e("SID ON SET", sid);
	}

	public void initProductId() {
		/**
		 * 产品ID对照表（主要用于充值）
		 */
		productId.put(10, "1");
		productId.put(50, "2");
		productId.put(100, "3");
		productId.put(500, "4");
		productId.put(1000, "5");
		productId.put(2000, "6");
		productId.put(5000, "7");
		productId.put(10000, "8");

		/**
		 * 商品名表格
		 */
		productName.put(10, "购买100元宝");
		productName.put(50, "购买500元宝");
		productName.put(100, "购买1000元宝");
		productName.put(500, "购买5000元宝");
		productName.put(1000, "购买10000元宝");
		productName.put(2000, "购买20000元宝");
		productName.put(5000, "购买50000元宝");
		productName.put(10000, "购买100000元宝");
	}

	public void onPay(String serverID, String count, String paramurl,
			String mode) {
		// The count is multiplied by 10 and the product is looked up by that value divided by 100.
		// For example, count "100" gives 1000, key 10, product id "1" and name 100 元宝. A count
		// whose key is missing from the tables leaves pName and pId null, and a non-numeric count
		// throws NumberFormatException.
		int rmb = Integer.parseInt(count) * 10;

		String pName = productName.get(rmb / 100);
		String pId = productId.get(rmb / 100);

		// 第一步：设置支付的产品信息
		KnPayInfo payInfo = new KnPayInfo();
		payInfo.setProductName(pName);
		payInfo.setCoinName("元宝");
		payInfo.setCoinRate(10.00);
		payInfo.setPrice(rmb);
		payInfo.setProductId(pId);
		// The order number joins the current muid and the server ID with "-".
		payInfo.setOrderNo(muid + "-" + serverID);
		// 第二步，执行支付操作
		m_proxy.pay(ctx, payInfo);
	}

	public void setRoleInfo(String roleid, String rolename, String rolelevel,
			String serverid, String servername) {
	}

	public void callSDKExtra(String command, String param) {
		Cocos2dxActivity.nativeOnSdkExtra(command, param);
	}

	public void onStart() {
		m_proxy.onStart();
	}

	public void onStop() {
		m_proxy.onStop();
	}

	public void onResume() {
		m_proxy.onResume();
	}

	public void onPause() {
		m_proxy.onPause();
	}

	public void onDestroy() {
		m_proxy.onDestroy();
	}

	public String getUID() {
		return muid == null ? "" : muid;
	}

	public String getSID() {
		return msid == "" ? "" : msid;
	}

	public void setUID(String uid) {
		muid = uid;
	}

	public void onExtraCall(String command, String param) {
		// param 的 格式为：
		// 角色id&角色名&区域id&区域名&玩家等级
		Log.e(TAG, command + ":" + param);
		// The param needs at least five "&" fields, and seed needs at least 14 characters.
		// Otherwise the indexing or substring throws.
		String[] tbl = param.split("&");
		String seed = tbl[0];
		String roleName = tbl[1];
		int serverID = Integer.parseInt(tbl[2]);
		String serverName = tbl[3];
		String lv = tbl[4];
		// 角色编号由 serverID%100、角色id首字节的绝对值和角色id末5位拼接而成

		String firstByte = String.valueOf(Math.abs(seed.getBytes()[0])); // 第一个字节的值
		// Takes the 10 characters that start 14 from the end of seed. For a 20-character seed this
		// is indices 6 to 15.
		String roleCreateTime = seed.substring(seed.length() - 14,
				seed.length()).substring(0, 10); // 角色创建时间
		// For example, serverID 1205, first byte 49 and seed ending "67890" give "5" + "49" +
		// "67890" = "54967890".
		String rolenumber = (serverID % 100) + firstByte
				+ seed.substring(seed.length() - 5, seed.length()); // 角色id

		Log.e(TAG, command + ":" + rolenumber + "," + roleName + "," + serverID
				+ "," + serverName + "," + lv + "," + roleCreateTime);

		// Any command other than these three is logged and then dropped. The scene codes are 1, 2
		// and 4.
		if (command.equals("onEnter")) {
			onSendDataToSDK(1, rolenumber, "" + serverID, lv, serverName,
					roleName, roleCreateTime);
		} else if (command.equals("onCreateRole")) {
			onSendDataToSDK(2, rolenumber, "" + serverID, lv, serverName,
					roleName, roleCreateTime);
		} else if (command.equals("onLevelUp")) {
			onSendDataToSDK(4, rolenumber, "" + serverID, lv, serverName,
					roleName, roleCreateTime);
		}
	}

	public void onSendDataToSDK(int sceneType, String userId, String serverId,
			String userLv, String serverName, String roleName, String roleCTime) {
		String extraInfo = ""; // 附加信息
		String vipLevel = "0"; // vip等级
		String factionName = ""; // 帮派名称
		String diamondLeft = "0";

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", userId); // 游戏中用户的唯一id
		data.put("serverId", serverId); // 游戏中用户所选的serverId
		data.put("userLv", userLv); // 玩家等级
		data.put("extraInfo", extraInfo); // 附加信息
		data.put("serverName", serverName); // 游戏中选服的服务器名
		data.put("roleName", roleName); // 游戏中用户的角色名(昵称)
		data.put("vipLevel", vipLevel); // vip等级
		data.put("factionName", factionName); // 帮派名称
		data.put("scene_id", sceneType); // 1:进入游戏 2:创建角色 4:等级提升
		// The same derived role number fills both userId and roleId.
		data.put("roleId", userId); // 游戏中用户的角色id
		data.put("roleCTime", roleCTime); // 游戏中用户的角色创建时间
		data.put("balance", diamondLeft); // 玩家现有的元宝
		// This is true only for scene 2, the role-creation report.
		data.put("isNewRole", sceneType == 2); // 是否是创建角色的,是为true，否则为false。
		data.put("accout_type", "1"); // 固定传1
		data.put("sex", "0"); // 性别
		data.put("age", "25"); // 年龄

		m_proxy.onEnterGame(data);
	}

}
