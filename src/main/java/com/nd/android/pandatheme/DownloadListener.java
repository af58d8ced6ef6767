package com.nd.android.pandatheme;

/**
 * Every callback runs on the Download thread, not on the main thread.
 */
public interface DownloadListener {
	/** @return false to stop before the download starts */
	boolean onDownloadPrepare();

	void onDownloadStart();

	void onDownloadProcessRefresh(int percent);

	void onDownloadFinish();

	void onDownloadError();
}
