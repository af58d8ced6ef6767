package com.nd.android.pandatheme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View.OnClickListener;

/**
 * Shows a progress dialog over the activity while work runs off the main thread, then, on the
 * main thread, dismisses it unless the activity is going away (so that no window leaks) and
 * calls done.
 */
public class AviodWindowLeakedSplashWindow {

	public AviodWindowLeakedSplashWindow(final Activity activity, String title, String message,
			final OnClickListener work, final OnClickListener done) {
		final ProgressDialog splash = ProgressDialog.show(activity, title, message, true, false);
		new Thread() {
			@Override
			public void run() {
				// Runs on the new thread and gets null for the view, so work must not touch the
				// view or any UI.
				work.onClick(null);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing() && !activity.isDestroyed()) {
							splash.dismiss();
						}
						// Runs even when the dismiss was skipped, on the main thread.
						done.onClick(null);
					}
				});
			}
		}.start();
	}
}
