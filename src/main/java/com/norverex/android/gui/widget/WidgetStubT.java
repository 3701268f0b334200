/*
 * Empty final class with no fields or methods of its own.
 */
package com.norverex.android.gui.widget;

public final class WidgetStubT {}
