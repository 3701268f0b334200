package com.norverex.android.gui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Input filters to be used with {@link android.widget.EditText#setFilters(InputFilter[])}.
 */
public class InputFilters {

    public static ByteLengthFilter createByteLimitFilter(int maxBytes) {
        // Counts bytes in UTF-8.
        return createEncodedByteLimitFilter(maxBytes, "UTF-8");
    }

    public static ByteLengthFilter createEncodedByteLimitFilter(int maxBytes, String encoding) {
        return new ByteLengthFilter(maxBytes, encoding);
    }

    public static SymbolFilter createSymbolFilter() {
        return new SymbolFilter();
    }

    /**
     * Filter to limit the number of bytes when entering characters into
     * {@link android.widget.EditText}.
     */
    static public class ByteLengthFilter implements InputFilter {
        protected final int maxBytes;
        protected final String encoding;

        /**
         * Construct filter to limit number of bytes entered on input.
         *
         * @param maxBytes Maximum number of bytes
         */
        private ByteLengthFilter(int maxBytes) {
            this(maxBytes, "UTF-8");
        }

        /**
         * Construct filter to limit number of bytes entered on input.
         *
         * @param maxBytes Maximum number of bytes
         * @param encoding Encoding to compute the byte length
         */
        private ByteLengthFilter(int maxBytes, String encoding) {
            this.maxBytes = maxBytes;
            this.encoding = encoding;
        }

        private int byteLength(String str) {
            try {
                return str.getBytes(encoding).length;
            } catch (UnsupportedEncodingException ex) {
                // An unknown encoding counts as 0 bytes, which makes diff negative in
                // computeAllowedLength.
                return 0;
            }
        }

        /**
         * Turns the byte budget into a character budget by subtracting the extra bytes that
         * multi-byte characters take beyond one each.
         */
        protected int computeAllowedLength(String trimmed) {
            int availableSpace = 0;
            int byteLength = byteLength(trimmed);
            int diff = byteLength - trimmed.length();
            availableSpace = maxBytes - diff;
            return availableSpace;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Construct the entire new string complete with the input chars.
            String newString = new StringBuffer()
                    .append(dest.subSequence(0, dstart))
                    .append(source.subSequence(start, end))
                    .append(dest.subSequence(dend, dest.length()))
                    .toString();

            // How much space for the source replacing?
            int allowedLength = computeAllowedLength(newString) - (dest.length() - (dend - dstart));

            // Example: maxBytes 4, dest "abc", typing "de" at the end gives 4 - (3 - 0) = 1, so
            // only "d" is kept. Per the InputFilter contract, "" rejects the input and null
            // accepts it unchanged.
            if (allowedLength <= 0) {
                return "";
            } else if (allowedLength >= end - start) {
                return null; // keep original
            } else {
                // take the character from the front of the source
                return source.subSequence(start, start + allowedLength);
            }
        }
    }

    /**
     * Removes square brackets, private-use characters and star symbols; the result is lower-cased
     * when anything was removed.
     */
    public static class SymbolFilter implements InputFilter {

        private SymbolFilter() {
        }

        /**
         * Receives a single char, so only code points in the Basic Multilingual Plane can match.
         */
        private boolean isForbiddenChar(int codePoint) {
            switch (codePoint) {
                case 9733:
                case 9734:
                case 8902:
                    return true;
            }
            return false;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder copy = new StringBuilder(source);
            boolean bModified = false;
            while (start < end) {
                char charAt = copy.charAt(start);
                // 57344 to 63743 is the Private Use Area, U+E000 to U+F8FF.
                if (charAt == '[' || charAt == ']' || (charAt >= 57344 && charAt <= 63743) || isForbiddenChar(charAt)) {
                    copy.deleteCharAt(start);
                    if (copy.length() > 0) {
                        // Stepping start back makes the next pass re-check the character that
                        // shifted into the deleted slot.
                        start--;
                    }
                    if (end > copy.length()) {
                        end = copy.length();
                    }
                    bModified = true;
                }
                start++;
            }
            if (bModified) {
                // Returns the whole copy, not just start..end, lower-cased in the default locale.
                // Null keeps the input unchanged.
                return copy.toString().toLowerCase();
            }
            return null;
        }
    }
}
