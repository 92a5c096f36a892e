/*
 * Turns a string into AES ciphertext rendered as uppercase hexadecimal. encrypt supplies the
 * class's fixed key, encryptToHex converts key and text to bytes, aesEncrypt does the cipher work
 * and toHexString the formatting.
 */
package com.b.a.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	private final static String TRANS_KEY = "AES_KEY_16_BYTES";
	
	/**
	 * encrypt with the default key, hex encoded
	 */
	public static String encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return encryptToHex(TRANS_KEY, plainText);
	}
	
	/**
	 * encrypt with the given key, hex encoded
	 */
	public static String encryptToHex(String key, String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Both strings go through getBytes() with the platform default charset, so the key's byte
		// length must be a valid AES key size or init throws InvalidKeyException.
		return toHexString(aesEncrypt(key.getBytes(), plainText.getBytes()));
	}

	
    public static String toHexString(byte[] buffer) {
        if (buffer != null) {
            final StringBuffer buf = new StringBuffer(buffer.length * 2);
            for (int i = 0; i < buffer.length; ++i) {
                appendHexByte(buf, buffer[i]);
            }
            return buf.toString();
        }
        // A null buffer yields an empty string rather than an exception.
        return "";
    }
    
    private static void appendHexByte(StringBuffer buf, byte b) {
		final String DIGITS = "0123456789ABCDEF";
    	// The mask after the shift undoes sign extension: byte 0xA7 is -89, -89 >> 4 is -6, -6 &
    	// 0x0f is 10 giving 'A', and -89 & 0x0f is 7, so the pair is "A7".
    	buf.append(DIGITS.charAt((b >> 4) & 0x0f)).append(DIGITS.charAt(b & 0x0f));
    }
    
	/**
	 * encrypt
	 */
	private static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec sks = new SecretKeySpec(key, "AES");
		// Plain "AES" leaves the mode and padding to the provider's default for that name.
		Cipher cps = Cipher.getInstance("AES");
		cps.init(Cipher.ENCRYPT_MODE, sks);

		return  cps.doFinal(data);
	}
}
