package com.symetor.crypto;

/**
 * SM2 ciphertext in its parts: C1 (the point's 64 coordinate bytes), C2 (as long as the
 * plaintext) and C3 (32-byte SM3 check value).
 */
public class SM2Cipher {
	private byte[] c1;
	private byte[] c2;
	private byte[] c3;

	/**
	 * C3 checks C2, so decryption refuses a C2 changed after encryption.
	 */
	public SM2Cipher(byte[] c1, byte[] c2, byte[] c3)
	{
		this.c1 = c1;
		this.c2 = c2;
		this.c3 = c3;
	}

	public byte[] getc1()
	{
		return this.c1;
	}

	public byte[] getc2()
	{
		return this.c2;
	}

	public byte[] getc3()
	{
		return this.c3;
	}
}
