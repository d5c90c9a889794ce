/*
 * Base for the Robolectric tests. Before each test it copies the sample campaign into a temporary
 * folder and starts AdsServer on that copy, with the sample folder as its image folder; after the
 * test it stops the server. The helpers launch the app the way the launcher does and pump the main
 * looper until a condition holds. campaign and ad rewrite the copied config in the JSON shape that
 * the server returns.
 */
package com.minemex.cityphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adsserver.AdsServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

// What the host does for each test: the ads server stand-in on the test's campaign, and launches
// of the app as the launcher makes them.
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	/**
	 * A relative path, so the tests must run from the project root.
	 */
	static final File SAMPLE = new File("stubs/server/sample");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected AdsServer server;
	protected File config;

	@Before
	public void startServer() throws IOException {
		// campaign() edits only this copy, so the sample stays untouched and each test starts from
		// it.
		config = new File(tmp.getRoot(), "config.json");
		Files.copy(new File(SAMPLE, "config.json").toPath(), config.toPath());
		server = new AdsServer(config, SAMPLE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static Activity launch() throws ClassNotFoundException {
		// The launcher intent names the main activity, and setup() takes it through create, start
		// and resume.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(main, launcher).setup().get();
	}

	// runs the main looper until done holds, for Volley's and AsyncTask's deliveries
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Idling delivers results posted from background threads, and the sleep gives those
			// threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked once more after the ten-second deadline, so a timeout fails the test.
		assertTrue("timed out", done.getAsBoolean());
	}

	protected void campaign(String configId, String startup, String exit) throws IOException {
		// The arguments go in unescaped. For example, campaign("5", ad(...), "") writes
		// {"config_id":"5","adds":{"startup":[{...}],"exit":[]}}.
		Files.writeString(config.toPath(), "{\"config_id\":\"" + configId + "\",\"adds\":{\"startup\":[" + startup
				+ "],\"exit\":[" + exit + "]}}");
	}

	protected static String ad(String pkg, String slno, String image, String dtype) {
		String url = dtype.equals("APK") ? "http://ads.example/apk/" + slno + ".apk"
				: "https://play.google.com/store/apps/details?id=" + pkg;
		return "{\"package\":\"" + pkg + "\",\"slno\":\"" + slno + "\",\"appname\":\"App " + slno + "\",\"gurl\":\""
				+ url + "\",\"addicon\":\"http://ads.example/images/" + image + "\",\"dtype\":\"" + dtype + "\"}";
	}
}
