/*
 * Downloads an APK on a background thread into the app's external cache directory, then opens the
 * system install screen for it. The listener hears onStart before the download and onComplete
 * after the install screen is started, both on the main thread. A download failure is only
 * printed, so onComplete is then never called. getDefault keeps one instance and replaces it when
 * called with a different Context.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** 后台下载 APK 后打开安装界面 */
public class AutoInstaller_APK {

	public interface OnStateChangedListener {
		void onStart();

		void onComplete();

		void onNeed2OpenService();
	}

	private static AutoInstaller_APK instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnStateChangedListener listener;

	private AutoInstaller_APK(Context context) {
		this.context = context;
	}

	public static AutoInstaller_APK getDefault(Context context) {
		// Compared by reference, so any other Context object gives a new instance and drops the
		// previous listener.
		if (instance == null || instance.context != context) {
			instance = new AutoInstaller_APK(context);
		}
		return instance;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void installFromUrl(final String url) {
		new Thread() {
			@Override
			public void run() {
				// Posted to the main thread so the listener can touch views.
				handler.post(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onStart();
					}
				});
				try {
					// The file is named after the text following the url's last '/', and is
					// overwritten if it already exists.
					final File apk = new File(context.getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1));
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					// The install intent is started only after the file is fully written and
					// closed.
					handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK is needed because the stored Context need not be an
							// Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							context.startActivity(intent);
							if (listener != null)
								listener.onComplete();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
