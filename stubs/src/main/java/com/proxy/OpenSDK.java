// Stand-in for the com.proxy game SDK (not served by any registry). Sign-in answers with the account that
// the caller gave through setAccount (none given: login fails); switchAccount logs out, then signs in again;
// pay answers unpaid unless a test's own call setPaid(true). What reaches it is kept in `calls`, `lastPay`
// and `lastRoleData`.
package com.proxy;

import android.app.Activity;
import android.util.Log;

import com.proxy.bean.GameInfo;
import com.proxy.bean.KnPayInfo;
import com.proxy.bean.User;
import com.proxy.listener.InitListener;
import com.proxy.listener.LoginListener;
import com.proxy.listener.LogoutListener;
import com.proxy.listener.PayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenSDK {
	private static final OpenSDK instance = new OpenSDK();
	public final List<String> calls = new ArrayList<String>();
	public KnPayInfo lastPay;
	public Map<String, Object> lastRoleData;
	private LoginListener loginListener;
	private LogoutListener logoutListener;
	private PayListener payListener;
	private Activity activity;
	private String account;
	private User user;
	private boolean paid;

	public static OpenSDK getInstance() {
		return instance;
	}

	public void setAccount(String openId) { account = openId; }

	public void setPaid(boolean isPaid) { paid = isPaid; }

	private void record(String call) {
		Log.i("OpenSDK", call);
		calls.add(call);
	}

	public void isSupportNew(boolean support) { }

	public void doDebug(boolean debug) { }

	public void init(Activity activity, GameInfo info, InitListener listener) {
		this.activity = activity;
		record("init " + info.gameName);
		listener.onSuccess(info.gameId);
	}

	public void setLogoinListener(LoginListener listener) { loginListener = listener; }

	public void setPayListener(PayListener listener) { payListener = listener; }

	public void setLogoutListener(LogoutListener listener) { logoutListener = listener; }

	public void login(Activity activity) {
		record("login");
		if (account == null) {
			loginListener.onFail("no account");
			return;
		}
		user = new User(account);
		loginListener.onSuccess(user);
	}

	public void switchAccount() {
		record("switchAccount");
		if (user != null) {
			user = null;
			logoutListener.onSuccess("logout");
		}
		login(activity);
	}

	public void pay(Activity activity, KnPayInfo info) {
		record("pay " + info.getOrderNo());
		lastPay = info;
		if (paid) {
			payListener.onSuccess(info.getOrderNo());
		} else {
			payListener.onFail("unpaid");
		}
	}

	public void onEnterGame(Map<String, Object> data) {
		record("onEnterGame " + data.get("scene_id"));
		lastRoleData = data;
	}

	public void onStart() { record("onStart"); }

	public void onStop() { record("onStop"); }

	public void onResume() { record("onResume"); }

	public void onPause() { record("onPause"); }

	public void onDestroy() { record("onDestroy"); }
}
