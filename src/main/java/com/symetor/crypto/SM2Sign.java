package com.symetor.crypto;

/**
 * SM2 signature: r and s, 32 bytes each.
 */
public class SM2Sign {
	private byte[] r;
	private byte[] s;

	/**
	 * r and s are stored as given, with no length check.
	 */
	public SM2Sign(byte[] r, byte[] s)
	{
		this.r = r;
		this.s = s;
	}

	public byte[] getRdata()
	{
		return this.r;
	}

	public byte[] getSdata()
	{
		return this.s;
	}
}
