/*
 * Symmetric cipher context holding an algorithm identifier, a key count, key and IV bytes and a
 * Symmetric instance, each a public field defaulting to 0 or null. The accessors only assign or
 * return, so arrays are kept by reference.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.SymCtx;
import com.datech.crypto.adv.Symmetric;

public class SymCtxSoft extends  SymCtx{
	//对称密钥算法标识
	public int alg = 0;		
	//密钥数量
	public int KeyNum = 0;
	//对称密钥
	public byte[] symKey;
	//初始向量
	public byte[] iv;
	//对称算法实例
	public Symmetric SymmCtx;
	
	public void setSymmCtx(Symmetric in)
	{
		this.SymmCtx = in;
	}
	public Symmetric getSymmCtx()
	{
		return this.SymmCtx;
	}
	
	public void setalg(int in)
	{
		this.alg = in;
	}
	
	public int getalg()
	{
		return this.alg;
	}

	public void setKeyNum(int in)
	{
		this.KeyNum = in;
	}
	public int getKeyNum()
	{
		return this.KeyNum;
	}
	public void setsymKey(byte[] in)
	{
		this.symKey = in;
	}
	public byte[] getsymKey()
	{
		return this.symKey;
	}
	public void setiv(byte[] in)
	{
		this.iv = in;
	}
	
	public byte[] getiv()
	{
		return this.iv;
	}
}
