/*
 * Keeps PayAuthDialog.verified in step with the code field: after every edit, the whole text is
 * compared with the expected code, and the two other callbacks do nothing.
 */
package com.zennolix.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the code input of PayAuthDialog: verified is true while the typed digits equal the code
 * the dialog shows.
 */
class TallOtpWatcher implements TextWatcher {
	final PayAuthDialog dialog;
	final String otpNum;

	TallOtpWatcher(PayAuthDialog dialog, String otpNum) {
		this.dialog = dialog;
		this.otpNum = otpNum;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The check runs on every change, so deleting a digit clears verified again. The match is
		// exact, so spaces or extra digits fail.
		dialog.verified = s.toString().equals(otpNum);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
