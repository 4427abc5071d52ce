// Stand-in for the Baidu game SDK (not served by any registry). Sign-in answers with the account that the
// caller gave through setAccount (none given: login fails); pay answers unpaid unless a test's own call
// setPaid(true); the listeners are kept so a test can fire them. Calls are recorded in `calls`.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class BDGameSDK {
	public static final List<String> calls = new ArrayList<String>();
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	public static PayOrderInfo lastOrder;
	private static String uid, accessToken;
	private static String givenUid, givenToken;
	private static boolean paid;

	public static void setAccount(String uid, String accessToken) {
		givenUid = uid;
		givenToken = accessToken;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void record(String call) {
		Log.i("BDGameSDK", call);
		calls.add(call);
	}

	public static void initApplication(Application application) {
		record("initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		record("init " + setting.appID);
		boolean ok = setting.appID > 0 && setting.appKey != null && setting.appKey.length() > 0;
		response.onResponse(ok ? 0 : -10, ok ? "init" : "bad app id or key", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		record("getAnnouncementInfo");
	}

	public static void login(IResponse<Void> response) {
		record("login");
		if (givenUid == null) {
			response.onResponse(-21, "no account", null);
			return;
		}
		// Signs in at once with the account given to setAccount and shows no screen, unlike the
		// Baidu SDK, which shows its sign-in screen first.
		uid = givenUid;
		accessToken = givenToken;
		response.onResponse(0, "login", null);
	}

	public static String getLoginUid() { return uid; }

	public static String getLoginAccessToken() { return accessToken; }

	public static void logout() {
		record("logout");
		uid = null;
		accessToken = null;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> response) {
		changeAccountListener = response;
	}

	public static void setSessionInvalidListener(IResponse<Void> response) {
		sessionInvalidListener = response;
	}

	/**
	 * Only records the call and shows nothing, unlike the Baidu SDK, which puts its floating
	 * toolbar on the screen.
	 */
	public static void showFloatView(Activity activity) { record("showFloatView"); }

	public static void closeFloatView(Activity activity) { record("closeFloatView"); }

	public static void onResume(Activity activity) { record("onResume"); }

	public static void onPause(Activity activity) { record("onPause"); }

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		record("gameExit");
		// Calls onGameExit at once, as if the player had already confirmed; the Baidu SDK first
		// shows its own exit screen and only then calls the listener.
		listener.onGameExit();
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		record("pay " + order.getCooperatorOrderSerial());
		lastOrder = order;
		if (paid) {
			response.onResponse(0, order.getCooperatorOrderSerial(), order);
		} else {
			response.onResponse(-31, "unpaid", order);
		}
	}
}
