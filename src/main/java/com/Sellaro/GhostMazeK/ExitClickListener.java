/*
 * Dialog button handler that ends the whole process with exit status 0, whichever button was
 * pressed.
 */
package com.Sellaro.GhostMazeK;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	ExitClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		System.exit(0);
	}
}
