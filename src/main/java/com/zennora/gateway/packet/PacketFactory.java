/*
 * Builds a fresh packet on each call. The register and status packets return header plus body,
 * while the data packet returns only its body bytes.
 */
package com.zennora.gateway.packet;

public class PacketFactory {
	public static byte[] buildRegisterPacket(){
		RegisterPacket p = new RegisterPacket();
		return p.toBytes();
	}
	
	public static byte[] buildStatusPacket(){
		StatusPacket s = new StatusPacket();
		return s.toBytes();
	}
	
	public static byte[] buildDataPacket(){
		DataPacket d = new DataPacket();
		return d.toBodyBytes();
	}
}
