package com.symetor.crypto;

/**
 * RSA private key with its CRT parts, as unsigned big-endian bytes. A device would hold the
 * private parts encrypted; a software provider holds them plain.
 */
public class RSAPrivateKey {
	private int bits;
	private byte[] modulus;
	private byte[] e;
	private byte[] d;
	private byte[] p;
	private byte[] q;
	private byte[] dP;
	private byte[] dQ;
	private byte[] qInv;

	/**
	 * The arrays are kept without copying, so changing one afterwards changes the key.
	 */
	public RSAPrivateKey(int bits, byte[] modulus, byte[] e, byte[] d, byte[] p, byte[] q,
			byte[] dP, byte[] dQ, byte[] qInv)
	{
		this.bits = bits;
		this.modulus = modulus;
		this.e = e;
		this.d = d;
		this.p = p;
		this.q = q;
		this.dP = dP;
		this.dQ = dQ;
		this.qInv = qInv;
	}

	public int getBits()
	{
		return this.bits;
	}

	public byte[] getModulus()
	{
		return this.modulus;
	}

	public byte[] getE()
	{
		return this.e;
	}

	/**
	 * The getters named Encrypted return the values exactly as stored, which for the software
	 * provider are plain.
	 */
	public byte[] getprivateExponentEncrypted()
	{
		return this.d;
	}

	public byte[] getprime1Encrypted()
	{
		return this.p;
	}

	public byte[] getprime2Encrypted()
	{
		return this.q;
	}

	public byte[] getexponent1Encrypted()
	{
		return this.dP;
	}

	public byte[] getexponent2Encrypted()
	{
		return this.dQ;
	}

	public byte[] getcoefficientEncrypted()
	{
		return this.qInv;
	}
}
