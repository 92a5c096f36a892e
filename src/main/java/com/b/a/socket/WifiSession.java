package com.b.a.socket;

import com.security.cipher.CryptoException;
import com.zennora.gateway.cert.CertManager;
import com.zennora.gateway.cert.ServerHost;
import com.zennora.gateway.app.network.socket.error.ErrorLogger;
import com.zennora.gateway.common.ErrorCode;
import com.zennora.gateway.common.NoticeText;
import com.b.a.util.Logger;
import com.zennora.gateway.util.TextDecoder;

import java.io.IOException;

/**
 * Runs a fixed three-step exchange on one connection. Every failure surfaces as an exception, not
 * as a return value.
 */
public class WifiSession {
	
	/**
	 * Gates the hex dumps in SocketConnection. It is static, so it affects every session.
	 */
	public static boolean loggingEnabled = true;

	private SocketConnection connection = null;
	private byte[] responseBody;

	public static String serviceAddress = "";
	public static int servicePort = 0;
	/**
	 * Values 1-3. The same number picks the packet in SocketConnection and the read mode in
	 * receiveResponse.
	 */
	public int state = 0;
	
	private final int protocolVersion = 1;
	private String keyValue = "";
	private int keyRetryCount = 0;
	
	
	
	public WifiSession(String keyValue) {
		this.connection = new SocketConnection();
		this.keyValue = keyValue;
	}

	/**
	 * Wi-Fi Gateway 오류 등록
	 *
	 * @param error 오류 코드
	 */
	private void throwError(ErrorCode error) {
		throwErrorWithDetail(error, "");
	}

	
	/**
	 * Wi-Fi Gateway 오류 등록
	 *
	 * @param error 오류 코드
	 * @param detail 오류 상세 정보
	 */
	private void throwErrorWithDetail(ErrorCode error, String detail) {
		throwSocketException(error, detail);

	}
	
	
	/**
	 * On a negative result it reloads the key and repeats the state-1 write and read, which
	 * verifies again. keyRetryCount is raised before that nested round, so a second negative
	 * result throws ERR_KEUINAL_RE.
	 */
	private void validateKey(byte[] challenge) throws CryptoException, IOException{
		int keyFinalValidity = CertManager.getInstance().verify(challenge);

		Logger.logDebug("[WIFI G/W][RESPONSE]"+"keyFinalValidity"+" ret : "+keyFinalValidity);

		if(keyFinalValidity < 0){			//fale 시 fale call
			Logger.logDebug("[WIFI G/W][RESPONSE]"+"keyFinalValidity fale(re Requse)");

			// 재검증도 실패하면 키 재검증 오류로 예외 발생
			if(this.keyRetryCount > 0){
				this.throwError(ErrorCode.ERR_KEUINAL_RE);
			}

			// 재검증 횟수 할당
			this.keyRetryCount++;

			// Key 정보 입력
			CertManager.getInstance().loadCert(this.keyValue);

			// Data write
			this.requestData();

			// 응답 수신((Key 검증 패킷 결과 응답 수신)
			this.receiveResponse();
		}else{
			Logger.logDebug("[WIFI G/W][RESPONSE]"+"keyFinalValidity success");
		}

	}

	
	/**
	 * Socket Exception(Error Code와 Error Description)을 출력한다.
	 *
	 * @param errorCode 오류 코드 정보
	 * @param errorDescription 오류 설명 정보
	 */
	private void throwSocketException(ErrorCode errorCode, String errorDescription) {
		// Always throws. An empty detail gives just the code's message, otherwise "message /
		// detail".
		String fullDescription = "";

		if("".equals(errorDescription) == false){
			fullDescription = errorCode.getMessage() + " / " + errorDescription;
		}else{
			fullDescription = errorCode.getMessage();
		}


		Exception exception = new Exception("WIFI G/W SOCKET Exception:[" + fullDescription +"]");
		throw sneakyThrow(exception);
	}

