/*
 * Abstract binding that exposes a form layout's views: two text inputs with their TextInputLayout
 * wrappers, a switch, labels, an icon, an options row and a save button. Each is a final field
 * filled once by the subclass constructor. No variables or inflate helpers are declared here.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FormBinding extends ViewDataBinding {

    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final Switch toggleSwitch;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextInputEditText valueInput;

    @NonNull
    public final TextInputLayout valueLayout;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final TextView hintText;

    /**
     * Several parameters share a type (two TextInputEditText, two TextInputLayout, three
     * TextView), so only argument order decides which view lands in which field. localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected FormBinding(Object bindingComponent, View root, int localFieldCount, TextInputEditText nameInput, TextInputLayout nameLayout, TextView subtitleText, Switch toggleSwitch, TextView labelText, LinearLayout optionsLayout, ImageView iconImage, TextInputEditText valueInput, TextInputLayout valueLayout, Button saveButton, TextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.subtitleText = subtitleText;
        this.toggleSwitch = toggleSwitch;
        this.labelText = labelText;
        this.optionsLayout = optionsLayout;
        this.iconImage = iconImage;
        this.valueInput = valueInput;
        this.valueLayout = valueLayout;
        this.saveButton = saveButton;
        this.hintText = hintText;
    }
}
