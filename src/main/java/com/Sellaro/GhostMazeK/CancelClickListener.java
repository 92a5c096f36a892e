/*
 * Dialog button handler that cancels the clicked dialog; onClick never reads the stored
 * MainActivity.
 */
package com.Sellaro.GhostMazeK;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	CancelClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
