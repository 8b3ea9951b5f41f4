/*
 * Implements the CipherInterface operations in software on top of the Asymmetric, Symmetric,
 * Digest, Macs and SM3Digest library classes; no device or server is contacted. openSession hands
 * out a DeanSoftDeviceHandle whose init flag is 1, and every guarded operation first checks that
 * the handle is of that type and that its flag is not 0, which closeSession sets. Streaming work
 * runs in init, update, final order: the init method builds a MacCtxSoft, HashCtxSoft, SymCtxSoft
 * or SM3CtxSoft holding the live library object, and the later calls accept only that context
 * type. Caller algorithm codes pass through Convert first, and detected failures become a
 * DeanSoftCryptoException with code "2".
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceAlgorithm;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.DeviceInfo;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2Cipher;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;
import com.symetor.crypto.SM2Sign;
import com.symetor.crypto.SM3Ctx;
import com.symetor.crypto.SymCtx;
import com.datech.crypto.adv.Asymmetric;
import com.datech.crypto.adv.Digest;
import com.datech.crypto.adv.Macs;
import com.datech.crypto.adv.Symmetric;
import com.datech.crypto.digests.SM3Digest;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Stateless adapter: it has no fields, so all per-session state lives in the handle's init flag
 * and all per-operation state lives in the context objects returned by the init methods. One
 * instance can therefore serve several handles. Each public method repeats the same guard
 * sequence: handle type, init flag, null or range checks on arguments, algorithm conversion, then
 * the library call wrapped so that any exception becomes a DeanSoftCryptoException carrying the
 * original as its cause.
 */
public class NisCrypto implements CipherInterface {
    public NisCrypto() {
    }

    /**
     * serverIP, serverPort and SocketTimeOut are not read; the method only creates a fresh handle
     * and marks it initialised. Setting the flag to 1 is what lets the handle pass the "Not Init
     * Handle" check in every other guarded method, so a handle built any other way stays unusable
     * until its flag is set.
     */
    public DeviceHandle openSession(String serverIP, int serverPort, int SocketTimeOut) throws CryptoException {
        DeanSoftDeviceHandle Handle = new DeanSoftDeviceHandle();
        Handle.setinitFlag(1);
        return Handle;
    }

    /**
     * Closing only clears the init flag on the given handle object; nothing else is released.
     * After this call the same handle fails the init check in every guarded method, so contexts
     * created from it cannot be driven further through this class with that handle.
     */
    public void closeSession(DeviceHandle pCspHandle) throws CryptoException {
        if (pCspHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)pCspHandle;
            LocalHandle.setinitFlag(0);
        } else {
            // The same code string "2" is used for every error this class raises, so the message
            // text and any attached cause are what tell one failure from another.
            String errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "closeSession: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }
    }

