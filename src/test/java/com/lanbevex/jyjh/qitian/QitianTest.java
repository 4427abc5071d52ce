/*
 * Tests MainActivity, the activity Unity calls into. setUp clears UnityPlayer.sent and
 * Conet.gameInfor so each test sees init afresh, then waits until init has filled gameInfor and
 * set isload. login() drives the dialog opened by Login and waits for game.uid. Tests then check
 * the messages sent to Unity, the float button's visibility, the "pay" log and the process exit
 * status.
 */
package com.lanbevex.jyjh.qitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testing.Platform;

@RunWith(RobolectricTestRunner.class)
public class QitianTest {
	ActivityController<MainActivity> controller;
	MainActivity game;

	@Before
	public void setUp() throws Exception {
		Platform.start();
		UnityPlayer.sent.clear();
		// Cleared so the wait below cannot pass on a value left by an earlier test.
		Conet.gameInfor = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		Platform.waitFor("init", () -> Conet.gameInfor != null);
		assertTrue(game.isload);
	}

	void login() {
		game.Login();
		Platform.waitFor("login dialog", () -> true);
		Platform.login(game, "alice", "alice-pw");
		Platform.waitFor("ON_LOGIN", () -> game.uid != null);
	}

	@Test
	public void loginSendsTheUserToUnityAndTheFloatButtonFollowsFocus() {
		// A focus gain before login does not show the float button. After login the same event
		// shows it, and destroying the activity hides it again.
		game.onWindowFocusChanged(true);
		assertFalse(Platform.floatShown(game));
		login();
		// The login message carries r=qitianledi, the uid and the session id that login stored in
		// Conet.
		assertEquals("[U3DInterface.OnLogin(r=qitianledi&uid=10001&session_id=" + Conet.session_id + ")]",
				UnityPlayer.sent.toString());
		game.onWindowFocusChanged(true);
		assertTrue(Platform.floatShown(game));
		controller.pause().stop().destroy();
		assertFalse(Platform.floatShown(game));
	}

	@Test
	public void loginDialogRefusesAnEmptyPassword() {
		game.Login();
		Platform.waitFor("login dialog", () -> true);
		Platform.login(game, "alice", "");
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(game.uid);
	}

	@Test
	public void payInTheGamesZoneReachesPaySuccess() {
		login();
		game.SetZone("3", "s3");
		// From "50 x order-42" the last field becomes Conet.extra, and the zone name set just
		// before becomes Conet.server_name.
		game.Pay("50 x order-42");
		Intent intent = Platform.nextStarted(game);
		assertEquals(BuyRechargeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("s3", Conet.server_name);
		assertEquals("order-42", Conet.extra);
		Robolectric.buildActivity(BuyRechargeActivity.class, intent).setup().get()
				.findViewById(Util.getResID(game, "ledi_recharge_pay", "id")).performClick();
		Platform.waitFor("paySuccess", () -> !ShadowLog.getLogsForTag("pay").isEmpty());
		// The uid of the logged-in account, 10001, is what the pay log records.
		assertEquals("10001", ShadowLog.getLogsForTag("pay").get(0).msg);
	}

	@Test
	public void exitAsksAndOnlyQuitEndsTheProcess() {
		game.Exit();
		Platform.waitFor("quit dialog", () -> true);
		// exitStatusOf gives null when the click does not end the process and the status code when
		// it does. "retain" therefore yields null and "quit" yields 0.
		assertNull(Platform.exitStatusOf(() -> ShadowDialog.getLatestDialog()
				.findViewById(Util.getResID(game, "retain", "id")).performClick()));
		game.Exit();
		Platform.waitFor("quit dialog", () -> true);
		assertEquals(Integer.valueOf(0), Platform.exitStatusOf(() -> ShadowDialog.getLatestDialog()
				.findViewById(Util.getResID(game, "quit", "id")).performClick()));
	}
}
