/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.norverex.android.preferences.dialogs;

public final class DialogConstants {
}
