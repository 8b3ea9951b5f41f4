package com.symetor.crypto;

/**
 * What a device reports about itself.
 */
public class DeviceInfo {
}
