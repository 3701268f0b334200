package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norverex.android.DimenResources;
import com.norverex.android.DrawableResources;
import com.norverex.android.LayoutResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.StyleableRes;
import com.norverex.android.ViewIds;
import com.norverex.android.util.UiHelper;

public class EmptyStateView extends RelativeLayout
{
    private boolean showImage;
    private boolean showTitle;
    private boolean tintImage;
    private int heroImageRes;
    private int textColor;
    private boolean hasTextColor;
    private String title;
    private String details;
    private ImageView imageView;
    private TextView titleView;
    private TextView detailsView;

    public EmptyStateView(Context context)
    {
        this(context, null);
        // A view built in code is never inflated from XML, so the child lookup runs here.
        onFinishInflate();
    }

    public EmptyStateView(Context context, AttributeSet attrs)
    {
        // Children come from the layout inflated at the end of this constructor, but the view
        // fields are only bound in onFinishInflate, so the setters below need that to have run
        // first.
        super(context, attrs);

        // Read XML attributes.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableRes.EmptyStateView, 0, 0);
        // -1 means no image was given; updateImage then swaps in the default image.
        heroImageRes = attributes.getResourceId(StyleableRes.EmptyStateView_heroImage, -1);
        title = attributes.getString(StyleableRes.EmptyStateView_title);
        details = attributes.getString(StyleableRes.EmptyStateView_details);
        showImage = attributes.getBoolean(StyleableRes.EmptyStateView_showImage, true);
        showTitle = attributes.getBoolean(StyleableRes.EmptyStateView_showTitle, true);
        // hasTextColor records whether a colour was given, so any colour, white included, is honoured.
        hasTextColor = attributes.hasValue(StyleableRes.EmptyStateView_textColor);
        textColor = attributes.getColor(StyleableRes.EmptyStateView_textColor, -1);
        tintImage = attributes.getBoolean(StyleableRes.EmptyStateView_tintImage, false);
        attributes.recycle();

        // Inflate ourselves.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.empty_state_view, this, true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // This replaces any layout_width or layout_height the parent supplied with WRAP_CONTENT in
        // both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // Set padding.
        int padding = getResources().getDimensionPixelSize(DimenResources.empty_state_padding);
        setPadding(padding, padding, padding, padding);

        // Set background.
        setBackgroundResource(UiHelper.getThemeResource(ResourceIds.emptyStateBackground, getContext()));

        // Match children.
        imageView = findViewById(ViewIds.empty_state_image);
        titleView = findViewById(ViewIds.empty_state_title);
        detailsView = findViewById(ViewIds.empty_state_details);

        // Do we need to tint the text views?
        if ( hasTextColor )
        {
            titleView.setTextColor(textColor);
            detailsView.setTextColor(textColor);
        }

        // Apply the initial title and details.
        setTitle( title );
        setDetails( details );
    }

    /**
     * Sets the resource of the hero image. The image is loaded the next time the view is made visible.
     */
    public void setHeroImage(int resource)
    {
        heroImageRes = resource;
    }

    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        // A null listener also disables the view, and a non-null one enables it again, so enabled
        // state follows whether a listener is set.
        if ( listener == null )
        {
            // Disable this view!
            setClickable(false);
            setEnabled(false);
        }
        else
        {
            // Enable it!
            setClickable(true);
            setEnabled(true);
        }

        super.setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        // The image is reloaded every time the view becomes visible, so setHeroImage takes effect
        // here.
        if ( visibility == VISIBLE )
        {
            // We need to update the image!
            updateImage();
        }
    }

    /**
     * Shows or hides the hero image and loads it, tinted if requested.
     */
    private void updateImage()
    {
        if ( !showImage )
        {
            // Ignore this, hide and move on.
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        postInvalidate();

        // The default is written back into heroImageRes, so later calls reuse it without checking
        // -1 again.
        if (heroImageRes == -1)
        {
            heroImageRes = DrawableResources.empty_state_default_image;
        }

        Drawable originalDrawable = ContextCompat.getDrawable(getContext(), heroImageRes);
        if (tintImage)
        {
            int color = textColor;
            if (!hasTextColor)
            {
                // No tint color was set, so default to the details text view's color.
                color = detailsView.getCurrentTextColor();
            }

            Drawable drawable = UiHelper.tintDrawable(originalDrawable, color);
            imageView.setImageDrawable(drawable);
        }
        else
        {
            imageView.setImageDrawable(originalDrawable);
        }
    }

    public void hideImage()
    {
        imageView.setVisibility(View.GONE);
    }

    public void setTitle(int resource)
    {
        setTitle(getContext().getString(resource));
    }

    /**
     * When showTitle is false the text is dropped, not stored, so turning the title on later will
     * not bring it back.
     */
    public void setTitle(String text)
    {
        if ( !showTitle )
        {
            titleView.setVisibility(GONE);
        }
        else
        {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    public void setDetails(int resource)
    {
        setDetails(getContext().getString(resource));
    }

    public void setDetails(String text)
    {
        // A null text shows the "no details" string, so the details line never shows blank text
        // from null.
        if ( text == null )
        {
            // Use "no details"
            text = getContext().getString(StringResources.empty_state_no_details);
        }

        detailsView.setText(text);
    }
}
