/*
 * Checks the byte conversions in Convert against fixed inputs. It also checks that the RSA key
 * layout Convert reads gives keys that still sign, verify and decrypt with NisCrypto. Tests that
 * use System.out or System.in swap in their own stream and restore the original in a finally
 * block, so later tests see the real one.
 */
package com.symetor.cryptosoftdean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class ConvertTest {

	// right-aligns value in the slot that ends at end
	static void put(byte[] layout, int end, byte[] value) {
		// value must fit its slot. A 128-byte modulus placed in the slot ending at 260 lands at
		// offsets 132 to 259, with zeros before it.
		System.arraycopy(value, 0, layout, end - value.length, value.length);
	}

	@Test
	public void deviceKeyLayoutGivesWorkingRsaKeys() throws Exception {
		CipherInterface crypto = new NisCrypto();
		DeviceHandle handle = crypto.openSession("localhost", 0, 0);
		RSAKeyPair pair = crypto.generateRSAKey(handle, 1024);
		RSAPrivateKey k = pair.getRsaPrivateKey();
		// The layout is a 4-byte little-endian bit count, then 256-byte slots for modulus, e and
		// d, then 128-byte slots for p, q, dP, dQ and qInv: 4 + 3*256 + 5*128 = 1412 bytes.
		byte[] layout = new byte[1412];
		System.arraycopy(Convert.LitEnd_intToBytes(1024), 0, layout, 0, 4);
		put(layout, 4 + 256, k.getModulus());
		put(layout, 4 + 512, k.getE());
		put(layout, 4 + 768, k.getprivateExponentEncrypted());
		put(layout, 4 + 896, k.getprime1Encrypted());
		put(layout, 4 + 1024, k.getprime2Encrypted());
		put(layout, 4 + 1152, k.getexponent1Encrypted());
		put(layout, 4 + 1280, k.getexponent2Encrypted());
		put(layout, 4 + 1408, k.getcoefficientEncrypted());

		RSAPrivateKey pri = Convert.makePrivateKey(layout);
		// The public key reads only the first 516 bytes: the bit count, the modulus and e.
		RSAPublicKey pub = Convert.makePublicKey(Arrays.copyOf(layout, 516));
		assertEquals(1024, pri.getBits());
		assertEquals(1024, pub.getbits());
		assertArrayEquals(k.getModulus(), pub.getmodulus());
		byte[] data = Strings.toByteArray("layout");
		// The rebuilt private key's signature verifies under the generated public key, and the
		// rebuilt keys round-trip an encryption, so each slot was read back whole.
		byte[] sign = crypto.rsaSign(handle, Constant.NIS_ALGO_HASH_SHA256, 0, pri, data);
		assertTrue(crypto.rsaVerify(handle, Constant.NIS_ALGO_HASH_SHA256, 0, pair.getRSAPubKey(), data, sign));
		assertArrayEquals(data, crypto.rsaPrivateKeyDecrypt(handle, 0, pri, crypto.rsaPublicKeyEncrypt(handle, 0, pub, data)));
	}

	@Test
	public void cByteToByteReadsTheLittleEndianLength() {
		// The length 3 comes from the first four bytes, so the trailing byte 10 is dropped.
		assertArrayEquals(new byte[] { 7, 8, 9 }, Convert.cByteToByte(new byte[] { 3, 0, 0, 0, 7, 8, 9, 10 }));
		byte[] buf = new byte[4 + 300];
		// 0x2c + 1*256 = 300, so the data ends at buf[303] and its last byte is out[299].
		buf[0] = 0x2c;
		buf[1] = 1;
		buf[303] = 42;
		byte[] out = Convert.cByteToByte(buf);
		assertEquals(300, out.length);
		assertEquals(42, out[299]);
	}

	@Test
	public void cByteToStrStopsAtZeroAndDecodesGbk() throws Exception {
		assertEquals("abc", Convert.cByteToStr(new byte[] { 'a', 'b', 'c', 0, 'd' }));
		assertEquals("中文", Convert.cByteToStr("中文".getBytes("GBK")));
	}

	@Test
	public void endianHelpers() {
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Convert.BigEnd_intToBytes(0x01020304));
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, Convert.LitEnd_intToBytes(0x01020304));
		byte[] b = { 9, (byte) 0xfe, 0x10, 0x20, (byte) 0x80 };
		assertEquals(0xfe102080, Convert.BigEnd_bytesToInt(b, 1));
		assertEquals(0x802010fe, Convert.LitEnd_bytesToInt(b, 1));
		assertEquals(-2, Convert.LitEnd_bytesToInt(Convert.LitEnd_intToBytes(-2), 0));
	}

	@Test
	public void hexHelpers() {
		byte[] b = Hex.decode("0aff00112233445566778899aabbccddeeff01");
		assertEquals("0AFF00112233445566778899AABBCCDDEEFF01", Convert.byteToHexString(b));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Convert.printHexString(b);
		} finally {
			System.setOut(out);
		}
		String nl = System.lineSeparator();
		// The output starts with a line break, holds 16 bytes per line with each byte followed by
		// a space, and ends with a line break, so 19 bytes print as a line of 16 and then a line
		// of 3.
		assertEquals(nl + "0A FF 00 11 22 33 44 55 66 77 88 99 AA BB CC DD " + nl + "EE FF 01 " + nl, printed.toString());
	}

	@Test
	public void getInputReadsEachPipedLine() {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(Strings.toByteArray("3\n7\nseven\n")));
		try {
			assertEquals(3, Convert.getInput());
			assertEquals(7, Convert.getInput());
			// A non-numeric line gives -1, and so does a read after the input is used up.
			assertEquals(-1, Convert.getInput());
			assertEquals(-1, Convert.getInput());
		} finally {
			System.setIn(in);
		}
	}
}
