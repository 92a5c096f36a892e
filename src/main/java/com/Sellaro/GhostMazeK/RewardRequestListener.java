/*
 * Result handler for MainActivity. When result.c() is true it clears pendingReward and toasts a
 * failure. Otherwise it stores in iabSetupDone what pu.b returns for the selected product name,
 * and only if that is true does it call iabHelper.a with pu.a's value for that name and
 * paymentListener.
 */
package com.Sellaro.GhostMazeK;

import android.widget.Toast;

import com.d.o;
import com.d.p;
import com.d.q;

class RewardRequestListener implements o {
	final MainActivity activity;
	
	RewardRequestListener (MainActivity activity) {
		this.activity = activity;
	}
	
	public void a(final p result, final q pu) {
		if (result.c()) {
			this.activity.gameView.pendingReward = 0;
			Toast.makeText(this.activity, "Request Failure", Toast.LENGTH_LONG).show();
		}
		else {
			this.activity.iabSetupDone = pu.b(MainActivity.productNames[this.activity.gameView.selectedIndex]);
			if (this.activity.iabSetupDone) {
				this.activity.iabHelper.a(pu.a(MainActivity.productNames[this.activity.gameView.selectedIndex]), this.activity.paymentListener);
			}
		}
	}
}
