/*
 * Runs PlatformSDK against the OpenSDK instance, whose setAccount decides what the next login or
 * logout sees: an open id before doLogin, null before doLogout. Results are read back from the
 * proxy's lastPay and lastRoleData and from Cocos2dxActivity.sent, the messages meant for Lua.
 * StorageUtil is static and is given a context before it is queried.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.proxy.OpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start: mvn -q test -Dtest=CocosExample. Plays the Lua game's part against the Cocos bridge: creates
 * PlatformSDK, logs in, pays, sends role data, logs out, and asks StorageUtil for its folder and free space.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosExample {

	@Test
	public void run() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		OpenSDK proxy = OpenSDK.getInstance();
		PlatformSDK sdk = new PlatformSDK(activity);

		proxy.setAccount("10086");
		sdk.doLogin(false);
		System.out.println("uid after login: " + sdk.getUID());

		// The first two arguments are the role-scoped id and the amount that pick the product. The
		// printed product, price and order come from them.
		sdk.onPay("1203", "100", "", "");
		System.out.println("pay: product " + proxy.lastPay.getProductId() + " " + proxy.lastPay.getProductName()
				+ ", price " + proxy.lastPay.getPrice() + ", order " + proxy.lastPay.getOrderNo());

		// The role data is one string of fields separated by "&".
		sdk.onExtraCall("onEnter", "r16000000001234&hero&1203&s3&15");
		System.out.println("role data: " + proxy.lastRoleData);

		proxy.setAccount(null);
		sdk.doLogout();
		// The uid is expected to be empty after logout, so it is printed between quotes to make
		// that visible.
		System.out.println("uid after logout: \"" + sdk.getUID() + "\", sent to Lua: " + Cocos2dxActivity.sent);

		StorageUtil.context = activity;
		System.out.println("files folder: " + StorageUtil.getOptimalFilesDir()
				+ ", free MB: " + StorageUtil.getAvailableMemorySize());
	}
}
