/*
 * Static helpers between NIS_ALGO_ codes and local ALGO_ codes, and between raw byte buffers and
 * Java values. The converters map one exact code to its local counterpart and yield 0 for anything
 * else, while checkSymmetricalKeyAndiv throws DeanSoftCryptoException with code "2" for an unknown
 * algorithm or a wrong key or IV length. The byte helpers print hex, read zero-terminated GBK text
 * and length-prefixed data, and pack ints in either byte order; makePrivateKey and makePublicKey
 * read the key size with the little-endian reader and then cut fixed-size slots from a key buffer.
 * getInput shares one reader on standard input across calls.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.CryptoException;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Convert {
	
	private static final Log logger = LogFactory.getLog(Convert.class);
	
	// getInput keeps one reader on System.in, so lines it has buffered are read by later calls.
	private static BufferedReader br;

	/**
	* 此方法用以获取命令行输入信息
	*/
	public static int getInput() {
		// Returns -1 both at end of input and when the line is not an integer, so a typed "-1"
		// looks the same to the caller.
		int input = 0;
		try {
			if (br == null)
				br = new BufferedReader(new InputStreamReader(System.in));
			String inputString = br.readLine();
			if (inputString == null)
				return -1;
			// parseInt accepts no surrounding spaces, so an input line " 5" is caught below and
			// gives -1.
			input = Integer.parseInt(inputString);
		} catch (Exception e) {
			logger.info("getInput() 错误！");
			return -1;
		}

		return input;
	}

	/**
	* 此方法用以打印数据
	*/
	public static void printHexString(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF makes the byte unsigned before formatting: byte -1 becomes 255 and
			// prints "FF", while 0x0A gives "a" and is padded to "0A".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// A line break is printed before every 16th byte, counting from the first, so output
			// starts with an empty line; 17 bytes print as a blank line, a row of 16, then a row
			// of 1.
			if ((i % 16) == 0)
				System.out.println();
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println();
	}

	/**
	* 此方法用以转换数据
	*/
	public static String byteToHexString(byte[] b) {
		// Builds an unspaced upper-case hex string, two characters per byte; an empty array yields
		// "".
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	* 此方法用以将以0结尾的字节数据按GBK转换为字符串
	*/
	public static String cByteToStr(byte[] buf) {
		// Scans for the first zero byte; if none is found, i ends at buf.length and the whole
		// buffer is decoded.
		int i;
		for (i = 0; i < buf.length; i++) {
			if (buf[i] == 0) {
				break;
			}
		}
		try {
			// Returns null instead of throwing if decoding fails.
			return new String(buf, 0, i, "GBK");
		} catch (Exception e) {
			logger.info("cByteToStr(byte[]) 错误！");
			return null;
		}
	}

	/**
	* C语言转换，将byte前四字节转换成长度，再取出其后该长度的数据。
	*/
	public static byte[] cByteToByte(byte[] binBuf) {
		// The first four bytes are a little-endian length; (x + 256) % 256 gives the unsigned byte
		// value. Bytes 05 00 00 00 give 5, and bytes 4 to 8 are returned. A fourth byte of 0x80 or
		// more overflows the int to a negative length, so the array allocation throws, and a
		// length past the buffer end makes arraycopy throw.
		int outdatalen = ((binBuf[0] + 256) % 256)
				+ ((binBuf[1] + 256) % 256) * 256
				+ ((binBuf[2] + 256) % 256) * 256 * 256
				+ ((binBuf[3] + 256) % 256) * 256 * 256 * 256;
		byte[] output = new byte[outdatalen];
		System.arraycopy(binBuf, 4, output, 0, outdatalen);
		return output;
	}

	/**
	* C语言转换，网络传输中，网络字节序采用大端字节序(Big-Endian)，将Big-Endian Int 转换成字节。
	*/
	public static byte[] BigEnd_intToBytes(int n) {
		// Most significant byte first: 0x01020304 becomes {01, 02, 03, 04}; the 0xff mask keeps
		// each byte right even though >> copies the sign bit of a negative n.
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	* C语言转换，网络传输中，网络字节序采用大端字节序(Big-Endian)，将Big-Endian 字节转换成Int。
	*/
	public static int BigEnd_bytesToInt(byte[] b, int offSet) {
		// Inverse of BigEnd_intToBytes; reads b[offSet] to b[offSet + 3], so the array needs four
		// bytes from offSet.
		return (b[3 + offSet] & 0xff)
				| (b[2 + offSet] & 0xff) << 8
				| (b[1 + offSet] & 0xff) << 16
				| (b[0 + offSet] & 0xff) << 24;
	}

	/**
	* C语言转换，将Int 按Little-Endian 转换成字节。
	*/
	public static byte[] LitEnd_intToBytes(int n) {
		// Least significant byte first: 0x01020304 becomes {04, 03, 02, 01}.
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	* 将Little-Endian 字节转换成Int。
	* @param b 字节数据
	* @param offSet 起始位置
	* 返回类型：int
	*/
	public static int LitEnd_bytesToInt(byte[] b, int offSet) {
		// Reads b[offSet] to b[offSet + 3] with the lowest byte first; makePrivateKey and
		// makePublicKey use it on offset 0 to get the key size in bits.
		return (b[0 + offSet] & 0xff)
				| (b[1 + offSet] & 0xff) << 8
				| (b[2 + offSet] & 0xff) << 16
				| (b[3 + offSet] & 0xff) << 24;
	}

	/**
	* 此方法用以将NIS_ALGO_ 对称算法标识转换为本地对称算法标识。
	*/
	public static int symmalgConvertion(int alg) {
		// Matching is exact, so combined flags such as DES_ECB | DES_CBC (3) and any unknown code
		// return 0.
		int localAlg = 0;
		switch (alg) {

		case Constant.NIS_ALGO_DES_ECB:
			localAlg = Constant.ALGO_SYMM_DES_ECB;
			break;
		case Constant.NIS_ALGO_DES_CBC:
			localAlg = Constant.ALGO_SYMM_DES_CBC;
			break;
		case Constant.NIS_ALGO_3DES_ECB:
			localAlg = Constant.ALGO_SYMM_3DES_ECB;
			break;
		case Constant.NIS_ALGO_3DES_CBC:
			localAlg = Constant.ALGO_SYMM_3DES_CBC;
			break;
		case Constant.NIS_ALGO_AES_ECB:
			localAlg = Constant.ALGO_SYMM_AES_ECB;
			break;
		case Constant.NIS_ALGO_AES_CBC:
			localAlg = Constant.ALGO_SYMM_AES_CBC;
			break;
		case Constant.NIS_ALGO_IDEA_ECB:
			localAlg = Constant.ALGO_SYMM_IDEA_ECB;
			break;
		case Constant.NIS_ALGO_IDEA_CBC:
			localAlg = Constant.ALGO_SYMM_IDEA_CBC;
			break;
		case Constant.NIS_ALGO_SMS4_ECB:
			localAlg = Constant.ALGO_SYMM_SMS4_ECB;
			break;
		case Constant.NIS_ALGO_SMS4_CBC:
			localAlg = Constant.ALGO_SYMM_SMS4_CBC;
			break;
		}
		return localAlg;
	}

	/**
	* 此方法用以将MAC算法标识转换为本地摘要算法标识。
	*/
	public static int macAlgConvertion(int alg) {
		// Example: NIS_ALGO_MAC_SHA256 (0x0040) gives ALGO_HASH_SHA256 (5); other values,
		// including ALGO_HASH_SHA224, never come out, and unknown inputs give 0.
		int localAlg = 0;
		switch (alg) {
		case Constant.NIS_ALGO_MAC_SHA1:
			localAlg = Constant.ALGO_HASH_SHA1;
			break;
		case Constant.NIS_ALGO_MAC_MD5:
			localAlg = Constant.ALGO_HASH_MD5;
			break;
		case Constant.NIS_ALGO_MAC_SHA256:
			localAlg = Constant.ALGO_HASH_SHA256;
			break;
		case Constant.NIS_ALGO_MAC_SHA384:
			localAlg = Constant.ALGO_HASH_SHA384;
			break;
		case Constant.NIS_ALGO_MAC_SHA512:
			localAlg = Constant.ALGO_HASH_SHA512;
			break;
		case Constant.NIS_ALGO_MAC_SM3:
			localAlg = Constant.ALGO_HASH_SM3;
			break;
		}
		return localAlg;
	}

	/**
	* 此方法用以将Hash算法标识转换为本地摘要算法标识。
	*/
	public static int HashAlgConvertion(int alg) {
		// Both SM3 (0x20) and SM3_PID (0x21) give ALGO_HASH_SM3 (3); any other value gives 0.
		int localAlg = 0;
		switch (alg) {
		case Constant.NIS_ALGO_HASH_SHA1:
			localAlg = Constant.ALGO_HASH_SHA1;
			break;
		case Constant.NIS_ALGO_HASH_MD5:
			localAlg = Constant.ALGO_HASH_MD5;
			break;
		case Constant.NIS_ALGO_HASH_SM3:
			localAlg = Constant.ALGO_HASH_SM3;
			break;
		case Constant.NIS_ALGO_HASH_SM3_PID:
			localAlg = Constant.ALGO_HASH_SM3;
			break;
		case Constant.NIS_ALGO_HASH_SHA256:
			localAlg = Constant.ALGO_HASH_SHA256;
			break;
		case Constant.NIS_ALGO_HASH_SHA384:
			localAlg = Constant.ALGO_HASH_SHA384;
			break;
		case Constant.NIS_ALGO_HASH_SHA512:
			localAlg = Constant.ALGO_HASH_SHA512;
			break;
		}
		return localAlg;
	}

	/**
	* 此方法用以检查加解密时密钥及iv长度是否正确。
	* @param alg
	* @param key
	* @param iv
	* 返回类型：void
	*/
	public static void checkSymmetricalKeyAndiv(int alg,byte key[],byte iv[]) throws CryptoException{
		// Both flags start true; ivFlag is cleared only by the CBC cases, so ECB modes accept any
		// IV, including null. The key must not be null, since every case reads key.length.
		boolean keyFlag = true;
		boolean ivFlag = true;
		switch (alg) {
		case Constant.NIS_ALGO_DES_ECB:
			if (!(key.length == 8))
				keyFlag = false;
			break;
		case Constant.NIS_ALGO_DES_CBC:
			if (!(key.length == 8))
				keyFlag = false;
			if (!(iv != null && iv.length == 8))
				ivFlag = false;
			break;
		case Constant.NIS_ALGO_3DES_ECB:
			if (!(key.length == 16||key.length==24))	
				keyFlag = false;
			break;
		case Constant.NIS_ALGO_3DES_CBC:
			if (!(key.length == 16||key.length==24))
				keyFlag = false;
			if (!(iv != null && iv.length == 8))
				ivFlag = false;
			break;
		case Constant.NIS_ALGO_AES_ECB:
			if (!(key.length == 16||key.length==24||key.length == 32))
				keyFlag = false;
			break;
		case Constant.NIS_ALGO_AES_CBC:
			if (!(key.length == 16||key.length==24||key.length == 32))
				keyFlag = false;
			if (!(iv != null && iv.length == 16))
				ivFlag = false;
			break;
		case Constant.NIS_ALGO_IDEA_ECB:
			if (!(key.length == 16))
				keyFlag = false;
			break;
		case Constant.NIS_ALGO_IDEA_CBC:
			if (!(key.length == 16))
				keyFlag = false;
			if (!(iv != null && iv.length == 8))
				ivFlag = false;
			break;
		case Constant.NIS_ALGO_SMS4_ECB:
			if (!(key.length == 16))
				keyFlag = false;
			break;
		case Constant.NIS_ALGO_SMS4_CBC:
			if (!(key.length == 16))
				keyFlag = false;
			if (!(iv != null && iv.length == 16))
				ivFlag = false;
			break;
		default:	
			// An unknown algorithm throws here, before any length check, with the same code "2" as
			// the length errors.
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode, " alg=[" + alg + "],"
					+ " is not symmetrical algorithm type ");
		}
	
		if (!keyFlag){
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode, " key Length=[" + key.length + "],"
					+ " is Error, alg=[" + alg + "]");
		}
		
		// The IV error is split on null so that the message can report the length when there is
		// one; the key check above runs first, so a bad key is reported even if the IV is also
		// wrong.
		if ((iv != null) && (!ivFlag)){
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode, " iv Length=[" + iv.length + "],"
					+ " is Error, alg=[" + alg + "]");
		}
		
		if ((iv == null) && (!ivFlag)){
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					" iv is null Error, alg=[" + alg + "]");
		}
	}
	
	

	/**
	* 此方法用以将签名算法标识转换为本地摘要算法标识。
	*/
	public static int SignAlgConvertion(int alg) {
		// A sign code and its matching verify code map to the same digest, e.g. both SM2 SM3 codes
		// give ALGO_HASH_SM3; RSA raw and PKCS#1 codes have no digest and give 0.
		int localAlg = 0;
		switch (alg) {
		case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA1:
			localAlg = Constant.ALGO_HASH_SHA1;
			break;
		case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA1:
			localAlg = Constant.ALGO_HASH_SHA1;
			break;
		case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_MD5:
			localAlg = Constant.ALGO_HASH_MD5;
			break;
		case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_MD5:
			localAlg = Constant.ALGO_HASH_MD5;
			break;
		case Constant.NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SM3:
			localAlg = Constant.ALGO_HASH_SM3;
			break;
		case Constant.NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SM3:
			localAlg = Constant.ALGO_HASH_SM3;
			break;
		case Constant.NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SHA256:
			localAlg = Constant.ALGO_HASH_SHA256;
			break;
		case Constant.NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SHA256:
			localAlg = Constant.ALGO_HASH_SHA256;
			break;
		case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA256:
			localAlg = Constant.ALGO_HASH_SHA256;
			break;
		case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA384:
			localAlg = Constant.ALGO_HASH_SHA384;
			break;
		case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA512:
			localAlg = Constant.ALGO_HASH_SHA512;
			break;
		case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA256:
			localAlg = Constant.ALGO_HASH_SHA256;
			break;
		case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA384:
			localAlg = Constant.ALGO_HASH_SHA384;
			break;
		case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA512:
			localAlg = Constant.ALGO_HASH_SHA512;
			break;
		}
		return localAlg;
	}

	/**
	* 此方法用以将byte转换为RSAPrivateKey。
	*/
	public static RSAPrivateKey makePrivateKey(byte[] rsaPriKey){
		// Layout after the 4-byte bit count: modulus, public and private exponent in 256-byte
		// slots, then P, Q, the two CRT exponents and the coefficient in 128-byte slots, ending at
		// byte 1412. hbits is the key size in bytes. For 1024 bits, hbits is 128, the modulus is
		// copied from 132 and PrimeP (64 bytes) from 836. Above 2048 bits the start offsets turn
		// negative and arraycopy throws.
		int bits = LitEnd_bytesToInt(rsaPriKey, 0);
		int hbits = bits / 8;
		byte[] modulus = new byte[hbits];
		byte[] publicExponent = new byte[hbits];
		byte[] PrivateExponent = new byte[hbits];
		byte[] PrimeP = new byte[hbits / 2];
		byte[] PrimeQ = new byte[hbits / 2];
		byte[] ExponentP = new byte[hbits / 2];
		byte[] ExponentQ = new byte[hbits / 2];
		byte[] CrtCoefficient = new byte[hbits / 2];
		// 各分量在定长区域内右对齐存放，位于4字节位数之后
		System.arraycopy(rsaPriKey, 4 + 256 - hbits, modulus, 0, hbits);
		System.arraycopy(rsaPriKey, 4 + 512 - hbits, publicExponent, 0, hbits);
		System.arraycopy(rsaPriKey, 4 + 768 - hbits, PrivateExponent, 0, hbits);
		System.arraycopy(rsaPriKey, 4 + 896 - hbits / 2, PrimeP, 0, hbits / 2);
		System.arraycopy(rsaPriKey, 4 + 1024 - hbits / 2, PrimeQ, 0, hbits / 2);
		System.arraycopy(rsaPriKey, 4 + 1152 - hbits / 2, ExponentP, 0,
				hbits / 2);
		System.arraycopy(rsaPriKey, 4 + 1280 - hbits / 2, ExponentQ, 0,
				hbits / 2);
		System.arraycopy(rsaPriKey, 4 + 1408 - hbits / 2, CrtCoefficient, 0,
				hbits / 2);
		return new RSAPrivateKey(bits, modulus,
				publicExponent, PrivateExponent, PrimeP, PrimeQ, ExponentP,
				ExponentQ, CrtCoefficient);
	}

	/**
	* 此方法用以将byte转换为RSAPublicKey。
	*/
	public static RSAPublicKey makePublicKey(byte[] rsaPubKey){
		// Uses the first two slots of the private-key layout, so the buffer must reach byte 516;
		// for 2048 bits the modulus fills bytes 4 to 260 and the public exponent bytes 260 to 516.
		int bits = Convert.LitEnd_bytesToInt(rsaPubKey, 0);
		int hbits = bits / 8;
		byte[] modulus = new byte[hbits];
		byte[] publicExponent = new byte[hbits];
		System.arraycopy(rsaPubKey, 4 + 256 - hbits, modulus, 0, hbits);
		System.arraycopy(rsaPubKey, 4 + 512 - hbits, publicExponent, 0, hbits);
		return new RSAPublicKey(bits, modulus, publicExponent);
	}
}
