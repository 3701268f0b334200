/*
 * Abstract binding for a stats list item with count, detail, subtitle and title texts and an icon.
 * It holds a lineupitems.GroupEventHolder in mViewModel for the subclass to use. The static
 * inflate methods chain, with the short form adding the default binding component, and both build
 * from ResourceIds3.list_item_stats.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ListItemStatsBinding extends ViewDataBinding {

    public final TextView countText;
    public final TextView detailText;
    public final TextView subtitleText;
    public final TextView titleText;
    public final ImageView iconImage;

    /**
     * The field is typed by the fully qualified name lineupitems.GroupEventHolder, and it is
     * protected so the subclass can read and set it.
     */
    protected lineupitems.GroupEventHolder mViewModel;

    protected ListItemStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView countText, TextView detailText, TextView subtitleText, TextView titleText,
            ImageView iconImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countText = countText;
        this.detailText = detailText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.iconImage = iconImage;
    }

    public static ListItemStatsBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component from DataBindingUtil, which is null unless one
        // was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemStatsBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object component) {
        // The cast throws ClassCastException if list_item_stats is bound to another class. Root
        // and attachToRoot pass straight to the inflater.
        return (ListItemStatsBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.list_item_stats,
                root, attachToRoot, component);
    }
}
