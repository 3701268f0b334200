/*
 * Gives typed access to the views of the blacklist_url_item layout, and holds a
 * BlacklistUrlListItem as its view model. setViewModel is abstract, so storing into mViewModel and
 * scheduling a rebind is left to the concrete subclass. getViewModel returns whatever that
 * subclass last stored. inflate creates instances, with the three-argument form adding the default
 * DataBindingComponent.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;
import com.norverex.android.preferences.dialogs.BlacklistUrlListItem;

public abstract class DialogBinding extends ViewDataBinding {

    /**
     * Set from its own constructor argument, separately from the _root given to the superclass.
     */
    @NonNull
    public final View root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AppCompatTextView positiveButton;

    @NonNull
    public final AppCompatTextView negativeButton;

    /**
     * Stays null until a subclass's setViewModel assigns it, so getViewModel can return null.
     */
    protected BlacklistUrlListItem mViewModel;

    protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount, View root, TextView titleText, AppCompatTextView positiveButton, AppCompatTextView negativeButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.titleText = titleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    /**
     * Implementations are expected to accept null, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable BlacklistUrlListItem viewModel);

    @Nullable
    public BlacklistUrlListItem getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.blacklist_url_item is bound to a DialogBinding subclass.
        return (DialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.blacklist_url_item, root, attachToRoot, component);
    }

}
