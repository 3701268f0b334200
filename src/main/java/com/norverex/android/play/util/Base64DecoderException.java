package com.norverex.android.play.util;

/**
 * An exception thrown during a decode operation
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; no cause is chained.
     */
    public Base64DecoderException(String s) {
        super(s);
    }
}
