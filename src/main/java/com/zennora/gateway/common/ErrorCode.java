/*
 * Enumerates gateway communication outcomes, each carrying the Korean message that getMessage
 * returns. ErrorLogger holds one of them as the last error, with AE_INIT as its starting,
 * non-error value.
 */
package com.zennora.gateway.common;

/**
 * Wi-Fi 게이트웨이 통신 오류 코드.
 */
public enum ErrorCode {
	AE_INIT("정상"),
	ERR_CONNECT_ARREDY_FAIL("소켓 연결 실패"),
	ERR_CONNECT_EXCEPTION_FAIL("소켓 연결 예외"),
	ERR_SEND_WRITE_FAIL("요청 전송 실패"),
	ERR_RECV_HEADER_READ_FAIL("응답 헤더 수신 실패"),
	ERR_RECV_HEADER_ERROR_CODE("게이트웨이 오류 응답"),
	ERR_RECV_DATA_LENGTH_NOTINT_FAIL("응답 길이 오류"),
	ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL("응답 길이 읽기 예외"),
	ERR_RECV_BODY_READ_FAIL("응답 본문 수신 실패"),
	ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL("응답 본문 없음"),
	ERR_KEYINAL("인증서 검증 실패"),
	ERR_KEUINAL_RE("인증서 재검증 실패"),
	ERR_ENCRYPT("암호화 실패"),
	ERR_SOCKET_ERROR("소켓 통신 오류");

	/**
	 * Fixed per constant at declaration; no setter exists.
	 */
	private final String message;

	ErrorCode(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
