/*
 * Holds the nine views of the group_discovery_card layout: a content layout with icons, a title
 * and subtitle, and a ComposeView in the middle. The single inflate method reaches inflateInternal
 * with the default binding component, so the binding the mapper registers for the layout comes
 * back. The constructor stores the views that binding found, once each, in final fields. There are
 * no variables here and no setter for one.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norverex.android.R;

/**
 * Views of the group_discovery_card layout, named from its ids.
 */
public abstract class ComposeListItemBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView itemIcon;

    @NonNull
    public final TextView itemTitle;

    /**
     * A ComposeView embedded among the ordinary views; its content is set by whoever uses the
     * card, not by this binding.
     */
    @NonNull
    public final ComposeView itemComposeView;

    @NonNull
    public final ImageView itemBadgeIcon;

    @NonNull
    public final TextView itemSubtitle;

    @NonNull
    public final ImageView itemStatusIcon;

    @NonNull
    public final ImageView itemEndIcon;

    @NonNull
    public final ImageView itemActionIcon;

    /**
     * Parameters map one-to-one onto the public fields in declaration order. localFieldCount goes
     * to the base class for its observed-field tracking.
     */
    protected ComposeListItemBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout contentLayout, ImageView itemIcon, TextView itemTitle, ComposeView itemComposeView, ImageView itemBadgeIcon, TextView itemSubtitle, ImageView itemStatusIcon, ImageView itemEndIcon, ImageView itemActionIcon) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
        this.itemComposeView = itemComposeView;
        this.itemBadgeIcon = itemBadgeIcon;
        this.itemSubtitle = itemSubtitle;
        this.itemStatusIcon = itemStatusIcon;
        this.itemEndIcon = itemEndIcon;
        this.itemActionIcon = itemActionIcon;
    }

    @NonNull
    public static ComposeListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Only the three-argument form exists, so callers always name the parent and whether to
        // attach; a list adapter would usually pass its parent with false.
        return inflateInternal(inflater, R.layout.group_discovery_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
