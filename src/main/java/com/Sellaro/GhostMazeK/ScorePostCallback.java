/*
 * Runs after the Graph me request and decides whether to post the player's score. It checks the
 * session's granted permissions against GameView.publishPermissions, stores the user's name and id
 * on the GameView, then posts the score to me/scores asynchronously, with ScoreResponseCallback
 * handling the reply. Each failure path sets loginState back to 0.
 */
package com.Sellaro.GhostMazeK;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

class ScorePostCallback implements Request.GraphUserCallback {
     final SessionStatusCallback parent;

     ScorePostCallback(SessionStatusCallback parent) {
        this.parent = parent;
	}

	@Override
	public void onCompleted(GraphUser user, Response r) {
        List permList = parent.view.session.getPermissions();
        if(parent.view.sessionException == null) {
            // ask for publish permissions before posting the score
            if(!GameView.hasPermissions(parent.view, GameView.publishPermissions, permList)) {
                parent.view.permissionRequested = true;
                Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(parent.view.activity, GameView.publishPermissions);
                parent.view.session.requestNewPublishPermissions(request);
                Toast.makeText(parent.view.activity, "go", Toast.LENGTH_SHORT).show();
                // Returns without posting; the score is sent only on a call that finds the
                // permissions already granted.
                return;
            }
        }

        else if(!GameView.hasPermissions(parent.view, GameView.publishPermissions, permList)) {
            Toast.makeText(parent.view.activity, "Cancel", Toast.LENGTH_SHORT).show();
            parent.view.loginState = 0;
            return;
        }

        // the me request failed: no user to post for
        if(user == null) {
            Toast.makeText(parent.view.activity, "Score Fail!", Toast.LENGTH_SHORT).show();
            parent.view.loginState = 0;
            return;
        }

        parent.view.userName = user.getName();
        parent.view.userId = user.getId();
        Bundle params = new Bundle();
        // The score is sent as a string parameter of a POST, and RequestAsyncTask runs it off the
        // calling thread.
        params.putString("score", String.valueOf(parent.view.score));
        Request.Callback callback = new ScoreResponseCallback(this);
        Request request = new Request(parent.view.session, "me/scores", params, HttpMethod.POST, callback);
        new RequestAsyncTask(request).execute();
    }
}
