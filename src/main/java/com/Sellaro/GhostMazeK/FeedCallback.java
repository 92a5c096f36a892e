/*
 * Handles the completion of a Facebook feed request, reaching the GameView through
 * owner.parentCallback. A failed response shows a toast and resets feedState to 0. A successful
 * one grants ten coins and marks feedReady, then refreshes the HUD and saves progress, so both see
 * the new coin count.
 */
package com.Sellaro.GhostMazeK;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;

class FeedCallback implements Request.Callback {
     final FeedPostCallback owner;

     FeedCallback(FeedPostCallback ref) {
        owner = ref;
     }

     @Override
     public void onCompleted(Response r) {
        if (r.getError() != null) {
            Toast.makeText(owner.parentCallback.gameView.activity.getApplicationContext(), "Feed Fail!", Toast.LENGTH_SHORT).show();
            owner.parentCallback.gameView.feedState = 0;
        }
        else {
            owner.parentCallback.gameView.feedReward = 10;
            owner.parentCallback.gameView.coinCount += 10;
            owner.parentCallback.gameView.feedReady = 1;
            owner.parentCallback.gameView.refreshHud();
            owner.parentCallback.gameView.saveProgress();
        }
	}
}
