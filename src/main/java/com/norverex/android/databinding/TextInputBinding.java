/*
 * Abstract holder for a text input row's four views, set once through the constructor: an edit
 * text, its layout, a clear icon and a buttons layout. It has no inflate helpers and no variables.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextInputBinding extends ViewDataBinding {

    protected TextInputBinding(Object _bindingComponent, View _root, int _localFieldCount
, com.google.android.material.textfield.TextInputEditText inputText
, com.google.android.material.textfield.TextInputLayout inputLayout
, ImageView clearIcon
, LinearLayout buttonsLayout
    ) {
        // The fields are final and marked NonNull, so subclasses are expected to pass real views
        // here.
        super(_bindingComponent, _root, _localFieldCount);
        this.inputText = inputText;
        this.inputLayout = inputLayout;
        this.clearIcon = clearIcon;
        this.buttonsLayout = buttonsLayout;
    }

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText inputText;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayout;
    @NonNull
    public final ImageView clearIcon;
    @NonNull
    public final LinearLayout buttonsLayout;
}
