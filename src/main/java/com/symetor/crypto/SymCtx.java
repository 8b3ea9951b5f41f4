package com.symetor.crypto;

/**
 * Base of the state of a multi-step symmetric operation.
 */
public class SymCtx {
}
