package com.symetor.crypto;

/**
 * Base of the state of a multi-step digest.
 */
public class HashCtx {
}
