package com.norverex.android.base.util;

import java.util.regex.Pattern;

/** Patterns that user-entered text is checked against. */
public final class ValidationPatterns {
    /** Text such as a nickname: no control characters, and it neither starts nor ends with a space. */
    public static final Pattern TEXT_PATTERN = Pattern.compile("[^\\p{Cntrl}\\s](?:[^\\p{Cntrl}]*[^\\p{Cntrl}\\s])?");

    /** A group link's text, "[name]": group 1 is the group's name. */
    public static final String EXTRACTION_PATTERN = "\\[([^\\]]+)\\]";

    private ValidationPatterns() {
    }
}
