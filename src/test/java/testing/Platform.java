package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.PlatformServer;

/** Starts the platform stand-in once, points the JVM's HTTP proxy at it, and waits on the main looper. */
public final class Platform {
	public static PlatformServer server;
	public static File files;

	public static synchronized PlatformServer start() throws Exception {
		if (server == null) {
			files = Files.createTempDirectory("platform-files").toFile();
			server = new PlatformServer(new File("stubs/platform.json"), files);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** The game server's URL (Client_Url): the same stand-in, reached directly. */
	public static String clientUrl() {
		return "http://127.0.0.1:" + server.port() + "/game/check";
	}

	/** Runs the main looper, moving its clock on, until done holds; fails after about 15 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}
}
