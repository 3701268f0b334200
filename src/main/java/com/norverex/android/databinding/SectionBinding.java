/*
 * Gives the pages list typed access to the small group layout's ComposeView. The layout is
 * inflated through the data binding runtime, which creates the concrete binding that is then cast
 * to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

/**
 * Views of the view_small_group layout: one ComposeView that the pages list fills with a small
 * group card.
 */
public abstract class SectionBinding extends ViewDataBinding {

    @NonNull
    public final ComposeView content;

    protected SectionBinding(Object bindingComponent, View root, int localFieldCount, ComposeView content) {
        super(bindingComponent, root, localFieldCount);
        this.content = content;
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default binding component, which is null when none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated view is added to root. When it is false, root
        // only supplies the layout params.
        return (SectionBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.LAYOUT_VIEW_SMALL_GROUP, root, attachToRoot, component);
    }
}
