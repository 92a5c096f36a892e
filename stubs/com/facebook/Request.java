// Stand-in for the social sign-in SDK (sign-in service): a graph request. Nothing leaves the
// machine; a request on a closed session fails, and a POST needs the publish permission.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	Response run() {
		if (session == null || !session.isOpened()) {
			return new Response(new FacebookRequestError("Session is closed"));
		}
		if (httpMethod == HttpMethod.POST && !session.getPermissions().contains("publish_actions")) {
			return new Response(new FacebookRequestError("(#200) Requires extended permission: publish_actions"));
		}
		return new Response(null);
	}

	/**
	 * The SDK fetches the user over the network; this stub sends nothing and returns the session's
	 * own user when the session is open.
	 */
	public static RequestAsyncTask executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? session.user : null, response);
			}
		});
		return new RequestAsyncTask(request).execute();
	}
}
