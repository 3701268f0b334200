/*
 * Declares a final class whose body is empty, so it holds no state.
 */
package com.norverex.android.gui.util;

public final class EmptyHolder {}
