/*
 * SM3 context holding the byte array Z, an Asymmetric.SM2 object, an SM3Digest and an int counter,
 * each a public field with plain accessors that store and return references without copying.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.SM3Ctx;
import com.datech.crypto.adv.Asymmetric;
import com.datech.crypto.digests.SM3Digest;

public class SM3CtxSoft extends SM3Ctx {
	public byte[] Z;
	public Asymmetric.SM2 sm2Object;
	public SM3Digest sm3;

	public byte[] getZ() {
		return this.Z;
	}

	public void setZ(byte[] z) {
		this.Z = z;
	}

	public Asymmetric.SM2 getSm2Object() {
		return this.sm2Object;
	}

	public void setSm2Object(Asymmetric.SM2 sm2Object) {
		this.sm2Object = sm2Object;
	}

	public SM3Digest getSm3() {
		return this.sm3;
	}

	public void setSm3(SM3Digest sm3) {
		this.sm3 = sm3;
	}

	/**
	 * Starts at 0; within this class only setUpdateConut or direct field access changes it.
	 */
	public int updateConut;

	public int getUpdateConut() {
		return this.updateConut;
	}

	public void setUpdateConut(int updateConut) {
		this.updateConut = updateConut;
	}
}
