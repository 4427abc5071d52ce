/*
 * Tests the Unity bridge: AFSDK values in, callFunction names as commands, and AFSDK.OnMessage
 * codes in UnityPlayer.sent as results. setUp starts the platform, clears the Unity messages, sets
 * the game id, main activity and client URL, starts the SDK and waits for 1000. The tests cover
 * login and session checks, float button visibility across pause and focus, account switching,
 * charges, the quit dialog and the WeChat pay result screen.
 */
package com.zenvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.util.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zenvenor.library.AFSDK;
import com.zenvenor.quanminsifu44755.wxapi.WXPayEntryActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PlatformServer;
import testing.Platform;

@RunWith(RobolectricTestRunner.class)
public class ZenvenorTest {
	/**
	 * AFSDK is one shared instance, so setUp rewrites the values the tests rely on, including
	 * Client_Url, which one test changes.
	 */
	final AFSDK afsdk = AFSDK.getInstance();
	Activity unity;

	@Before
	public void setUp() throws Exception {
		Platform.start();
		UnityPlayer.sent.clear();
		unity = Robolectric.setupActivity(UnityPlayerActivity.class);
		afsdk.setValue("Game_Id", "2671");
		afsdk.setValue("Main_Activity_Name", UnityPlayerActivity.class.getName());
		afsdk.setValue("Client_Url", Platform.clientUrl());
		SDK.globalInit();
		SDK.androidOnCreate();
		await(1000);
	}

	void await(int message) {
		Platform.waitFor("message " + message, () -> UnityPlayer.sent.contains("AFSDK.OnMessage(" + message + ")"));
	}

	/**
	 * The wait's condition is always true, so it only adds what Platform.waitFor does itself after
	 * the command.
	 */
	void call(String fun) {
		afsdk.callFunction(fun);
		Platform.waitFor(fun, () -> true);
	}

	void login() {
		call("Fun_Login");
		Platform.login(unity, "alice", "alice-pw");
		await(1002);
	}

	@Test
	public void loginChecksTheSessionThenShowsTheFloatButton() {
		// After login the float button is shown, onPause hides it, and a focus gain shows it
		// again. The session check of a logged-in user answers 1006.
		login();
		assertEquals("10001", afsdk.getValue("Game_Sdk_Uid"));
		assertTrue(Platform.floatShown(unity));
		call("Fun_Android_On_Pause");
		assertFalse(Platform.floatShown(unity));
		call("Fun_Android_Get_Focus");
		assertTrue(Platform.floatShown(unity));
		call("Fun_CheckSession");
		await(1006);
	}

	@Test
	public void aSessionTheGameServerDoesNotKnowIsRefused() throws Exception {
		// A second PlatformServer built from the same platform data answers Client_Url. Here login
		// answers 1003 instead of 1002, and the session check answers 1007 instead of 1006. It is
		// stopped in finally so its port is freed even when a wait times out.
		PlatformServer other = new PlatformServer(new File("stubs/platform.json"), Platform.files);
		try {
			afsdk.setValue("Client_Url", "http://127.0.0.1:" + other.port() + "/game/check");
			call("Fun_Login");
			Platform.login(unity, "alice", "alice-pw");
			await(1003);
			call("Fun_CheckSession");
			await(1007);
		} finally {
			other.stop();
		}
	}

	@Test
	public void switchAccountHidesTheFloatButtonAndOpensLogin() {
		login();
		// Switching account empties Game_Sdk_Uid, hides the float button and opens the login
		// dialog. A later focus gain leaves the button hidden.
		call("Fun_SwitchAccount");
		assertEquals("", afsdk.getValue("Game_Sdk_Uid"));
		assertFalse(Platform.floatShown(unity));
		assertTrue(ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog);
		call("Fun_Android_Get_Focus");
		assertFalse(Platform.floatShown(unity));
	}

	@Test
	public void chargeReportsSuccessAndFailure() {
		login();
		afsdk.setValue("Game_Charge_Cpid", "cp-9");
		afsdk.setValue("Game_Server_Name", "s1");
		afsdk.setValue("Game_Server_Id", "1");
		afsdk.setValue("Game_Charge_Money", "1000");
		// The first charge of 1000 must produce 1004. The money is then raised to 10000000, and
		// the second pass must produce 1005 with the charge-failed toast.
		for (int message : new int[] { 1004, 1005 }) {
			call("Fun_Charge");
			Intent intent = Platform.nextStarted(unity);
			assertEquals(BuyRechargeActivity.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildActivity(BuyRechargeActivity.class, intent).setup().get()
					.findViewById(Util.getResID(unity, "ledi_recharge_pay", "id")).performClick();
			await(message);
			afsdk.setValue("Game_Charge_Money", "10000000");
		}
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitDialogEndsTheActivityAndUserCenterIsAToast() {
		// The user center is not opened; a toast pointing to the float button is shown instead.
		call("Fun_EnterUserCenter");
		assertEquals("请通过浮标进行操作", ShadowToast.getTextOfLatestToast());
		call("Fun_QuitDialog");
		// Clicking "quit" ends with exit status 0 and also finishes the Unity activity.
		assertEquals(Integer.valueOf(0), Platform.exitStatusOf(() -> ShadowDialog.getLatestDialog()
				.findViewById(Util.getResID(unity, "quit", "id")).performClick()));
		assertTrue(unity.isFinishing());
	}

	@Test
	public void weChatPayResultIsShownThenTheScreenCloses() {
		// Error code 0 must show the success message and -2 the cancel message. Each screen then
		// finishes by itself, which the wait allows for.
		for (int code : new int[] { 0, -2 }) {
			Intent intent = new Intent().putExtra(IWXAPI.TYPE, 5).putExtra(IWXAPI.ERR_CODE, code);
			WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(code == 0 ? "充值成功！" : "取消充值！", shadowOf(dialog).getMessage().toString());
			Platform.waitFor("finish", screen::isFinishing);
		}
	}
}
