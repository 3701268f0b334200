package com.norverex.core.security.protocols;

import java.util.Base64;

/**
 * Encodes bytes as text; the device id provider falls back on it for an id when MD5 is missing.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
