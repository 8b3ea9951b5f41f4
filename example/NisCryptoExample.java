/*
 * Runs one session against the software provider. It hashes a message with SM3, encrypts and
 * decrypts it with SM4 in CBC mode, and then signs it with SM2 and verifies the signature,
 * printing each result as hex.
 */
import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SM2Sign;
import com.symetor.cryptosoftdean.Constant;
import com.symetor.cryptosoftdean.Convert;
import com.symetor.cryptosoftdean.NisCrypto;

/**
 * Uses the software provider as a caller would: SM3 digest, SM4 CBC encryption and decryption,
 * and an SM2 signature.
 */
public class NisCryptoExample {
	public static void main(String[] args) throws Exception {
		CipherInterface crypto = new NisCrypto();
		// the software provider opens no connection: address, port and timeout are not used
		DeviceHandle handle = crypto.openSession("localhost", 0, 0);
		byte[] message = "hello, NisCrypto".getBytes("UTF-8");

		System.out.print("SM3 digest:");
		Convert.printHexString(crypto.digest(handle, Constant.NIS_ALGO_HASH_SM3, message));

		// The key and the IV are each 16 bytes, which is the SM4 key length and block length.
		byte[] key = crypto.generateTrueRandData(handle, 16);
		byte[] iv = crypto.generateTrueRandData(handle, 16);
		// With cipherFlag and keyIndex both 0, the key and IV are passed directly as arguments.
		byte[] cipher = crypto.symEncrypt(handle, 0, Constant.NIS_ALGO_SMS4_CBC, 0, key, iv, message);
		System.out.print("SM4 CBC ciphertext:");
		Convert.printHexString(cipher);
		// Decryption needs the same key and IV that encryption used, or the plaintext does not
		// come back.
		byte[] plain = crypto.symDerypt(handle, 0, Constant.NIS_ALGO_SMS4_CBC, 0, key, iv, cipher);
		System.out.println("SM4 CBC decrypted: " + new String(plain, "UTF-8"));

		SM2KeyPair keyPair = crypto.generateSM2Key(handle);
		SM2Sign sign = crypto.sm2Sign(handle, Constant.NIS_ALGO_HASH_SM3, 0, keyPair.getSM2PrivateKey(), message);
		System.out.print("SM2 signature r:");
		Convert.printHexString(sign.getRdata());
		System.out.print("SM2 signature s:");
		Convert.printHexString(sign.getSdata());
		boolean verified = crypto.sm2Verify(handle, Constant.NIS_ALGO_HASH_SM3, 0, keyPair.getSM2PublicKey(), message, sign);
		System.out.println("SM2 signature verified: " + verified);

		// After this call, any further use of the handle is refused.
		crypto.closeSession(handle);
	}
}
