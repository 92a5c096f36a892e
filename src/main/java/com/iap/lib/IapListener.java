/*
 * Callbacks through which the IAP dialog code reports progress and outcomes; IapDialogActivity
 * holds one and calls onResult for interrupted progress.
 */
package com.iap.lib;

/**
 * Receives results from the IAP dialogs.
 */
public interface IapListener {
	public void onStart();
	public void onStop();
	public void onError(int errorType, int status);
	public boolean isReady();
	public void onResult(int interval,
			int errorCode);
	public void onPurchaseSuccess();
	public void onPurchaseCancel();
	public void onDialogClose();
}
