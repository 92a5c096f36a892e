/*
 * Handles LockActivity's Cancel button by resetting IapDialogActivity's dialog type to "None" and
 * closing the screen without setting a result.
 */
package com.zennolix.ui;

import android.view.View;

import com.iap.lib.IapDialogActivity;

class CancelClickListener implements View.OnClickListener {
	final LockActivity activity;
	
	CancelClickListener(LockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		IapDialogActivity.setDialogType("None");
		this.activity.finish();
		
		IapDialogActivity.getDialogType();
	}
}
