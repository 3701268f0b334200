/*
 * Defines an empty final class with no fields, methods or declared constructors.
 */
package com.norverex.android.gui.util;

public final class StubHolder {}
