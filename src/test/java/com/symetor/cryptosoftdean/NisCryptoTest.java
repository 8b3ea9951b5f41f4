/*
 * Exercises NisCrypto through CipherInterface with known answers, round trips and refusals. One
 * 1024-bit RSA key and one SM2 key are made once per class in their own session and shared by the
 * tests. Each test gets a fresh handle, because one test closes its handle. Refusals go through
 * assertRefused, which accepts only a DeanSoftCryptoException with code "2", so any other failure
 * still fails the test. HASHES and SYMMETRIC list the algorithm flags the loops run over, and
 * HASHES also sets the order of the known digests.
 */
package com.symetor.cryptosoftdean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2Cipher;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SM2Sign;
import com.symetor.crypto.SM3Ctx;
import com.symetor.crypto.SymCtx;

import java.util.Arrays;

import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NisCryptoTest {
	static final byte[] ABC = Strings.toByteArray("abc");
	/**
	 * MESSAGE is 43 bytes, so padded block ciphers turn it into 48 bytes of ciphertext; its bytes
	 * also serve as keys and IVs in keyFor and ivFor.
	 */
	static final byte[] MESSAGE = Strings.toByteArray("The quick brown fox jumps over the lazy dog");
	/**
	 * sm3WithZ uses this ID, and signatures made with flag 0x20 verify against a Z built from it.
	 */
	static final byte[] DEFAULT_ID = Strings.toByteArray("1234567812345678");
	static final int[] HASHES = { Constant.NIS_ALGO_HASH_MD5, Constant.NIS_ALGO_HASH_SHA1, Constant.NIS_ALGO_HASH_SHA256,
			Constant.NIS_ALGO_HASH_SHA384, Constant.NIS_ALGO_HASH_SHA512, Constant.NIS_ALGO_HASH_SM3 };
	static final int[] SYMMETRIC = { Constant.NIS_ALGO_DES_ECB, Constant.NIS_ALGO_DES_CBC, Constant.NIS_ALGO_3DES_ECB,
			Constant.NIS_ALGO_3DES_CBC, Constant.NIS_ALGO_AES_ECB, Constant.NIS_ALGO_AES_CBC, Constant.NIS_ALGO_IDEA_ECB,
			Constant.NIS_ALGO_IDEA_CBC, Constant.NIS_ALGO_SMS4_ECB, Constant.NIS_ALGO_SMS4_CBC };

	/**
	 * crypto is static, so makeKeys and every test share one provider instance.
	 */
	static CipherInterface crypto = new NisCrypto();
	static RSAKeyPair rsa;
	static SM2KeyPair sm2;
	/**
	 * open sets this field anew before each test.
	 */
	DeviceHandle handle;

	/**
	 * Lets a lambda throw checked exceptions, which Runnable cannot do.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * An exception of another type is not caught, so it fails the test, and a call that returns
	 * normally reaches fail.
	 */
	static void assertRefused(Call call) throws Exception {
		try {
			call.run();
			fail("expected a DeanSoftCryptoException");
		} catch (DeanSoftCryptoException expected) {
			assertEquals("2", expected.getCode());
		}
	}

	@BeforeClass
	public static void makeKeys() throws Exception {
		DeviceHandle h = crypto.openSession("localhost", 0, 0);
		// 1024 bits gives the 128-byte modulus that the RSA length checks below rely on.
		rsa = crypto.generateRSAKey(h, 1024);
		sm2 = crypto.generateSM2Key(h);
	}

	@Before
	public void open() throws CryptoException {
		handle = crypto.openSession("localhost", 0, 0);
	}

	@Test
	public void closedOrForeignHandleIsRefused() throws Exception {
		// A handle that openSession never returned is refused, even by closeSession.
		final DeviceHandle foreign = new DeviceHandle();
		assertRefused(() -> crypto.closeSession(foreign));
		assertRefused(() -> crypto.digest(foreign, Constant.NIS_ALGO_HASH_SM3, ABC));
		// After closing, each kind of operation on the handle is refused, from random data to SM3.
		crypto.closeSession(handle);
		assertRefused(() -> crypto.generateTrueRandData(handle, 8));
		assertRefused(() -> crypto.digest(handle, Constant.NIS_ALGO_HASH_SM3, ABC));
		assertRefused(() -> crypto.mac(handle, Constant.NIS_ALGO_MAC_SHA256, ABC, new byte[0], ABC));
		assertRefused(() -> crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_AES_ECB, 0, new byte[16], null, ABC));
		assertRefused(() -> crypto.rsaSign(handle, Constant.NIS_ALGO_HASH_SHA256, 0, rsa.getRsaPrivateKey(), ABC));
		assertRefused(() -> crypto.generateSM2Key(handle));
		assertRefused(() -> crypto.sm3Init(handle, 0x20, null, 0, 0, null));
	}

	@Test
	public void randomHasTheAskedLength() throws Exception {
		// Two draws of 33 bytes are compared, and equal output would fail the test; a zero length
		// is refused.
		byte[] a = crypto.generateTrueRandData(handle, 33);
		assertEquals(33, a.length);
		assertFalse(Arrays.equals(a, crypto.generateTrueRandData(handle, 33)));
		assertRefused(() -> crypto.generateTrueRandData(handle, 0));
	}

	@Test
	public void digestKnownAnswersOneShotAndStreamed() throws Exception {
		// These are the known digests of "abc" in the order of HASHES: MD5, SHA-1, SHA-256,
		// SHA-384, SHA-512 and SM3.
		String[] abc = { "900150983cd24fb0d6963f7d28e17f72", "a9993e364706816aba3e25717850c26c9cd0d89d",
				"ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				"cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
				"ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				"66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0" };
		for (int i = 0; i < HASHES.length; i++) {
			assertEquals(abc[i], Hex.toHexString(crypto.digest(handle, HASHES[i], ABC)));
			// The same input split as 1 + 2 bytes must give the same digest, so the streamed state
			// must carry partial input between updates.
			HashCtx ctx = crypto.digestInit(handle, HASHES[i]);
			crypto.digestUpdate(handle, ctx, Arrays.copyOf(ABC, 1));
			crypto.digestUpdate(handle, ctx, Arrays.copyOfRange(ABC, 1, 3));
			assertEquals(abc[i], Hex.toHexString(crypto.digestFinal(handle, ctx)));
		}
		// 0x40 is not accepted as a hash flag, and digestInit does not accept a MAC flag.
		assertRefused(() -> crypto.digest(handle, 0x40, ABC));
		assertRefused(() -> crypto.digestInit(handle, Constant.NIS_ALGO_MAC_SM3));
	}

	@Test
	public void hmacKnownAnswerAndStreamedMatchesOneShot() throws Exception {
		// RFC 4231 test case 2
		byte[] key = Strings.toByteArray("Jefe");
		byte[] data = Strings.toByteArray("what do ya want for nothing?");
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				Hex.toHexString(crypto.mac(handle, Constant.NIS_ALGO_MAC_SHA256, key, new byte[0], data)));
		// Each MAC algorithm, streamed as 10 bytes plus the remaining 18 of the 28-byte data, must
		// match its one-shot result.
		int[] macs = { Constant.NIS_ALGO_MAC_MD5, Constant.NIS_ALGO_MAC_SHA1, Constant.NIS_ALGO_MAC_SHA256,
				Constant.NIS_ALGO_MAC_SHA384, Constant.NIS_ALGO_MAC_SHA512, Constant.NIS_ALGO_MAC_SM3 };
		for (int alg : macs) {
			MacCtx ctx = crypto.macInit(handle, alg, key, new byte[0]);
			crypto.macUpdate(handle, ctx, Arrays.copyOf(data, 10));
			crypto.macUpdate(handle, ctx, Arrays.copyOfRange(data, 10, data.length));
			assertArrayEquals(crypto.mac(handle, alg, key, new byte[0], data), crypto.macFinal(handle, ctx));
		}
		// hash flags are not MAC flags
		assertRefused(() -> crypto.mac(handle, Constant.NIS_ALGO_HASH_SHA256, key, new byte[0], data));
		// An empty IV is accepted, but a null one is refused.
		assertRefused(() -> crypto.mac(handle, Constant.NIS_ALGO_MAC_SHA256, key, null, data));
	}

	/**
	 * The key is 8 bytes for DES, 24 for 3DES and 16 for the rest, all cut from MESSAGE.
	 */
	static byte[] keyFor(int alg) {
		if (alg == Constant.NIS_ALGO_DES_ECB || alg == Constant.NIS_ALGO_DES_CBC)
			return Arrays.copyOf(MESSAGE, 8);
		if (alg == Constant.NIS_ALGO_3DES_ECB || alg == Constant.NIS_ALGO_3DES_CBC)
			return Arrays.copyOf(MESSAGE, 24);
		return Arrays.copyOf(MESSAGE, 16);
	}

	/**
	 * AES and SM4 CBC take a 16-byte IV, the other CBC modes take an 8-byte IV, and ECB modes get
	 * null.
	 */
	static byte[] ivFor(int alg) {
		if (alg == Constant.NIS_ALGO_AES_CBC || alg == Constant.NIS_ALGO_SMS4_CBC)
			return Arrays.copyOfRange(MESSAGE, 16, 32);
		boolean cbc = alg == Constant.NIS_ALGO_DES_CBC || alg == Constant.NIS_ALGO_3DES_CBC || alg == Constant.NIS_ALGO_IDEA_CBC;
		return cbc ? Arrays.copyOfRange(MESSAGE, 16, 24) : null;
	}

	@Test
	public void symmetricRoundTripsOneShotAndStreamed() throws Exception {
		for (int alg : SYMMETRIC) {
			byte[] key = keyFor(alg), iv = ivFor(alg);
			byte[] cipher = crypto.symEncrypt(handle, 0, alg, 0, key, iv, MESSAGE);
			// 43 bytes pad to 48 for both 8-byte and 16-byte blocks, so the length is a multiple
			// of 8 and longer than the input.
			assertEquals(alg + "", 0, cipher.length % 8);
			assertTrue(cipher.length > MESSAGE.length);
			assertArrayEquals(MESSAGE, crypto.symDerypt(handle, 0, alg, 0, key, iv, cipher));

			// encFlag 1 encrypts, 0 decrypts
			SymCtx enc = crypto.symmetricInit(handle, 1, 0, alg, 0, key, iv);
			// 5 bytes fill no block, so nothing comes out until symmetricFinal, which must return
			// the whole one-shot ciphertext.
			byte[] head = crypto.symmetricUpdate(handle, enc, Arrays.copyOf(MESSAGE, 5));
			assertEquals(0, head.length);
			byte[] tail = crypto.symmetricFinal(handle, enc, Arrays.copyOfRange(MESSAGE, 5, MESSAGE.length));
			assertArrayEquals(cipher, tail);

			SymCtx dec = crypto.symmetricInit(handle, 0, 0, alg, 0, key, iv);
			// The split at 20 bytes falls mid-block for both block sizes, and the joined pieces
			// must still equal MESSAGE whatever each call holds back.
			byte[] first = crypto.symmetricUpdate(handle, dec, Arrays.copyOf(cipher, 20));
			byte[] rest = crypto.symmetricFinal(handle, dec, Arrays.copyOfRange(cipher, 20, cipher.length));
			byte[] plain = Arrays.copyOf(first, first.length + rest.length);
			System.arraycopy(rest, 0, plain, first.length, rest.length);
			assertArrayEquals(MESSAGE, plain);
		}
	}

	@Test
	public void sm4StandardExampleIsTheFirstBlock() throws Exception {
		byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
		// The key also serves as the plaintext, and the first ciphertext block must equal the
		// known SM4 answer for that pair.
		byte[] cipher = crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_SMS4_ECB, 0, key, null, key);
		assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(cipher, 0, 16));
		// PKCS#7 adds a whole block to a whole-block input
		assertEquals(32, cipher.length);
	}

	@Test
	public void symmetricKeyIvAndAlgorithmChecks() throws Exception {
		byte[] k16 = new byte[16];
		// A 7-byte DES key and a 20-byte AES key are refused.
		assertRefused(() -> crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_DES_ECB, 0, new byte[7], null, ABC));
		assertRefused(() -> crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_AES_ECB, 0, new byte[20], null, ABC));
		// CBC is refused without an IV, and also with an 8-byte IV for a 16-byte block.
		assertRefused(() -> crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_SMS4_CBC, 0, k16, null, ABC));
		assertRefused(() -> crypto.symDerypt(handle, 0, Constant.NIS_ALGO_AES_CBC, 0, k16, new byte[8], ABC));
		// A hash flag is refused as a cipher.
		assertRefused(() -> crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_HASH_SHA256, 0, k16, null, ABC));
		// symmetricInit refuses cipherFlag 1 and encFlag 2.
		assertRefused(() -> crypto.symmetricInit(handle, 1, 1, Constant.NIS_ALGO_AES_ECB, 0, k16, null));
		assertRefused(() -> crypto.symmetricInit(handle, 2, 0, Constant.NIS_ALGO_AES_ECB, 0, k16, null));
		// two-key 3DES, and an IV given to ECB is not checked
		byte[] twoKey = crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_3DES_ECB, 0, k16, new byte[3], ABC);
		assertArrayEquals(ABC, crypto.symDerypt(handle, 0, Constant.NIS_ALGO_3DES_ECB, 0, k16, null, twoKey));
		// a wrong key breaks the padding
		assertRefused(() -> crypto.symDerypt(handle, 0, Constant.NIS_ALGO_AES_ECB, 0, new byte[16], null,
				crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_AES_ECB, 0, keyFor(0), null, ABC)));
	}

	@Test
	public void rsaKeyGenerationAndKeyAccessors() throws Exception {
		// 2048 bits must give a 256-byte modulus and the public exponent 65537, with the same
		// modulus in both halves.
		RSAKeyPair pair = crypto.generateRSAKey(handle, 2048);
		RSAPublicKey pub = crypto.getRSAPublicKey(handle, pair);
		RSAPrivateKey pri = crypto.getPrivateKey(handle, pair);
		assertEquals(2048, pub.getbits());
		assertEquals(256, pub.getmodulus().length);
		assertArrayEquals(Hex.decode("010001"), pub.getE());
		assertArrayEquals(pub.getmodulus(), pri.getModulus());
		assertArrayEquals(ABC, crypto.rsaPrivateKeyDecrypt(handle, 0, pri, crypto.rsaPublicKeyEncrypt(handle, 0, pub, ABC)));
		// The shared 1024-bit class key gives a 128-byte modulus.
		assertEquals(128, crypto.getRSAPublicKey(handle, rsa).getmodulus().length);
		// Zero bits are refused, and so is a pair that lacks its private key.
		assertRefused(() -> crypto.generateRSAKey(handle, 0));
		assertRefused(() -> crypto.getPrivateKey(handle, new RSAKeyPair(pub, null)));
	}

	@Test
	public void rsaEncryptionBothWaysAndRaw() throws Exception {
		RSAPublicKey pub = rsa.getRSAPubKey();
		RSAPrivateKey pri = rsa.getRsaPrivateKey();
		byte[] c = crypto.rsaPublicKeyEncrypt(handle, 0, pub, MESSAGE);
		assertEquals(128, c.length);
		// Public-key encryption is randomized, so two encryptions of the same input differ, while
		// the private-key encryption below is repeatable.
		assertFalse(Arrays.equals(c, crypto.rsaPublicKeyEncrypt(handle, 0, pub, MESSAGE)));
		assertArrayEquals(MESSAGE, crypto.rsaPrivateKeyDecrypt(handle, 0, pri, c));

		byte[] s = crypto.rsaPrivateKeyEncrypt(handle, 0, pri, MESSAGE);
		assertArrayEquals(s, crypto.rsaPrivateKeyEncrypt(handle, 0, pri, MESSAGE));
		assertArrayEquals(MESSAGE, crypto.rsaPublicKeyDecrypt(handle, 0, pub, s));
		// block types differ, so neither direction opens the other's output
		assertRefused(() -> crypto.rsaPublicKeyDecrypt(handle, 0, pub, c));

		// A raw block must be a full 128 bytes. The value 5 is below the modulus, so the round
		// trip gives it back unchanged.
		byte[] block = new byte[128];
		block[127] = 5;
		byte[] raw = crypto.rsaPublicRaw(handle, 0, pub, block);
		assertEquals(128, raw.length);
		assertArrayEquals(block, crypto.rsaPrivateRaw(handle, 0, pri, raw));
	}

	@Test
	public void rsaInputLengthChecks() throws Exception {
		RSAPublicKey pub = rsa.getRSAPubKey();
		RSAPrivateKey pri = rsa.getRsaPrivateKey();
		// 117 is 128 minus the 11 bytes of padding overhead and is the most either padded
		// encryption takes. Decryption and the raw calls need exactly 128 bytes.
		crypto.rsaPublicKeyEncrypt(handle, 0, pub, new byte[117]);
		assertRefused(() -> crypto.rsaPublicKeyEncrypt(handle, 0, pub, new byte[118]));
		assertRefused(() -> crypto.rsaPrivateKeyEncrypt(handle, 0, pri, new byte[118]));
		assertRefused(() -> crypto.rsaPrivateKeyDecrypt(handle, 0, pri, new byte[127]));
		assertRefused(() -> crypto.rsaPublicKeyDecrypt(handle, 0, pub, new byte[129]));
		assertRefused(() -> crypto.rsaPublicRaw(handle, 0, pub, new byte[64]));
		assertRefused(() -> crypto.rsaPrivateRaw(handle, 0, pri, new byte[129]));
	}

	@Test
	public void rsaSignAndVerifyWithEachHash() throws Exception {
		// Flipping one bit must make verification fail for each hash.
		byte[] changed = MESSAGE.clone();
		changed[0] ^= 1;
		for (int alg : HASHES) {
			byte[] sign = crypto.rsaSign(handle, alg, 0, rsa.getRsaPrivateKey(), MESSAGE);
			assertEquals(128, sign.length);
			assertTrue(crypto.rsaVerify(handle, alg, 0, rsa.getRSAPubKey(), MESSAGE, sign));
			assertFalse(crypto.rsaVerify(handle, alg, 0, rsa.getRSAPubKey(), changed, sign));
		}
		// A SHA-1 signature checked as SHA-256 returns false rather than throwing, but an unknown
		// hash flag does throw.
		byte[] sha1 = crypto.rsaSign(handle, Constant.NIS_ALGO_HASH_SHA1, 0, rsa.getRsaPrivateKey(), MESSAGE);
		assertFalse(crypto.rsaVerify(handle, Constant.NIS_ALGO_HASH_SHA256, 0, rsa.getRSAPubKey(), MESSAGE, sha1));
		assertRefused(() -> crypto.rsaSign(handle, 0, 0, rsa.getRsaPrivateKey(), MESSAGE));
		assertRefused(() -> crypto.rsaVerify(handle, -1, 0, rsa.getRSAPubKey(), MESSAGE, sha1));
	}

	@Test
	public void sm2KeyGenerationAndKeyAccessors() throws Exception {
		SM2KeyPair pair = crypto.generateSM2Key(handle);
		// d is 32 bytes, both halves carry the same point, and two generated keys differ.
		assertEquals(32, crypto.getSM2PrivateKey(handle, pair).getD().length);
		assertArrayEquals(crypto.getSM2PublicKey(handle, pair).getqx(), crypto.getSM2PrivateKey(handle, pair).getqx());
		assertArrayEquals(pair.getSM2PublicKey().getqy(), pair.getSM2PrivateKey().getqy());
		assertFalse(Arrays.equals(pair.getSM2PrivateKey().getD(), sm2.getSM2PrivateKey().getD()));
		assertRefused(() -> crypto.getSM2PublicKey(handle, null));
	}

	@Test
	public void sm2EncryptAndDecrypt() throws Exception {
		SM2Cipher c = crypto.sm2PublicKeyEncrypt(handle, 0, sm2.getSM2PublicKey(), MESSAGE);
		// C2 matches the 43-byte plaintext in length.
		assertEquals(64, c.getc1().length);
		assertEquals(MESSAGE.length, c.getc2().length);
		assertEquals(32, c.getc3().length);
		assertArrayEquals(MESSAGE, crypto.sm2PrivateKeyDecrypt(handle, 0, sm2.getSM2PrivateKey(), c));
		// a changed C2 fails the C3 check, and another key fails too
		byte[] c2 = c.getc2().clone();
		c2[0] ^= 1;
		assertRefused(() -> crypto.sm2PrivateKeyDecrypt(handle, 0, sm2.getSM2PrivateKey(), new SM2Cipher(c.getc1(), c2, c.getc3())));
		SM2KeyPair other = crypto.generateSM2Key(handle);
		assertRefused(() -> crypto.sm2PrivateKeyDecrypt(handle, 0, other.getSM2PrivateKey(), c));
	}

	/**
	 * Computes e as SM3 over Z, built from id and the class SM2 public key, followed by the
	 * blocks, in a session of its own. Flag 0x21 asks for Z, and 7 is passed as the curve flag.
	 */
	static byte[] sm3WithZ(byte[] id, byte[]... blocks) throws CryptoException {
		DeviceHandle h = crypto.openSession("localhost", 0, 0);
		SM3Ctx ctx = crypto.sm3Init(h, 0x21, id, 0, 7, sm2.getSM2PublicKey());
		for (byte[] block : blocks)
			crypto.sm3Update(h, ctx, block);
		return crypto.sm3Final(h, ctx);
	}

	@Test
	public void sm2SignAndVerifyOverMessageAndOverE() throws Exception {
		// Flag 0x21 signs e directly, so a signature over MESSAGE made with 0x20 must verify
		// against e and the other way round. This ties 0x20 to a Z built from DEFAULT_ID.
		byte[] e = sm3WithZ(DEFAULT_ID, MESSAGE);
		SM2Sign overMessage = crypto.sm2Sign(handle, 0x20, 0, sm2.getSM2PrivateKey(), MESSAGE);
		assertTrue(crypto.sm2Verify(handle, 0x20, 0, sm2.getSM2PublicKey(), MESSAGE, overMessage));
		assertTrue(crypto.sm2Verify(handle, 0x21, 0, sm2.getSM2PublicKey(), e, overMessage));
		SM2Sign overE = crypto.sm2Sign(handle, 0x21, 0, sm2.getSM2PrivateKey(), e);
		assertTrue(crypto.sm2Verify(handle, 0x20, 0, sm2.getSM2PublicKey(), MESSAGE, overE));

		byte[] changed = MESSAGE.clone();
		changed[3] ^= 1;
		// A changed message, an e built from another ID, and another public key each verify false.
		assertFalse(crypto.sm2Verify(handle, 0x20, 0, sm2.getSM2PublicKey(), changed, overMessage));
		assertFalse(crypto.sm2Verify(handle, 0x21, 0, sm2.getSM2PublicKey(), sm3WithZ(Strings.toByteArray("other"), MESSAGE), overE));
		assertFalse(crypto.sm2Verify(handle, 0x20, 0, crypto.generateSM2Key(handle).getSM2PublicKey(), MESSAGE, overMessage));

		// Flag 0x21 needs a 32-byte e, so 31 bytes are refused for signing and the 43-byte MESSAGE
		// is refused for verifying.
		assertRefused(() -> crypto.sm2Sign(handle, 0x21, 0, sm2.getSM2PrivateKey(), new byte[31]));
		assertRefused(() -> crypto.sm2Verify(handle, 0x21, 0, sm2.getSM2PublicKey(), MESSAGE, overE));
		// SHA-1 and 0 are not accepted as SM2 hash flags.
		assertRefused(() -> crypto.sm2Sign(handle, Constant.NIS_ALGO_HASH_SHA1, 0, sm2.getSM2PrivateKey(), MESSAGE));
		assertRefused(() -> crypto.sm2Verify(handle, 0, 0, sm2.getSM2PublicKey(), MESSAGE, overE));
	}

	@Test
	public void sm3WithAndWithoutZ() throws Exception {
		// Flag 0x20 with no ID or key must match one-shot SM3 over the same bytes.
		SM3Ctx plain = crypto.sm3Init(handle, 0x20, null, 0, 0, null);
		crypto.sm3Update(handle, plain, Arrays.copyOf(ABC, 2));
		crypto.sm3Update(handle, plain, Arrays.copyOfRange(ABC, 2, 3));
		assertArrayEquals(crypto.digest(handle, Constant.NIS_ALGO_HASH_SM3, ABC), crypto.sm3Final(handle, plain));

		// Z goes in once, before the first block, however the message is split
		byte[] withZ = sm3WithZ(DEFAULT_ID, ABC);
		// An empty block at the start is included in the split.
		assertArrayEquals(withZ, sm3WithZ(DEFAULT_ID, new byte[0], Arrays.copyOf(ABC, 1), Arrays.copyOfRange(ABC, 1, 3)));
		// Z changes the result, and an empty ID still gives a different Z from DEFAULT_ID.
		assertFalse(Arrays.equals(withZ, crypto.digest(handle, Constant.NIS_ALGO_HASH_SM3, ABC)));
		assertFalse(Arrays.equals(withZ, sm3WithZ(new byte[0], ABC)));

		// An unknown flag, a null ID, a 65-byte ID and a missing key are each refused.
		assertRefused(() -> crypto.sm3Init(handle, 0x10, null, 0, 0, null));
		assertRefused(() -> crypto.sm3Init(handle, 0x21, null, 0, 7, sm2.getSM2PublicKey()));
		assertRefused(() -> crypto.sm3Init(handle, 0x21, new byte[65], 0, 7, sm2.getSM2PublicKey()));
		assertRefused(() -> crypto.sm3Init(handle, 0x21, DEFAULT_ID, 0, 7, null));
	}
}
