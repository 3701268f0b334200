package com.norverex.android.shortcut;

public final class ShortcutInitializer {

    /**
     * Has no effect when called, other than loading the class.
     */
    public static void init() {
        // Intentionally does nothing.
    }
}
