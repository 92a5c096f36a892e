package com.zennora.gateway.packet;

import com.b.a.socket.WifiSession;
import com.b.a.util.ByteUtils;
import com.b.a.util.Logger;

/**
 * 패킷을 추상화한 클래스.
 * 
 * buildHeader와 buildBody로 생성된 바이트 배열을 하나로 합쳐 반환한다.
 * 
 * */
public abstract class Packet {
	/**
	 * Header + Body 를 하나의 Byte 배열로 반환하는 함수
	 * 
	 */
	public byte[] toBytes(){
				
		// The header is built before the body; both layouts come from the subclass.
		byte[] header = buildHeader();
		byte[] body = buildBody();
		
		// The output is the header followed by the body. For example, a 60-byte status header plus
		// its 11-byte body gives 71 bytes.
		int max = header.length + body.length;
		int cnt = 0;
		byte[] temp = new byte[max];
		
		// 0으로 미리 채워놓는다.
        for (int i=0; i < max; i++) {
        	temp[i] = 0x00;
        }
        
        // System.arraycopy(source array, source position, destination array, destination position, length) 
        System.arraycopy(header, 0, temp, 0, header.length);
        cnt += header.length;
        
        System.arraycopy(body, 0, temp, cnt, body.length);
        cnt += body.length;
        
        Logger.logDebug("[WIFI G/W][REQUEST]Request Print(Header/Body/Total) byte length : " + header.length + "/" + body.length+ "/" + temp.length);
        
        Logger.logDebug("[WIFI G/W][REQUEST]Request *Header* Print(header.length) : " + header.length);
        // Raw bytes are dumped only when WifiSession.loggingEnabled is true; the lengths are
        // always logged.
        if(WifiSession.loggingEnabled == true) ByteUtils.printBytes(header, header.length);
        Logger.logDebug("[WIFI G/W][REQUEST]Request *Body* Print(body.length) : " + body.length);
        if(WifiSession.loggingEnabled == true) ByteUtils.printBytes(body, body.length);
        
		return temp;
	}
	
	/**
	 * Body-only variant: no header is built, but the copy and logging are the same.
	 */
	public byte[] toBodyBytes(){
		
		byte[] body = buildBody();
		
		int max = body.length;
		int cnt = 0;
		byte[] temp = new byte[max];
		
		// 0으로 미리 채워놓는다.
        for (int i=0; i < max; i++) {
        	temp[i] = 0x00;
        }
        
        // System.arraycopy(source array, source position, destination array, destination position, length) 
        System.arraycopy(body, 0, temp, cnt, body.length);
        cnt += body.length;
        
        Logger.logDebug("[WIFI G/W][REQUEST]Request Print(Body/Total) byte length : " + body.length + "/" + max);
        
        Logger.logDebug("[WIFI G/W][REQUEST]Request *Body* Print(body.length) : " + body.length);
        if(WifiSession.loggingEnabled == true) ByteUtils.printBytes(body, body.length);
        
		return temp;
	}
	
	public abstract byte[] buildHeader();
	public abstract byte[] buildBody();
}
