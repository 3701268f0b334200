/*
 * An auto-complete text field that lets filtering start at any text length, including empty text.
 * The three constructors simply pass through to AutoCompleteTextView.
 */
package com.norverex.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class NorverexAutoCompleteTextView extends AutoCompleteTextView {
    public NorverexAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NorverexAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NorverexAutoCompleteTextView(final Context context) {
        super(context);
    }

    /**
     * Ignoring the threshold means suggestions can be filtered and shown as soon as filtering is
     * triggered, even before any character is typed.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
