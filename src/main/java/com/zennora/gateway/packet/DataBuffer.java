package com.zennora.gateway.packet;

// DataPacket이 전송할 데이터를 담는 정적 버퍼
public class DataBuffer {
	/**
	 * Must hold the outgoing text before a DataPacket is constructed, because the constructor
	 * reads and encrypts it then.
	 */
	public static StringBuffer buffer = null;
}
