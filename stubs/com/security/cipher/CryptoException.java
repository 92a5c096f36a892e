// Stand-in for the certificate crypto library's exception (outside crypto library).
package com.security.cipher;

public class CryptoException extends Exception {
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
