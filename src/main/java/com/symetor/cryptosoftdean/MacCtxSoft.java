/*
 * MAC context holding an algorithm identifier (0 until set), key bytes, an IV and a Macs.HashMac
 * instance, each a public field with accessors. The setters store the caller's arrays by
 * reference, so later changes to those arrays show through here.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.MacCtx;
import com.datech.crypto.adv.Macs;

public class MacCtxSoft extends  MacCtx{
	//MAC算法标识
	public int alg = 0;		
	public byte macKey[];
	//MAC算法
	public Macs.HashMac hashmac;
	public byte iv[];
	public void setalg(int in)
	{
		this.alg = in;
	}
	
	public int getalg()
	{
		return this.alg;
	}
	public void setmacKey(byte[] key)
	{
		macKey = key;
	}
	
	public byte[] getmacKey()
	{
		return macKey;
	}
	
	public void setiv(byte[] in)
	{
		this.iv = in;
	}
	
	public byte[] getiv()
	{
		return this.iv;
	}
	public void sethashmac(Macs.HashMac in)
	{
		this.hashmac = in;
	}
	
	public Macs.HashMac gethashmac()
	{
		return this.hashmac;
	}
}
