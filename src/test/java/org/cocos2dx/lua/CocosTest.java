/*
 * Tests the Cocos PlatformSDK and StorageUtil, plus the library's DownloaderService. loggedIn
 * builds a PlatformSDK on a new activity and logs it in with a chosen open id. Effects are read
 * from the shared OpenSDK proxy, whose calls list records every SDK call, and from
 * Cocos2dxActivity.sent. Because these lists are shared, tests compare sizes or list tails rather
 * than whole contents. Storage and download tests set static context or Robolectric environment
 * state themselves before calling in.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belvotia.floatwindow.service.DownloaderService;
import com.proxy.OpenSDK;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import testing.Platform;

@RunWith(RobolectricTestRunner.class)
public class CocosTest {
	final OpenSDK proxy = OpenSDK.getInstance();

	/**
	 * getUID then reads "htby_" plus the given open id.
	 */
	PlatformSDK loggedIn(String openId) {
		PlatformSDK sdk = new PlatformSDK(Robolectric.setupActivity(Activity.class));
		proxy.setAccount(openId);
		sdk.doLogin(false);
		return sdk;
	}

	@Test
	public void loginSwitchAndLogout() {
		PlatformSDK sdk = loggedIn("42");
		assertEquals("htby_42", sdk.getUID());
		Cocos2dxActivity.sent.clear();
		proxy.setAccount("43");
		// Logging in with true sends nativeReLogin with the previous uid to Lua, and then the new
		// account takes over. A plain doLogin(false) while logged in makes no SDK call at all.
		sdk.doLogin(true);
		assertEquals("[nativeReLogin(htby_42)]", Cocos2dxActivity.sent.toString());
		assertEquals("htby_43", sdk.getUID());
		int calls = proxy.calls.size();
		sdk.doLogin(false);
		assertEquals(calls, proxy.calls.size());
		proxy.setAccount(null);
		// Logout empties the uid, and the second Lua message is another nativeReLogin carrying the
		// last uid.
		sdk.doLogout();
		assertEquals("", sdk.getUID());
		assertEquals("nativeReLogin(htby_43)", Cocos2dxActivity.sent.get(1));
	}

	@Test
	public void payBuildsTheProductFromTheTables() {
		PlatformSDK sdk = loggedIn("44");
		// An amount of 100 is expected to map to product "1" priced 1000. The order number is the
		// uid, a dash and the first argument: "htby_44" + "-" + "7" gives "htby_44-7".
		sdk.onPay("7", "100", "", "");
		assertEquals("1", proxy.lastPay.getProductId());
		assertEquals("购买100元宝", proxy.lastPay.getProductName());
		assertEquals(1000, proxy.lastPay.getPrice());
		assertEquals("htby_44-7", proxy.lastPay.getOrderNo());
	}

	@Test
	public void roleDataGoesToTheSdkWithItsScene() {
		PlatformSDK sdk = loggedIn("45");
		// roleCTime is expected to be the ten characters starting at index 6 of the first field,
		// "ghij123456". The scene id is 1 for onEnter, 2 for onCreateRole and 4 for onLevelUp, and
		// isNewRole is true only for 2.
		String role = "abcdefghij1234567890&hero&1203&s3&15";
		int[] scenes = { 1, 2, 4 };
		String[] commands = { "onEnter", "onCreateRole", "onLevelUp" };
		for (int i = 0; i < 3; i++) {
			sdk.onExtraCall(commands[i], role);
			Map<String, Object> data = proxy.lastRoleData;
			assertEquals(scenes[i], data.get("scene_id"));
			assertEquals("39767890", data.get("roleId"));
			assertEquals("ghij123456", data.get("roleCTime"));
			assertEquals(scenes[i] == 2, data.get("isNewRole"));
		}
		int calls = proxy.calls.size();
		// An unknown command such as onChat is not forwarded to the SDK.
		sdk.onExtraCall("onChat", role);
		assertEquals(calls, proxy.calls.size());
	}

	@Test
	public void lifecycleAndExtraCallsReachTheirTargets() {
		PlatformSDK sdk = loggedIn("46");
		sdk.onStart();
		sdk.onResume();
		sdk.onPause();
		sdk.onStop();
		sdk.onDestroy();
		String calls = proxy.calls.toString();
		assertTrue(calls, calls.endsWith("onStart, onResume, onPause, onStop, onDestroy]"));
		sdk.callSDKExtra("share", "x");
		// callSDKExtra sends its two arguments to Lua as nativeOnSdkExtra.
		assertTrue(Cocos2dxActivity.sent.contains("nativeOnSdkExtra(share, x)"));
	}

	@Test
	public void storagePicksTheRoomiestFolderSavesAndReusesIt() {
		Application app = RuntimeEnvironment.getApplication();
		StorageUtil.context = app;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 51200 available blocks at ShadowStatFs's default 4096-byte block size are 209,715,200
		// bytes, which getAvailableMemorySize reports as 200.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 51200, 51200);
		// clean drops the cached choice so the folder is chosen again. The chosen folder is saved
		// in preferences under "filesDir".
		StorageUtil.clean();
		String dir = StorageUtil.getOptimalFilesDir();
		assertTrue(dir, dir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
		assertTrue(new File(dir).isDirectory());
		assertEquals(dir, StorageUtil.getPreferences().getString("filesDir", null));
		assertEquals(200, StorageUtil.getAvailableMemorySize());

		StorageUtil.clean();
		// A saved folder is returned as stored once the cache is cleared.
		StorageUtil.getPreferences().edit().putString("filesDir", "/saved/").commit();
		assertEquals("/saved/", StorageUtil.getOptimalFilesDir());
		StorageUtil.clean();
		// With external storage removed and nothing saved, the app's files folder with a trailing
		// slash is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(app.getFilesDir().getAbsolutePath() + "/", StorageUtil.getOptimalFilesDir());
	}

	@Test
	public void downloadServiceFetchesTheFileWholeThenOffersToInstallIt() throws Exception {
		Platform.start();
		Context app = RuntimeEnvironment.getApplication();
		// The server's request log is shared across tests, so earlier requests for this file are
		// counted first.
		int requests = Collections.frequency(Platform.server.requests, "/files/newgame.apk");
		Intent start = new Intent().putExtra("url", "http://api.gamesdk.example/files/newgame.apk");
		Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		Intent[] install = new Intent[1];
		Platform.waitFor("install", () -> (install[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(Files.readAllBytes(new File(Platform.files, "newgame.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// One complete download is expected to make exactly five requests for the file, and to
		// leave a single notification.
		assertEquals(requests + 5, Collections.frequency(Platform.server.requests, "/files/newgame.apk"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());

		start.putExtra("url", "http://api.gamesdk.example/files/missing.apk");
		// A missing file must end in the 404 failure toast.
		Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 2);
		Platform.waitFor("error toast", () -> "下载失败：404".equals(ShadowToast.getTextOfLatestToast()));
	}
}
