/*
 * Declares DjModule as an empty final class, with no fields or methods.
 */
package com.norverex.android.gui.dj;

public final class DjModule {
}
