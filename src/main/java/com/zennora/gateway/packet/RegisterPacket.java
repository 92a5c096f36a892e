/*
 * Builds the registration packet from the device phone number and the certificate held by
 * CertManager, which must have loaded it first. The header's length fields at offsets 48, 52 and
 * 56 all equal the body size.
 */
package com.zennora.gateway.packet;

import com.zennora.gateway.cert.CertManager;
import com.b.a.util.ByteUtils;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;

/** 
 * 등록 패킷
 */
public class RegisterPacket extends Packet {

	/**
	 * Header 바이트 생성
	 */
	@Override
	public byte[] buildHeader() {
						
		// 60 bytes
		byte[] temp = new byte[60];
		
		// 0으로 모두 채운다.
		for(int i=0; i<temp.length; i++){
			temp[i] = 0x00;
		}
						
		// 전문 ID를 집어넣는다
		temp[0] = 1; 
		// ID bytes are 1, 0, 0. Unlike the status and data headers, no address or port is written,
		// so bytes 6 to 43 stay zero.
		temp[1] = 0; 
		temp[2] = 0; 
		
		System.arraycopy("S".getBytes(), 0, temp, 3, "S".length());
		System.arraycopy("50".getBytes(), 0, temp, 4, "50".length());
		
		int content_length = 11;
		byte[] content_length_bytes = ByteUtils.intToBytes(content_length);
		// Offset 44 holds 11, the space reserved for the phone number at the start of the body.
		System.arraycopy(content_length_bytes, 0, temp, 44, content_length_bytes.length);
		
		// With a 500-byte certificate, this field and the two below each hold 511.
		content_length = 11 + CertManager.getInstance().getCertLength();
		content_length_bytes = ByteUtils.intToBytes(content_length);
		System.arraycopy(content_length_bytes, 0, temp, 48, content_length_bytes.length);
		
		content_length = 11 + CertManager.getInstance().getCertLength();
		content_length_bytes = ByteUtils.intToBytes(content_length);
		System.arraycopy(content_length_bytes, 0, temp, 52, content_length_bytes.length);
		
		content_length = 11 + CertManager.getInstance().getCertLength();
		content_length_bytes = ByteUtils.intToBytes(content_length);
		System.arraycopy(content_length_bytes, 0, temp, 56, content_length_bytes.length);
	
		return temp;
	}


	/**
	 * Body 바이트 생성
	 */
	@Override
	public byte[] buildBody() {
		// Body 바이트 생성	
		// 11 + 인증서 파일의 길이
		byte[] temp = new byte[11 + CertManager.getInstance().getCertLength()];			
		
		// 0으로 모두 채운다.
		for(int i=0; i<temp.length; i++){
			temp[i] = 0x00;
		}
		
		// <CTN> <인증서>
		String ctn = DeviceInfo.getPhoneNumber();						
		// The phone number must fit in 11 bytes, and a shorter one leaves zero padding before the
		// certificate at offset 11.
		System.arraycopy(ctn.getBytes(), 0, temp, 0, ctn.getBytes().length);
		System.arraycopy(CertManager.getInstance().getCert(), 0, temp, 11, CertManager.getInstance().getCertLength());
		
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]" + "CTN:" +ctn);
		
		return temp;
	}
}
