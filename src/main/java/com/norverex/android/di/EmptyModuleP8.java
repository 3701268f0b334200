/*
 * An empty final class; Java supplies its only constructor implicitly.
 */
package com.norverex.android.di;

public final class EmptyModuleP8 {
}
