/*
 * Removes bidirectional text control characters from a string and collapses runs of
 * whitespace-like characters. Two fixed char lists are turned into regex character classes once,
 * when the class loads.
 */
package com.norverex.android.util;

import androidx.annotation.NonNull;

public final class TextCleaner {

    private static char[] BIDI_CONTROL_CHARS = { 0x200E, 0x200F, 0x202A, 0x202B, 0x202C, 0x202D, 0x202E };
    private static char[] WHITESPACE_CHARS = { 0x00A0, ' ', '\t', '\n', '\r', '\u2009', '\u200B', '\uFEFF' };
    /**
     * Field order matters: the char arrays must be initialized before these initializers build the
     * classes from them.
     */
    private static String BIDI_REGEX = buildCharClass(BIDI_CONTROL_CHARS);
    /**
     * The trailing + makes a whole run one match, so "a \t\n b" becomes "a b"; a leading or
     * trailing run becomes one space rather than being removed.
     */
    private static String WHITESPACE_REGEX = buildCharClass(WHITESPACE_CHARS) + "+";

    private static String buildCharClass(char[] chars) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (char ch : chars) {
            sb.append(ch);
        }
        sb.append(']');
        return sb.toString();
    }

    @NonNull
    public static String stripBidiControls(@NonNull String raw) {
        return raw.replaceAll(BIDI_REGEX, "");
    }

    @NonNull
    public static String collapseWhitespace(@NonNull String raw) {
        return raw.replaceAll(WHITESPACE_REGEX, String.valueOf(' '));
    }

}
