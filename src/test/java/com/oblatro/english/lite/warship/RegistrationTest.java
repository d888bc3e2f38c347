/*
 * Starts a local RegistrarServer on the port of the app's registrar_url string before each test
 * and stops it after. Each test lets the splash screen run out, then checks the records the server
 * received and the registry.txt file the app writes in its files directory.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import registrar.RegistrarServer;

public class RegistrationTest extends AppTest {
	private RegistrarServer registrar;

	@Before
	public void startRegistrar() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		registrar = new RegistrarServer(Uri.parse(app.getString(R.string.registrar_url)).getPort());
	}

	@After
	public void stopRegistrar() {
		registrar.stop();
	}

	private static File registry() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "registry.txt");
	}

	private static String registered() {
		try {
			// A missing file reads as empty, so waiting for "true" keeps polling until the app has
			// written it.
			return registry().exists() ? new String(Files.readAllBytes(registry().toPath())) : "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app and lets its splash run out, so that a registration it sends has arrived. */
	private static void start() {
		nextScreen(open(SplashActivity.class), MenuActivity.class);
	}

	@Test
	public void theFirstStartRegistersTheDownloadOnce() {
		start();
		waitFor("registry.txt", () -> "true".equals(registered()));
		assertEquals(1, registrar.records.size());
		Map<String, String> record = registrar.records.get(0);
		assertEquals("com.oblatro.english.lite.warship", record.get("app_id"));
		assertEquals("1.0", record.get("app_version"));
		assertEquals("SDK:35", record.get("device_os_version"));

		// Starting again with the file in place must not send a second record.
		start();
		assertEquals(1, registrar.records.size());
	}

	@Test
	public void withoutANetworkNothingIsSent() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app must send nothing and leave no registry file.
		shadowOf(network).setActiveNetworkInfo(null);
		start();
		assertEquals(0, registrar.records.size());
		assertFalse(registry().exists());
	}
}
