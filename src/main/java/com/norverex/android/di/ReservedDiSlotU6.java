/*
 * Empty final class; only Java's implicit public no-argument constructor exists.
 */
package com.norverex.android.di;

public final class ReservedDiSlotU6 {

}
