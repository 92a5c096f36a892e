/*
 * Dialog button handler whose onClick cancels the clicked dialog, exactly as CancelClickListener
 * does.
 */
package com.Sellaro.GhostMazeK;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	DismissClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
