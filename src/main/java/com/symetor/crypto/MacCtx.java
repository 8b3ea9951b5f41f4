package com.symetor.crypto;

/**
 * Base of the state of a multi-step MAC.
 */
public class MacCtx {
}
