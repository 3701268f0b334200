package com.norverex.android.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Allows entry of up to a maximum number of bytes in a string.
 */
public class ByteLengthInputFilter implements InputFilter {
    protected final int mMaxBytes;

    // Typically "UTF-8"
    protected final String mCharset;

    public ByteLengthInputFilter(int maxBytes, String charset) {
        mMaxBytes = maxBytes;
        mCharset = charset;
    }

    public ByteLengthInputFilter(int maxBytes) {
        this(maxBytes, "UTF-8");
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        // Construct what the new gross string would be.
        StringBuffer grossEntry = new StringBuffer();
        grossEntry.append(dest.subSequence(0, dstart));
        grossEntry.append(source.subSequence(start, end));
        grossEntry.append(dest.subSequence(dend, dest.length()));

        // keep is the allowed length for the whole text minus the dest characters left untouched.
        // For example, with maxBytes 10, dest "abc" and no selection, inserting "éé" gives 7 bytes
        // and 5 chars, so the limit is 10 - 2 = 8, keep is 8 - 3 = 5, and both characters are
        // accepted.
        int keep = calculateMaxLength(grossEntry.toString()) - (dest.length() - (dend - dstart));

        // An empty string rejects the whole insertion, while null accepts it as typed.
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            return source.subSequence(start, start + keep);
        }
    }

    /**
     * The maximum allowed string length for the given gross string, reduced by the
     * number of extra bytes its multi-byte characters take up.
     * Subclasses can override this to enforce a different policy.
     * @param grossEntry The string as it would be after the edit.
     * @return the maximum allowed number of characters
     */
    protected int calculateMaxLength(String grossEntry) {
        // An unsupported charset counts as 0 bytes, which raises the limit by the entry's length.
        return mMaxBytes - (getByteLength(grossEntry) - grossEntry.length());
    }

    private int getByteLength(final String string) {
        try {
            return string.getBytes(mCharset).length;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }
}
