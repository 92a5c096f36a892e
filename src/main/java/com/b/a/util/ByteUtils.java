/*
 * Static helpers for byte data: a big-endian int encoder, hex dumps sent to Logger's debug output,
 * and a reader that drains a stream into a byte array.
 */
package com.b.a.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 소켓 패킷용 바이트 변환/출력 도구.
 */
public class ByteUtils {

	/**
	 * int를 4바이트 big-endian으로 바꾼다.
	 */
	public static byte[] intToBytes(int value) {
		// For example, 0x01020304 gives {1, 2, 3, 4}, and -1 gives four bytes of 0xFF.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * 앞의 length 바이트를 16진수 문자열로 바꾼다.
	 */
	private static String toHex(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length && i < bytes.length; i++) {
			// Each byte prints as two upper-case hex digits, and every 16th is followed by a
			// newline instead of a space, so {0x0A, 0xFF} gives "0A FF ".
			sb.append(String.format("%02X", bytes[i] & 0xff)).append(i % 16 == 15 ? '\n' : ' ');
		}
		return sb.toString();
	}

	public static void printBytes(byte[] bytes, int length) {
		Logger.logDebug(toHex(bytes, length));
	}

	public static void dumpBytes(byte[] bytes, int length) {
		// The header reports the length that was asked for, which can exceed the bytes actually
		// printed when the array is shorter.
		Logger.logDebug("[" + length + " bytes]\n" + toHex(bytes, length));
	}

	/**
	 * 스트림 끝까지 읽는다. 읽기 오류가 나면 그때까지 읽은 바이트를 반환한다.
	 */
	public static byte[] readStream(InputStream input) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			Logger.logError("readStream: " + e.toString());
		}
		// The stream is left open; closing it is up to the caller.
		return out.toByteArray();
	}
}
