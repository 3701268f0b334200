/*
 * Builds a vertical two-line dialog header in code, with no layout file. The constructor stacks a
 * title view above a subtitle view and hides the subtitle. After that, the setters only change the
 * text and visibility of those two views.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Title of a dialog: a title line and an optional subtitle line under it, set from string
 * resources. A null subtitle hides its line.
 */
public class DialogTitleWidget extends LinearLayout {

    private final TextView title;
    private final TextView subtitle;

    public DialogTitleWidget(Context context) {
        this(context, null);
    }

    public DialogTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        // The subtitle starts hidden so that a dialog with only a title has no empty line taking
        // space under it.
        subtitle.setVisibility(View.GONE);
        addView(title);
        addView(subtitle);
    }

    public void setTitle(@StringRes int text) {
        title.setText(text);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * The parameter is a boxed Integer so that null can mean no subtitle. A non-null value unboxes
     * to the setText(int) resource-id overload, because Integer is not a CharSequence.
     */
    public void setSubtitle(@Nullable @StringRes Integer text) {
        if (text == null) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(text);
            subtitle.setVisibility(View.VISIBLE);
        }
    }
}
