/*
 * Holds the MainActivity reference and declares no methods of its own.
 */
package com.Sellaro.GhostMazeK;

class DodoCallback implements com.skplanet.dodo.a {
	final MainActivity activity;
	
	DodoCallback (MainActivity activity) {
		this.activity = activity;
	}
}
