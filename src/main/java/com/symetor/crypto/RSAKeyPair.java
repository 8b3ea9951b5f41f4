/*
 * Pairs an RSA public key with its private key, as generateRSAKey returns them; either half may be
 * null.
 */
package com.symetor.crypto;

public class RSAKeyPair {
	private RSAPublicKey pubKey;
	private RSAPrivateKey priKey;

	public RSAKeyPair(RSAPublicKey pubKey, RSAPrivateKey priKey)
	{
		this.pubKey = pubKey;
		this.priKey = priKey;
	}

	public RSAPublicKey getRSAPubKey()
	{
		return this.pubKey;
	}

	public RSAPrivateKey getRsaPrivateKey()
	{
		return this.priKey;
	}
}
