package com.symetor.crypto;

/**
 * The algorithms a device offers.
 */
public class DeviceAlgorithm {
}
