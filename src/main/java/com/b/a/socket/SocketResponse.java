/*
 * Holds a reply's header and body bytes and the reading connection.
 */
package com.b.a.socket;

class SocketResponse {

	final SocketConnection owner;

	public byte[] header;
	public byte[] body;

	SocketResponse(SocketConnection owner) {
		this.owner = owner;
		this.header = null;
		this.body = null;
	}
}
