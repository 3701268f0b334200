/*
 * Holds two TippingItemBinding instances, shown side by side inside a LinearLayout, and inflates
 * the dual_panel layout into a binding of this type. The three-argument inflate passes the default
 * component to the four-argument form, which does the inflation.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class DualPanelBinding extends ViewDataBinding {

    /**
     * Each panel is a full TippingItemBinding with its own views, so callers reach the inner views
     * through leftPanel and rightPanel.
     */
    public final TippingItemBinding leftPanel;
    public final TippingItemBinding rightPanel;
    public final LinearLayout container;

    protected DualPanelBinding(final Object component, final View view, final int localFieldCount,
                               final TippingItemBinding leftPanel, final TippingItemBinding rightPanel,
                               final LinearLayout container) {
        // localFieldCount is the number of observable fields the base class tracks for this
        // binding.
        super(component, view, localFieldCount);
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.container = container;
    }

    @NonNull
    public static DualPanelBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static DualPanelBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates dual_panel through inflateInternal and casts the result; the view joins root
        // only when attachToRoot is true.
        return (DualPanelBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.dual_panel,
                root, attachToRoot, component);
    }
}
