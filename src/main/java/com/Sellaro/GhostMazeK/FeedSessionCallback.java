/*
 * Session status callback for the share item: it copies every session change onto the GameView
 * and, once the session is open, asks for the current user, whose answer FeedPostCallback handles.
 */
package com.Sellaro.GhostMazeK;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FeedSessionCallback implements Session.StatusCallback {
	final GameView gameView;

	FeedSessionCallback(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public void call(Session s, SessionState state, Exception e) {
		gameView.session = s;
		gameView.sessionException = e;
		if (s.isClosed()) {
			gameView.feedState = 0;
		} else if (s.isOpened()) {
			Request.executeMeRequestAsync(s, new FeedPostCallback(this));
		}
	}
}
