package com.norverex.android.util;

/**
 * Single abstract method, so it can be implemented with a lambda.
 */
public interface KeyProvider {
    /**
     * Get the key
     * @return The key
     */
    String getKey();
}
