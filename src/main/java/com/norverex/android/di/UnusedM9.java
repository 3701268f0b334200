/*
 * Declares an empty final class holding no fields, methods or state.
 */
package com.norverex.android.di;

public final class UnusedM9 {
}
