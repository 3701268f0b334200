/*
 * Abstract data-binding holder for a stats item layout with an icon and two text views, exposed as
 * public fields.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class StatsItemBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Arguments are positional: the title TextView comes before the subtitle, so swapping them
     * compiles but binds the wrong views.
     */
    protected StatsItemBindingBase(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ImageView iconImage
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
    }
}
