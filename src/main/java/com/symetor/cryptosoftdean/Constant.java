/*
 * Integer identifiers for cipher, signature, hash and MAC algorithms, in two families: NIS_ALGO_
 * codes, nearly all one bit each, and consecutive local ALGO_ codes. Convert turns a NIS_ALGO_
 * code into its local code through exact-match switches, and checks key and IV lengths against the
 * NIS symmetric codes. The families reuse small values (0x0001 appears in several groups), so a
 * number means something only relative to the converter it is passed to.
 */
package com.symetor.cryptosoftdean;

public class Constant {
	/**
	 * Each NIS symmetric code is a distinct bit; symmalgConvertion maps them in this order to
	 * ALGO_SYMM_ 1 to 10, and checkSymmetricalKeyAndiv picks the allowed key and IV lengths by
	 * these same values.
	 */
	public static final int NIS_ALGO_DES_ECB = 0x0001;
	public static final int NIS_ALGO_DES_CBC = 0x0002;
	public static final int NIS_ALGO_3DES_ECB = 0x0010;
	public static final int NIS_ALGO_3DES_CBC = 0x0020;
	public static final int NIS_ALGO_AES_ECB = 0x0100;
	public static final int NIS_ALGO_AES_CBC = 0x0200;
	public static final int NIS_ALGO_IDEA_ECB = 0x10000;
	public static final int NIS_ALGO_IDEA_CBC = 0x20000;
	public static final int NIS_ALGO_SMS4_ECB = 0x100000;
	public static final int NIS_ALGO_SMS4_CBC = 0x200000;

	// 非对称算法
	/* RSA */
	// 公钥未填充运算
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_RAW = 0x00000001;
	// 私钥未填充运算
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_RAW = 0x00000002;
	// 公钥PKCS#1格式填充加密
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_ENC_PKCS1 = 0x00000010;
	// 公钥PKCS#1格式填充解密
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_DEC_PKCS1 = 0x00000020;
	// 私钥PKCS#1格式填充加密
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_ENC_PKCS1 = 0x00000040;
	// 私钥PKCS#1格式填充解密
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_DEC_PKCS1 = 0x00000080;
	// RSA私钥签名，使用MD5摘要
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_MD5 = 0x00000100;
	// RSA私钥签名，使用SHA1摘要
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA1 = 0x00000200;
	// RSA公钥验签名，使用MD5摘要
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_MD5 = 0x00000400;
	// RSA公钥验签名，使用SHA1摘要
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA1 = 0x00000800;
	// SM2私钥签名，使用SHA256摘要
	public static final int NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SHA256 = 0x00001000;
	// SM2私钥签名，使用SM3摘要
	public static final int NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SM3 = 0x00002000;
	// SM2公钥验签名，使用SHA256摘要
	public static final int NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SHA256 = 0x00004000;
	// SM2公钥验签名，使用SM3摘要
	public static final int NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SM3 = 0x00008000;
	// RSA私钥签名，使用SHA256摘要
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA256 = 0x00010000;
	// RSA私钥签名，使用SHA384摘要
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA384 = 0x00020000;
	// RSA公钥验签名，使用SHA256摘要
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA256 = 0x00040000;
	// RSA公钥验签名，使用SHA384摘要
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA384 = 0x00080000;
	/* RSA私钥签名，使用SHA512摘要 */
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA512 = 0x00100000;
	/* RSA公钥验签名，使用SHA512摘要 */
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA512 = 0x00200000;

	// Hash算法
	public static final int NIS_ALGO_HASH_MD5 = 0x01;
	/**
	 * HASH_SM3_PID is 0x21, which is SM3's bit plus MD5's bit; HashAlgConvertion compares exact
	 * values, so 0x21 is read as its own code and maps to ALGO_HASH_SM3 like 0x20.
	 */
	public static final int NIS_ALGO_HASH_SHA1 = 0x02;
	public static final int NIS_ALGO_HASH_SHA256 = 0x04;
	public static final int NIS_ALGO_HASH_SHA384 = 0x08;
	public static final int NIS_ALGO_HASH_SHA512 = 0x10;
	public static final int NIS_ALGO_HASH_SM3 = 0x20;
	public static final int NIS_ALGO_HASH_SM3_PID = 0x21;

	// MAC算法
	public static final int NIS_ALGO_MAC_MD5 = 0x0001;
	/**
	 * MAC codes share values such as 0x0001 and 0x0002 with the hash and symmetric tables;
	 * macAlgConvertion maps them onto the ALGO_HASH_ digest codes below.
	 */
	public static final int NIS_ALGO_MAC_SHA1 = 0x0002;
	public static final int NIS_ALGO_MAC_SHA256 = 0x0040;
	public static final int NIS_ALGO_MAC_SHA384 = 0x0080;
	public static final int NIS_ALGO_MAC_SHA512 = 0x0100;
	public static final int NIS_ALGO_MAC_SM3 = 0x0200;
	
	/**
	 * Local symmetric codes run 1 to 10 in the same order as the NIS symmetric bits above; 0 is
	 * left for the "no match" result of symmalgConvertion.
	 */
	public static final int ALGO_SYMM_DES_ECB = 1;
	public static final int ALGO_SYMM_DES_CBC = 2;
	public static final int ALGO_SYMM_3DES_ECB = 3;
	public static final int ALGO_SYMM_3DES_CBC = 4;
	public static final int ALGO_SYMM_AES_ECB = 5;
	public static final int ALGO_SYMM_AES_CBC = 6;
	public static final int ALGO_SYMM_IDEA_ECB = 7;
	public static final int ALGO_SYMM_IDEA_CBC = 8;
	public static final int ALGO_SYMM_SMS4_ECB = 9;
	public static final int ALGO_SYMM_SMS4_CBC = 10;	
	
	/**
	 * Local digest codes are the common target of the MAC, hash and signature converters, which
	 * return 0 when nothing matches. Their order differs from the NIS hash table, for example SHA1
	 * is 1 and MD5 is 2 here.
	 */
	public static final int ALGO_HASH_SHA1 = 1;
	public static final int ALGO_HASH_MD5 = 2;
	public static final int ALGO_HASH_SM3 = 3;
	public static final int ALGO_HASH_SHA224 = 4;
	public static final int ALGO_HASH_SHA256 = 5;
	public static final int ALGO_HASH_SHA384 = 6;
	public static final int ALGO_HASH_SHA512 = 7;

}
