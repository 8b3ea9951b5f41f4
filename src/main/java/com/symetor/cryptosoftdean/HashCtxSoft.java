/*
 * Hash context holding a local digest identifier (0 until set) and a Digest instance, both public
 * fields with plain accessors.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.HashCtx;
import com.datech.crypto.adv.Digest;

public class HashCtxSoft extends  HashCtx{
	//摘要算法标识
	public int alg = 0;		
	//摘要算法
	public Digest dig;
	
	public void setalg(int in)
	{
		this.alg = in;
	}
	
	public int getalg()
	{
		return this.alg;
	}
	
	public void setdig(Digest in)
	{
		this.dig = in;
	}
	
	public Digest getdig()
	{
		return this.dig;
	}
}
