package com.symetor.crypto;

/**
 * SM2 public key: the point's coordinates, 32 bytes each.
 */
public class SM2PublicKey {
	private byte[] qx;
	private byte[] qy;

	/**
	 * The point is stored as given, with no check that it lies on the curve.
	 */
	public SM2PublicKey(byte[] qx, byte[] qy)
	{
		this.qx = qx;
		this.qy = qy;
	}

	public byte[] getqx()
	{
		return this.qx;
	}

	public byte[] getqy()
	{
		return this.qy;
	}
}
