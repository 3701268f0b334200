/*
 * Declares the abstract binding for a constraint-based content row: the root layout, two images,
 * three texts and the binding of an included progress-bar layout. It has no inflate method, so
 * instances come only from subclass constructors, which must pass the views in the constructor's
 * fixed order.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintContentBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final ImageView iconImage;
    /**
     * Typed as a binding rather than a view, so the progress bar itself is reached through this
     * field's own progressBar.
     */
    public final ProgressBarBinding10 progressIndicator;
    public final ImageView avatarImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;

    protected ConstraintContentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , ImageView iconImage
        , ProgressBarBinding10 progressIndicator
        , ImageView avatarImage
        , TextView titleText
        , TextView subtitleText
        , TextView timeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.progressIndicator = progressIndicator;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
    }
}
