/*
 * Builds a full-width, fixed-height row with an optional primary icon, title, info text and button
 * icon, inflated into a RelativeLayout. The constructor only stores styled attributes and inflates
 * the children. onFinishInflate, which the framework runs after XML inflation and the one-argument
 * constructor calls itself, resolves the children and applies the stored values. Each setter hides
 * its view when given null and shows it otherwise; icons are tinted with the info text's current
 * colour, and a button icon makes the whole row clickable.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norverex.android.DimenResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.ResourceIds3;
import com.norverex.android.StyleableRes;
import com.norverex.android.ViewIds;
import com.norverex.android.util.UiHelper;

public class ProfileDetailView extends RelativeLayout {

    private ImageView primaryIconView;
    private TextView titleView;
    private TextView infoView;
    private ImageView buttonIconView;
    private Drawable initialPrimaryIcon;
    private String initialTitle;
    private String initialInfo;
    private Drawable initialButtonIcon;

    public ProfileDetailView(Context context) {
        this(context, null);
        // A view built in code is never inflated from XML, so the child lookup runs here.
        onFinishInflate();
    }

    /**
     * Values go into fields instead of being applied here, because the child views are only looked
     * up in onFinishInflate.
     */
    public ProfileDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableRes.ProfileDetailView, 0, 0);

        initialPrimaryIcon = styledAttrs.getDrawable(StyleableRes.primaryIcon);
        initialTitle = styledAttrs.getString(StyleableRes.title);
        initialInfo = styledAttrs.getString(StyleableRes.info);
        initialButtonIcon = styledAttrs.getDrawable(StyleableRes.buttonIcon);

        styledAttrs.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceIds3.layoutProfileDetail, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Replaces any layout params given in XML with full width and the fixed row height, and
        // pads only the left and right sides.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(DimenResources.profileDetailHeight)));
        int padding = getResources().getDimensionPixelSize(DimenResources.profileDetailPadding);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(UiHelper.getThemeResource(ResourceIds.resourceLowerI1, getContext()));

        primaryIconView = (ImageView) findViewById(ViewIds.primaryIcon);
        titleView = (TextView) findViewById(ViewIds.titleView);
        infoView = (TextView) findViewById(ViewIds.infoView);
        buttonIconView = (ImageView) findViewById(ViewIds.buttonIcon);

        // Icons take their tint from infoView, so they can only be applied after the child lookup.
        // The primary icon from attributes is always tinted.
        setPrimaryIcon(initialPrimaryIcon, true);
        setTitle(initialTitle);
        setInfo(initialInfo);
        setButtonIcon(initialButtonIcon);
    }

    public void setIcon(Drawable drawable) {
        setPrimaryIcon(drawable, true);
    }

    public void setPrimaryIconResource(int resourceId, boolean tint) {
        setPrimaryIcon(ContextCompat.getDrawable(getContext(), resourceId), tint);
    }

    /**
     * With tint false the drawable is shown as given. With true it takes the info text's colour at
     * this moment, so a later colour change does not tint an icon that is already set.
     */
    public void setPrimaryIcon(Drawable primaryIcon, boolean tint) {
        if (primaryIcon == null) {
            primaryIconView.setVisibility(View.GONE);
        } else {
            final Drawable iconDrawable;
            if (tint) {
                iconDrawable = UiHelper.tintDrawable(primaryIcon, infoView.getCurrentTextColor());
            } else {
                iconDrawable = primaryIcon;
            }

            primaryIconView.setImageDrawable(iconDrawable);
            primaryIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(int title) {
        setTitle(getContext().getString(title));
    }

    public void setTitle(String title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setInfo(int info) {
        setInfo(getContext().getString(info));
    }

    /**
     * The link movement method lets link spans in the info text respond to taps.
     */
    public void setInfo(CharSequence info) {
        if (info == null) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setText(info);
            infoView.setMovementMethod(LinkMovementMethod.getInstance());
            infoView.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonIcon(int button) {
        setButtonIcon(ContextCompat.getDrawable(getContext(), button));
    }

    /**
     * Clickability follows the button: a null icon hides the button and turns clicks off for the
     * whole row.
     */
    public void setButtonIcon(Drawable button) {
        if (button == null) {
            setClickable(false);
            buttonIconView.setVisibility(View.GONE);
        } else {
            setClickable(true);
            buttonIconView.setImageDrawable(UiHelper.tintDrawable(button, infoView.getCurrentTextColor()));
            buttonIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These getters hand out the child views themselves, so callers can change them without going
     * through the setters above.
     */
    public ImageView getButtonIcon() {
        return buttonIconView;
    }

    public TextView getInfo() {
        return infoView;
    }

    public ImageView getPrimaryIcon() {
        return primaryIconView;
    }

    public TextView getTitle() {
        return titleView;
    }
}
