package com.Sellaro.GhostMazeK;

import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class ScoreResponseCallback implements Request.Callback {
     final ScorePostCallback parent;

     ScoreResponseCallback(ScorePostCallback arg2) {
        super();
        parent = arg2;
	}

	@Override
	public void onCompleted(Response r) {
        FacebookRequestError error = r.getError();
        if(error != null) {
            Toast.makeText(parent.parent.view.activity, error.getErrorMessage(), 0).show();
            parent.parent.view.loginState = 0;
        }
        else {
            parent.parent.view.scoreSubmitState = -1;
        }
    }
}
