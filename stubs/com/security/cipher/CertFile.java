// Stand-in for the certificate crypto library (outside code): the certificate file holds the
// gateway's RSA public key (X.509 DER); verify checks the gateway's signed challenge, encrypt uses RSA.
package com.security.cipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class CertFile {

	/** The challenge is this many nonce bytes followed by the gateway's SHA256withRSA signature of them. */
	public static final int NONCE_LENGTH = 16;

	private byte[] certBytes;

	public CertFile(String path) {
		try {
			certBytes = Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			certBytes = null;
		}
	}

	public byte[] getCertBytes() {
		return certBytes;
	}

	private PublicKey key() throws CryptoException {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(certBytes));
		} catch (Exception e) {
			throw new CryptoException("certificate unreadable", e);
		}
	}

	/** 0 when the challenge at offset is signed by the certificate's key, -1 when it is not. */
	public int verify(byte[] challenge, int offset) throws CryptoException, IOException {
		PublicKey key = key();
		if (challenge == null || challenge.length < offset + NONCE_LENGTH) {
			throw new CryptoException("no challenge", null);
		}
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(key);
			signature.update(challenge, offset, NONCE_LENGTH);
			byte[] signed = Arrays.copyOfRange(challenge, offset + NONCE_LENGTH, challenge.length);
			return signature.verify(signed) ? 0 : -1;
		} catch (java.security.SignatureException e) {
			return -1;
		} catch (Exception e) {
			throw new CryptoException("verify failed", e);
		}
	}

	/** RSA/PKCS#1 encryption, block by block. */
	public byte[] encrypt(byte[] data) throws CryptoException {
		PublicKey key = key();
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += block) {
				out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new CryptoException("encrypt failed", e);
		}
	}
}
