/*
 * Drives Operate end to end against the platform server started by Platform.start. It covers init,
 * login, the notice dialog, Baidu login and pay, wallet, real-name, card and quick payments, quit
 * dialogs and toasts. Every listener appends a short string to events, so tests assert on that
 * ordered list or wait for a string with Platform.waitFor. Operate and Conet keep static state, so
 * each test calls init itself. Payment tests log in first, since the uid in the expected payment
 * event comes from that login.
 */
package com.belvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.sdk.BDCallBack;
import com.belvotia.sdk.SdkCycle;
import com.belvotia.sdk.SdkExit;
import com.belvotia.sdk.SdkInit;
import com.belvotia.view.Ledi_dialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Platform;

@RunWith(RobolectricTestRunner.class)
public class OperateTest {
	/**
	 * Ordered log of every listener result in one test. Each test gets a fresh instance, so the
	 * list starts empty, and init always puts its own entry first.
	 */
	final List<String> events = new ArrayList<String>();
	Activity activity;

	/**
	 * Each method records its arguments as one exact string, such as "login 10001" or "back
	 * false", which the assertions and await match character for character.
	 */
	final CallbackListener callback = new CallbackListener() {
		public void loginReback(String session, String uid) { events.add("login " + uid); }
		public void loginBackKey(boolean isLoggedIn) { events.add("back " + isLoggedIn); }
		public boolean init(boolean ok) { events.add("init " + ok); return ok; }
	};
	/**
	 * isloadBack records nothing, so load results never appear in events.
	 */
	final LoadPayCallBackLinstener payBack = new LoadPayCallBackLinstener() {
		public void isloadBack(boolean load) { }
		public void isPayBack(boolean isPay) { events.add("payBack " + isPay); }
	};
	final PayCallBack payCallBack = new PayCallBack() {
		public void paySuccess(String uid, int money) { events.add("paid " + uid + " " + money); }
		public void payFail(String errorMsg) { events.add("failed " + errorMsg); }
	};
	final Operate.QuitListener quit = new Operate.QuitListener() {
		public void isComeForum(boolean isForum) { events.add("quit " + isForum); }
	};

	@Before
	public void setUp() throws Exception {
		Platform.start();
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Waits for either outcome, because an unknown game id or an unreachable platform ends in
	 * "init false" rather than in an exception.
	 */
	void init(String gid) {
		Operate.init(activity, gid, "com.example.game", "com.example.game.Main", callback, payBack);
		Platform.waitFor("init", () -> events.contains("init true") || events.contains("init false"));
	}

	void await(String event) {
		Platform.waitFor(event, () -> events.contains(event));
	}

	/**
	 * Ids are looked up by layout name through Util.getResID, so views are found the same way the
	 * library finds them.
	 */
	View view(Dialog dialog, String id) {
		return dialog.findViewById(Util.getResID(activity, id, "id"));
	}

	/**
	 * Opens the login screen through Operate.startMain and lets Platform fill in and submit the
	 * account fields.
	 */
	void login(String account, String password) {
		Operate.startMain(activity);
		Platform.login(activity, account, password);
	}

	@Test
	public void initFetchesTheGameAndPostsTheDevice() {
		init("2671");
		assertEquals("[init true]", events.toString());
		assertEquals("1001", Conet.qid);
		// The IP is filled in after init returns, so the test waits for it before checking the
		// device report. Either report form is accepted: with the IP or with an empty IP field.
		Platform.waitFor("ip", () -> "127.0.0.1".equals(Conet.ip_imei));
		Platform.waitFor("device", () -> Platform.server.devices.contains("2671 " + Conet.imei2 + " 127.0.0.1")
				|| Platform.server.devices.contains("2671 " + Conet.imei2 + " "));
	}

	@Test
	public void initOfAnUnknownGameOrWithoutThePlatformFails() {
		init("9999");
		assertEquals("[init false]", events.toString());
		events.clear();
		// Pointing the HTTP proxy at port 1 makes platform requests fail, so even the known game
		// id reports false.
		System.setProperty("http.proxyPort", "1");
		init("2671");
		assertEquals("[init false]", events.toString());
	}

	@Test
	public void loginSetsTheSessionAndWelcomesThePlayer() {
		init("2671");
		login("alice", "alice-pw");
		await("login 10001");
		assertEquals("alice", Conet.userName);
		// The session id handed out at login is expected to be 32 characters long.
		assertEquals(32, Conet.session_id.length());
		TextView welcome = (TextView) ShadowToast.getLatestToast().getView()
				.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		assertEquals("alice", welcome.getText().toString());
	}

	@Test
	public void loginErrorsEmptyFieldsAndCancel() {
		init("2671");
		login("alice", "wrong");
		// The wrong password reaches the server and produces the error toast. The request count is
		// taken afterwards, so the check below shows that the empty-password attempt sends
		// nothing.
		Platform.waitFor("error toast", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		int requests = Platform.server.requests.size();
		Dialog dialog = Platform.login(activity, "alice", "");
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, Platform.server.requests.size());
		// Cancelling the login dialog reports loginBackKey(false), and no login event follows.
		dialog.cancel();
		await("back false");
		assertFalse(events.toString().contains("login"));
	}

	@Test
	public void noticeDialogComesBeforeLogin() {
		// Game 2673 shows a Ledi_dialog notice before login. Its button dismisses it, and the
		// login dialog, MainPagerActivityDialog, comes next.
		init("2673");
		Operate.startMain(activity);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof Ledi_dialog);
		view(notice, "c1wan_log_dialog_btn").performClick();
		assertFalse(notice.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog);
	}

