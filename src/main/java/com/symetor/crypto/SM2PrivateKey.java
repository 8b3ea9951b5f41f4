package com.symetor.crypto;

/**
 * SM2 private key d, 32 bytes, with the coordinates of its public point.
 */
public class SM2PrivateKey {
	private byte[] qx;
	private byte[] qy;
	private byte[] d;

	/**
	 * qx and qy must match the public key made from d in the same pair.
	 */
	public SM2PrivateKey(byte[] qx, byte[] qy, byte[] d)
	{
		this.qx = qx;
		this.qy = qy;
		this.d = d;
	}

	public byte[] getqx()
	{
		return this.qx;
	}

	public byte[] getqy()
	{
		return this.qy;
	}

	public byte[] getD()
	{
		return this.d;
	}
}
