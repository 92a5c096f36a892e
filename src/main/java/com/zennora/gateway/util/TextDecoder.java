/*
 * Decodes URL-encoded UTF-8 text and falls back to the input when decoding fails.
 */
package com.zennora.gateway.util;

import java.net.URLDecoder;

/**
 * 게이트웨이 오류 응답 본문(URL 인코딩)을 평문으로 바꾼다.
 */
public class TextDecoder {
	public static String decode(String text) {
		try {
			// '+' becomes a space and %XX sequences become UTF-8 bytes; a malformed escape throws
			// and the original text is returned.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
