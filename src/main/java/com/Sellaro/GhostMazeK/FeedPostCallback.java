/*
 * Finishes the share flow once FeedSessionCallback's me request completes. It reaches the GameView
 * through the parent callback, so session and sessionException are the values FeedSessionCallback
 * last stored.
 */
package com.Sellaro.GhostMazeK;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class FeedPostCallback implements Request.GraphUserCallback {
	final FeedSessionCallback parentCallback;

	FeedPostCallback(FeedSessionCallback parentCallback) {
		this.parentCallback = parentCallback;
	}

	@Override
	public void onCompleted(GraphUser user, Response r) {
		GameView view = parentCallback.gameView;
		if (!GameView.hasPermissions(view, GameView.publishPermissions, view.session.getPermissions())) {
			// A recorded session error ends the share with feedState 0 instead of asking for the
			// permission again.
			if (view.sessionException == null) {
				view.session.requestNewPublishPermissions(new Session.NewPermissionsRequest(view.activity, GameView.publishPermissions));
			} else {
				view.feedState = 0;
			}
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", "I am playing GhostMaze!");
		// The post runs on a RequestAsyncTask, and FeedCallback receives its response.
		new RequestAsyncTask(new Request(view.session, "me/feed", params, HttpMethod.POST, new FeedCallback(this))).execute();
	}
}
