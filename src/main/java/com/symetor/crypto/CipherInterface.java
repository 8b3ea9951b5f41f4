/*
 * Defines the contract of a provider, which callers reach through a DeviceHandle from openSession.
 * Digests, MACs, symmetric ciphers and SM3 each come both as a single call and as an Init, Update
 * and Final sequence. In that sequence the Init call returns a context object, and the caller
 * passes it to each Update call and then to Final. Keys travel as plain objects, such as
 * RSAKeyPair, SM2KeyPair and their parts, next to an integer keyIndex; the example and the tests
 * always pass index 0 together with an explicit key. Failures surface as CryptoException.
 */
package com.symetor.crypto;

/**
 * The operations a crypto provider offers: sessions, random data, digests, MACs, symmetric
 * ciphers, RSA, SM2 and SM3. Every operation takes the handle that openSession returned.
 */
public interface CipherInterface {
	/**
	 * The address, port and timeout describe a device connection. The returned handle is what
	 * closeSession ends, and the tests expect any later use of that handle to be refused.
	 */
	public DeviceHandle openSession(String serverIP, int serverPort, int SocketTimeOut) throws CryptoException;

	public void closeSession(DeviceHandle pCspHandle) throws CryptoException;

	public DeviceAlgorithm getDeviceAlgorithm(DeviceHandle hsmHandle) throws CryptoException;

	public DeviceInfo getDeviceInfo(DeviceHandle hsmHandle) throws CryptoException;

	/**
	 * One-shot MAC. alg takes a MAC flag, not a hash flag, and iv must not be null, although the
	 * HMAC tests pass an empty array.
	 */
	public byte[] mac(DeviceHandle hsmHandle, int alg, byte[] macKey, byte[] iv, byte[] inData) throws CryptoException;

	/**
	 * Starts a streamed MAC. The macUpdate calls may split the data at any point, and macFinal
	 * then equals the one-shot mac over the joined data.
	 */
	public MacCtx macInit(DeviceHandle hsmHandle, int alg, byte[] macKey, byte[] iv) throws CryptoException;

	public void macUpdate(DeviceHandle hsmHandle, MacCtx mCtx, byte[] blockData) throws CryptoException;

	public byte[] macFinal(DeviceHandle hsmHandle, MacCtx mCtx) throws CryptoException;

	public void importSM2Key(DeviceHandle hsmHandle, int keyIndex, SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey) throws CryptoException;

	public void importSymmetricKey(DeviceHandle hsmHandle, int keyIndex, byte[] symKey, int keyType) throws CryptoException;

	/**
	 * Returns randlen random bytes; a length of 0 is refused.
	 */
	public byte[] generateTrueRandData(DeviceHandle pCspHandle, int randlen) throws CryptoException;

	public byte[] getServerversion(DeviceHandle pCspHandle) throws CryptoException;

	/**
	 * bits sets the modulus length: 1024 bits gives a 128-byte modulus and 2048 gives 256 bytes.
	 */
	public RSAKeyPair generateRSAKey(DeviceHandle hsmHandle, int bits) throws CryptoException;

	public RSAPublicKey getRSAPublicKey(DeviceHandle hsmHandle, RSAKeyPair rsaKeyPair) throws CryptoException;

	public RSAPrivateKey getPrivateKey(DeviceHandle hsmHandle, RSAKeyPair rsaKeyPair) throws CryptoException;

	/**
	 * The four padded RSA calls differ by key and direction. Encryption takes at most the modulus
	 * length minus 11 bytes, which is 117 for a 1024-bit key, and decryption takes exactly one
	 * modulus-length block.
	 */
	public byte[] rsaPublicKeyEncrypt(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, byte[] inData) throws CryptoException;

