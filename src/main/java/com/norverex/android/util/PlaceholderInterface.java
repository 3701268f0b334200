package com.norverex.android.util;

/**
 * Marker interface.
 */
public interface PlaceholderInterface {

}
