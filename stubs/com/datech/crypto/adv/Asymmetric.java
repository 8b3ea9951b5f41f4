/*
 * Stand-in for com.datech.crypto.adv.Asymmetric of the com.datech.crypto library, which can't be
 * had here: it hands RSA and the SM2 curve arithmetic to BouncyCastle.
 */
package com.datech.crypto.adv;

import com.datech.crypto.CryptoException;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.Pack;
import org.bouncycastle.util.Strings;

public class Asymmetric {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * RSA with keys given as unsigned big-endian bytes.
	 */
	public static class RSA {

		/**
		 * Fills each buffer with a 4-byte little-endian length, then the value's bytes.
		 */
		public void RSAGenerateKey(int bits, int e, byte[] n, byte[] pubExp, byte[] d, byte[] p,
				byte[] q, byte[] dP, byte[] dQ, byte[] qInv) {
			RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
			gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(e), random, bits, 112));
			RSAPrivateCrtKeyParameters key = (RSAPrivateCrtKeyParameters) gen.generateKeyPair().getPrivate();
			put(n, key.getModulus());
			put(pubExp, key.getPublicExponent());
			put(d, key.getExponent());
			put(p, key.getP());
			put(q, key.getQ());
			put(dP, key.getDP());
			put(dQ, key.getDQ());
			put(qInv, key.getQInv());
		}

		private static void put(byte[] buf, BigInteger value) {
			byte[] bytes = BigIntegers.asUnsignedByteArray(value);
			Pack.intToLittleEndian(bytes.length, buf, 0);
			System.arraycopy(bytes, 0, buf, 4, bytes.length);
		}

		public byte[] RSAGetKeyParam(byte[] buf) {
			return Arrays.copyOfRange(buf, 4, 4 + Pack.littleEndianToInt(buf, 0));
		}

		public byte[] RSAPKCS1PublicEncrypt(byte[] n, byte[] e, byte[] data) throws InvalidCipherTextException {
			return pkcs1(true, publicKey(n, e), data);
		}

		public byte[] RSAPKCS1PublicDecrypt(byte[] n, byte[] e, byte[] data) throws InvalidCipherTextException {
			return pkcs1(false, publicKey(n, e), data);
		}

		public byte[] RSAPKCS1PrivateEncrypt(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] dP,
				byte[] dQ, byte[] qInv, byte[] data) throws InvalidCipherTextException {
			return pkcs1(true, privateKey(n, e, d, p, q, dP, dQ, qInv), data);
		}

		public byte[] RSAPKCS1PrivateDecrypt(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] dP,
				byte[] dQ, byte[] qInv, byte[] data) throws InvalidCipherTextException {
			return pkcs1(false, privateKey(n, e, d, p, q, dP, dQ, qInv), data);
		}

		public byte[] RSARawPublic(byte[] n, byte[] e, byte[] data) {
			return raw(publicKey(n, e), data);
		}

		public byte[] RSARawPrivate(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] dP,
				byte[] dQ, byte[] qInv, byte[] data) {
			return raw(privateKey(n, e, d, p, q, dP, dQ, qInv), data);
		}

		/**
		 * PKCS#1 v1.5 signature over hash alg (a local hash id of Digest) of data.
		 */
		public byte[] RSASign(int alg, byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] dP,
				byte[] dQ, byte[] qInv, byte[] data) throws org.bouncycastle.crypto.CryptoException {
			RSADigestSigner signer = signer(alg);
			signer.init(true, privateKey(n, e, d, p, q, dP, dQ, qInv));
			signer.update(data, 0, data.length);
			return signer.generateSignature();
		}

		public boolean RSAVerify(int alg, byte[] n, byte[] e, byte[] sign, byte[] data) {
			RSADigestSigner signer = signer(alg);
			signer.init(false, publicKey(n, e));
			signer.update(data, 0, data.length);
			return signer.verifySignature(sign);
		}

		private static RSADigestSigner signer(int alg) {
			// BouncyCastle has no DigestInfo for SM3 of its own
			if (alg == 3) {
				return new RSADigestSigner(Digest.create(alg), GMObjectIdentifiers.sm3);
			}
			return new RSADigestSigner(Digest.create(alg));
		}

		/**
		 * BouncyCastle pads with block type 2 under a public key and type 1 under a private one.
		 */
		private static byte[] pkcs1(boolean encrypt, RSAKeyParameters key, byte[] data) throws InvalidCipherTextException {
			PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
			cipher.init(encrypt, key);
			return cipher.processBlock(data, 0, data.length);
		}

		/**
		 * Unpadded; run as encryption whatever the key, so the output is as long as the modulus.
		 */
		private static byte[] raw(RSAKeyParameters key, byte[] data) {
			RSAEngine engine = new RSAEngine();
			engine.init(true, key);
			return engine.processBlock(data, 0, data.length);
		}

		private static RSAKeyParameters publicKey(byte[] n, byte[] e) {
			return new RSAKeyParameters(false, new BigInteger(1, n), new BigInteger(1, e));
		}

		private static RSAPrivateCrtKeyParameters privateKey(byte[] n, byte[] e, byte[] d, byte[] p,
				byte[] q, byte[] dP, byte[] dQ, byte[] qInv) {
			return new RSAPrivateCrtKeyParameters(new BigInteger(1, n), new BigInteger(1, e),
					new BigInteger(1, d), new BigInteger(1, p), new BigInteger(1, q),
					new BigInteger(1, dP), new BigInteger(1, dQ), new BigInteger(1, qInv));
		}
	}

	/**
	 * SM2 on curve sm2p256v1 (GM/T 0003). A private key is d (32 bytes), a public key the
	 * uncompressed point 0x04 | x (32) | y (32), a signature r (32) | s (32).
	 */
	public static class SM2 {
		private static final X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		private static final ECDomainParameters domain = new ECDomainParameters(curve);
		private static final byte[] defaultID = Strings.toByteArray("1234567812345678");

		/**
		 * Returns d (32) | 0x04 | x (32) | y (32).
		 */
		public byte[] SM2GenerateKey() {
			ECKeyPairGenerator gen = new ECKeyPairGenerator();
			gen.init(new ECKeyGenerationParameters(domain, random));
			AsymmetricCipherKeyPair pair = gen.generateKeyPair();
			BigInteger d = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
			ECPoint q = ((ECPublicKeyParameters) pair.getPublic()).getQ();
			return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, d), q.getEncoded(false));
		}

		/**
		 * Returns 0x04 | C1 x, y | C2 | C3.
		 */
		public byte[] SM2Encrypt(byte[] data, byte[] point) throws CryptoException {
			try {
				SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
				engine.init(true, new ParametersWithRandom(
						new ECPublicKeyParameters(curve.getCurve().decodePoint(point), domain), random));
				return engine.processBlock(data, 0, data.length);
			} catch (Exception e) {
				throw new CryptoException("SM2Encrypt: " + e.getMessage(), e);
			}
		}

		public byte[] SM2Decrypt(byte[] cipher, byte[] d) throws CryptoException {
			try {
				SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
				engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, d), domain));
				return engine.processBlock(cipher, 0, cipher.length);
			} catch (Exception e) {
				throw new CryptoException("SM2Decrypt: " + e.getMessage(), e);
			}
		}

		/**
		 * Z = SM3(ENTL | ID | a | b | xG | yG | x | y), ENTL being the ID's length in bits.
		 */
		public byte[] SM2GenerateZ(byte[] id, byte[] x, byte[] y) {
			int entl = id.length * 8;
			ECPoint g = domain.getG();
			return sm3(new byte[] { (byte) (entl >> 8), (byte) entl }, id,
					curve.getCurve().getA().getEncoded(), curve.getCurve().getB().getEncoded(),
					g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(), x, y);
		}

		/**
		 * Signs e = SM3(Z | data); a null id means the default ID.
		 */
		public byte[] SM2Signature(byte[] data, byte[] d, byte[] id) {
			ECPoint q = new FixedPointCombMultiplier().multiply(domain.getG(), new BigInteger(1, d)).normalize();
			return SM2Signature_raw(messageHash(data, q.getEncoded(false), id), d, id);
		}

		public boolean SM2Verify(byte[] data, byte[] sig, byte[] point, byte[] id) {
			return SM2Verify_raw(messageHash(data, point, id), sig, point, id);
		}

		/**
		 * Signs e as given; id is not used, Z being already in e.
		 */
		public byte[] SM2Signature_raw(byte[] e, byte[] d, byte[] id) {
			BigInteger n = domain.getN();
			BigInteger dA = new BigInteger(1, d);
			BigInteger ev = new BigInteger(1, e);
			BigInteger inverse = dA.add(BigInteger.ONE).modInverse(n);
			BigInteger k, r, s;
			do {
				k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
				ECPoint kG = new FixedPointCombMultiplier().multiply(domain.getG(), k).normalize();
				r = ev.add(kG.getAffineXCoord().toBigInteger()).mod(n);
				// s = (1 + d)^-1 (k - r d) mod n
				s = inverse.multiply(k.subtract(r.multiply(dA))).mod(n);
			} while (r.signum() == 0 || r.add(k).equals(n) || s.signum() == 0);
			return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s));
		}

		public boolean SM2Verify_raw(byte[] e, byte[] sig, byte[] point, byte[] id) {
			BigInteger n = domain.getN();
			BigInteger r = new BigInteger(1, Arrays.copyOfRange(sig, 0, 32));
			BigInteger s = new BigInteger(1, Arrays.copyOfRange(sig, 32, 64));
			BigInteger t = r.add(s).mod(n);
			if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0 || t.signum() == 0) {
				return false;
			}
			ECPoint p = ECAlgorithms.sumOfTwoMultiplies(domain.getG(), s, curve.getCurve().decodePoint(point), t).normalize();
			return !p.isInfinity() && r.equals(new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n));
		}

		private byte[] messageHash(byte[] data, byte[] point, byte[] id) {
			byte[] z = SM2GenerateZ(id == null ? defaultID : id, Arrays.copyOfRange(point, 1, 33), Arrays.copyOfRange(point, 33, 65));
			return sm3(z, data);
		}

		private static byte[] sm3(byte[]... parts) {
			Digest sm3 = new Digest(3);
			for (byte[] part : parts) {
				sm3.DigestUpdate(part);
			}
			return sm3.DigestFinal();
		}
	}
}
