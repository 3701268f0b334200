package com.norverex.core.util;

import java.io.ByteArrayOutputStream;

/**
 * The byte stream that {@code DataMap.toByteData} encodes a jswitch packet's key-value pairs into.
 */
public class DirectAccessByteArrayOutputStream extends ByteArrayOutputStream {
}
