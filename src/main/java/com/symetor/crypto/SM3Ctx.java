package com.symetor.crypto;

/**
 * Base of the state of a multi-step SM3 hash.
 */
public class SM3Ctx {
}
