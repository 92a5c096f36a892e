/*
 * Holds one lazily created CertManager that wraps a CertFile. loadCert must run first to create
 * the cipher and read the certificate bytes; verify, encrypt, getCert and getCertLength all use
 * that state.
 */
package com.zennora.gateway.cert;

import com.zennora.gateway.app.network.socket.error.ErrorLogger;
import com.zennora.gateway.common.ErrorCode;
import com.security.cipher.CertFile;
import com.security.cipher.CryptoException;

import java.io.IOException;

public class CertManager {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile CertManager instance;
	private CertFile cipher; // 암호화 로직
	private byte[] certBytes; // 인증서 파일
	
	private CertManager() {
		cipher = null;
		certBytes = null;
	}
	
	/*
	 * Singleton Pattern CertManager 생성
	 */
	public static CertManager getInstance() {
		if(instance == null){
			synchronized (CertManager.class) {
				if(instance == null)
					instance = new CertManager();
			}
		}
		return instance;
	}
	
	/* Verify 함수 래퍼 */
	public int verify(byte[] encData) throws CryptoException, IOException {
		
		int iRet = -100;
		
		try{
			iRet = cipher.verify(encData, 0);
		}catch(Exception e){
			// Any exception, including one raised because loadCert has not run yet, is reported
			// and then rethrown unchanged.
			ErrorLogger.getInstance().report(ErrorCode.ERR_KEYINAL);
			throw e;
		}
		
		return iRet; 
	}
	
	/* 
	 * CertManager 초기화 작업 및 Cert 파일 로딩 
	 */
	public void loadCert(String packageName){
		cipher = new CertFile("data/data/"+packageName + "/signCert.der");
		certBytes = cipher.getCertBytes();
	}
	
	/* 인증서 반환 */
	public byte[] getCert(){
		return certBytes;
	}
	
	/* 
	 * Encrypt 함수 래퍼 
	 */
	public byte[] encrypt(String plainText) throws CryptoException{
		
		byte[] encrypted = null;
		
		try{
			// getBytes() uses the platform default charset, so the encrypted bytes depend on it.
			encrypted = cipher.encrypt(plainText.getBytes());
		}catch(Exception e){
			ErrorLogger.getInstance().report(ErrorCode.ERR_ENCRYPT);
			throw e;
		}
		return encrypted;
	}
	
	/* 인증서의 바이트 길이만 반환 */
	public int getCertLength(){
		return certBytes.length;
	}

}
