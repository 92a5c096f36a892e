package com.iap.lib;

/**
 * Receives results from the IAP dialogs.
 */
public interface IapListener {
	public void onStart();
	public void onStop();
	public void onError();
	public boolean isReady();
	public void onResult(int interval,
			int errorCode);
}
