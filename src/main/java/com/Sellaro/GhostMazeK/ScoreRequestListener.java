/*
 * Handles a result for the product at GameView.selectedIndex. When result.c() is true it clears
 * pendingReward and toasts a failure. When pu.a() equals productNames[selectedIndex], it sets
 * pendingReward to 20, credits that slot's coinAmounts to coinCount, saves progress, sets
 * iabSetupDone and hands pu with paymentListener to iabHelper.a. A different name does nothing.
 */
package com.Sellaro.GhostMazeK;

import android.widget.Toast;

import com.d.m;
import com.d.p;
import com.d.r;

class ScoreRequestListener implements m {
	final MainActivity activity;
	
	ScoreRequestListener (MainActivity activity) {
		this.activity = activity;
	}
	
	public void a(final p result, final r pu) {
		if (result.c()) {
			this.activity.gameView.pendingReward = 0;
			Toast.makeText(this.activity, "Request Failure", Toast.LENGTH_LONG).show();
		}
		else if (pu.a().equals(MainActivity.productNames[this.activity.gameView.selectedIndex])) {
			this.activity.gameView.pendingReward = 20;
			// Indexes 0 to 5 each add their own coinAmounts entry; e.g. index 2 adds
			// coinAmounts[2]. Any other index adds nothing, yet execution still saves and
			// continues.
			if (this.activity.gameView.selectedIndex == 0) {
				this.activity.gameView.coinCount += GameView.coinAmounts[0];
			}
			else {
				if (this.activity.gameView.selectedIndex == 1) {
					this.activity.gameView.coinCount += GameView.coinAmounts[1];
				}
				else {
					if (this.activity.gameView.selectedIndex == 2) {
						this.activity.gameView.coinCount += GameView.coinAmounts[2];
					}
					else {
						if (this.activity.gameView.selectedIndex == 3) {
							this.activity.gameView.coinCount += GameView.coinAmounts[3];
						}
						else {
							if (this.activity.gameView.selectedIndex == 4) {
								this.activity.gameView.coinCount += GameView.coinAmounts[4];
							}
							else {
								if (this.activity.gameView.selectedIndex == 5) {
									this.activity.gameView.coinCount += GameView.coinAmounts[5];
								}
							}
						}
					}
				}
 			}
			// Saving after the credit means the stored coin count already includes it.
			this.activity.gameView.saveProgress();
			this.activity.iabSetupDone = true;
			this.activity.iabHelper.a(pu, this.activity.paymentListener);
		}
	}
}
