/*
 * Robolectric tests that drive PandaThemeActivity through a launcher download against a local
 * HttpServer serving files from a per-test temporary folder. JVM proxy properties route the
 * download's HTTP request to that server without changing its address. The shared helpers from
 * PandaThemeActivityTest start the activity, click dialogs and idle the main looper until
 * background work lands. The cases cover a full download ending at the installer, a 404 ending in
 * a failure dialog, an offline start that only shows a toast, and a request that never gets an
 * answer while the buttons, Back and exit are used.
 */
package com.nd.android.pandatheme;

import static com.nd.android.pandatheme.PandaThemeActivityTest.BUNDLED;
import static com.nd.android.pandatheme.PandaThemeActivityTest.DOWNLOADED;
import static com.nd.android.pandatheme.PandaThemeActivityTest.clickDialog;
import static com.nd.android.pandatheme.PandaThemeActivityTest.delete;
import static com.nd.android.pandatheme.PandaThemeActivityTest.latestDialogTitle;
import static com.nd.android.pandatheme.PandaThemeActivityTest.start;
import static com.nd.android.pandatheme.PandaThemeActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.smarthome.p_2014Thevan20140128.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import stub.DownloadServer;

/** The launcher downloaded from the stand-in server, and Back while it downloads, through the Activity as a person uses it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Each test gets an empty folder, and a file named PACKAGENAME.apk placed in it is what the
	 * server returns.
	 */
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = DownloadServer.start(0, served.getRoot());
		// the code's own address stays: the JVM's proxy settings send its request to the stand-in
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Cleared so that the proxy routing does not carry over into later tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Apply, Install with neither package at hand, and the download dialog's Start. */
	private PandaThemeActivity download(boolean online) throws Exception {
		PandaThemeActivity a = start();
		// With both package files gone, Install falls through to the download dialog.
		delete(BUNDLED);
		delete(DOWNLOADED);
		a.findViewById(R.id.btn_apply).performClick();
		// The first positive button is the no-launcher dialog's Install; the second is the
		// download dialog's Start.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		if (!online) {
			// Going offline between the two clicks means only Start sees the network as down.
			shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return a;
	}

	private static ShadowNotificationManager notifications(Context ctx) {
		return shadowOf(ctx.getSystemService(NotificationManager.class));
	}

	private static String notificationText(Context ctx) {
		Notification n = notifications(ctx).getNotification(1000);
		// The notification's RemoteViews are inflated into a throwaway parent so that the text the
		// activity set can be read.
		TextView text = n.contentView.apply(ctx, new FrameLayout(ctx)).findViewById(R.id.notify_textView);
		return text.getText().toString();
	}

	@Test
	public void downloadSavesLauncherAndHandsItToInstaller() throws Exception {
		// A fixed seed gives the same bytes on each run, and 50000 bytes take several 8192-byte
		// reads, so progress is refreshed along the way.
		byte[] launcher = new byte[50000];
		new Random(1).nextBytes(launcher);
		Files.write(served.newFile("com.nd.android.smarthome.apk").toPath(), launcher);

		PandaThemeActivity a = download(true);
		// The installer is started only after the file is written, so waiting for it waits out the
		// whole download.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertArrayEquals(launcher, Files.readAllBytes(DOWNLOADED.toPath()));
		assertEquals(a.getString(R.string.download_success), notificationText(a));
		Intent installer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(DOWNLOADED), installer.getData());
	}

	@Test
	public void failedDownloadSaysSoAndOffersRetry() throws Exception {
		PandaThemeActivity a = download(true); // the stand-in has no such package: 404
		waitFor(() -> a.getString(R.string.download_fail).equals(latestDialogTitle()));
		assertEquals(a.getString(R.string.download_fail), notificationText(a));
		// The failed download deletes whatever it had written.
		assertFalse(DOWNLOADED.exists());
	}

	@Test
	public void offlineDownloadOnlyTells() throws Exception {
		PandaThemeActivity a = download(false);
		assertEquals(a.getString(R.string.network_fail_tip), ShadowToast.getTextOfLatestToast());
		// There is no notification at all, because the download never started.
		assertNull(notifications(a).getNotification(1000));
	}

	@Test
	public void whileDownloadingButtonsWaitAndBackOffersExit() throws Exception {
		PandaThemeActivity a;
		// This loopback socket never accepts: the connection waits in its backlog of one, and the
		// request waits for a reply that never comes.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // never answers
			a = download(true);
			// The notification appears once the download starts and stays while the request hangs.
			waitFor(() -> notifications(a).getNotification(1000) != null);

			// Earlier toasts are cleared so that each check below sees only the toast from its own
			// click.
			ShadowToast.reset();
			a.findViewById(R.id.btn_apply).performClick();
			assertEquals(a.getString(R.string.download_ing), ShadowToast.getTextOfLatestToast());
			a.findViewById(R.id.btn_down_more).performClick();
			assertEquals(a.getString(R.string.download_tip), ShadowToast.getTextOfLatestToast());

			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(a.getString(R.string.exit), latestDialogTitle());
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			// Confirming exit cancels the progress notification.
			assertNull(notifications(a).getNotification(1000));
			assertTrue(a.isFinishing());

			PandaThemeActivity again = start(); // reopened while the download still runs
			again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertTrue(again.isFinishing());
		}
		// the closed socket ends the request: the download fails and says so, but not on the finished screen
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Download));
		// This runs whatever the error path posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(notifications(a).getNotification(1000));
		assertEquals(a.getString(R.string.exit), latestDialogTitle());
	}
}
