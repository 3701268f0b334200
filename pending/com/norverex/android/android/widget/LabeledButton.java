package com.norverex.android.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.ColorIds;
import com.norverex.android.ColorResources;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.Styleables;

/**
 * This label button has one role:<br/>
 * <ul>
 * Displays an icon that is vertically stacked on top of a label
 * </ul>
 *
 * @see Styleables#LabeledButton
 */
public class LabeledButton extends LinearLayout {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = LabeledButton.class.getSimpleName();

    private ImageView icon;
    private TextView label;
    /**
     * -1 means no icon was given in attributes.
     */
    private int iconResId;
    private String labelText;
    private int foregroundResId;
    private ColorStateList foregroundColors;
    private int foregroundColor;
    private int backgroundResId;

    /**
     * Instantiate the LabeledButton with no specified icon or label
     *
     * @param context the UI Context
     */
    public LabeledButton(final Context context) {
        super(context);
        readAttributes(null);
        inflateViews();
    }

    /**
     * Instantiate the LabeledButton based on the values from the supplied {@link AttributeSet}
     *
     * @param context the UI Context
     * @param attrs   the specified Attributes of the view
     */
    public LabeledButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Instantiate the LabeledButton based on the values from the supplied {@link AttributeSet}, Styleable ID
     *
     * @param context  the UI Context
     * @param attrs    the specified Attributes of the view
     * @param defStyle the style ID
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LabeledButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflateViews();
    }

    private void readAttributes(final AttributeSet attrs) {
        // Vertical orientation is what stacks the icon above the label.
        setOrientation(LinearLayout.VERTICAL);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.LabeledButton);
            iconResId = a.getResourceId(Styleables.LabeledButton_android_src, -1);
            labelText = a.getString(Styleables.LabeledButton_android_text);
            // A missing color or background falls back to the default teal resources, the same
            // values used when there are no attributes.
            foregroundResId = a.getResourceId(Styleables.LabeledButton_android_color, ColorResources.teal_admin_button_foreground_default);
            backgroundResId = a.getResourceId(Styleables.LabeledButton_android_background, ColorIds.teal_selector_admin_button_default);
            a.recycle();
        } else {
            iconResId = -1;
            labelText = null;
            foregroundResId = ColorResources.teal_admin_button_foreground_default;
            backgroundResId = ColorIds.teal_selector_admin_button_default;
        }

    }

    /**
     * Inflate the views
     */
    private void inflateViews() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root the layout's children are attached to this LinearLayout, and the
        // returned root is this view. So the background set below applies to the button itself.
        final View root = layoutInflater.inflate(LayoutIds.widget_labeled_button, this);
        icon = (ImageView) root.findViewById(IdResources.icon);
        label = (TextView) root.findViewById(IdResources.label);
        icon.setImageResource(iconResId);
        label.setText(labelText);
        // This must follow the findViewById calls because setForeground uses both label and icon.
        setForeground(foregroundResId);
        root.setBackgroundResource(backgroundResId);
    }

    /**
     * Change the icon that is displayed
     *
     * @param iconResId the icon that should be displayed
     */
    public void setIconResId(final int iconResId) {
        icon.setImageResource(iconResId);
    }

    /**
     * Retrieve the current color layer being rendered over the icon
     *
     * @return the color layer being rendered over the icon
     * @see android.widget.ImageView#setColorFilter(android.graphics.ColorFilter)
     * @see #setForeground(int)
     */
    public ColorFilter getColorFilter() {
        return icon.getColorFilter();
    }

    /**
     * Update the text that is displayed as the label
     *
     * @param labelText the text of the label
     */
    public void setLabelText(final CharSequence labelText) {
        label.setText(labelText);
    }

    /**
     * Update the text that is displayed as the label
     *
     * @param labelResId the text of the label
     */
    public void setLabelText(final int labelResId) {
        label.setText(labelResId);
    }

    /**
     * Retrieve the current text that is displayed at the label
     *
     * @return the text that is displayed as the label
     */
    public CharSequence getLabelText() {
        return label.getText();
    }

    /**
     * Set the foreground color
     * <br/><br/>
     * <p>If the resource is an id that points to a {@link android.content.res.ColorStateList}
     * {@link android.widget.TextView#setTextColor(android.content.res.ColorStateList)} and
     * {@link android.widget.ImageView#setColorFilter(int, android.graphics.PorterDuff.Mode)} will be updated
     * if the drawable state changes.</p>
     *
     * @param resId a resource id that points to the color / color state list
     */
    public void setForeground(final int resId) {
        foregroundResId = resId;
        final Context context = label.getContext();
        // A ColorStateList is tried first so text and icon can follow state. Its foregroundColor
        // of -1 is not read while foregroundColors is set.
        try {
            //Color State List
            foregroundColors = context.getResources().getColorStateList(foregroundResId);
            foregroundColor = -1;
            label.setTextColor(foregroundColors);
        } catch (Resources.NotFoundException e) {
            //Fall back to a solid color
            foregroundColors = null;
            foregroundColor = context.getResources().getColor(foregroundResId);
            label.setTextColor(foregroundColor);
        }
        updateIconColor();
    }

    @Override
    public void setSelected(final boolean selected) {
        // Selection and enabled state are pushed to the children so that their own selectors and
        // the foreground colors follow the button.
        super.setSelected(selected);
        icon.setSelected(selected);
        label.setSelected(selected);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        icon.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-pick the icon tint whenever this view's state changes, for example when pressed.
        updateIconColor();
    }

    /**
     * Update the color filter being applied to the icon, based on changes to state
     */
    private void updateIconColor() {
        final int color;
        if (foregroundColors != null) {
            // A default of -1 is 0xFFFFFFFF, which is opaque white. Under MULTIPLY, white leaves
            // the icon's colors unchanged when no state in the list matches.
            color = foregroundColors.getColorForState(getDrawableState(), -1);
        } else {
            color = foregroundColor;
        }
        icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

}
