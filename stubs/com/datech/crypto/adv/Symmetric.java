/*
 * Stand-in for com.datech.crypto.adv.Symmetric of the com.datech.crypto library, which can't be
 * had here: it hands the ciphers to BouncyCastle.
 */
package com.datech.crypto.adv;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;

/**
 * Block ciphers with PKCS#7 padding over the local symmetric ids: 1 DES, 3 3DES, 5 AES, 7 IDEA and
 * 9 SM4 in ECB mode, the next id of each in CBC mode.
 */
public class Symmetric {
	private BufferedBlockCipher cipher;

	public byte[] Encrypt(int alg, byte[] key, byte[] iv, byte[] data) throws InvalidCipherTextException {
		return oneShot(0, alg, key, iv, data);
	}

	public byte[] Decrypt(int alg, byte[] key, byte[] iv, byte[] data) throws InvalidCipherTextException {
		return oneShot(1, alg, key, iv, data);
	}

	private byte[] oneShot(int flag, int alg, byte[] key, byte[] iv, byte[] data) throws InvalidCipherTextException {
		symmetricInit(flag, alg, key, iv);
		return Arrays.concatenate(symmetricUpdate(data), symmetricFinal());
	}

	/**
	 * Starts a stream: flag 0 encrypts, 1 decrypts. The IV is used by the CBC modes only.
	 */
	public void symmetricInit(int flag, int alg, byte[] key, byte[] iv) {
		BlockCipher engine;
		switch (alg) {
		case 1:
		case 2:
			engine = new DESEngine();
			break;
		case 3:
		case 4:
			engine = new DESedeEngine();
			break;
		case 5:
		case 6:
			engine = AESEngine.newInstance();
			break;
		case 7:
		case 8:
			engine = new IDEAEngine();
			break;
		case 9:
		case 10:
			engine = new SM4Engine();
			break;
		default:
			throw new IllegalArgumentException("unknown symmetric algorithm " + alg);
		}
		CipherParameters params = new KeyParameter(key);
		if (alg % 2 == 0) {
			engine = CBCBlockCipher.newInstance(engine);
			params = new ParametersWithIV(params, iv);
		}
		cipher = new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
		cipher.init(flag == 0, params);
	}

	/**
	 * Returns the complete blocks so far; the rest is held for a later call.
	 */
	public byte[] symmetricUpdate(byte[] data) {
		byte[] out = new byte[cipher.getUpdateOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		return Arrays.copyOf(out, len);
	}

	/**
	 * Returns what was held back, padded when encrypting and unpadded when decrypting.
	 */
	public byte[] symmetricFinal() throws InvalidCipherTextException {
		byte[] out = new byte[cipher.getOutputSize(0)];
		int len = cipher.doFinal(out, 0);
		return Arrays.copyOf(out, len);
	}
}
