/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package com.norverex.android.gui.util;

public final class BlankHolder {}
