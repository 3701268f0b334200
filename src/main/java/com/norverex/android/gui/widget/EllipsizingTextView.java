package com.norverex.android.gui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that cuts text too long for its lines with an ellipsis at the end. The bindings inflate
 * it from their layouts and set its text like any text view.
 */
public class EllipsizingTextView extends AppCompatTextView {

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Kept after the ellipsis when the text is cut (a closing quote, say); empty for none. */
    private CharSequence customEndString = "";

    public void setCustomEndString(CharSequence endString) {
        customEndString = endString;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0 || customEndString.length() == 0) return;
        int last = layout.getLineCount() - 1;
        if (layout.getEllipsisCount(last) == 0) return;
        // The text up to the ellipsis, less room for the end string, then the ellipsis and the end string.
        int cut = Math.max(0, layout.getLineStart(last) + layout.getEllipsisStart(last) - customEndString.length() - 1);
        setText(new SpannableStringBuilder(getText(), 0, cut).append('\u2026').append(customEndString));
    }
}