	@Test
	public void baiduGameStartsBaiduAndLogsInThroughIt() {
		// Game 2672 goes through BDGameSDK: init registers 5001, and a null account gives the
		// login-failed toast. An account with an empty token is refused by the platform and its
		// dialog is closed. A full account logs in as "bd" plus the Baidu uid, with the token kept
		// as Conet.session_id.
		init("2672");
		assertTrue(BDGameSDK.calls.contains("init 5001"));
		BDGameSDK.setAccount(null, null);
		Operate.startMain(activity);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		BDGameSDK.setAccount("776", "");
		Operate.startMain(activity);
		Platform.waitFor("refused login", () -> "用户信息校验失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BDGameSDK.setAccount("777", "token-777");
		Operate.startMain(activity);
		await("login bd777");
		assertEquals("token-777", Conet.session_id);
		assertTrue(BDGameSDK.calls.contains("showFloatView"));
	}

	@Test
	public void walletPaymentSucceedsAndClosingTheScreenReportsIt() {
		init("2671");
		login("alice", "alice-pw");
		await("login 10001");
		// payMoney starts BuyRechargeActivity but Robolectric does not launch started activities,
		// so the screen is built by hand from the captured intent.
		Operate.payMoney("s1", activity, 1, 100, "cp-1", payCallBack);
		Intent intent = Platform.nextStarted(activity);
		assertEquals(BuyRechargeActivity.class.getName(), intent.getComponent().getClassName());
		BuyRechargeActivity screen = Robolectric.buildActivity(BuyRechargeActivity.class, intent).setup().get();
		screen.findViewById(Util.getResID(activity, "ledi_recharge_pay", "id")).performClick();
		await("paid 10001 100");
		assertTrue(screen.isFinishing());

		// A second screen built from the same intent and closed with back reports isPayBack(true)
		// and finishes, with no pay button pressed.
		BuyRechargeActivity closed = Robolectric.buildActivity(BuyRechargeActivity.class, intent).setup().get();
		closed.onBackPressed();
		assertTrue(events.contains("payBack true"));
		assertTrue(closed.isFinishing());
	}

	@Test
	public void firstPaymentAsksForTheRealNameThenFailsOnAnEmptyWallet() {
		init("2671");
		login("bob", "bob-pw");
		await("login 10002");
		// The first payment by this account waits for the real-name dialog held in Operate.dialog.
		// The number 12345 gives the failure toast and keeps the dialog open. The longer number
		// closes it and starts the recharge screen.
		Operate.payMoney("s1", activity, 1, 30, "cp-2", payCallBack);
		Platform.waitFor("real-name dialog", () -> Operate.dialog != null && Operate.dialog.isShowing());
		Dialog realName = Operate.dialog;
		((EditText) view(realName, "pay_realname")).setText("王五");
		((EditText) view(realName, "pay_realname2")).setText("12345");
		view(realName, "pay_realname_yes").performClick();
		Platform.waitFor("failure toast", () -> "身份证验证失败，请从新尝试！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) view(realName, "pay_realname2")).setText("110101199303031234");
		view(realName, "pay_realname_yes").performClick();
		Intent intent = Platform.nextStarted(activity);
		assertEquals(BuyRechargeActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(realName.isShowing());
		BuyRechargeActivity screen = Robolectric.buildActivity(BuyRechargeActivity.class, intent).setup().get();
		screen.findViewById(Util.getResID(activity, "ledi_recharge_pay", "id")).performClick();
		// This account's wallet is empty, so the payment fails and payFail receives the balance
		// message.
		await("failed 钱包余额不足");
	}

	@Test
	public void cardPaymentIsPolledUntilPaid() {
		init("2671");
		login("carol", "carol-pw");
		await("login 10003");
		// This account has one saved card. BuyRechargeDialogActivity lists it as a single child
		// view, and clicking it leads to a payment of 60.
		Operate.payMoney("s1", activity, 1, 60, "cp-3", payCallBack);
		Intent intent = Platform.nextStarted(activity);
		BuyRechargeDialogActivity screen = Robolectric.buildActivity(BuyRechargeDialogActivity.class, intent).setup().get();
		LinearLayout cards = (LinearLayout) screen.findViewById(Util.getResID(activity, "ledi_recharge_cards", "id"));
		assertEquals(1, cards.getChildCount());
		assertEquals("招商银行储蓄卡（尾号4321）", ((TextView) cards.getChildAt(0)).getText().toString());
		cards.getChildAt(0).performClick();
		await("paid 10003 60");
	}

	@Test
	public void quickPayOpensTheCardScreenForAPlayerWithCards() {
		init("2671");
		login("carol", "carol-pw");
		await("login 10003");
		Operate.payMoney("s1", activity, 1, 60, "cp-4", payCallBack);
		// The first started screen is discarded. quickPay and quickPayAndMoneylist each start the
		// card screen again once payMoney has set up an order.
		Platform.nextStarted(activity);
		Operate.quickPay();
		assertEquals(BuyRechargeDialogActivity.class.getName(), Platform.nextStarted(activity).getComponent().getClassName());
		Operate.quickPayAndMoneylist("60");
		assertEquals(BuyRechargeDialogActivity.class.getName(), Platform.nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void baiduRechargeGoesToBaiduPay() {
		init("2672");
		BDGameSDK.setAccount("778", "token-778");
		Operate.startMain(activity);
		await("login bd778");
		// The amount 6 is expected as 600 from getTotalPriceCent, that is 6 × 100, and the cp uid
		// is passed through unchanged. The order stays unpaid, so the toast carries the failure
		// reason.
		Operate.payMoney("s1", activity, 1, 6, "cp-5", payCallBack, "bd778", "元宝");
		Platform.waitFor("Baidu pay", () -> BDGameSDK.lastOrder != null);
		assertEquals(600, BDGameSDK.lastOrder.getTotalPriceCent());
		assertEquals("bd778", BDGameSDK.lastOrder.getCpUid());
		assertEquals("支付失败：unpaid", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitDialogQuitsOrStays() {
		init("2671");
		// Game 2671 shows the quit text. Clicking "quit" reports isComeForum(true) and "retain"
		// reports false, recorded in click order after the init entry.
		Operate.finishGame(activity, quit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, view(dialog, "quit_text").getVisibility());
		view(dialog, "quit").performClick();
		Operate.finishGame(activity, quit);
		view(ShadowDialog.getLatestDialog(), "retain").performClick();
		assertEquals("[init true, quit true, quit false]", events.toString());
	}

	@Test
	public void quitImageOpensTheEventPage() {
		// Game 2673 shows a quit image that loads after the dialog opens, so the test waits for
		// its drawable. Clicking it opens a web dialog that loads the event page.
		init("2673");
		Operate.finishGame(activity, quit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, view(dialog, "quit_imgs").getVisibility());
		Platform.waitFor("quit image", () -> ((android.widget.ImageView) view(dialog, "quit_check")).getDrawable() != null);
		view(dialog, "quit_check").performClick();
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		assertEquals("http://www.game-platform.example/files/event.html",
				shadowOf((android.webkit.WebView) view(page, "img_web_url")).getLastLoadedUrl());
	}

	@Test
	public void quitImageDownloadsAndInstallsTheApk() {
		// Game 2674's quit image downloads an APK instead. Once the completion toast appears, an
		// install intent for the file has been started, and the file must be whole at 150001
		// bytes.
		init("2674");
		Operate.finishGame(activity, quit);
		view(ShadowDialog.getLatestDialog(), "quit_check").performClick();
		Platform.waitFor("download", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(150001, new java.io.File(install.getData().getPath()).length());
	}

	@Test
	public void baiduGameQuitsThroughBaidu() {
		init("2672");
		// Baidu's exit replaces the quit dialog, and the listener receives false.
		Operate.finishGame(activity, quit);
		assertTrue(BDGameSDK.calls.contains("gameExit"));
		assertEquals("[init true, quit false]", events.toString());
	}

	@Test
	public void welcomeAndToasts() {
		init("2671");
		// The welcome popup shows Conet.userName. The toast shown meanwhile must still be the
		// latest once the popup has closed on its own.
		Conet.userName = "dave";
		Operate.WelcomePopWindow(activity);
		android.widget.PopupWindow welcome = shadowOf(activity.getApplication()).getLatestPopupWindow();
		TextView name = (TextView) welcome.getContentView().findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		assertEquals("dave", name.getText().toString());
		Operate.showToask("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		Platform.waitFor("welcome to close", () -> !welcome.getContentView().isAttachedToWindow());
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void baiduHelpersReachBaidu() {
		init("2672");
		BDGameSDK.setAccount("779", "token-779");
		Operate.startMain(activity);
		await("login bd779");
		// The change-account listener gives the login-failed toast for code -21. For code 0 it
		// logs the same Baidu account in again, and the wait requires that login to come later in
		// events than "changed".
		BDCallBack.suspendWindowChangeAccountListener(activity, () -> events.add("changed"));
		BDGameSDK.changeAccountListener.onResponse(-21, "", null);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		Platform.waitFor("second login", () -> events.lastIndexOf("login bd779") > events.indexOf("changed"));
		BDCallBack.setSessionInvalidListener(activity, () -> events.add("restart"));
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertTrue(events.contains("restart"));
		// Each helper leaves one call name in BDGameSDK.calls, so the last five entries must match
		// this call order.
		SdkCycle.lifeCycleBD("onResume", activity);
		SdkCycle.lifeCycleBD("onPause", activity);
		SdkExit.closeFloatViewBD(activity);
		SdkExit.logoutBD();
		SdkInit.initBDApplication(activity.getApplication());
		String calls = BDGameSDK.calls.toString();
		assertTrue(calls, calls.endsWith("onResume, onPause, closeFloatView, logout, initApplication]"));
	}
}
