/*
 * Robolectric tests of the theme screen's buttons and launch work, plus the static helpers and
 * file constants that DownloadTest shares. Activities are built through their whole lifecycle and
 * waited on until the splash closes. Launcher packages are registered in the shadow package
 * manager, and with activity checking on, starting something that nothing resolves throws as it
 * does on a device. The cases cover the layout and the bundled copy, Apply with and without a
 * startable launcher, the order in which Install picks package files, the market address by
 * language, the more-themes shop, and the package-added broadcast.
 */
package com.nd.android.pandatheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.smarthome.p_2014Thevan20140128.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PandaThemeActivityTest {
	static final String LAUNCHER = "com.nd.android.smarthome";
	/**
	 * Launch copies the bundled package here from assets, and the first test compares its bytes
	 * with the asset.
	 */
	static final File BUNDLED = new File("/sdcard/SmartHome/SmartHome.apk");
	/**
	 * This must match the path Download builds from SAVE_PATH and the packagename parameter,
	 * because the tests read and delete the download here.
	 */
	static final File DOWNLOADED = new File("/sdcard/SmartHome/com.nd.android.smarthome.apk");

	@Before
	public void noDownloadedPackage() throws Exception {
		// Each test starts with no downloaded package, so Install's choice of file depends only on
		// what the test sets up.
		delete(DOWNLOADED);
	}

	static void delete(File packageFile) throws Exception {
		// The result is ignored, so deleting a file that is already gone does no harm.
		packageFile.delete();
		// Robolectric keeps each package file it has parsed, by path, for the whole run, where a
		// device reads the file anew: forget them, so that a deleted package no longer parses.
		Field cache = Class.forName("org.robolectric.res.android.ApkAssetsCache").getDeclaredField("cachedApkAssetsPtrs");
		// The field is static, hence get(null) on the next line.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Starts the Activity as Android does and waits until the splash's work is done. */
	static PandaThemeActivity start() throws Exception {
		PandaThemeActivity a = Robolectric.buildActivity(PandaThemeActivity.class).setup().get();
		// Right after setup, the latest dialog is taken as the splash.
		ProgressDialog splash = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Dismissal happens in main-thread work that runs only when waitFor idles the looper.
		waitFor(() -> !splash.isShowing());
		return a;
	}

	/** Idles the main looper until the condition holds, for work done on other threads. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		// The deadline is twenty seconds in all; the condition is checked first, so one that
		// already holds returns without sleeping.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives background threads time, and the idle then runs what they posted to
			// the main thread.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void clickDialog(int button) {
		// Only the most recent alert dialog can be reached, so callers click in the order the
		// dialogs appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling makes the click's effects, such as the next dialog, visible before the method
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CharSequence latestDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	static void installLauncher(String... activities) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = LAUNCHER;
		info.versionCode = 1;
		pm.installPackage(info);
		// Each named activity gets a MAIN/LAUNCHER filter; with no names, the package is installed
		// with no activity to start.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String activity : activities) {
			pm.addActivityIfNotPresent(new ComponentName(LAUNCHER, activity));
			pm.addIntentFilterForActivity(new ComponentName(LAUNCHER, activity), filter);
		}
	}

	/** As on a device, starting an activity that nothing resolves throws. */
	static void checkActivities() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	private static void assertNoLauncherDialog(PandaThemeActivity a) {
		assertEquals(a.getString(R.string.tip_no_panda),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void assertInstallerStarted(PandaThemeActivity a, File file) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(file), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void launchShowsThemeAndCopiesBundledLauncher() throws Exception {
		PandaThemeActivity a = start();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(a.findViewById(R.id.desc) instanceof TextView);
		assertNotNull(a.findViewById(R.id.btn_apply));
		assertNotNull(a.findViewById(R.id.btn_theme_market));
		assertNotNull(a.findViewById(R.id.btn_down_more));
		Gallery gallery = a.findViewById(R.id.gallery);
		// The gallery holds three preview images, each checked by the resource its drawable came
		// from.
		assertEquals(3, gallery.getAdapter().getCount());
		int[] previews = {R.drawable.preview0, R.drawable.preview1, R.drawable.preview2};
		for (int i = 0; i < previews.length; i++) {
			ImageView view = (ImageView) gallery.getAdapter().getView(i, null, gallery);
			assertEquals(previews[i], shadowOf(view.getDrawable()).getCreatedFromResId());
		}
		assertArrayEquals(a.getAssets().open("SmartHome.mp3").readAllBytes(), Files.readAllBytes(BUNDLED.toPath()));
	}

	@Test
	public void applyStartsLauncherWithThemeAndFinishes() throws Exception {
		installLauncher("com.nd.launcher.core.launcher.Launcher");
		// Checking is turned on after the launcher is registered, so its activity resolves and the
		// start does not throw.
		checkActivities();
		PandaThemeActivity a = start();
		a.findViewById(R.id.btn_apply).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName(LAUNCHER, "com.nd.launcher.core.launcher.Launcher"), intent.getComponent());
		// The from extra carries a fixed prefix followed by this app's package name.
		assertEquals("pandatheme:" + a.getPackageName(), intent.getStringExtra("from"));
		assertTrue(intent.getBooleanExtra("hide_icon", false));
		assertEquals(a.getString(R.string.Category_id), intent.getStringExtra("Category_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void applyWithoutStartableLauncherShowsNoLauncherDialog() throws Exception {
		PandaThemeActivity a = start();
		a.findViewById(R.id.btn_apply).performClick();
		assertNoLauncherDialog(a);

		installLauncher(); // installed, but neither Launcher activity can be started
		checkActivities();
		a.findViewById(R.id.btn_apply).performClick();
		assertNoLauncherDialog(a);
	}

	@Test
	public void installTakesBundledThenDownloadedPackageElseOffersDownload() throws Exception {
		PandaThemeActivity a = start();
		a.findViewById(R.id.btn_apply).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertInstallerStarted(a, BUNDLED);

		delete(BUNDLED);
		// Only the path is checked, so a one-byte file is enough.
		Files.write(DOWNLOADED.toPath(), new byte[] {1});
		a.findViewById(R.id.btn_apply).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertInstallerStarted(a, DOWNLOADED);

		delete(DOWNLOADED);
		a.findViewById(R.id.btn_apply).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// With neither file present, Install leads to the download dialog.
		assertEquals(a.getString(R.string.download), latestDialogTitle());
	}

	@Test
	public void themeMarketOpensAddressByLanguage() throws Exception {
		PandaThemeActivity a = start();
		a.findViewById(R.id.btn_theme_market).performClick();
		assertEquals(Uri.parse("http://market.pandaapp.com/theme/"), shadowOf(a).getNextStartedActivity().getData());

		// Qualifiers apply only to activities built afterwards, hence the fresh start.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		a = start();
		a.findViewById(R.id.btn_theme_market).performClick();
		assertEquals(Uri.parse("http://mobile.91.com/theme/Android.html"), shadowOf(a).getNextStartedActivity().getData());
	}

	@Test
	public void moreThemesOpensLauncherShopElseNoLauncherDialog() throws Exception {
		// Checking is on before any launcher exists, so the first click must show the dialog
		// rather than throw.
		checkActivities();
		PandaThemeActivity a = start();
		a.findViewById(R.id.btn_down_more).performClick();
		assertNoLauncherDialog(a);

		installLauncher("com.nd.android.pandahome2.manage.shop.ThemeShopMainActivity");
		// The same activity, without restarting, now resolves the shop activity.
		a.findViewById(R.id.btn_down_more).performClick();
		assertEquals(new ComponentName(LAUNCHER, "com.nd.android.pandahome2.manage.shop.ThemeShopMainActivity"),
				shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void addedPackageStartsLauncher() throws Exception {
		PandaThemeActivity a = start();
		installLauncher("com.nd.android.smarthome.launcher.Launcher"); // only the older launcher's activity
		checkActivities();
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
		// Idling delivers the broadcast to the activity's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ComponentName(LAUNCHER, "com.nd.android.smarthome.launcher.Launcher"),
				shadowOf(a).getNextStartedActivity().getComponent());
	}
}
