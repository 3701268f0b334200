/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.norverex.android.di;

public final class EmptyModuleB2 {
}
