/*
 * Abstract binding for a layout with a LinearLayout container and two panels, each a
 * ComposeBinding3 binding for an included layout rather than a plain view. The generated subclass
 * passes all three in through the constructor, and they stay fixed for the binding's life.
 * Inflation goes through inflateInternal with the dual_panel layout resource. The shorter overload
 * fills in DataBindingUtil's default component.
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

public abstract class DualPanelBinding2 extends ViewDataBinding {
    @NonNull
    public final ComposeBinding3 leftPanel;
    @NonNull
    public final ComposeBinding3 rightPanel;
    @NonNull
    public final LinearLayout container;

    protected DualPanelBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ComposeBinding3 leftPanel
        , ComposeBinding3 rightPanel
        , LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.container = container;
    }

    @NonNull
    public static DualPanelBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DualPanelBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result is cast to this type, so the layout registered as dual_panel must produce a
        // subclass of it.
        return (DualPanelBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.dual_panel, root, attachToRoot, component);
    }
}
