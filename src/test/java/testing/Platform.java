/*
 * Helpers for Robolectric tests. start makes a temporary folder holding a copy of
 * float_window_icon_up.png as quit.png and a seeded random newgame.apk, runs one PlatformServer
 * over that folder and stubs/platform.json, and routes the JVM's HTTP traffic to it through the
 * proxy settings. The login, intent and popup helpers read Robolectric shadows, waitFor steps the
 * main looper until a condition holds, and exitStatusOf catches System.exit.
 */
package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Random;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import stubs.PlatformServer;

/** Starts the platform stand-in once, points the JVM's HTTP proxy at it, and waits on the main looper. */
public final class Platform {
	public static PlatformServer server;
	public static File files;

	/**
	 * Only the first call creates the folder and the server. Every call sets the proxy properties
	 * again, pointing them at the same port.
	 */
	public static synchronized PlatformServer start() throws Exception {
		if (server == null) {
			files = Files.createTempDirectory("platform-files").toFile();
			// The relative source path, like stubs/platform.json below, resolves against the JVM's
			// working directory.
			Files.copy(new File("src/main/res/drawable/float_window_icon_up.png").toPath(), new File(files, "quit.png").toPath());
			byte[] apk = new byte[150001];
			// The fixed seed 7 gives the same 150001 bytes on every run.
			new Random(7).nextBytes(apk);
			Files.write(new File(files, "newgame.apk").toPath(), apk);
			server = new PlatformServer(new File("stubs/platform.json"), files);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** The game server's URL (Client_Url): the same stand-in, reached directly. */
	public static String clientUrl() {
		// Reads server.port(), so start must have run first; otherwise this throws
		// NullPointerException.
		return "http://127.0.0.1:" + server.port() + "/game/check";
	}

	/** Fills the last login dialog shown and presses its login button. */
	public static Dialog login(Activity activity, String account, String password) {
		Dialog dialog = null;
		// Keeps the last MainPagerActivityDialog in the list. If none was shown, dialog stays null
		// and the first findViewById throws NullPointerException.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof MainPagerActivityDialog) {
				dialog = shown;
			}
		}
		((EditText) dialog.findViewById(Util.getResID(activity, "ledi_login_account", "id"))).setText(account);
		((EditText) dialog.findViewById(Util.getResID(activity, "ledi_login_password", "id"))).setText(password);
		dialog.findViewById(Util.getResID(activity, "ledi_login_btn", "id")).performClick();
		return dialog;
	}

	/** Waits for the next activity that the given activity starts. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda hand the intent back. getNextStartedActivity removes
		// what it returns, so a later call will not see this intent again.
		waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Whether the last popup shown (the float button after a login) is on screen. */
	public static boolean floatShown(Activity activity) {
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		// A popup that was shown and then dismissed also gives false.
		return popup != null && popup.isShowing();
	}

	/** Runs action with System.exit refused; returns the exit status it asked for, or null. */
	public static Integer exitStatusOf(Runnable action) {
		// Whatever manager was installed is put back in the finally block.
		SecurityManager none = System.getSecurityManager();
		Integer[] status = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps this manager from blocking the
			// setSecurityManager call in finally, and from blocking other calls the action makes.
			public void checkPermission(Permission perm) { }
			// Records the code, then throws, so the JVM keeps running and the action unwinds to
			// the catch below.
			public void checkExit(int code) { status[0] = code; throw new SecurityException("exit " + code); }
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the refused exit
		} finally {
			System.setSecurityManager(none);
		}
		// Null when the action ended without calling System.exit.
		return status[0];
	}

	/** Runs the main looper, moving its clock on, until done holds; fails after about 15 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		// 750 rounds move the looper clock 75 s in all. They sleep at least 750 × 20 ms = 15 s of
		// real time before failing.
		for (int i = 0; i < 750; i++) {
			// Moves the main looper's clock 100 ms and runs every task now due, so postDelayed
			// work fires without a real wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				// The real pause gives other threads, such as the server's handler threads, time
				// to finish before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}
}
