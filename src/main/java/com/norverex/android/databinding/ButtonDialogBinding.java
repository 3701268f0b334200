/*
 * Abstract binding that exposes the five views of a button dialog layout: positive and negative
 * buttons, an icon, a title and a message. Each is a final field that the concrete subclass sets
 * once through the constructor.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonDialogBinding extends ViewDataBinding {

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final TextView messageText;

    /**
     * localFieldCount is passed on to ViewDataBinding unchanged, and the views are stored as
     * given.
     */
    protected ButtonDialogBinding(Object bindingComponent, View root, int localFieldCount, Button positiveButton, Button negativeButton, AppCompatImageView iconImage, TextView titleLabel, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.iconImage = iconImage;
        this.titleLabel = titleLabel;
        this.messageText = messageText;
    }
}
