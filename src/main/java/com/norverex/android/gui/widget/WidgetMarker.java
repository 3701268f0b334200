/*
 * Declares an empty final class with no fields or methods.
 */
package com.norverex.android.gui.widget;

public final class WidgetMarker {}
