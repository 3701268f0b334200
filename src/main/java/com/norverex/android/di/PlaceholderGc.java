/*
 * Empty final class; it has no fields, methods or state.
 */
package com.norverex.android.di;

public final class PlaceholderGc {
}
