/*
 * Handles the reply to the me/scores POST, reaching the GameView through parent.parent.view. An
 * error shows the Graph error message and resets loginState to 0. Success sets scoreSubmitState to
 * -1.
 */
package com.Sellaro.GhostMazeK;

import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class ScoreResponseCallback implements Request.Callback {
     final ScorePostCallback parent;

     ScoreResponseCallback(ScorePostCallback parent) {
        this.parent = parent;
	}

	@Override
	public void onCompleted(Response r) {
        FacebookRequestError error = r.getError();
        if(error != null) {
            Toast.makeText(parent.parent.view.activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            parent.parent.view.loginState = 0;
        }
        else {
            parent.parent.view.scoreSubmitState = -1;
        }
    }
}
