/*
 * Static helpers the activity draws on: network and language checks, directory creation, handing a
 * package file to the system installer, device details and dp-to-pixel conversion.
 */
package com.nd.android.pandatheme;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

public class Util {

	public static boolean isNetworkOn(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isZh(Context ctx) {
		// Only the language is compared, so Chinese with any region matches.
		return "zh".equals(ctx.getResources().getConfiguration().locale.getLanguage());
	}

	public static void checkMkdirs(String path) {
		File dir = new File(path);
		// A path that already exists is left as it is, and the result of mkdirs is not checked.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Hands the package file to the system installer. */
	public static void installApplication(Context ctx, File file) {
		Intent ins = new Intent(Intent.ACTION_VIEW);
		// Needed because ctx may not be an activity, and starting an activity from any other
		// context requires a new task.
		ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ins.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		ctx.startActivity(ins);
	}

	public static String getFirmWareVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMachineName() {
		return Build.MODEL;
	}

	public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static int dip2px(Context ctx, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
