/*
 * A final class with an empty body and no declared constructor.
 */
package com.norverex.android.di;

public final class EmptyModuleRc {
}
