/*
 * Result handler for MainActivity. When result.b() is false it clears the GameView's pendingReward
 * and shows a failure toast; otherwise it passes the activity's consumeListener to iabHelper.a.
 */
package com.Sellaro.GhostMazeK;

import android.widget.Toast;

import com.d.n;
import com.d.p;

class RequestFailureListener implements n {
	final MainActivity activity;
	
	RequestFailureListener (MainActivity activity) {
		this.activity = activity;
	}
	
	public void a(final p result) {
		if (!result.b()) {
			this.activity.gameView.pendingReward = 0;
			Toast.makeText(this.activity, "Request Failure", Toast.LENGTH_LONG).show();
		}
		else {
			this.activity.iabHelper.a(this.activity.consumeListener);
		}
	}
}
