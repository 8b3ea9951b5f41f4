/*
 * Pairs an SM2 public key with its private key, as generateSM2Key returns them; both halves carry
 * the same point.
 */
package com.symetor.crypto;

public class SM2KeyPair {
	private SM2PublicKey pubKey;
	private SM2PrivateKey priKey;

	public SM2KeyPair(SM2PublicKey pubKey, SM2PrivateKey priKey)
	{
		this.pubKey = pubKey;
		this.priKey = priKey;
	}

	public SM2PublicKey getSM2PublicKey()
	{
		return this.pubKey;
	}

	public SM2PrivateKey getSM2PrivateKey()
	{
		return this.priKey;
	}
}
