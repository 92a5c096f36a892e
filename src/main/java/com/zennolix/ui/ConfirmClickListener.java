/*
 * Compares the text typed into LockActivity with the password the caller passed, then either
 * closes the screen with a result or shows an error toast.
 */
package com.zennolix.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
	final LockActivity activity;
	
	ConfirmClickListener(LockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (this.activity.passwordInput.getText().toString()
				.equals(this.activity.password)) {
			// Hands the caller's own intent back as the result data.
			this.activity.setResult(Activity.RESULT_OK, this.activity.callerIntent);

			this.activity.finish();

		} else {
			Toast mToast = Toast.makeText(activity,
					"비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.",
					Toast.LENGTH_SHORT);
			mToast.show();
		}
	}
}
