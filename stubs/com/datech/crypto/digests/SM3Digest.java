/*
 * Stand-in for com.datech.crypto.digests.SM3Digest of the com.datech.crypto library, which can't
 * be had here: it hands the hashing to BouncyCastle.
 */
package com.datech.crypto.digests;

/**
 * Streamed SM3 hash.
 */
public class SM3Digest {
	private org.bouncycastle.crypto.digests.SM3Digest sm3 = new org.bouncycastle.crypto.digests.SM3Digest();

	public void update(byte[] in, int inOff, int len) {
		sm3.update(in, inOff, len);
	}

	/**
	 * Writes the 32-byte hash at outOff and starts a new hash.
	 */
	public int doFinal(byte[] out, int outOff) {
		return sm3.doFinal(out, outOff);
	}
}
