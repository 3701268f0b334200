/*
 * An empty final class that declares no fields or methods of its own.
 */
package com.norverex.android.gui.dialog;

public final class DialogModule {
}
