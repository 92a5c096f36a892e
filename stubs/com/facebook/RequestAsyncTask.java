// Stand-in for the social sign-in SDK (sign-in service): runs requests and hands each answer to its callback.
package com.facebook;

public class RequestAsyncTask {
	final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	/**
	 * Runs each request and its callback before returning; the SDK's task runs them on a
	 * background thread.
	 */
	public RequestAsyncTask execute() {
		for (Request request : requests) {
			Response response = request.run();
			if (request.callback != null) {
				request.callback.onCompleted(response);
			}
		}
		return this;
	}
}
