/*
 * Session state listener that records the session, its exception and the time on the GameView. A
 * closed session resets loginState to 0. An opened one sets loginState to 10 and starts the me
 * request whose reply ScorePostCallback handles. Other states only record fields, and a null
 * session changes nothing.
 */
package com.Sellaro.GhostMazeK;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
     final GameView view;

     SessionStatusCallback(GameView view) {
        this.view = view;
	}

	@Override
	public void call(Session s, SessionState state, Exception e) {
        if(s != null) {
            view.session = s;
            view.sessionException = e;
            view.sessionTime = this.view.getCurrentTimeMillis();
            if(s.isClosed()) {
                view.loginState = 0;
            }

            else if(s.isOpened()) {
                view.loginState = 10;
                Request.executeMeRequestAsync(s, new ScorePostCallback(this));
            }
        }
	}
}