	/**
	 * 유무선 연동 송수신 세션 시작 순서
	 * 
	 * 1. Key 정보 입력
	 * 2. 소켓 연결
	 * 3. 세션 타입(1~3)별로 요청 write 후 응답 수신
	 * 4. 소켓 Close
	 */
	public void startSession() {
		Logger.logDebug(" ******** start *********");
		try{
			// 오류 초기화
			ErrorLogger.getInstance().report(ErrorCode.AE_INIT);
			// 세션 상태 [소켓 생성]
			this.state = 1;
			connection.setSessionType(this.state);			
			Logger.logDebug("[WIFI G/W][INIT]socket type : =================================|||SESSION_TYPE|||==");

			// Key 정보 입력
			CertManager.getInstance().loadCert(this.keyValue);
			
			// 소켓 연결
			this.connectSocket();

			// Data write
			this.requestData();

			// 응답 수신(Key 검증 패킷 결과 응답 수신)
			this.receiveResponse();


			// 세션 상태 [초기등록 패킷 전송]
			this.state = 2;
			connection.setSessionType(this.state);			
			Logger.logDebug("[WIFI G/W][INIT]socket type : =================================|||TUNNELING_INIT_TYPE|||==");

			// Data write
			this.requestData();

			// 응답 수신
			this.receiveResponse();
			


			
			// 세션 상태 [데이터 전송]
			this.state = 3;
			connection.setSessionType(this.state);
			Logger.logDebug("[WIFI G/W][INIT]socket type : =================================|||TUNNELING_SENDDATA_TYPE|||==");

			// Data write
			this.requestData();

			// 응답 수신 
			this.receiveResponse();
			


			// 소켓 Close
			this.closeSession();

		}
		catch(Exception e){
			// 실패한 세션의 소켓도 닫는다
			this.closeSession();
			throw e;
		}
		finally{
			Logger.logDebug(" ******** end *********");
		}
	}

	
	
	
	/**
	 * 소켓 연결
	 */
	public void connectSocket() {
		Logger.logDebug("[WIFI G/W][CONNECT]"+"[START]");

		// Socket 연결 요청
		boolean isSocketConnect = this.connection.connect(ServerHost.HOST, 7788, 5000);

		Logger.logDebug("[WIFI G/W][CONNECT]"+"is Socket Connect result(true/false) : "+isSocketConnect);

		//소켓 연결 실패 시 마지막 오류로 예외 발생
		if (isSocketConnect == false) {
			this.throwError(ErrorLogger.getInstance().getLastError());
		}
	}

	
	/**
	 * 데이터 요청
	 */
	public void requestData() {
		Logger.logDebug("[WIFI G/W][REQUEST]"+"[START]");

		// Data write 요청
		boolean isSocketRequest = this.connection.writeRequest();

		Logger.logDebug("[WIFI G/W][REQUEST]"+"is Socket Request&write result(true/false) : "+isSocketRequest);

		//write 실패 시 마지막 오류로 예외 발생
		if (isSocketRequest == false) {
			this.throwError(ErrorLogger.getInstance().getLastError());

		}
	}

	
	

	/**
	 * 데이터 응답 읽기
	 */
	//**********************************************************************************************************//
	public void receiveResponse() {
		try {
			Logger.logDebug("[WIFI G/W][RESPONSE]"+"[START]");	

			boolean isSocketResponse = true;
			SocketResponse response = null;

			switch(this.state){

			case 1:
				//Header와 Body 읽기
				response = connection.readResponse();
				break;		

			case 2:
				//Header와 Body 읽기
				response = connection.readResponse();
				break;

			case 3:
				//Header 없이 raw Body 읽기
				response = connection.readRawResponse();
				break;	        
			}

			switch(this.state){

			case 1:
				if (this.keyRetryCount == 1) {
					Logger.logDebug("[WIFI G/W][RESPONSE]"+"keyFinalValidity fale(re Requse)");

					//키 재검증 오류 등록
					ErrorLogger.getInstance().report(ErrorCode.ERR_KEUINAL_RE);
				} else {
					Logger.logDebug("[WIFI G/W][RESPONSE]"+"keyFinalValidity start [keyReChking CODE="+this.keyRetryCount+"]");
				}

				this.validateKey(response.body);
				break;		

			case 2:
				
				// Set by readResponse when header byte 1 is 2.
				if(ErrorLogger.getInstance().getLastError()==ErrorCode.ERR_RECV_HEADER_ERROR_CODE){
					this.responseBody = response.body;

					//======================================
					//HEADER CODE 0x02 && BODY O
					//======================================
					String passData = TextDecoder.decode(getBodyText()).trim();
					String noticeCode =  passData.substring(0, 4);

					Logger.logInfo("[WIFI G/W][RESPONSE]"+"CODE:"+noticeCode);
					NoticeText.errorMessage = NoticeText.getNotice(Integer.valueOf(noticeCode));

					isSocketResponse = false;
				}

				break;

			case 3:
				this.responseBody = response.body;

				// An empty raw body is an error. Otherwise the body is decoded as UTF-8 and only
				// logged.
				if(responseBody.length == 0){
					//======================================
					//BODY X
					//======================================
					ErrorLogger.getInstance().report(ErrorCode.ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL);
					isSocketResponse = false;

					break;
					
				}else{

					String deviceToken = new String(responseBody, "UTF-8");
					Logger.logDebug("결과");
					Logger.logDebug(deviceToken);
				}

				break;	        
			}

			// Every failed case throws with the last reported error code.
			if(!isSocketResponse){
				this.throwErrorWithDetail(ErrorLogger.getInstance().getLastError(),"");
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}


	/**
	 * Header가 제거된 중계서버 결과값 Body Return
	 * @return string
	 */
	public String getBodyText(){	 	        
		String bodyString = "";
		try {
			bodyString = new String(this.responseBody, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bodyString;
	}

	

	/**
	 * 소켓 접속 종료
	 */
	public void closeSession() {
		Logger.logDebug("[WIFI G/W][CLOSE]"+"[START]");

		// Socket close
		connection.close();

		Logger.logDebug("[WIFI G/W][CLOSE]"+"is Socket Close result(true/false) : "+true);
	}


	// 검사 예외를 throws 선언 없이 그대로 다시 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
