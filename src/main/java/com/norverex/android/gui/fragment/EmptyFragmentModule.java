/*
 * Final class with no members; it declares only the type.
 */
package com.norverex.android.gui.fragment;

public final class EmptyFragmentModule {
}
