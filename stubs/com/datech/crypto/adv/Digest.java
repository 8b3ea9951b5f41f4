/*
 * Stand-in for com.datech.crypto.adv.Digest of the com.datech.crypto library, which can't be had
 * here: it hands the hashing to BouncyCastle.
 */
package com.datech.crypto.adv;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Streamed hash over one of the local hash ids.
 */
public class Digest {
	private org.bouncycastle.crypto.Digest dig;

	public Digest(int alg) {
		this.dig = create(alg);
	}

	public void DigestUpdate(byte[] data) {
		dig.update(data, 0, data.length);
	}

	public byte[] DigestFinal() {
		byte[] out = new byte[dig.getDigestSize()];
		dig.doFinal(out, 0);
		return out;
	}

	/**
	 * The hash for a local id: 1 SHA1, 2 MD5, 3 SM3, 4 SHA224, 5 SHA256, 6 SHA384, 7 SHA512.
	 */
	static org.bouncycastle.crypto.Digest create(int alg) {
		switch (alg) {
		case 1:
			return new SHA1Digest();
		case 2:
			return new MD5Digest();
		case 3:
			return new SM3Digest();
		case 4:
			return new SHA224Digest();
		case 5:
			return new SHA256Digest();
		case 6:
			return new SHA384Digest();
		case 7:
			return new SHA512Digest();
		default:
			throw new IllegalArgumentException("unknown hash algorithm " + alg);
		}
	}
}
