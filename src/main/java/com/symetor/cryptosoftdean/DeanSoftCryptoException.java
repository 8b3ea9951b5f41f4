package com.symetor.cryptosoftdean;

import com.symetor.crypto.CryptoException;

/**
 * DeanSoft Java Exception
 *
 */
public class DeanSoftCryptoException extends CryptoException {

	private static final long serialVersionUID = 7724252889850188629L;

	private String code;

	/**
	 * Construct a new <code>DeanSoftCryptoException</code> with the specified
	 * error code.
	 * 
	 * @param code
	 *            the error code, also used as the detail message.
	 */
	public DeanSoftCryptoException(String code) {
		// With this constructor the code is also the whole message, without the "ErrorCode:"
		// prefix.
		super(code);
		this.code = code;
	}

	/**
	 * Construct a new <code>DeanSoftCryptoException</code> with the specified
	 * error code and detail message.
	 * 
	 * @param code
	 *            the error code.
	 * @param message
	 *            the detail message.
	 */
	public DeanSoftCryptoException(String code, String message) {
		// The message is prefixed as "ErrorCode: <code>, <message>"; getCode returns only the
		// code.
		super("ErrorCode: " + code + ", " + message);
		this.code = code;
	}

	/**
	 * Construct a new <code>DeanSoftCryptoException</code> with the specified
	 * error code and cause.
	 * 
	 * @param code
	 *            the error code, also used as the detail message.
	 * @param cause
	 *            the cause.
	 */
	public DeanSoftCryptoException(String code, Throwable cause) {
		// The code serves as the message here as well, again without the prefix.
		super(code, cause);
		this.code = code;
	}

	/**
	 * Construct a new <code>DeanSoftCryptoException</code> with the specified
	 * error code, detail message and cause.
	 * 
	 * @param errorCode
	 *            the error code.
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause.
	 */
	public DeanSoftCryptoException(String errorCode, String message,
			Throwable cause) {
		super("ErrorCode: " + errorCode + ", " + message, cause);
		this.code = errorCode;
	}

	/**
	 * 获取异常代码
	 * 
	 * @return 异常代码
	 */
	public String getCode() {
		return this.code;
	}
}
