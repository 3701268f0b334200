/*
 * Builds a full-width header row with a title, an optional subtitle and an optional text or icon
 * button, inflated into a RelativeLayout. The attribute constructor stores initial texts, padding
 * and background. onFinishInflate, which the framework runs after XML inflation and the code
 * constructors call directly, sizes the view, resolves the children and applies those stored
 * values. Showing a button of either kind makes the whole row clickable.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.DimenResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.ResourceIds3;
import com.norverex.android.StyleableRes;
import com.norverex.android.ViewIds;
import com.norverex.android.util.UiHelper;

public class TitleView extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private View buttonContainer;
    private TextView buttonTextView;
    private ImageView buttonIconView;

    private int horizontalPadding;
    private Drawable background;

    private String initialTitle;
    private String initialSubtitle;
    private String initialButton;
    private Drawable initialButtonIcon;

    public TitleView(Context context) {
        this(context, null);

        onFinishInflate();
    }

    /**
     * The title is stored after the attribute constructor runs and before onFinishInflate, so it
     * is applied together with the other initial values.
     */
    public TitleView(String title, Context context) {
        this(context, null);
        initialTitle = title;

        onFinishInflate();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableRes.TitleView, 0, 0);

        initialTitle = styledAttrs.getString(StyleableRes.titleViewTitle);
        initialSubtitle = styledAttrs.getString(StyleableRes.subtitle);
        initialButton = styledAttrs.getString(StyleableRes.button);
        initialButtonIcon = styledAttrs.getDrawable(StyleableRes.titleViewButtonIcon);
        // Falls back to a dimension resource when the attribute is absent.
        horizontalPadding = styledAttrs.getDimensionPixelSize(StyleableRes.horizontalPadding,
                        getResources().getDimensionPixelSize(DimenResources.titleHorizontalPadding));

        // An attribute that is present, even with an empty value, is used as given; only a missing
        // attribute falls back to the theme drawable.
        if (styledAttrs.hasValueOrEmpty(StyleableRes.background)) {
            background = styledAttrs.getDrawable(StyleableRes.background);
        } else {
            background = UiHelper.getThemedDrawable(ResourceIds.resourceLowerI1, getContext());
        }

        styledAttrs.recycle();

        inflate(getContext(), ResourceIds3.layoutTitle, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Overrides any params from XML with full width and wrap-content height, which the minimum
        // height set next then bounds.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setMinimumHeight(getResources().getDimensionPixelSize(DimenResources.titleMinHeight));
        int padding = getResources().getDimensionPixelSize(DimenResources.titleVerticalPadding);
        setPadding(horizontalPadding, padding, horizontalPadding, padding);

        setBackground(background);

        titleView = (TextView) findViewById(ViewIds.titleViewTitle);
        subtitleView = (TextView) findViewById(ViewIds.subtitleView);
        buttonContainer = findViewById(ViewIds.buttonContainer);
        buttonTextView = (TextView) findViewById(ViewIds.buttonTextView);
        buttonIconView = (ImageView) findViewById(ViewIds.buttonIconView);

        setTitle(initialTitle);
        setSubtitle(initialSubtitle);
        // Passes both initial values; when both are set, the text is shown and the icon stays
        // hidden.
        updateButton(initialButton, initialButtonIcon);
    }

    public void setTitle(int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    public void setTitle(String title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setSubtitle(int subtitleRes) {
        setSubtitle(getContext().getString(subtitleRes));
    }

    public void setSubtitle(String subtitle) {
        if (subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    public void setButton(int button) {
        setButton(getContext().getString(button));
    }

    /**
     * The icon is passed as null, so any icon shown before is hidden. A null text hides the button
     * altogether.
     */
    public void setButton(String button) {
        updateButton(button, null);
    }

    public void setButton(Drawable button) {
        updateButton(null, button);
    }

    /**
     * Text takes precedence over the icon and only one of them is visible at a time; the row is
     * clickable exactly when the container is shown.
     */
    private void updateButton(String button, Drawable buttonIcon) {
        if ((button == null) && (buttonIcon == null)) {
            buttonContainer.setVisibility(View.GONE);
            setClickable(false);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            setClickable(true);
            if (button != null) {
                buttonTextView.setVisibility(View.VISIBLE);
                buttonIconView.setVisibility(View.GONE);
                buttonTextView.setText(button);
            } else {
                buttonIconView.setVisibility(View.VISIBLE);
                buttonTextView.setVisibility(View.GONE);
                // The icon is tinted with the subtitle's current text colour, which is read even
                // while the subtitle is hidden.
                buttonIconView.setImageDrawable(UiHelper.tintDrawable(buttonIcon, subtitleView.getCurrentTextColor()));
            }
        }
    }
}
