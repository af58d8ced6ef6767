/*
 * Fetches a URL on its own thread into a file named after the URL's packagename query parameter,
 * and reports to the listener in order: prepare (which can stop everything), start, whole-percent
 * progress, then finish or error. The listener must be set before start(), and each callback runs
 * on this download thread, not the main thread.
 */
package com.nd.android.pandatheme;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a package to PandaThemeActivity.SAVE_PATH + its packagename + ".apk" on its own thread. */
public class Download extends Thread {
	private final String url;
	private DownloadListener listener;

	public Download(String url) {
		this.url = url;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!listener.onDownloadPrepare()) {
			return;
		}
		listener.onDownloadStart();
		File file = new File(PandaThemeActivity.SAVE_PATH + Uri.parse(url).getQueryParameter("packagename") + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(true);
			// Any status but 200 goes down the same error path as a failed read, so no error page
			// is saved as a package.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long length = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Progress fires only when the length is known and the whole percent rises;
					// for example, 50000 bytes read 8192 at a time give 16, then 32.
					if (length > 0 && done * 100 / length > percent) {
						percent = (int) (done * 100 / length);
						listener.onDownloadProcessRefresh(percent);
					}
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// The partial file is removed before the error is reported, so a failed download
			// leaves no half-written package behind.
			file.delete();
			listener.onDownloadError();
			return;
		}
		listener.onDownloadFinish();
	}
}
