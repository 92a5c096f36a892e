/*
 * Keeps one process-wide last error: report overwrites it, getLastError reads it, and it starts at
 * AE_INIT.
 */
package com.zennora.gateway.app.network.socket.error;

import com.zennora.gateway.common.ErrorCode;

/**
 * 마지막으로 등록된 Wi-Fi 게이트웨이 오류를 보관한다.
 */
public class ErrorLogger {

	private static final ErrorLogger instance = new ErrorLogger();
	/**
	 * volatile so a code reported on a socket thread is seen by readers on other threads; tests
	 * reset it by reporting AE_INIT.
	 */
	private volatile ErrorCode lastError = ErrorCode.AE_INIT;

	public static ErrorLogger getInstance() {
		return instance;
	}

	public void report(ErrorCode error) {
		lastError = error;
	}

	public ErrorCode getLastError() {
		return lastError;
	}
}
