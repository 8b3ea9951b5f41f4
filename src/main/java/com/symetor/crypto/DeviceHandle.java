package com.symetor.crypto;

/**
 * Base of the session handle that a CipherInterface implementation opens and takes back.
 */
public class DeviceHandle {
}
