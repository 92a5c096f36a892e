/*
 * Builds the data packet from the shared DataBuffer text. The constructor reads DataBuffer.buffer
 * and encrypts it with CertManager. buildHeader records both the encrypted and plain lengths, and
 * buildBody carries the plain text bytes. DataBuffer.buffer must be set and CertManager.loadCert
 * must have run before construction. A failure in the constructor is only printed, which leaves
 * encryptedData null for buildHeader.
 */
package com.zennora.gateway.packet;

import com.b.a.socket.WifiSession;
import com.zennora.gateway.cert.CertManager;
import com.b.a.util.ByteUtils;
import com.b.a.util.Logger;

/**
 * 데이터 전송 패킷
 */
public class DataPacket extends Packet {

	// 전송된 message 입력위한 buffer
	private StringBuffer data;
	
	// 암호화된 버퍼
	private byte[] encryptedData;
	
	public DataPacket() 
	{
		data = null;
		encryptedData = null;
		try{
			data = DataBuffer.buffer;
			encryptedData = CertManager.getInstance().encrypt(data.toString());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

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
		// With byte 0 set to 5, the ID bytes read 5, 0, 1, whereas StatusPacket uses 5, 0, 3 and
		// RegisterPacket uses 1, 0, 0.
		temp[1] = 0;
		temp[2] = 1;

		System.arraycopy("S".getBytes(), 0, temp, 3, "S".length());
		System.arraycopy("50".getBytes(), 0, temp, 4, "50".length());

		temp[6] = 2;
		String serviceAddress = WifiSession.serviceAddress;
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]" + "Service Address:" + serviceAddress);
		// The address takes bytes 7 to 35, and a longer one runs into the port field written next
		// at offset 36.
		System.arraycopy(serviceAddress.getBytes(), 0, temp, 7,
				serviceAddress.length());

		int servicePort = WifiSession.servicePort;
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]" + "Service Port:" + String.valueOf(servicePort));
		byte[] servicePortBytes = ByteUtils.intToBytes(servicePort);
		System.arraycopy(servicePortBytes, 0, temp, 36,
				servicePortBytes.length);

		int susCount = 0;
		byte[] susCount_Bytes = ByteUtils.intToBytes(susCount);
		System.arraycopy(susCount_Bytes, 0, temp, 40, susCount_Bytes.length);

		int ctn_length = 11;
		byte[] ctn_length_byte = ByteUtils.intToBytes(ctn_length);
		System.arraycopy(ctn_length_byte, 0, temp, 44, ctn_length_byte.length);

		// Encrypted length plus 11, the same value written at offset 56; for 100 encrypted bytes,
		// both fields hold 111.
		int enc_data_length = encryptedData.length + 11;
		byte[] enc_data_length_byte = ByteUtils.intToBytes(enc_data_length);
		System.arraycopy(enc_data_length_byte, 0, temp, 48,
				enc_data_length_byte.length);

		// Counts the characters of the plain text, not its encoded bytes, plus 11.
		int dec_data_length = data.toString().length() + 11;
		byte[] dec_data_length_byte = ByteUtils.intToBytes(dec_data_length);
		System.arraycopy(dec_data_length_byte, 0, temp, 52,
				dec_data_length_byte.length);

		int tot_data_length = encryptedData.length + 11;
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
		
		/* Body 바이트 생성: 전문 데이터를 그대로 담는다 */
		int body_size=0;
		// The body is the plain, unencrypted text, and PacketFactory.buildDataPacket sends only
		// this body through toBodyBytes.
		body_size += data.toString().getBytes().length;
		
		byte[] temp = new byte[body_size];
		
		// 0으로 모두 채운다.
		for(int i=0; i < temp.length; i++){
			temp[i] = 0x00;
		}
		
		System.arraycopy(data.toString().getBytes(), 0, temp, 0, data.toString().getBytes().length);
		
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]"+ "data:\n" + data.toString());
		
		return temp;
	}
		
}