	public byte[] rsaPrivateKeyDecrypt(DeviceHandle hsmHandle, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException;

	public byte[] rsaPrivateKeyEncrypt(DeviceHandle hsmHandle, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException;

	public byte[] rsaPublicKeyDecrypt(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, byte[] inData) throws CryptoException;

	/**
	 * The raw calls apply the key without padding, and they take and return exactly one
	 * modulus-length block.
	 */
	public byte[] rsaPrivateRaw(DeviceHandle hsmHandle, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException;

	public byte[] rsaPublicRaw(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, byte[] inData) throws CryptoException;

	/**
	 * HASHAlgo is a hash flag such as NIS_ALGO_HASH_SHA256. Verifying with a different hash from
	 * the one used to sign returns false instead of throwing.
	 */
	public byte[] rsaSign(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException;

	public boolean rsaVerify(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, RSAPublicKey pubkey, byte[] inData, byte[] signData) throws CryptoException;

	public byte[] digest(DeviceHandle hsmHandle, int alg, byte[] inData) throws CryptoException;

	public HashCtx digestInit(DeviceHandle hsmHandle, int alg) throws CryptoException;

	public void digestUpdate(DeviceHandle hsmHandle, HashCtx hCtx, byte[] blockData) throws CryptoException;

	public byte[] digestFinal(DeviceHandle hsmHandle, HashCtx hCtx) throws CryptoException;

	public byte[] generateSymmetricKey(DeviceHandle hsmHandle, int cipherFlag, int keynum, int keytype) throws CryptoException;

	/**
	 * The key length has to match the algorithm: the tests use 8 bytes for DES, 16 or 24 for 3DES,
	 * and 16 for AES, IDEA and SM4. CBC modes need an IV of the block size, and the output is
	 * padded, so a 43-byte input gives 48 bytes.
	 */
	public byte[] symEncrypt(DeviceHandle hsmHandle, int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv, byte[] inData) throws CryptoException;

	public byte[] symDerypt(DeviceHandle hsmHandle, int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv, byte[] inData) throws CryptoException;

	/**
	 * encFlag picks the direction. symmetricUpdate returns only the output that is ready, which
	 * can be empty. symmetricFinal takes the last input and returns the rest, so the pieces joined
	 * together equal the one-shot result.
	 */
	public SymCtx symmetricInit(DeviceHandle hsmHandle, int encFlag, int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv) throws CryptoException;

	public byte[] symmetricUpdate(DeviceHandle hsmHandle, SymCtx Context, byte[] inData) throws CryptoException;

	public byte[] symmetricFinal(DeviceHandle hsmHandle, SymCtx Context, byte[] inData) throws CryptoException;

	public SM2KeyPair generateSM2Key(DeviceHandle hsmHandle) throws CryptoException;

	public SM2PublicKey getSM2PublicKey(DeviceHandle hsmHandle, SM2KeyPair sm2KeyPair) throws CryptoException;

	public SM2PrivateKey getSM2PrivateKey(DeviceHandle hsmHandle, SM2KeyPair sm2KeyPair) throws CryptoException;

	/**
	 * Returns C1, C2 and C3 separately. sm2PrivateKeyDecrypt refuses a cipher whose C2 was altered
	 * or that was made for another key.
	 */
	public SM2Cipher sm2PublicKeyEncrypt(DeviceHandle hsmHandle, int keyIndex, SM2PublicKey pubkey, byte[] inData) throws CryptoException;

	public byte[] sm2PrivateKeyDecrypt(DeviceHandle hsmHandle, int keyIndex, SM2PrivateKey prikey, SM2Cipher cipher) throws CryptoException;

	/**
	 * HASHAlgo 0x20 signs the message itself, hashing it with Z built from the ID
	 * 1234567812345678. HASHAlgo 0x21 signs a 32-byte e that sm3Init has already produced with Z.
	 * A signature made either way verifies either way.
	 */
	public SM2Sign sm2Sign(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, SM2PrivateKey prikey, byte[] inData) throws CryptoException;

	public boolean sm2Verify(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, SM2PublicKey pubkey, byte[] inData, SM2Sign signData) throws CryptoException;

	/**
	 * Flag 0x20 gives plain SM3. Flag 0x21 puts Z, built from ID and pubkey, before the data, so
	 * both must be non-null; a 65-byte ID is refused.
	 */
	public SM3Ctx sm3Init(DeviceHandle hsmHandle, int Flag, byte[] ID, int keyIndex, int EccCurveFlag, SM2PublicKey pubkey) throws CryptoException;

	public void sm3Update(DeviceHandle hsmHandle, SM3Ctx hCtx, byte[] blockData) throws CryptoException;

	public byte[] sm3Final(DeviceHandle hsmHandle, SM3Ctx hCtx) throws CryptoException;

	public RSAPublicKey exportRSAPublicKey(DeviceHandle hsmHandle, int keyIndex) throws CryptoException;

	public SM2PublicKey exportSM2PublicKey(DeviceHandle hsmHandle, int keyIndex) throws CryptoException;

	public void importRSAKey(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, RSAPrivateKey priKey) throws CryptoException;
}
