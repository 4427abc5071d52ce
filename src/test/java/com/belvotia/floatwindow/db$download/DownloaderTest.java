/*
 * Robolectric test checking that a resumed download asks the server only for the missing part. It
 * writes a local copy whose last 1000 bytes are zeroed, stores a DownloadInfo marking the rest
 * complete, then starts Downloader and waits for its callback. It passes only if the callback
 * reports the url, the file matches the real APK byte for byte, the server saw exactly one more
 * request for the path, and the download record is gone afterwards.
 */
package com.belvotia.floatwindow.db$download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvotia.floatwindow.util.Const;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Platform;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	@Test
	public void aSecondStartAsksOnlyForWhatIsMissing() throws Exception {
		Platform.start();
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://api.gamesdk.example/files/newgame.apk";
		byte[] apk = Files.readAllBytes(new File(Platform.files, "newgame.apk").toPath());
		File local = new File(Const.EXTRA_BOOTPATH, "resumed.apk");
		local.getParentFile().mkdirs();
		byte[] left = apk.clone();
		// Zeroing the tail means a byte-for-byte match proves those bytes were written again; a
		// 5000-byte APK keeps 4000 original bytes here.
		Arrays.fill(left, apk.length - 1000, apk.length, (byte) 0);
		Files.write(local.toPath(), left);
		SQLiteHelper helper = new SQLiteHelper(app);
		helper.initDownloadDao();
		DownloadInfo info = new DownloadInfo();
		// Set to the last byte index, so with compeleteSize at length minus 1000 exactly 1000
		// bytes remain.
		info.endPos = apk.length - 1;
		info.compeleteSize = apk.length - 1000;
		info.url = url;
		helper.downloadDao.create(info);

		// Counted before starting, so the final assertion measures only the requests made by this
		// download.
		int requests = Collections.frequency(Platform.server.requests, "/files/newgame.apk");
		// A one-element array lets the anonymous callback store its result where the test can read
		// it.
		String[] done = new String[1];
		Downloader downloader = new Downloader(url, local.getPath(), 4, app, null, helper);
		downloader.setCallBack(new Downloader.Callback() {
			public void finishDown(String finished) { done[0] = finished; }
			public void errorDown(String msg) { done[0] = msg; }
		});
		downloader.getDownloaderInfors();
		// Either callback ends the wait; an error message lands in done[0] and then fails the url
		// assertion.
		Platform.waitFor("download", () -> done[0] != null);
		assertEquals(url, done[0]);
		assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
		assertEquals(requests + 1, Collections.frequency(Platform.server.requests, "/files/newgame.apk"));
		assertTrue(helper.downloadDao.queryForAll().isEmpty());
	}
}
