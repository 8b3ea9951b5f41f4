package com.symetor.crypto;

/**
 * Thrown by every CipherInterface operation that fails.
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as cause so its stack trace is not lost.
	 */
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
