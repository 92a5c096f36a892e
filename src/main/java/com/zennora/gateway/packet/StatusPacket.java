/*
 * Builds the status packet: a 60-byte header with the same address and port layout as DataPacket,
 * followed by an 11-byte body holding only the phone number. The length fields at offsets 44 and
 * 48 are zero, and those at 52 and 56 are 11, matching that body.
 */
package com.zennora.gateway.packet;

import com.b.a.socket.WifiSession;
import com.b.a.util.ByteUtils;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;

/**
 * 상태 질의 패킷
 */
public class StatusPacket extends Packet {

	/**
	 * Header 바이트 생성
	 */
	@Override
	public byte[] buildHeader() {

		// 60 bytes
		byte[] temp = new byte[60];

		// 0으로 모두 채운다.
		for (int i = 0; i < temp.length; i++) {
			temp[i] = 0x00;
		}

		// 전문 ID를 집어넣는다
		temp[0] = 5;
		temp[1] = 0;
		temp[2] = 3;

		System.arraycopy("S".getBytes(), 0, temp, 3, "S".length());
		System.arraycopy("50".getBytes(), 0, temp, 4, "50".length());

		temp[6] = 2;
		String serviceAddress = WifiSession.serviceAddress;
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]" + "Service Address:" + serviceAddress);
		// WifiSession.serviceAddress must be set before building and must fit in bytes 7 to 35,
		// ahead of the port at offset 36.
		System.arraycopy(serviceAddress.getBytes(), 0, temp, 7,
				serviceAddress.length());

		int servicePort = WifiSession.servicePort;
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]" + "Service Port:" + String.valueOf(servicePort));
		// The port is written through ByteUtils.intToBytes at offset 36, followed by a zero count
		// at offset 40.
		byte[] servicePortBytes = ByteUtils.intToBytes(servicePort);
		System.arraycopy(servicePortBytes, 0, temp, 36,
				servicePortBytes.length);

		int susCount = 0;
		byte[] susCount_Bytes = ByteUtils.intToBytes(susCount);
		System.arraycopy(susCount_Bytes, 0, temp, 40, susCount_Bytes.length);

		// Zero here, where DataPacket writes 11, even though the body still carries 11 bytes.
		int ctn_length = 0;
		byte[] ctn_length_byte = ByteUtils.intToBytes(ctn_length);
		System.arraycopy(ctn_length_byte, 0, temp, 44, ctn_length_byte.length);

		int enc_data_length = 0;
		byte[] enc_data_length_byte = ByteUtils.intToBytes(enc_data_length);
		System.arraycopy(enc_data_length_byte, 0, temp, 48,
				enc_data_length_byte.length);

		int dec_data_length = 11;
		byte[] dec_data_length_byte = ByteUtils.intToBytes(dec_data_length);
		System.arraycopy(dec_data_length_byte, 0, temp, 52,
				dec_data_length_byte.length);

		int tot_data_length = 11;
		byte[] tot_data_length_byte = ByteUtils.intToBytes(tot_data_length);
		System.arraycopy(tot_data_length_byte, 0, temp, 56,
				tot_data_length_byte.length);

		return temp;
	}

	/**
	 * Body 바이트 생성
	 */
	@Override
	public byte[] buildBody() {

		// 11
		byte[] temp = new byte[11];

		// 0으로 모두 채운다.
		for (int i = 0; i < temp.length; i++) {
			temp[i] = 0x00;
		}

		// <CTN> 
		String ctn = DeviceInfo.getPhoneNumber();
		// A phone number longer than 11 bytes makes arraycopy throw, and a shorter one is zero
		// padded.
		System.arraycopy(ctn.getBytes(), 0, temp, 0, ctn.getBytes().length);

		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]" + "CTN:" + ctn);

		return temp;
	}
}
