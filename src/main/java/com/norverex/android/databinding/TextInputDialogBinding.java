/*
 * Gives typed access to the views of the dialog_edittext_number layout: a message text, a material
 * text field with its layout, a ScrollView and a DialogTitleWidget. Unlike the other inflaters
 * here, neither inflate overload takes a parent. The layout is always inflated detached, for a
 * caller that places the view itself, such as inside a dialog.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.R;
import com.norverex.android.gui.widget.DialogTitleWidget;

public abstract class TextInputDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextInputEditText inputEditText;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final ScrollView scrollContainer;

    @NonNull
    public final DialogTitleWidget titleWidget;

    /**
     * Every view is stored in a final field; the binding neither owns nor creates them.
     */
    protected TextInputDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView messageText, TextInputEditText inputEditText, TextInputLayout inputLayout, ScrollView scrollContainer, DialogTitleWidget titleWidget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
        this.scrollContainer = scrollContainer;
        this.titleWidget = titleWidget;
    }

    @NonNull
    public static TextInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TextInputDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parent null and attachToRoot false means LayoutInflater does not apply the root layout_
        // attributes. The cast succeeds only while this layout is bound to a
        // TextInputDialogBinding subclass.
        return (TextInputDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_edittext_number, null, false, component);
    }

}
