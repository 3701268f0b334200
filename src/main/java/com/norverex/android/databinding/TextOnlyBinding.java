/*
 * Exposes the one TextView of the widget_home_title layout. The three-argument inflate supplies
 * the default DataBindingComponent and delegates to the four-argument form, which inflates through
 * ViewDataBinding.inflateInternal. Callers then set the text directly on textView.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public abstract class TextOnlyBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    /**
     * The TextView is passed in by a subclass and stored unchanged in a final field.
     */
    protected TextOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.widget_home_title is bound to a TextOnlyBinding subclass.
        return (TextOnlyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_home_title, root, attachToRoot, component);
    }

}
