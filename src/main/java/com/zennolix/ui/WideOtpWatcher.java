/*
 * Adds no behaviour; every callback comes from TallOtpWatcher.
 */
package com.zennolix.ui;

/**
 * The wide layout's code watcher; it checks the input the same way as the tall one.
 */
class WideOtpWatcher extends TallOtpWatcher {
	WideOtpWatcher(PayAuthDialog dialog, String otpNum) {
		super(dialog, otpNum);
	}
}
