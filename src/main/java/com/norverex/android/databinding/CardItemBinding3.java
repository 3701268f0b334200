/*
 * Abstract binding for the card_item layout that stores its text, icon, container and content
 * views and offers static inflate helpers. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, so the caller gets the concrete binding registered for
 * card_item with all fields already populated.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class CardItemBinding3 extends ViewDataBinding {

    public final TextView primaryText;
    public final TextView secondaryText;
    public final ImageView icon;
    public final ConstraintLayout container;
    public final TextView label;
    public final LinearLayout contentLayout;

    protected CardItemBinding3(final Object bindingComponent, final View root,
        final int localFieldCount, final TextView primaryText, final TextView secondaryText,
        final ImageView icon, final ConstraintLayout container, final TextView label,
        final LinearLayout contentLayout) {
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.icon = icon;
        this.container = container;
        this.label = label;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public static CardItemBinding3 inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Falls back to the process-wide default DataBindingComponent from DataBindingUtil, which
        // is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardItemBinding3 inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot,
        @Nullable final Object bindingComponent) {
        // Inflates ResourceIds3.card_item into root; with attachToRoot false, root only supplies
        // layout params and the caller must add the view itself, as with LayoutInflater.
        return ViewDataBinding
            .inflateInternal(inflater, ResourceIds3.card_item, root, attachToRoot, bindingComponent);
    }

}
