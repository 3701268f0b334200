/*
 * Abstract binding for the frame_container layout, holding a FrameLayout and three included
 * sub-layouts as nested bindings for the header, content and footer. Unlike the detached inflaters
 * in its sibling bindings, both static methods take a parent and an attachToRoot flag and pass
 * them to ViewDataBinding.inflateInternal. That call creates the concrete subclass that fills
 * these fields.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class FrameContainerBinding extends ViewDataBinding {

    // Static Methods
    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component from DataBindingUtil when the caller does not supply
        // one.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FrameContainerBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FrameContainerBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.frame_container, root, attachToRoot, bindingComponent);
    }


    // views
    @NonNull
    public final FrameLayout frameLayout;
    /**
     * Views of the included header are reached through this nested binding object rather than as
     * direct fields of this class.
     */
    @NonNull
    public final TextImageBaseBinding includedHeader;
    @NonNull
    public final ProfileBaseBinding includedContent;
    @NonNull
    public final LoadingBinding includedFooter;
    
    protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, TextImageBaseBinding includedHeader, ProfileBaseBinding includedContent, LoadingBinding includedFooter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.includedHeader = includedHeader;
        this.includedContent = includedContent;
        this.includedFooter = includedFooter;
    }

}
