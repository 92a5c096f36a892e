package com.b.a.socket;

import com.zennora.gateway.app.network.socket.error.ErrorLogger;
import com.zennora.gateway.packet.PacketFactory;
import com.zennora.gateway.common.ErrorCode;
import com.b.a.util.ByteUtils;
import com.b.a.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads frames made of a fixed 24-byte header and a body whose length sits in header bytes 20-23.
 * The socket is static, so a connect on any instance replaces it, and a close on any instance
 * shuts it for all.
 */
public class SocketConnection {

	private static Socket socket = null;

	private InputStream input = null;
	private OutputStream output = null;

	/**
	 * Types other than 1-3 leave packet null in writeRequest. The write then throws, is
	 * reported as ERR_SEND_WRITE_FAIL and is rethrown.
	 */
	private int sessionType = -1;

	SocketConnection() {

	}

	/**
	 * 소켓 세션 타입 지정
	 * 
	 * @param type
	 *            소켓 세션 타입
	 */
	public void setSessionType(int type) {
		this.sessionType = type;
	}

	/**
	 * 소켓 요청 타입에 따라 body 생성 후 소켓에 데이터를 write 한다.
	 * 
	 * @return write 결과 (true=성공, false=실패)
	 */
	public boolean writeRequest() {
		byte[] packet = null;

		// 세션 타입(1~3)에 따라 패킷 생성
		if (this.sessionType == 1) {

			packet = PacketFactory.buildRegisterPacket();

		} else if (this.sessionType == 2) {

			packet = PacketFactory.buildStatusPacket();

		} else if (this.sessionType == 3) {

			packet = PacketFactory.buildDataPacket();
		}

		try {
			this.output.write(packet, 0, packet.length);
			this.output.flush();
			return true;
		} catch (Exception e) {
			ErrorLogger.getInstance().report(ErrorCode.ERR_SEND_WRITE_FAIL);
			throw sneakyThrow(e);
		}

	}

	/**
	 * 소켓을 연결한다.
	 * 
	 * @param host
	 *            host 주소
	 * @param port
	 *            host port
	 * @param connectionTimeout
	 *            timeout milliseconds
	 * @return 연결 결과 (true=성공, false=실패)
	 */
	public boolean connect(String host, int port, int connectionTimeout) {
		try{
			SocketConnection.socket = new Socket();
			SocketConnection.socket.connect(
					new InetSocketAddress(host, port), connectionTimeout);

			if (!SocketConnection.socket.isConnected()){
				Logger.logDebug("[WIFI G/W][CONNECT]ERROR: is connect result(true/false) : "+SocketConnection.socket.isConnected());
				ErrorLogger.getInstance().report(ErrorCode.ERR_CONNECT_ARREDY_FAIL);
				return false;	
			}	

			this.input = SocketConnection.socket.getInputStream();
			this.output = SocketConnection.socket.getOutputStream();
			
			return (SocketConnection.socket.isConnected());
			
		}catch(Exception e){
			ErrorLogger.getInstance().report(ErrorCode.ERR_CONNECT_EXCEPTION_FAIL);
			throw sneakyThrow(e);
		}
	}

