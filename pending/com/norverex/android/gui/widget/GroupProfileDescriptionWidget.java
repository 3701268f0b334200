/*
 * Shows a group's description in one text view. When the hosting Context implements Button1Host,
 * the text is formatted by SpannableUtils, linkified through DeviceUtils with the app's default
 * URI scheme and made tappable. Otherwise the raw string is set as plain text.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.gui.util.SpannableUtils;
import com.norverex.android.listener.Button1Host;
import com.norverex.android.util.DeviceUtils;

public class GroupProfileDescriptionWidget extends LinearLayout {

    private TextView descriptionView;

    public GroupProfileDescriptionWidget(Context context) {
        super(context);
    }

    public GroupProfileDescriptionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        descriptionView = (TextView) findViewById(R.id.description);
    }

    /**
     * Set the description; links are made clickable when the context is a {@link Button1Host}.
     * @param description the description text
     */
    public void setDescription(String description) {
        // getContext is checked for null and for Button1Host together; either failing means no
        // formatting or links are applied.
        Context context = getContext();

        if (context == null || !(context instanceof Button1Host)) {
            descriptionView.setText(description);
            return;
        }

        Button1Host host = (Button1Host) context;
        // Formatting runs before linkify, so link detection works on the already formatted text.
        SpannableStringBuilder builder =
                new SpannableStringBuilder(
                        SpannableUtils.getInstance().format(
                                context.getResources(), description));
        DeviceUtils.linkify(
                host, builder, context.getString(R.string.default_uri_scheme), true);

        descriptionView.setText(builder);
        // Without LinkMovementMethod the link spans would be drawn but taps on them would not be
        // delivered.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
