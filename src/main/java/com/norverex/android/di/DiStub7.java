/*
 * Declares no members beyond the implicit public no-argument constructor.
 */
package com.norverex.android.di;

public final class DiStub7 {
}
