// Stand-in for the social sign-in SDK (sign-in service): the player's session. Opening one
// signs the local player in at once; asking for new permissions grants them and tells the
// session's callback, as the service does after the player agrees.
package com.facebook;

import android.app.Activity;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	final StatusCallback callback;
	final List<String> permissions = new ArrayList<>();
	final GraphUser user;
	SessionState state = SessionState.OPENED;

	Session(StatusCallback callback, final String userName) {
		this.callback = callback;
		this.user = new GraphUser() {
			public String getName() {
				return userName;
			}

			public String getId() {
				return String.valueOf(userName.hashCode() & 0x7fffffff);
			}
		};
	}

	/**
	 * Opens at once and calls back before returning; the SDK may first show a login screen and
	 * calls back later.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(callback, "Player");
		callback.call(session, session.state, null);
		return session;
	}

	public List<String> getPermissions() {
		return new ArrayList<>(permissions);
	}

	/**
	 * Grants at once; the SDK asks the player first.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		state = SessionState.OPENED_TOKEN_UPDATED;
		callback.call(this, state, null);
	}

	public void close() {
		state = SessionState.CLOSED;
	}

	public boolean isOpened() {
		return state != SessionState.CLOSED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}
}
