/*
 * Plain mutable holder: statusCode reads 0 and body reads null until the setters run.
 */
package com.iap.lib.data;

/**
 * 게이트웨이 HTTP 응답: 상태 코드와 본문.
 */
public class ApiResponse {

	private int statusCode;
	private String body;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
