/*
 * Finds specifiers with a regex over the template's unchanged plain text and edits a
 * SpannableStringBuilder copy, so a running shift turns match offsets into builder offsets.
 */
package format;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String.format for a styled template: each format specifier is replaced in place by its
 * formatted argument, so the template's spans stay on the text that replaces them.
 */
public final class StyledFormatter {
    /**
     * Group 1 is an optional explicit index such as "2$"; group 2 holds the flags, width,
     * precision and conversion letter.
     */
    private static final Pattern SPECIFIER = Pattern.compile("%(\\d+\\$)?([-#+ 0,(<]*\\d*(?:\\.\\d+)?[a-zA-Z%])");

    private StyledFormatter() {
    }

    public static Spanned format(CharSequence template, Object... args) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(template);
        final Matcher matcher = SPECIFIER.matcher(template.toString());
        int next = 0;
        int shift = 0;
        while (matcher.find()) {
            final String conversion = matcher.group(2);
            final String text;
            // "%%" and "%n" use no argument and leave next unchanged.
            if (conversion.equals("%")) {
                text = "%";
            } else if (conversion.equals("n")) {
                text = System.lineSeparator();
            } else {
                final String index = matcher.group(1);
                // An explicit index is 1-based and does not advance next: "%2$s %s" with args a, b
                // gives "b a".
                final int argument = index != null ? Integer.parseInt(index.substring(0, index.length() - 1)) - 1 : next++;
                text = String.format(Locale.getDefault(), "%" + conversion, args[argument]);
            }
            builder.replace(matcher.start() + shift, matcher.end() + shift, text);
            // Replacing "%d" (2 chars) with "123" adds 1 to shift, so later offsets move right by
            // 1.
            shift += text.length() - (matcher.end() - matcher.start());
        }
        return builder;
    }
}
