/*
 * Declares an empty final class with no fields or methods.
 */
package com.norverex.android.di;

public final class PlaceholderC5 {}
