package com.symetor.crypto;

/**
 * RSA public key: the bit length, the modulus and the public exponent, as unsigned big-endian bytes.
 */
public class RSAPublicKey {
	private int bits;
	private byte[] modulus;
	private byte[] e;

	/**
	 * bits is not checked against the modulus length, and the arrays are kept without copying.
	 */
	public RSAPublicKey(int bits, byte[] modulus, byte[] e)
	{
		this.bits = bits;
		this.modulus = modulus;
		this.e = e;
	}

	public int getbits()
	{
		return this.bits;
	}

	public byte[] getmodulus()
	{
		return this.modulus;
	}

	public byte[] getE()
	{
		return this.e;
	}
}
