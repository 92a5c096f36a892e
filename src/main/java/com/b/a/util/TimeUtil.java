/*
 * Supplies the current time either as a compact local timestamp string or as whole seconds since
 * the epoch.
 */
package com.b.a.util;

import java.text.SimpleDateFormat;

/**
 * 시간 정보와 시간정보의 format이 처리되는 클래스로 구성되어 있다.
 */
public class TimeUtil {
	/**
	 * System 로케일과 시간대를 사용하여 현재 날짜/시간을 문자열 형태로 반환한다.
	 * 
	 * @return String
	 */
	public static String getCurrentTimestamp() {
		// The pattern gives fourteen digits: year, month, day, 24-hour hour, minute and second, in
		// the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String currentTimestamp = formatter.format(System.currentTimeMillis());
		
		return currentTimestamp;
	}

	/**
	 * 1970년 1월 1일 0시 0분 0초부터 경과한 초단위 시간을 반환한다.
	 * 
	 * @return long
	 */
	public static long getCurrentUnixTime() {
		// Integer division drops the milliseconds, so 1999 ms gives 1.
		long unixTime = System.currentTimeMillis() / 1000L;
		
		return unixTime;
	}
}
