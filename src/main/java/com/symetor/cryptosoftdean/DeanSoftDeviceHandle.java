/*
 * Device handle with an integer initialisation flag, 0 until set, kept through plain accessors.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.DeviceHandle;

public class DeanSoftDeviceHandle extends  DeviceHandle{
	//初始化标记符
	private int initFlag = 0;
	
	public void setinitFlag(int in)
	{
		this.initFlag = in;
	}
	
	public int getinitFlag()
	{
		return this.initFlag;
	}
}
