/*
 * Final class with no members; it declares no state or behaviour.
 */
package com.norverex.android.gui.fragment;

public final class EmptyCharmHolder {
}
