/*
 * Stand-in for com.datech.crypto.adv.Macs of the com.datech.crypto library, which can't be had
 * here: it hands the HMAC to BouncyCastle.
 */
package com.datech.crypto.adv;

import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class Macs {

	/**
	 * Streamed HMAC over one of the local hash ids of Digest.
	 */
	public static class HashMac {
		private HMac hmac;

		public HashMac(int alg) {
			this.hmac = new HMac(Digest.create(alg));
		}

		public void HMacInit(byte[] key) {
			hmac.init(new KeyParameter(key));
		}

		public void HMacUpdate(byte[] data) {
			hmac.update(data, 0, data.length);
		}

		public byte[] HMacFinal() {
			byte[] out = new byte[hmac.getMacSize()];
			hmac.doFinal(out, 0);
			return out;
		}
	}
}
