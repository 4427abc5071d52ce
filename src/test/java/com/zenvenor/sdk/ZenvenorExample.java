/*
 * Sets AFSDK's game id, main activity and client URL, starts the SDK with globalInit and
 * androidOnCreate, then performs login, session check and charge through callFunction. Each step
 * is confirmed by waiting for its AFSDK.OnMessage code in UnityPlayer.sent: 1000 after start, 1002
 * after login, 1006 after the session check and 1004 after payment. The charge values are set just
 * before Fun_Charge.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.content.Intent;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.util.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zenvenor.library.AFSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Platform;

/** Start: mvn -q test -Dtest=ZenvenorExample. Plays Unity's part against the Unity bridge and prints what Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class ZenvenorExample {

	/**
	 * Unity messages are recorded as text, so a code is matched by the exact call string.
	 */
	static void waitForMessage(int what) {
		Platform.waitFor("message " + what, () -> UnityPlayer.sent.contains("AFSDK.OnMessage(" + what + ")"));
	}

	@Test
	public void run() throws Exception {
		Platform.start();
		Activity unity = Robolectric.setupActivity(UnityPlayerActivity.class);
		AFSDK afsdk = AFSDK.getInstance();
		// These values are set before the SDK is started below.
		afsdk.setValue("Game_Id", "2671");
		afsdk.setValue("Main_Activity_Name", UnityPlayerActivity.class.getName());
		afsdk.setValue("Client_Url", Platform.clientUrl());
		SDK.globalInit();
		SDK.androidOnCreate();
		waitForMessage(1000);

		afsdk.callFunction("Fun_Login");
		// The condition is always true, so this waits on nothing beyond what Platform.waitFor does
		// itself.
		Platform.waitFor("login dialog", () -> true);
		System.out.println("player logs in as alice");
		Platform.login(unity, "alice", "alice-pw");
		waitForMessage(1002);
		System.out.println("Game_Sdk_Uid = " + afsdk.getValue("Game_Sdk_Uid"));

		afsdk.callFunction("Fun_CheckSession");
		waitForMessage(1006);

		afsdk.setValue("Game_Charge_Cpid", "cp-example");
		afsdk.setValue("Game_Charge_Money", "600");
		afsdk.setValue("Game_Server_Name", "s1");
		afsdk.setValue("Game_Server_Id", "1");
		afsdk.callFunction("Fun_Charge");
		// The recharge screen has to be built from the captured intent before its pay button can
		// be clicked.
		Intent recharge = Platform.nextStarted(unity);
		System.out.println("player pays from the wallet");
		Robolectric.buildActivity(BuyRechargeActivity.class, recharge).setup().get()
				.findViewById(Util.getResID(unity, "ledi_recharge_pay", "id")).performClick();
		waitForMessage(1004);
		System.out.println("messages sent to Unity: " + UnityPlayer.sent);
	}
}
