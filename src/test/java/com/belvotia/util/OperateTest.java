package com.belvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Platform;

@RunWith(RobolectricTestRunner.class)
public class OperateTest {
	final List<String> events = new ArrayList<String>();
	Activity activity;

	final CallbackListener callback = new CallbackListener() {
		public void loginReback(String session, String uid) { events.add("login " + uid + " " + session); }
		public void loginBackKey(boolean isLoached) { events.add("back " + isLoached); }
		public boolean init(boolean ok) { events.add("init " + ok); return ok; }
	};
	final LoadPayCallBackLinstener payBack = new LoadPayCallBackLinstener() {
		public void isloadBack(boolean load) { }
		public void isPayBack(boolean isPay) { events.add("payBack " + isPay); }
	};

	@Before
	public void setUp() throws Exception {
		Platform.start();
		activity = Robolectric.setupActivity(Activity.class);
	}

	void init(String gid) {
		Operate.init(activity, gid, "com.example.game", "com.example.game.Main", callback, payBack);
		Platform.waitFor("init", () -> events.contains("init true") || events.contains("init false"));
	}

	@Test
	public void initFetchesTheGameAndPostsTheDevice() {
		init("2671");
		assertEquals("[init true]", events.toString());
		assertEquals("1001", Conet.qid);
		Platform.waitFor("ip", () -> "127.0.0.1".equals(Conet.ip_imei));
		Platform.waitFor("device", () -> Platform.server.devices.contains("2671 " + Conet.imei2 + " 127.0.0.1")
				|| Platform.server.devices.contains("2671 " + Conet.imei2 + " "));
	}

	@Test
	public void initOfAnUnknownGameFails() {
		init("9999");
		assertEquals("[init false]", events.toString());
	}
}
