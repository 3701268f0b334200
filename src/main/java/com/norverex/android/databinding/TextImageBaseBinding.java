/*
 * Holds the typed references to an image and two text views, stored by the constructor for a
 * concrete subclass to supply.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextImageBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    protected TextImageBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView firstText
        , TextView secondText
        , ImageView avatarImage
        ) {
        // Arguments arrive as firstText, secondText, avatarImage, so the image comes last.
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.avatarImage = avatarImage;
    }
}
