/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.norverex.android.gui.util;

public final class GuiUtilsHolder {}