    /**
     * Performs only the handle type and init checks; when both pass it returns null rather than an
     * algorithm description, so callers must handle a null result.
     */
    public DeviceAlgorithm getDeviceAlgorithm(DeviceHandle hsmHandle) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getDeviceAlgorithm: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "getDeviceAlgorithm: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        return null;
    }

    /**
     * Same guard as getDeviceAlgorithm, and likewise returns null for a valid, open handle.
     */
    public DeviceInfo getDeviceInfo(DeviceHandle hsmHandle) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getDeviceInfo: Not Init Handle  ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "getDeviceInfo: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        return null;
    }

    /**
     * One-shot HMAC: a Macs.HashMac is built for the converted algorithm, keyed with macKey, fed
     * inData in a single update, and finalised. The checks run in a fixed order (handle type, init
     * flag, macKey, iv, inData), so the first failing check decides the message. An empty inData
     * array passes the null check and is handed to the library as is.
     */
    public byte[] mac(DeviceHandle hsmHandle, int alg, byte[] macKey, byte[] iv, byte[] inData) throws CryptoException {
        String errcode;
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "mac: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "mac: Not Init Handle ");
            } else if (macKey == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "mac: Invalid macKey is null ");
            } else if (iv == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "mac: Invalid iv is null ");
            } else if (inData == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "mac: Invalid inData is null ");
            } else {
                // A converted value of 0 is treated as an unsupported algorithm; any non-zero
                // result is passed directly to the HashMac constructor.
                int MacAlg = Convert.macAlgConvertion(alg);
                if (MacAlg == 0) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "mac: algorithm Convertion Error, input algorithm is [" + alg + "]");
                } else {
                    byte[] retMacValue = null;
                    // Construction, keying, update and final all sit in one try, so a failure at
                    // any of these steps surfaces with the same "cryptoSoftdean mac" prefix and
                    // the library exception kept as the cause.
                    try {
                        Macs.HashMac HM = new Macs.HashMac(MacAlg);
                        HM.HMacInit(macKey);
                        HM.HMacUpdate(inData);
                        retMacValue = HM.HMacFinal();
                    } catch (Exception e) {
                        errcode = String.valueOf(2);
                        throw new DeanSoftCryptoException(errcode, "cryptoSoftdean mac: " + e.getMessage(), e);
                    }

                    // Reached only when the library returned normally; a null result is converted
                    // into an error so callers never receive a null MAC.
                    if (retMacValue == null) {
                        errcode = String.valueOf(2);
                        throw new DeanSoftCryptoException(errcode, "mac: return value is null Error ");
                    } else {
                        return retMacValue;
                    }
                }
            }
        }
    }

    /**
     * Starts a streaming HMAC. The returned MacCtxSoft records the converted algorithm, the key
     * and the iv, and holds a HashMac that is already keyed, so macUpdate can feed data straight
     * into it and macFinal can finish it. Callers must pass this context to macUpdate zero or more
     * times and then to macFinal; the handle checks run again on each of those calls.
     */
    public MacCtx macInit(DeviceHandle hsmHandle, int alg, byte[] macKey, byte[] iv) throws CryptoException {
        String errcode;
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "macInit: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macInit: Not Init Handle ");
            } else if (macKey == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macInit: Invalid macKey is null ");
            } else if (iv == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macInit: Invalid iv is null ");
            } else {
                int MacAlg = Convert.macAlgConvertion(alg);
                if (MacAlg == 0) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "macInit: algorithm Convertion Error,errCode, input algorithm is [" + alg + "]");
                } else {
                    // The context is created before the try so that the setters and the keyed
                    // HashMac end up on one object that is returned only if every step succeeds.
                    MacCtxSoft macCtx = new MacCtxSoft();

                    try {
                        macCtx.setalg(MacAlg);
                        macCtx.setmacKey(macKey);
                        macCtx.setiv(iv);
                        // HMacInit is run here, not in macUpdate, so each update call only appends
                        // data to an already keyed MAC.
                        Macs.HashMac HM = new Macs.HashMac(MacAlg);
                        HM.HMacInit(macKey);
                        macCtx.sethashmac(HM);
                        return macCtx;
                    } catch (Exception e) {
                        errcode = String.valueOf(2);
                        throw new DeanSoftCryptoException(errcode, "cryptoSoftdean macInit: " + e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Appends one block to the HMAC held in a context from macInit. A context of any other MacCtx
     * type is rejected before the block is inspected, so the order of checks is handle type, init
     * flag, context type, then blockData. An empty block is accepted and forwarded.
     */
    public void macUpdate(DeviceHandle hsmHandle, MacCtx mCtx, byte[] blockData) throws CryptoException {
        String errcode;
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "macUpdate: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macUpdate: Not Init Handle ");
            } else if (!(mCtx instanceof MacCtxSoft)) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macUpdate: Invalid mCtx is not instanceof of MacCtxSoft ");
            } else {
                MacCtxSoft Local_MacCtx = (MacCtxSoft)mCtx;
                if (blockData == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "macUpdate: Invalid blockData is null ");
                } else {
                    try {
                        // The HashMac kept in the context is updated in place, so the call order
                        // of macUpdate invocations is the order the bytes enter the MAC.
                        Local_MacCtx.gethashmac().HMacUpdate(blockData);
                    } catch (Exception e) {
                        errcode = String.valueOf(2);
                        throw new DeanSoftCryptoException(errcode, "cryptoSoftdean macUpdate: " + e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Finishes the HMAC held in a context from macInit and returns its value. The handle checks
     * are done first in a separate block, and the context type check follows, so a bad handle is
     * reported even when the context is also wrong.
     */
    public byte[] macFinal(DeviceHandle hsmHandle, MacCtx mCtx) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macFinal: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "macFinal: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (!(mCtx instanceof MacCtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "macFinal: Invalid mCtx is not instanceof of MacCtxSoft ");
        } else {
            MacCtxSoft Local_MacCtx = (MacCtxSoft)mCtx;
            byte[] ret = null;

            try {
                // HMacFinal is called on the same HashMac that macInit keyed and macUpdate fed.
                ret = Local_MacCtx.gethashmac().HMacFinal();
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean macFinal: " + e.getMessage(), e);
            }

            // As in the one-shot mac, a null from the library is turned into an error rather than
            // returned.
            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "macFinal: return value is null ");
            } else {
                return ret;
            }
        }
    }

    /**
     * Empty body: it returns without checking the handle or any argument and stores nothing.
     */
    public void importSM2Key(DeviceHandle hsmHandle, int keyIndex, SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey) throws CryptoException {
    }

    /**
     * Empty body like importSM2Key: no handle check, no key storage.
     */
    public void importSymmetricKey(DeviceHandle hsmHandle, int keyIndex, byte[] symKey, int keyType) throws CryptoException {
    }

    /**
     * Returns randlen bytes from SecureRandom. randlen must be at least 1; for example randlen 16
     * yields a new 16-byte array, while 0 or a negative value is rejected before any allocation.
     */
    public byte[] generateTrueRandData(DeviceHandle pCspHandle, int randlen) throws CryptoException {
        String errcode;
        if (pCspHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)pCspHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "generateTrueRandData: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "generateTrueRandData: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        }

        if (randlen <= 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "generateTrueRandData: Invalid randlen, input randlen is [" + randlen + "]");
        } else {
            // The output array is allocated up front at the requested size and filled in place by
            // nextBytes, so its length always equals randlen.
            byte[] ret = new byte[randlen];

            try {
                // A new SecureRandom is constructed on each call; nothing is shared between calls
                // or handles.
                Random ran = new SecureRandom();
                ran.nextBytes(ret);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean generateTrueRandData: " + e.getMessage(), e);
            }

            return ret;
        }
    }

    /**
     * Returns null without checking the handle.
     */
    public byte[] getServerversion(DeviceHandle pCspHandle) throws CryptoException {
        return null;
    }

    /**
     * Generates an RSA key pair of the requested size with public exponent 65537 and returns both
     * halves. Only bits <= 0 is rejected here; whether a given positive size is supported is left
     * to RSAGenerateKey, whose failure is reported with the requested bits in the message.
     */
    public RSAKeyPair generateRSAKey(DeviceHandle hsmHandle, int bits) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "generateRSAKey: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "generateRSAKey: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        }

        if (bits <= 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "generateRSAKey: Invalid bits, input bits is [" + bits + "]");
        } else {
            // 65537 is the common RSA public exponent; it is passed to the generator, which writes
            // the resulting exponent into pubExpWithLen.
            int e = 65537;
            // Eight 1024-byte output buffers, one per key component, are filled by RSAGenerateKey;
            // RSAGetKeyParam then turns each buffer into the byte array of that single parameter.
            byte[] modWithLen = new byte[1024];
            byte[] pubExpWithLen = new byte[1024];
            byte[] privExpWithLen = new byte[1024];
            byte[] pWithLen = new byte[1024];
            byte[] qWithLen = new byte[1024];
            byte[] pExpWithLen = new byte[1024];
            byte[] qExpWithLen = new byte[1024];
            byte[] crtCoefWithLen = new byte[1024];
            Asymmetric.RSA Asymm = new Asymmetric.RSA();

            try {
                Asymm.RSAGenerateKey(bits, e, modWithLen, pubExpWithLen, privExpWithLen, pWithLen, qWithLen, pExpWithLen, qExpWithLen, crtCoefWithLen);
                byte[] mod = Asymm.RSAGetKeyParam(modWithLen);
                byte[] pubExp = Asymm.RSAGetKeyParam(pubExpWithLen);
                byte[] privExp = Asymm.RSAGetKeyParam(privExpWithLen);
                byte[] p = Asymm.RSAGetKeyParam(pWithLen);
                byte[] q = Asymm.RSAGetKeyParam(qWithLen);
                byte[] pExp = Asymm.RSAGetKeyParam(pExpWithLen);
                byte[] qExp = Asymm.RSAGetKeyParam(qExpWithLen);
                byte[] crtCoef = Asymm.RSAGetKeyParam(crtCoefWithLen);
                // Both key objects record the requested bits, which the later RSA methods read
                // back to choose their input length checks.
                RSAPublicKey rsapubkey = new RSAPublicKey(bits, mod, pubExp);
                // The private key carries the full parameter set (modulus, both exponents, the two
                // primes, both CRT exponents and the CRT coefficient), which the private-key
                // operations below pass on to the library in that order.
                RSAPrivateKey rsaprikey = new RSAPrivateKey(bits, mod, pubExp, privExp, p, q, pExp, qExp, crtCoef);
                return new RSAKeyPair(rsapubkey, rsaprikey);
            } catch (Exception e1) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean generateRSAKey: " + e1.getMessage() + ", bits=[" + bits + "]", e1);
            }
        }
    }

    /**
     * Returns the public key already stored in the pair; no new key object is built here. A pair
     * whose public part is null is reported as an error rather than returned.
     */
    public RSAPublicKey getRSAPublicKey(DeviceHandle hsmHandle, RSAKeyPair rsaKeyPair) throws CryptoException {
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            String errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "getRSAPublicKey: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getRSAPublicKey: Not Init Handle ");
            } else if (rsaKeyPair == null) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getRSAPublicKey: Invalid rsaKeyPair is null ");
            } else {
                RSAPublicKey rsaPublicKey = rsaKeyPair.getRSAPubKey();
                if (rsaPublicKey == null) {
                    String errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "getRSAPublicKey: return publickey value is null ");
                } else {
                    return rsaPublicKey;
                }
            }
        }
    }

    /**
     * Counterpart of getRSAPublicKey for the private half: returns the stored private key, or
     * raises an error when the pair or its private part is null.
     */
    public RSAPrivateKey getPrivateKey(DeviceHandle hsmHandle, RSAKeyPair rsaKeyPair) throws CryptoException {
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            String errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "getPrivateKey: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getPrivateKey: Not Init Handle ");
            } else if (rsaKeyPair == null) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getPrivateKey: Invalid rsaKeyPair is null ");
            } else {
                RSAPrivateKey rsaPrivateKey = rsaKeyPair.getRsaPrivateKey();
                if (rsaPrivateKey == null) {
                    String errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "getPrivateKey: return privatekey value is null ");
                } else {
                    return rsaPrivateKey;
                }
            }
        }
    }

    /**
     * PKCS#1 public-key encryption using only the modulus and public exponent of pubkey. The input
     * length limits follow from the 11 bytes of PKCS#1 v1.5 padding: a 1024-bit key has a 128-byte
     * modulus, so at most 117 bytes fit; a 2048-bit key has 256 bytes, so at most 245. For any
     * other bits value no length check is made here and the library decides.
     */
    public byte[] rsaPublicKeyEncrypt(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: Invalid handle not instanceof of DeanSoftDeviceHandle ");
        }

        if (pubkey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: Invalid pubkey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: Invalid inData is null ");
        } else if (pubkey.getbits() == 1024 && inData.length > 117) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + pubkey.getbits() + "]");
        } else if (pubkey.getbits() == 2048 && inData.length > 245) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + pubkey.getbits() + "]");
        } else {
            byte[] ret = null;

            try {
                Asymmetric.RSA Asymm = new Asymmetric.RSA();
                // The result is produced by RSAPKCS1PublicEncrypt from the modulus and exponent
                // read from pubkey.
                ret = Asymm.RSAPKCS1PublicEncrypt(pubkey.getmodulus(), pubkey.getE(), inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaPublicKeyEncrypt: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPublicKeyEncrypt: return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * PKCS#1 private-key decryption. The ciphertext must be exactly the modulus length for the two
     * checked sizes: 128 bytes for 1024 bits and 256 bytes for 2048 bits. Other sizes skip the
     * length check and rely on the library.
     */
    public byte[] rsaPrivateKeyDecrypt(DeviceHandle hsmHandle, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (priKey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: Invalid priKey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: Invalid inData is null ");
        } else if (priKey.getBits() == 1024 && inData.length != 128) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + priKey.getBits() + "]");
        } else if (priKey.getBits() == 2048 && inData.length != 256) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + priKey.getBits() + "]");
        } else {
            byte[] ret = null;

            try {
                Asymmetric.RSA Asymm = new Asymmetric.RSA();
                // All eight private key components are handed to the library in a fixed order:
                // modulus, public exponent, private exponent, the two primes, the two CRT
                // exponents and the coefficient; the same order is used by rsaPrivateKeyEncrypt,
                // rsaPrivateRaw and rsaSign.
                ret = Asymm.RSAPKCS1PrivateDecrypt(priKey.getModulus(), priKey.getE(), priKey.getprivateExponentEncrypted(), priKey.getprime1Encrypted(), priKey.getprime2Encrypted(), priKey.getexponent1Encrypted(), priKey.getexponent2Encrypted(), priKey.getcoefficientEncrypted(), inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaPrivateKeyDecrypt: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyDecrypt: return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * PKCS#1 encryption with the private key, the inverse of rsaPublicKeyDecrypt. It applies the
     * same input limits as rsaPublicKeyEncrypt (117 bytes for 1024 bits, 245 for 2048) because the
     * same padding overhead applies.
     */
    public byte[] rsaPrivateKeyEncrypt(DeviceHandle hsmHandle, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (priKey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: Invalid priKey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: Invalid inData is null ");
        } else if (priKey.getBits() == 1024 && inData.length > 117) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + priKey.getBits() + "]");
        } else if (priKey.getBits() == 2048 && inData.length > 245) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + priKey.getBits() + "]");
        } else {
            byte[] ret = null;

            try {
                Asymmetric.RSA Asymm = new Asymmetric.RSA();
                ret = Asymm.RSAPKCS1PrivateEncrypt(priKey.getModulus(), priKey.getE(), priKey.getprivateExponentEncrypted(), priKey.getprime1Encrypted(), priKey.getprime2Encrypted(), priKey.getexponent1Encrypted(), priKey.getexponent2Encrypted(), priKey.getcoefficientEncrypted(), inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaPrivateKeyEncrypt: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPrivateKeyEncrypt: return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * Recovers data produced by rsaPrivateKeyEncrypt using the public modulus and exponent. The
     * input must be a full block: exactly 128 bytes for a 1024-bit key or 256 bytes for a 2048-bit
     * key.
     */
    public byte[] rsaPublicKeyDecrypt(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (pubkey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: Invalid pubkey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: Invalid inData is null ");
        } else if (pubkey.getbits() == 1024 && inData.length != 128) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + pubkey.getbits() + "]");
        } else if (pubkey.getbits() == 2048 && inData.length != 256) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: Invalid inData length, inData length is [" + inData.length + "], bits=[" + pubkey.getbits() + "]");
        } else {
            byte[] ret = null;

            try {
                Asymmetric.RSA Asymm = new Asymmetric.RSA();
                // RSAPKCS1PublicDecrypt receives the same modulus and exponent pair used for
                // public encryption, plus the full block.
                ret = Asymm.RSAPKCS1PublicDecrypt(pubkey.getmodulus(), pubkey.getE(), inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaPublicKeyDecrypt: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPublicKeyDecrypt: return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * Raw RSA private operation through RSARawPrivate, with no padding added by this method. The
     * input must already be a full modulus-sized block: 128 bytes for a 1024-bit key or 256 for a
     * 2048-bit key; shorter input is rejected rather than padded.
     */
    public byte[] rsaPrivateRaw(DeviceHandle hsmHandle, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (priKey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: Invalid priKey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: Invalid inData is null ");
        } else if (priKey.getBits() == 1024 && inData.length != 128) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: Invalid inData length, inData length is [" + inData.length + "], bits=[" + priKey.getBits() + "]");
        } else if (priKey.getBits() == 2048 && inData.length != 256) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: Invalid inData length, inData length is [" + inData.length + "], bits=[" + priKey.getBits() + "]");
        } else {
            byte[] ret = null;

            try {
                Asymmetric.RSA Asymm = new Asymmetric.RSA();
                ret = Asymm.RSARawPrivate(priKey.getModulus(), priKey.getE(), priKey.getprivateExponentEncrypted(), priKey.getprime1Encrypted(), priKey.getprime2Encrypted(), priKey.getexponent1Encrypted(), priKey.getexponent2Encrypted(), priKey.getcoefficientEncrypted(), inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaPrivateRaw: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPrivateRaw: return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * Raw RSA public operation, the counterpart of rsaPrivateRaw: no padding is applied here, and
     * for 1024 and 2048-bit keys the input must be exactly 128 or 256 bytes.
     */
    public byte[] rsaPublicRaw(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (pubkey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: Invalid pubkey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: Invalid inData is null ");
        } else if (pubkey.getbits() == 1024 && inData.length != 128) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: Invalid inData length, inData length is [" + inData.length + "], bits=[" + pubkey.getbits() + "]");
        } else if (pubkey.getbits() == 2048 && inData.length != 256) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: Invalid inData length, inData length is [" + inData.length + "], bits=[" + pubkey.getbits() + "]");
        } else {
            byte[] ret = null;

            try {
                Asymmetric.RSA Asymm = new Asymmetric.RSA();
                ret = Asymm.RSARawPublic(pubkey.getmodulus(), pubkey.getE(), inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaPublicRaw: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaPublicRaw: return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * RSA signature over inData with the converted hash algorithm. A negative HASHAlgo is rejected
     * before conversion; 0 and positive values go through Convert.HashAlgConvertion, and a
     * converted result of 0 is rejected. No length limit is applied to inData here; what is done
     * with the data is decided by RSASign from the converted algorithm.
     */
    public byte[] rsaSign(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, RSAPrivateKey priKey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaSign: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaSign: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (HASHAlgo < 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaSign: Invalid HASHAlgo HASHAlgo is [" + HASHAlgo + "]");
        } else if (priKey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaSign: Invalid priKey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaSign: Invalid inData is null ");
        } else {
            // The converted id, not the caller's HASHAlgo, is what RSASign receives.
            int alg = Convert.HashAlgConvertion(HASHAlgo);
            if (alg == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaSign: algorithm convert is error input algorithm is [" + HASHAlgo + "]");
            } else {
                byte[] ret = null;

                try {
                    Asymmetric.RSA Asymm = new Asymmetric.RSA();
                    ret = Asymm.RSASign(alg, priKey.getModulus(), priKey.getE(), priKey.getprivateExponentEncrypted(), priKey.getprime1Encrypted(), priKey.getprime2Encrypted(), priKey.getexponent1Encrypted(), priKey.getexponent2Encrypted(), priKey.getcoefficientEncrypted(), inData);
                } catch (Exception e) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaSign: " + e.getMessage(), e);
                }

                if (ret == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "rsaSign: return value is null");
                } else {
                    return ret;
                }
            }
        }
    }

    /**
     * Checks an RSA signature with the public modulus and exponent and returns the library's
     * boolean. Argument checks mirror rsaSign, plus a null check on signData. A library exception
     * is reported as an error rather than as a false result, so callers must handle both outcomes.
     */
    public boolean rsaVerify(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, RSAPublicKey pubkey, byte[] inData, byte[] signData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaVerify: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaVerify: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (HASHAlgo < 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaVerify: Invalid HASHAlgo, HASHAlgo is [" + HASHAlgo + "]");
        } else if (pubkey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaVerify: Invalid pubkey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaVerify: Invalid inData is null ");
        } else if (signData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "rsaVerify: Invalid outData is null ");
        } else {
            int alg = Convert.HashAlgConvertion(HASHAlgo);
            if (alg == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "rsaVerify: algorithm convert is error input algorithm is [" + HASHAlgo + "]");
            } else {
                try {
                    Asymmetric.RSA Asymm = new Asymmetric.RSA();
                    // Note the argument order: the signature comes before the data in the
                    // RSAVerify call.
                    return Asymm.RSAVerify(alg, pubkey.getmodulus(), pubkey.getE(), signData, inData);
                } catch (Exception e) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "cryptoSoftdean rsaVerify: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * One-shot hash: a Digest for the converted algorithm receives inData in a single update and
     * is finalised. The handle is checked before inData, and inData before the algorithm, so a
     * null input with an unknown algorithm reports the null input.
     */
    public byte[] digest(DeviceHandle hsmHandle, int alg, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "digest: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digest: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digest: Invalid inData is null ");
        } else {
            int HashAlg = Convert.HashAlgConvertion(alg);
            if (HashAlg == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "digest: algorithm convert is error, alg = [" + alg + "]");
            } else {
                byte[] ret = null;

                try {
                    // A new Digest is created on every call, so concurrent digest calls share no
                    // state.
                    Digest dig = new Digest(HashAlg);
                    dig.DigestUpdate(inData);
                    ret = dig.DigestFinal();
                } catch (Exception e) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "cryptoSoftdean digest: " + e.getMessage(), e);
                }

                if (ret == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "digest: return value is null");
                } else {
                    return ret;
                }
            }
        }
    }

    /**
     * Starts a streaming hash. The returned HashCtxSoft stores the converted algorithm and a new
     * Digest; digestUpdate and digestFinal then work on that Digest, so the context must be passed
     * to them in that order. No data is read here.
     */
    public HashCtx digestInit(DeviceHandle hsmHandle, int alg) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "digestInit: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestInit: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        int HashAlg = Convert.HashAlgConvertion(alg);
        if (HashAlg == 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestInit: algorithm convert is error, alg = [" + alg + "]");
        } else {
            HashCtxSoft ret = new HashCtxSoft();

            try {
                ret.setalg(HashAlg);
                Digest dig = new Digest(HashAlg);
                ret.setdig(dig);
                return ret;
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean digestInit: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Appends one block to a context from digestInit. Unlike macUpdate, blockData is checked
     * before the context type, so a null block with a wrong context reports the null block. An
     * empty block is forwarded unchanged.
     */
    public void digestUpdate(DeviceHandle hsmHandle, HashCtx hCtx, byte[] blockData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "digestUpdate: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestUpdate: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (blockData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestUpdate: Invalid blockData is null ");
        } else if (!(hCtx instanceof HashCtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestUpdate: Invalid hCtx is not instanceof of HashCtxSoft ");
        } else {
            HashCtxSoft Local_hCtx = (HashCtxSoft)hCtx;

            try {
                Local_hCtx.getdig().DigestUpdate(blockData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoft digestUpdate: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Finishes the digest held in a context from digestInit and returns its value; a null result
     * from the library becomes an error.
     */
    public byte[] digestFinal(DeviceHandle hsmHandle, HashCtx hCtx) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "digestFinal: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestFinal: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (!(hCtx instanceof HashCtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "digestFinal: Invalid hCtx is not instanceof of HashCtxSoft ");
        } else {
            HashCtxSoft Local_hCtx = (HashCtxSoft)hCtx;
            byte[] ret = null;

            try {
                // DigestFinal is called on the Digest stored by digestInit and fed by
                // digestUpdate, so the result covers all blocks in the order they were given.
                ret = Local_hCtx.getdig().DigestFinal();
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean digestFinal: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "digestFinal: return value is null ");
            } else {
                return ret;
            }
        }
    }

    /**
     * Returns null without any checks.
     */
    public byte[] generateSymmetricKey(DeviceHandle hsmHandle, int cipherFlag, int keynum, int keytype) throws CryptoException {
        return null;
    }

    /**
     * One-shot symmetric encryption through Symmetric.Encrypt with the converted algorithm, key,
     * iv and inData. key and inData must be non-null; iv is not null-checked here and is passed to
     * Convert.checkSymmetricalKeyAndiv and the library as given.
     */
    public byte[] symEncrypt(DeviceHandle hsmHandle, int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symEncrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symEncrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (key == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symEncrypt: Invalid key is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symEncrypt: Invalid inData is null ");
        } else {
            Symmetric Symm = new Symmetric();
            // The check runs before algorithm conversion and its result is not used, so it can
            // only stop the call by throwing; any exception it raises is not caught by this
            // method.
            Convert.checkSymmetricalKeyAndiv(alg, key, iv);
            // A converted value of 0 means the algorithm code is not supported, and no encryption
            // is attempted.
            int algorithm = Convert.symmalgConvertion(alg);
            if (algorithm == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symEncrypt: Algorithm Convert Error alg = [" + alg + "]");
            } else {
                byte[] ret = null;

                try {
                    ret = Symm.Encrypt(algorithm, key, iv, inData);
                } catch (Exception e) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "cryptoSoftdean symEncrypt: " + e.getMessage(), e);
                }

                if (ret == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "symEncrypt: return value is null ");
                } else {
                    return ret;
                }
            }
        }
    }

    /**
     * One-shot symmetric decryption, the mirror of symEncrypt: same argument checks, same key and
     * iv check, same algorithm conversion, then Symmetric.Decrypt.
     */
    public byte[] symDerypt(DeviceHandle hsmHandle, int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symDerypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symDerypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (key == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symDerypt: Invalid key is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symDerypt: Invalid inData is null ");
        } else {
            Symmetric Symm = new Symmetric();
            Convert.checkSymmetricalKeyAndiv(alg, key, iv);
            int algorithm = Convert.symmalgConvertion(alg);
            if (algorithm == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symDerypt: algorithm Convert Error alg = [" + alg + "] ");
            } else {
                byte[] ret = null;

                try {
                    ret = Symm.Decrypt(algorithm, key, iv, inData);
                } catch (Exception e) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "cryptoSoftdean symDerypt: " + e.getMessage(), e);
                }

                if (ret == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "symDerypt: return value is null ");
                } else {
                    return ret;
                }
            }
        }
    }

    /**
     * Starts a streaming symmetric cipher. cipherFlag must be 0 and encFlag must be 0 or 1; key
     * must be non-null. The returned SymCtxSoft holds an initialised Symmetric object together
     * with the algorithm, iv, key and keyIndex, and symmetricUpdate and symmetricFinal drive that
     * object.
     */
    public SymCtx symmetricInit(DeviceHandle hsmHandle, int encFlag, int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symmetricInit: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricInit: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        // Any cipherFlag other than 0 is rejected before the key or encFlag is examined.
        if (cipherFlag != 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricInit: Invalid cipherFlag = [" + cipherFlag + "]");
        } else if (key == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricInit: Invalid key is null ");
        } else if (encFlag != 0 && encFlag != 1) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricInit: Invalid encFlag = [" + encFlag + "]");
        } else {
            // The context is allocated before the key and iv check and the algorithm conversion,
            // but it is returned only once the library has been initialised.
            SymCtxSoft ret = new SymCtxSoft();
            Convert.checkSymmetricalKeyAndiv(alg, key, iv);
            int algorithm = Convert.symmalgConvertion(alg);
            if (algorithm == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symmetricInit: algorithm Convert Error alg = [" + alg + "] ");
            } else {
                try {
                    // the library uses the inverse encrypt/decrypt flag
                    int localEncFlag = 0;
                    // Example: encFlag 0 gives localEncFlag 1 and encFlag 1 leaves localEncFlag at
                    // 0, so exactly one of the two values reaches symmetricInit.
                    if (encFlag == 0) {
                        localEncFlag = 1;
                    }

                    Symmetric LocalSymm = new Symmetric();
                    // The Symmetric instance is initialised before being stored, so a context
                    // returned to the caller always holds a ready cipher.
                    LocalSymm.symmetricInit(localEncFlag, algorithm, key, iv);
                    ret.setalg(algorithm);
                    ret.setiv(iv);
                    ret.setsymKey(key);
                    ret.setKeyNum(keyIndex);
                    ret.setSymmCtx(LocalSymm);
                    return ret;
                } catch (Exception e) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "cryptoSoftdean symmetricInit: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Feeds one chunk to the cipher in a context from symmetricInit and returns whatever output
     * the library produced for it. inData is checked before the context type. A null from the
     * library is an error, so a chunk that yields no output must come back as an empty array
     * rather than null.
     */
    public byte[] symmetricUpdate(DeviceHandle hsmHandle, SymCtx Context, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symmetricUpdate: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricUpdate: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricUpdate: Invalid inData is null ");
        } else if (!(Context instanceof SymCtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricUpdate: Invalid Context is not instanceof of SymCtxSoft ");
        } else {
            SymCtxSoft LocalContext = (SymCtxSoft)Context;
            byte[] ret = null;

            try {
                // Each call advances the same Symmetric object, so chunks must be passed in stream
                // order.
                ret = LocalContext.getSymmCtx().symmetricUpdate(inData);
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean symmetricUpdate: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symmetricUpdate: symmetricUpdate return value is null");
            } else {
                return ret;
            }
        }
    }

    /**
     * Processes the last chunk and finishes the cipher in one call: inData goes through
     * symmetricUpdate, then symmetricFinal flushes the rest, and the two outputs are joined.
     * inData must not be null, though an empty array is accepted and simply yields the final
     * output.
     */
    public byte[] symmetricFinal(DeviceHandle hsmHandle, SymCtx Context, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "symmetricFinal: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricFinal: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricFinal: Invalid inData is null ");
        } else if (!(Context instanceof SymCtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "symmetricFinal: Invalid Context is not instanceof of SymCtxSoft ");
        } else {
            SymCtxSoft LocalContext = (SymCtxSoft)Context;
            byte[] finalData = null;
            byte[] lastUpdate = null;

            try {
                // The last chunk is run through update before finalising so that its output
                // appears ahead of the finishing bytes in the result.
                lastUpdate = LocalContext.getSymmCtx().symmetricUpdate(inData);
                finalData = LocalContext.getSymmCtx().symmetricFinal();
            } catch (Exception e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean symmetricFinal: " + e.getMessage(), e);
            }

            // Example: if the update returns 16 bytes and the final step returns 16 bytes, the
            // result is a 32-byte array with the update output first and the final output from
            // offset 16.
            byte[] ret = new byte[lastUpdate.length + finalData.length];
            System.arraycopy(lastUpdate, 0, ret, 0, lastUpdate.length);
            System.arraycopy(finalData, 0, ret, lastUpdate.length, finalData.length);
            return ret;
        }
    }

    /**
     * Generates an SM2 key pair and splits the library's key blob into a 32-byte private scalar d
     * and 32-byte coordinates qx and qy. The blob must therefore be at least 97 bytes long: 32 for
     * d, one prefix byte, then 64 for the two coordinates. No try block surrounds the library
     * call.
     */
    public SM2KeyPair generateSM2Key(DeviceHandle hsmHandle) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "generateSM2Key: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "generateSM2Key: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        Asymmetric.SM2 MySM2 = new Asymmetric.SM2();
        byte[] keyBlob = MySM2.SM2GenerateKey();
        byte[] qx = new byte[32];
        byte[] qy = new byte[32];
        byte[] d = new byte[32];
        // key blob: d (32) | 0x04 | qx (32) | qy (32)
        System.arraycopy(keyBlob, 0, d, 0, 32);
        // Offset 33 skips d and the one-byte point prefix; offset 65 is 33 plus the 32 bytes of
        // qx.
        System.arraycopy(keyBlob, 33, qx, 0, 32);
        System.arraycopy(keyBlob, 65, qy, 0, 32);
        SM2PublicKey MySM2PublicKey = new SM2PublicKey(qx, qy);
        // The same qx and qy arrays are passed to both key constructors, and the private key also
        // receives d.
        SM2PrivateKey MySM2PrivateKey = new SM2PrivateKey(qx, qy, d);
        return new SM2KeyPair(MySM2PublicKey, MySM2PrivateKey);
    }

    /**
     * Returns the public half stored in an SM2 pair, raising an error when the pair or its public
     * key is null.
     */
    public SM2PublicKey getSM2PublicKey(DeviceHandle hsmHandle, SM2KeyPair sm2KeyPair) throws CryptoException {
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            String errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "getSM2PublicKey: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getSM2PublicKey: Not Init Handle ");
            } else if (sm2KeyPair == null) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getSM2PublicKey: Invalid sm2KeyPair is null ");
            } else {
                SM2PublicKey ret = sm2KeyPair.getSM2PublicKey();
                if (ret == null) {
                    String errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "getSM2PublicKey: return value is null ");
                } else {
                    return ret;
                }
            }
        }
    }

    /**
     * Returns the private half stored in an SM2 pair, raising an error when the pair or its
     * private key is null.
     */
    public SM2PrivateKey getSM2PrivateKey(DeviceHandle hsmHandle, SM2KeyPair sm2KeyPair) throws CryptoException {
        if (!(hsmHandle instanceof DeanSoftDeviceHandle)) {
            String errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "getSM2PrivateKey: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        } else {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getSM2PrivateKey: Not Init Handle ");
            } else if (sm2KeyPair == null) {
                String errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "getSM2PrivateKey: Invalid sm2KeyPair is null ");
            } else {
                SM2PrivateKey ret = sm2KeyPair.getSM2PrivateKey();
                if (ret == null) {
                    String errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "getSM2PrivateKey: return value is null ");
                } else {
                    return ret;
                }
            }
        }
    }

    /**
     * SM2 encryption: the public key is rebuilt as a 65-byte uncompressed point, the library
     * encrypts inData with it, and its output is split into the C1, C2 and C3 parts of an
     * SM2Cipher. C2 takes whatever length remains, which matches the plaintext length.
     */
    public SM2Cipher sm2PublicKeyEncrypt(DeviceHandle hsmHandle, int keyIndex, SM2PublicKey pubkey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2PublicKeyEncrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2PublicKeyEncrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (pubkey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2PublicKeyEncrypt: Invalid pubkey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2PublicKeyEncrypt: Invalid inData is null ");
        } else {
            Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
            try {
                // Layout: one prefix byte set to 4, then qx at offset 1 and qy at offset 33, 32
                // bytes each; getqx and getqy must each supply at least 32 bytes.
                byte[] LocalSM2PubKey = new byte[65];
                LocalSM2PubKey[0] = 4;
                System.arraycopy(pubkey.getqx(), 0, LocalSM2PubKey, 1, 32);
                System.arraycopy(pubkey.getqy(), 0, LocalSM2PubKey, 33, 32);
                // c1 and c3 have fixed sizes, 64 and 32 bytes, and their lengths are used below to
                // work out the length of C2.
                byte[] c1 = new byte[64];
                byte[] c3 = new byte[32];
                byte[] ret = sm2Object.SM2Encrypt(inData, LocalSM2PubKey);
                if (ret == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "sm2PublicKeyEncrypt: return value is null ");
                }

                // ciphertext: 0x04 | C1 (64) | C2 | C3 (32)
                int c2Len = ret.length - c1.length - c3.length - 1;
                byte[] c2 = new byte[c2Len];
                // Example: for 20 bytes of inData the library output is 1 + 64 + 20 + 32 = 117
                // bytes, so c2Len is 117 - 64 - 32 - 1 = 20; C1 is copied from offset 1, C2 from
                // offset 65 and C3 from offset 85.
                System.arraycopy(ret, 1, c1, 0, 64);
                System.arraycopy(ret, 65, c2, 0, c2Len);
                System.arraycopy(ret, 65 + c2Len, c3, 0, 32);
                return new SM2Cipher(c1, c2, c3);
            } catch (com.datech.crypto.CryptoException e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean sm2PublicKeyEncrypt: " + e.getMessage(), e);
            }
        }
    }

    /**
     * SM2 decryption: the SM2Cipher parts are packed back into the single layout SM2Decrypt takes,
     * the inverse of the split in sm2PublicKeyEncrypt, and decrypted with the first 32 bytes of
     * the private scalar d.
     */
    public byte[] sm2PrivateKeyDecrypt(DeviceHandle hsmHandle, int keyIndex, SM2PrivateKey prikey, SM2Cipher cipher) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2PrivateKeyDecrypt: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2PrivateKeyDecrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (prikey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2PrivateKeyDecrypt: Invalid prikey is null ");
        } else if (cipher == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2PrivateKeyDecrypt: Invalid cipher is null ");
        } else {
            Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
            byte[] LocalSM2PriKey = new byte[32];
            System.arraycopy(prikey.getD(), 0, LocalSM2PriKey, 0, 32);
            // 97 is the fixed overhead: one prefix byte, 64 bytes of C1 and 32 bytes of C3.
            // Example: a 20-byte C2 gives a 117-byte buffer with C2 at offset 65 and C3 at offset
            // 85.
            byte[] LocalCipher = new byte[97 + cipher.getc2().length];
            LocalCipher[0] = 4;
            System.arraycopy(cipher.getc1(), 0, LocalCipher, 1, 64);
            System.arraycopy(cipher.getc2(), 0, LocalCipher, 65, cipher.getc2().length);
            System.arraycopy(cipher.getc3(), 0, LocalCipher, 65 + cipher.getc2().length, 32);
            byte[] ret = null;

            try {
                // Only the library's CryptoException is wrapped; the packing above runs outside
                // the try.
                ret = sm2Object.SM2Decrypt(LocalCipher, LocalSM2PriKey);
            } catch (com.datech.crypto.CryptoException e) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "cryptoSoftdean sm2PrivateKeyDecrypt: " + e.getMessage(), e);
            }

            if (ret == null) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2PrivateKeyDecrypt: return value is null ");
            } else {
                return ret;
            }
        }
    }

    /**
     * SM2 signature over inData with the private key's d. HASHAlgo must be positive and map to SM3
     * or SHA256. The result is split into two 32-byte halves, R then S, so the library's signature
     * must be at least 64 bytes long.
     */
    public SM2Sign sm2Sign(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, SM2PrivateKey prikey, byte[] inData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2Sign: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Sign: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (HASHAlgo <= 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Sign: Invalid HASHAlgo =[" + HASHAlgo + "]");
        } else if (prikey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Sign: Invalid prikey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Sign: Invalid inData is null ");
        } else {
            int HashAlg = Convert.HashAlgConvertion(HASHAlgo);
            // Signing continues only when the mapped hash algorithm is SM3 or SHA256. Every other
            // mapping, including 0 for unknown input, ends in the "Invalid alg" error.
            if (HashAlg == Constant.ALGO_HASH_SM3 || HashAlg == Constant.ALGO_HASH_SHA256) {
                Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
                byte[] LocalSM2PriKey = new byte[32];
                // Only the first 32 bytes of d are used as the private key.
                System.arraycopy(prikey.getD(), 0, LocalSM2PriKey, 0, 32);
                byte[] x = new byte[32];
                byte[] y = new byte[32];
                // The public coordinates are copied from the private key into x and y but are not
                // passed to either signing call.
                System.arraycopy(prikey.getqx(), 0, x, 0, 32);
                System.arraycopy(prikey.getqy(), 0, y, 0, 32);
                byte[] sign;
                // NIS_ALGO_HASH_SM3_PID means inData is already a 32-byte hash
                if (HASHAlgo != Constant.NIS_ALGO_HASH_SM3_PID) {
                    sign = sm2Object.SM2Signature(inData, LocalSM2PriKey, null);
                } else {
                    // On the raw path the length is enforced before signing, so a 31 or 33-byte
                    // input is rejected.
                    if (inData.length != 32) {
                        errcode = String.valueOf(2);
                        throw new DeanSoftCryptoException(errcode, "sm2Sign: Invalid inData Length is not 32 ");
                    }

                    sign = sm2Object.SM2Signature_raw(inData, LocalSM2PriKey, null);
                }

                if (sign == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "sm2Sign: return signData value is null ");
                } else {
                    // R is taken from bytes 0 to 31 of the signature and S from bytes 32 to 63;
                    // sm2Verify joins them back in the same order.
                    byte[] Rdata = new byte[32];
                    byte[] Sdata = new byte[32];
                    System.arraycopy(sign, 0, Rdata, 0, 32);
                    System.arraycopy(sign, 32, Sdata, 0, 32);
                    return new SM2Sign(Rdata, Sdata);
                }
            } else {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2Sign: Invalid alg = [" + HASHAlgo + "]");
            }
        }
    }

    /**
     * SM2 verification mirroring sm2Sign: the public key is rebuilt as a 65-byte uncompressed
     * point, R and S are joined into a 64-byte signature, and the library's boolean is returned.
     * HASHAlgo must be positive and map to SM3 or SHA256.
     */
    public boolean sm2Verify(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex, SM2PublicKey pubkey, byte[] inData, SM2Sign signData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2Verify: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (HASHAlgo <= 0) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid HASHAlgo = [" + HASHAlgo + "]");
        } else if (pubkey == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid pubkey is null ");
        } else if (inData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid inData is null ");
        } else if (signData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid signData is null ");
        } else {
            int HashAlg = Convert.HashAlgConvertion(HASHAlgo);
            // Only mapped hash algorithms SM3 and SHA256 are accepted, as in sm2Sign.
            if (HashAlg == Constant.ALGO_HASH_SM3 || HashAlg == Constant.ALGO_HASH_SHA256) {
                // Same point layout as in sm2PublicKeyEncrypt: prefix byte 4, qx at offset 1, qy
                // at offset 33.
                byte[] LocalSM2PubKey = new byte[65];
                LocalSM2PubKey[0] = 4;
                System.arraycopy(pubkey.getqx(), 0, LocalSM2PubKey, 1, 32);
                System.arraycopy(pubkey.getqy(), 0, LocalSM2PubKey, 33, 32);
                // R occupies the first 32 bytes and S the next 32, the reverse of the split done
                // in sm2Sign.
                byte[] LocalSigndata = new byte[64];
                System.arraycopy(signData.getRdata(), 0, LocalSigndata, 0, 32);
                System.arraycopy(signData.getSdata(), 0, LocalSigndata, 32, 32);
                Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
                boolean result;
                // As in sm2Sign, NIS_ALGO_HASH_SM3_PID selects the raw variant, where inData must
                // already be a 32-byte digest.
                if (HASHAlgo != Constant.NIS_ALGO_HASH_SM3_PID) {
                    result = sm2Object.SM2Verify(inData, LocalSigndata, LocalSM2PubKey, null);
                } else {
                    if (inData.length != 32) {
                        errcode = String.valueOf(2);
                        throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid inData Length is not 32 ");
                    }

                    result = sm2Object.SM2Verify_raw(inData, LocalSigndata, LocalSM2PubKey, null);
                }

                return result;
            } else {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm2Verify: Invalid alg = [" + HASHAlgo + "]");
            }
        }
    }

    /**
     * Starts an SM3 hash held in an SM3CtxSoft with a new SM3Digest and an update count of 0. Only
     * when the mapped value is 22 and EccCurveFlag is 7 is an SM2 Z value computed from ID and
     * pubkey and stored, so sm3Update can place it in front of the data; with the PID flag and any
     * other EccCurveFlag, no Z is computed and ID and pubkey are not checked.
     */
    public SM3Ctx sm3Init(DeviceHandle hsmHandle, int Flag, byte[] ID, int keyIndex, int EccCurveFlag, SM2PublicKey pubkey) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm3Init: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Init: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        // Only NIS_ALGO_HASH_SM3_PID and NIS_ALGO_HASH_SM3 are accepted. They are mapped to the
        // internal values 22 and 6 below.
        if (Flag != Constant.NIS_ALGO_HASH_SM3_PID && Flag != Constant.NIS_ALGO_HASH_SM3) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Init: Invalid Flag = [" + Flag + "]");
        } else {
            // Because Flag was already limited to the two accepted values, exactly one of the
            // following assignments runs and localFlag ends up as 22 or 6.
            int localFlag = 0;
            if (Flag == Constant.NIS_ALGO_HASH_SM3_PID) {
                localFlag = 22;
            }

            if (Flag == Constant.NIS_ALGO_HASH_SM3) {
                localFlag = 6;
            }

            SM3CtxSoft sm3Ctx = new SM3CtxSoft();
            SM3Digest sm3 = new SM3Digest();
            // with an ID and public key the digest is prefixed by the SM2 Z value
            if (localFlag == 22 && EccCurveFlag == 7) {
                if (ID == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "sm3Init: Invalid Flag is with Pid but Pid is null ");
                }

                if (pubkey == null) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "sm3Init: Invalid pubkey is null ");
                }

                // ID may be up to 64 bytes; an ID of 65 bytes or more is rejected before any Z is
                // computed.
                if (ID.length < 0 || ID.length > 64) {
                    errcode = String.valueOf(2);
                    throw new DeanSoftCryptoException(errcode, "sm3Init: Invalid ID.length = [" + ID.length + "]");
                }

                // The first 32 bytes of each coordinate are copied into separate arrays for
                // SM2GenerateZ.
                byte[] x = new byte[32];
                byte[] y = new byte[32];
                System.arraycopy(pubkey.getqx(), 0, x, 0, 32);
                System.arraycopy(pubkey.getqy(), 0, y, 0, 32);
                Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
                // Z depends on ID and the public point only; storing it on the context lets each
                // hash started by sm3Init carry its own Z.
                byte[] z = sm2Object.SM2GenerateZ(ID, x, y);
                sm3Ctx.setZ(z);
                sm3Ctx.setSm2Object(sm2Object);
            } else {
                // No Z is set on this path, so sm3Update hashes the blocks without a prefix; the
                // SM2 object is still stored on the context.
                Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
                sm3Ctx.setSm2Object(sm2Object);
            }

            sm3Ctx.setSm3(sm3);
            // The count of 0 marks that no block has been hashed yet, which is what lets the first
            // sm3Update add Z.
            sm3Ctx.setUpdateConut(0);
            return sm3Ctx;
        }
    }

    /**
     * Adds one block to an SM3 context from sm3Init. On the first call of a context that carries
     * Z, Z is hashed ahead of the block; later calls hash the block alone. Each call increments
     * the update count, so Z is added at most once per context.
     */
    public void sm3Update(DeviceHandle hsmHandle, SM3Ctx hCtx, byte[] blockData) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm3Update: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Update: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (!(hCtx instanceof SM3CtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Update: Invalid hCtx is not instanceof of SM3CtxSoft ");
        } else if (blockData == null) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Update: Invalid blockData is null ");
        } else {
            SM3CtxSoft Local_Ctx = (SM3CtxSoft)hCtx;
            byte[] data;
            // the first block is prefixed by Z when one was computed
            if (Local_Ctx.getUpdateConut() == 0 && Local_Ctx.getZ() != null) {
                // Example: with a 32-byte Z and a 10-byte first block, data is 42 bytes, Z in
                // bytes 0 to 31 and the block from offset 32.
                data = new byte[blockData.length + 32];
                System.arraycopy(Local_Ctx.getZ(), 0, data, 0, Local_Ctx.getZ().length);
                System.arraycopy(blockData, 0, data, Local_Ctx.getZ().length, blockData.length);
            } else {
                // Without a Z prefix the block is still copied into a new array before hashing, so
                // the caller's array is only read.
                data = new byte[blockData.length];
                System.arraycopy(blockData, 0, data, 0, blockData.length);
            }

            Local_Ctx.getSm3().update(data, 0, data.length);
            // Incrementing after the update means the Z condition is false for every later call on
            // the same context.
            Local_Ctx.setUpdateConut(Local_Ctx.getUpdateConut() + 1);
        }
    }

    /**
     * Finishes an SM3 context and returns the 32-byte digest. The final empty update goes through
     * sm3Update, so the handle and context checks run again there and the update count is
     * incremented once more before doFinal.
     */
    public byte[] sm3Final(DeviceHandle hsmHandle, SM3Ctx hCtx) throws CryptoException {
        String errcode;
        if (hsmHandle instanceof DeanSoftDeviceHandle) {
            DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle)hsmHandle;
            if (LocalHandle.getinitFlag() == 0) {
                errcode = String.valueOf(2);
                throw new DeanSoftCryptoException(errcode, "sm3Final: Not Init Handle ");
            }
        } else {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Final: Invalid handle is not instanceof of DeanSoftDeviceHandle ");
        }

        if (!(hCtx instanceof SM3CtxSoft)) {
            errcode = String.valueOf(2);
            throw new DeanSoftCryptoException(errcode, "sm3Final: Invalid hCtx is not instanceof of SM3CtxSoft ");
        } else {
            SM3CtxSoft Local_Ctx = (SM3CtxSoft)hCtx;
            byte[] out = new byte[32];
            // The SM3 output is always 32 bytes. When Z was set, the digest covers Z followed by
            // all the blocks; an empty last block lets sm3Update add Z when no block was given.
            sm3Update(hsmHandle, hCtx, new byte[0]);
            // doFinal writes the digest into out starting at offset 0; out was sized to 32 bytes,
            // the SM3 digest length.
            Local_Ctx.getSm3().doFinal(out, 0);
            return out;
        }
    }

    /**
     * Returns null without checking the handle or keyIndex.
     */
    public RSAPublicKey exportRSAPublicKey(DeviceHandle hsmHandle, int keyIndex) throws CryptoException {
        return null;
    }

    /**
     * Returns null without checking the handle or keyIndex.
     */
    public SM2PublicKey exportSM2PublicKey(DeviceHandle hsmHandle, int keyIndex) throws CryptoException {
        return null;
    }

    /**
     * Empty body: no handle check, and the keys are not stored.
     */
    public void importRSAKey(DeviceHandle hsmHandle, int keyIndex, RSAPublicKey pubkey, RSAPrivateKey priKey) throws CryptoException {
    }
}
