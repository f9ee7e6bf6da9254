/*
 * Tests the download of a language database from the items button: the progress dialog, the
 * success and error toasts, cancelling, and when a database counts as downloaded. Each test stores
 * its language in the "Items" preferences before launching the home screen. The first click on
 * items downloads the database instead of opening the list, and only a later click, once the file
 * is in place, starts ActivityItems. The test servers listen on port 80, and the After method
 * stops the app server after each test.
 */
package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Values stored under "language" in the preferences; the last test expects language 0 to count
	 * as downloaded with no file at all.
	 */
	private static final int SPANISH = 1, GERMAN = 3;

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = context.getSharedPreferences("Items", 0);
	private AppServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private ActivityMain homeIn(int language) {
		settings.edit().putInt("language", language).apply();
		ActivityMain main = ActivityMainTest.launch();
		return main;
	}

	@Test
	public void downloadsTheLanguageThenOpensItsList() throws Exception {
		server = AppServer.start(80, new File("stubs/www"));
		ActivityMain main = homeIn(SPANISH);
		main.findViewById(R.id.btn_items).performClick();
		// The progress dialog is a static field of DatabaseHelper, read here while the download is
		// still running.
		Dialog dialog = DatabaseHelper.mDbDownloadProgress;
		assertEquals("Downloading Spanish database…", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		// The download finishes after the click returns, so the test waits for the success toast
		// before checking the dialog.
		Wait.until(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.prg_progress)).getProgress());
		assertFalse(dialog.isShowing());
		// A click that downloads starts no activity; the list opens only on the next click.
		assertNull(shadowOf(main).getNextStartedActivity());
		// On success the current app version is also recorded, which isDbDownloaded requires.
		assertEquals(DatabaseHelper.getAppVersion(context), settings.getInt("appVersion", 0));

		main.findViewById(R.id.btn_items).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityItems items = Robolectric.buildActivity(ActivityItems.class, intent).setup().get();
		ListView list = (ListView) items.findViewById(R.id.list_items);
		Wait.until(() -> list.getAdapter() != null);
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_title);
		// The first row comes from the downloaded Spanish database.
		assertEquals("Amuleto de Sauce", first.getText().toString());
	}

	@Test
	public void aLanguageTheServerLacksEndsInAnError() throws Exception {
		server = AppServer.start(80, new File("stubs/www"));
		ActivityMain main = homeIn(GERMAN);
		main.findViewById(R.id.btn_items).performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
		// A failed download leaves neither a file nor a recorded version.
		assertFalse(context.getFileStreamPath("lolitems_de.sqlite").exists());
		assertFalse(settings.contains("appVersion"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void cancelLeavesNoPartialFile() throws Exception {
		// A server that sends part of the file, then waits.
		CountDownLatch cancelled = new CountDownLatch(1);
		// Takes port 80 in place of the app server, so the app's download request reaches this
		// handler.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		slow.createContext("/", exchange -> {
			// Announces 100000 bytes but sends only 4096 for now, so the download stays in
			// progress until the latch is released.
			exchange.sendResponseHeaders(200, 100000);
			exchange.getResponseBody().write(new byte[4096]);
			exchange.getResponseBody().flush();
			try {
				cancelled.await();
				exchange.getResponseBody().write(new byte[4096]);
			} catch (Exception ignored) {
			}
			exchange.close();
		});
		slow.start();
		try {
			ActivityMain main = homeIn(SPANISH);
			main.findViewById(R.id.btn_items).performClick();
			File file = context.getFileStreamPath("lolitems_es.sqlite");
			// Waits until the first chunk has reached the file, so the cancel interrupts a partial
			// download.
			Wait.until(() -> file.length() > 0);
			DatabaseHelper.mDbDownloadProgress.findViewById(R.id.btn_cancel).performClick();
			// Runs the pending main-thread work, so the cancel is handled before the server is
			// allowed to go on.
			shadowOf(Looper.getMainLooper()).idle();
			// Releasing the latch lets the handler write more and close the exchange, so the
			// download's blocked read returns and the cancel can take effect.
			cancelled.countDown();
			Wait.until(() -> !file.exists());
			// The wake lock held during the download must be released once the cancelled download
			// has ended.
			Wait.until(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
			assertFalse(settings.contains("appVersion"));
			assertFalse(DatabaseHelper.isDbDownloaded(context, SPANISH));
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void aDatabaseCountsAsDownloadedWithFileAndVersion() throws Exception {
		assertTrue(DatabaseHelper.isDbDownloaded(context, 0));
		// An empty file with no recorded appVersion does not count. Both the file and the version
		// are needed, and deleting the file makes it not count again.
		new FileOutputStream(context.getFileStreamPath("lolitems_es.sqlite")).close();
		assertFalse(DatabaseHelper.isDbDownloaded(context, SPANISH));
		settings.edit().putInt("appVersion", DatabaseHelper.getAppVersion(context)).apply();
		assertTrue(DatabaseHelper.isDbDownloaded(context, SPANISH));
		context.deleteFile("lolitems_es.sqlite");
		assertFalse(DatabaseHelper.isDbDownloaded(context, SPANISH));
	}
}
