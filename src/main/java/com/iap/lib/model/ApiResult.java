/*
 * The fields start at 0, null and 0. ResponseParser.parse sets all three from the XML, or sets
 * status 9001 and a message when parsing fails.
 */
package com.iap.lib.model;

/**
 * 게이트웨이 API 결과: 상태 코드(0 = 성공), 안내 문구, 오류 종류.
 */
public class ApiResult {

	private int status;
	private String message;
	private int errorType;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setType(int type) {
		this.errorType = type;
	}

	public void setErrorCode(int code) {
		this.status = code;
	}

	public void setErrorMessage(String message) {
		this.message = message;
	}
}
