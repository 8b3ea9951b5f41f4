/*
 * Stand-in for com.datech.crypto.CryptoException of the com.datech.crypto library, which can't be
 * had here.
 */
package com.datech.crypto;

/**
 * Thrown when SM2 encryption or decryption fails.
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
