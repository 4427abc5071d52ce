/*
 * Walks MainActivity through init, login, zone and payment, and exit, printing each result instead
 * of asserting on it. Each step waits on the static state the step before filled: Conet.gameInfor
 * after init, game.uid after login, and a "pay" log entry after payment. Pay takes one
 * space-separated string whose last field becomes Conet.extra, as QitianTest checks.
 */
package com.lanbevex.jyjh.qitian;

import android.content.Intent;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testing.Platform;

/**
 * Start of the program: mvn -q test -Dtest=QitianExample. Launches the Unity game activity and plays Unity's
 * part (Login, the zone, Pay, Exit), printing what reaches Unity and the SDK's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class QitianExample {

	@Test
	public void run() throws Exception {
		Platform.start();
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		Platform.waitFor("init", () -> Conet.gameInfor != null);
		System.out.println("SDK init: isload = " + game.isload);

		game.Login();
		// The condition is always true, so this waits on nothing beyond what Platform.waitFor does
		// itself.
		Platform.waitFor("login dialog", () -> true);
		System.out.println("player logs in as alice");
		Platform.login(game, "alice", "alice-pw");
		Platform.waitFor("login", () -> game.uid != null);
		System.out.println("sent to Unity: " + UnityPlayer.sent);

		game.SetZone("1", "s1");
		game.Pay("30 gold order-example");
		// Platform.nextStarted returns the intent MainActivity started, and the recharge screen is
		// then built from it by hand.
		Intent recharge = Platform.nextStarted(game);
		System.out.println("player pays from the wallet");
		Robolectric.buildActivity(BuyRechargeActivity.class, recharge).setup().get()
				.findViewById(Util.getResID(game, "ledi_recharge_pay", "id")).performClick();
		// paySuccess is observed through the "pay" log tag, whose first message is the paying uid.
		Platform.waitFor("paySuccess", () -> !ShadowLog.getLogsForTag("pay").isEmpty());
		System.out.println("paySuccess: " + ShadowLog.getLogsForTag("pay").get(0).msg);

		game.Exit();
		Platform.waitFor("quit dialog", () -> true);
		System.out.println("player chooses to keep playing");
		// "retain" keeps the game open, so the last line is expected to print true.
		ShadowDialog.getLatestDialog().findViewById(Util.getResID(game, "retain", "id")).performClick();
		System.out.println("still running: " + !game.isFinishing());
	}
}
