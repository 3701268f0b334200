/*
 * Builds a discovery section with an optional title, an optional HTML subtitle and a frame that
 * holds one view supplied by the caller. The constructor reads the title and subtitle from XML
 * attributes and keeps them in fields. They are applied only in onFinishInflate, once the child
 * views exist. setTitle, setSubtitle and setContainedView all use those child views, so they work
 * only after inflation has finished.
 */
package com.norverex.android.gui.widget.constellation;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.Dimens;
import com.norverex.android.Styleable;
import com.norverex.android.ViewIds;
import com.norverex.android.Attr;
import com.norverex.android.util.UiUtils;

public class DiscoverySectionView extends LinearLayout {
    private String title;
    private String subtitle;
    private TextView titleView;
    private TextView subtitleView;
    private FrameLayout containerView;

    public DiscoverySectionView(Context context) {
        this(context, null);
    }

    public DiscoverySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes absent from the XML come back as null, which later hides the matching text
        // view; the TypedArray is recycled right after both values are read.
        final TypedArray styledAttributeArray = context.obtainStyledAttributes(attrs, Styleable.DiscoverySectionView, 0, 0);
        title = styledAttributeArray.getString(Styleable.DiscoverySectionView_discoverySectionViewTitle);
        subtitle = styledAttributeArray.getString(Styleable.DiscoverySectionView_discoverySectionViewSubtitle);
        styledAttributeArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Width fills the parent and height wraps the content, with the dimension resource as the
        // minimum height; the background is the resource id that the theme attribute resolves to.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMinimumHeight(getResources().getDimensionPixelSize(Dimens.discovery_section_view_height));
        setBackgroundResource(UiUtils.resolveResourceId(Attr.themeColorGenericSelector, getContext()));

        titleView = (TextView) findViewById(ViewIds.discovery_section_view_title);
        subtitleView = (TextView) findViewById(ViewIds.discovery_section_view_subtitle);
        containerView = (FrameLayout) findViewById(ViewIds.discovery_section_view_container);

        setTitle(this.title);
        setSubtitle(this.subtitle);
    }

    /**
     * Replaces whatever the container holds; passing null just empties it, so after a call the
     * container holds at most the one given view.
     */
    public void setContainedView(final View containedView) {
        containerView.removeAllViews();
        if (containedView != null) {
            containerView.addView(containedView);
        }
    }

    public void setSubtitle(final String subtitle) {
        // Null hides the subtitle with GONE so it takes no space; otherwise the text is converted
        // by UiUtils.toHtmlText, and LinkMovementMethod makes any links in it respond to taps.
        if (subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(UiUtils.toHtmlText(subtitle, getContext()));
            subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setTitle(final String title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

}