	//========================================================================================//
	/**
	 * 소켓 응답을 읽어서 응답 객체를 반환한다.
	 * 
	 * @return 응답 객체 [{@link SocketResponse}]
	 */
	//========================================================================================//
	public SocketResponse readResponse() throws IOException {
		SocketResponse response = null;

		/************************************************************************************
		 * Header 읽기 시작
		 ************************************************************************************/
		
		byte[] header = new byte[24];
		int readedBytes = 0;
		int readResult = -1;
		
		// 헤더 전문 길이(=24)까지 읽기
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER] START");
		// read may return fewer bytes than asked, so it loops until all 24 arrive.
		while (readedBytes < header.length) {
			readResult = this.input.read(header, readedBytes, header.length - readedBytes);
			
			if(readResult != -1) {
				readedBytes += readResult;
			}else{
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read HEADER [ERROR]");
				ErrorLogger.getInstance().report(ErrorCode.ERR_RECV_HEADER_READ_FAIL);
				return response;
			}
		}
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER] END");

		//Header bytes 값 확인
		Logger.logDebug("[WIFI G/W][RESPONSE]Response *Header* "
				+ "Print(header.length) : "
				+ header.length
				);
		
		if(WifiSession.loggingEnabled)ByteUtils.dumpBytes(header, header.length);	
		
		//Header Code(1번째 바이트)가 0x02이면 오류 등록
		if(header[1] == 2){
			Logger.logError("[WIFI G/W][RESPONSE]Header == 0x02 [ERROR]");
			ErrorLogger.getInstance().report(ErrorCode.ERR_RECV_HEADER_ERROR_CODE);
		}


		/************************************************************************************
		 * 응답 데이터 길이 읽기 시작
		 ************************************************************************************/

		//1. 헤더의 20번째 바이트부터 4바이트(데이터 길이)를 복사한다.
		byte[] lengthBytes = new byte[4];
		System.arraycopy(header, 20, lengthBytes, 0, lengthBytes.length);

		int dataLen;
		//2. 복사한 4바이트를 big-endian int로 변환한다.
		try {
			ByteBuffer.allocate(4);
			ByteBuffer lengthBuffer = ByteBuffer.wrap(lengthBytes);
			lengthBuffer.order(ByteOrder.BIG_ENDIAN);
			// Bytes 00 00 01 00 give 256. A set top bit, as in 80 00 00 00, gives a negative
			// length and is rejected below.
			dataLen = lengthBuffer.getInt();

			//dataLen이 0일 때
			if(dataLen == 0){
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:[dataLen == 0]");

				byte[] HEADER_DATA = new byte[header.length];
				System.arraycopy(header, 0, HEADER_DATA, 0, HEADER_DATA.length);

				SocketResponse resultData = new SocketResponse(this);
				resultData.header = header;
				return resultData;

			}else{
				//dataLen이 0이 아닐 때
				if(dataLen < 0){
					Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:[dataLen < 0]");
					ErrorLogger.getInstance().report(ErrorCode.ERR_RECV_DATA_LENGTH_NOTINT_FAIL);
					return response;
				}
			}
		}catch(Exception e){
			Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:"+ e.toString());
			ErrorLogger.getInstance().report(ErrorCode.ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL);
			return response;
		}

		Logger.logDebug("[WIFI G/W][RESPONSE]Response Data Length: "+dataLen);
		/************************************************************************************
		 * body 읽기 시작
		 ************************************************************************************/
		byte[] chunk = new byte[Math.min(dataLen, 8192)];
		ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(chunk.length);
		readedBytes = 0;

		// 바디 전문 길이만큼 읽기
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[BODY] START");
		while (readedBytes < dataLen) {
			readResult = this.input.read(chunk, 0, Math.min(chunk.length, dataLen - readedBytes));
			
			if(readResult != -1) {
				bodyStream.write(chunk, 0, readResult);
				readedBytes += readResult;
			}else{
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY [ERROR]");
				ErrorLogger.getInstance().report(ErrorCode.ERR_RECV_BODY_READ_FAIL);
				// Keeps what was read so far, so body.length can be less than dataLen.
				break;
			}
		}
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[BODY] END");
		byte[] body = bodyStream.toByteArray();
		

		
		//Header + Body 전문 이어 붙이기 (Body의 마지막 1바이트는 제외)
		byte[] HEADER_BODY_DATA = new byte[header.length + body.length];
		
		System.arraycopy(header, 0, HEADER_BODY_DATA, 0, header.length);
		System.arraycopy(body, 0, HEADER_BODY_DATA, header.length, Math.max(body.length - 1, 0));

		Logger.logDebug("[WIFI G/W][RESPONSE]Response Print(Header/Body) byte length : "
				+ header.length + "/" + body.length + "/" + HEADER_BODY_DATA.length);

		//전문확인
		Logger.logDebug("[WIFI G/W][RESPONSE]Response *Body* "
				+ "Print(body.length) : "
				+ body.length
				);

		if(WifiSession.loggingEnabled)ByteUtils.dumpBytes(body, body.length);	

		// 응답 객체 생성
		response = new SocketResponse(this);
		response.header = header;
		response.body = body;
		
		return response;
	}
	
	
	
	/**
	 * 소켓 응답을 읽어서 응답 객체를 반환한다.
	 * 
	 * @return 응답 객체 [{@link SocketResponse}]
	 */
	public SocketResponse readRawResponse() {
		byte[] raw_data = ByteUtils.readStream(this.input);
		
		SocketResponse response = new SocketResponse(this);
		response.body = raw_data;
		return response;
	}
	

	/**
	 * 소켓을 close 한다.
	 * <br>
	 * IN/OUT 스트림과 소켓을 모두 close 한다.
	 * 
	 * @return 항상 0
	 */
	public int close() {
		try {
			if (this.input != null)
				this.input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.output != null)
				this.output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (SocketConnection.socket != null)
				SocketConnection.socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.input = null;
		this.output = null;
		SocketConnection.socket = null;

		return 0;
	}


	// 검사 예외를 throws 선언 없이 그대로 다시 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
