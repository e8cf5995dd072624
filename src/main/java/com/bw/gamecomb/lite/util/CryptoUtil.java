/*
 * Gives the two cipher layers as four static calls. Each call encrypts or decrypts the slice
 * src[off, off+len) and returns a new array. Each call builds a new Cipher, so no state carries
 * over between calls or threads. Wrong key length, bad padding, or ciphertext whose length is not
 * a whole number of blocks raises GeneralSecurityException.
 */
package com.bw.gamecomb.lite.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two layers that wrap every message between the SDK and its server: an inner AES layer
 * and an outer DESede layer, each decrypt the inverse of its encrypt.
 */
public final class CryptoUtil {
	/**
	 * Keys come from String.getBytes with the platform charset; these ASCII strings give 16 bytes
	 * for AES and 24 for DESede, the lengths each algorithm requires.
	 */
	private static final SecretKeySpec INNER_KEY = new SecretKeySpec("GcSdkInnerKey#16".getBytes(), "AES");
	private static final SecretKeySpec OUTER_KEY = new SecretKeySpec("GcSdkOuterKeyOf24Bytes!!".getBytes(), "DESede");
	/**
	 * DESede's CBC mode needs an 8-byte IV, the same for every call.
	 */
	private static final IvParameterSpec OUTER_IV = new IvParameterSpec("GcSdkIv8".getBytes());

	public static byte[] encryptInner(byte[] src, int off, int len) throws GeneralSecurityException {
		return inner(Cipher.ENCRYPT_MODE).doFinal(src, off, len);
	}

	public static byte[] decryptInner(byte[] src, int off, int len) throws GeneralSecurityException {
		return inner(Cipher.DECRYPT_MODE).doFinal(src, off, len);
	}

	public static byte[] encryptOuter(byte[] src, int off, int len) throws GeneralSecurityException {
		return outer(Cipher.ENCRYPT_MODE).doFinal(src, off, len);
	}

	public static byte[] decryptOuter(byte[] src, int off, int len) throws GeneralSecurityException {
		return outer(Cipher.DECRYPT_MODE).doFinal(src, off, len);
	}

	private static Cipher inner(int mode) throws GeneralSecurityException {
		// With PKCS5 padding on 16-byte AES blocks, a 20-byte input becomes 32 bytes, and a
		// 32-byte input becomes 48.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, INNER_KEY);
		return cipher;
	}

	private static Cipher outer(int mode) throws GeneralSecurityException {
		// DESede blocks are 8 bytes, so a 20-byte input pads to 24, and an 8-byte input to 16.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, OUTER_KEY, OUTER_IV);
		return cipher;
	}
}
