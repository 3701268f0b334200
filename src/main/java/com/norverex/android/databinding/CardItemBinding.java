/*
 * Holds final references to the views of a card layout (a CardView, a ConstraintLayout, a
 * LinearLayout, a TextView and three ImageViews) so callers reach them without lookups; it binds
 * no variables, and a concrete subclass must supply the views.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {

    public final ConstraintLayout constraintLayout;

    public final ImageView firstImageView;

    public final TextView textView;

    public final LinearLayout linearLayout;

    public final ImageView secondImageView;

    public final ImageView thirdImageView;

    public final CardView cardView;

    /**
     * Assigns fields strictly by argument position. Swapping two same-typed arguments, such as the
     * ImageViews, still compiles but binds the wrong view.
     */
    protected CardItemBinding(Object obj, View view, int localFieldCount, ConstraintLayout constraintLayout, ImageView imageView, TextView textView, LinearLayout linearLayout, ImageView imageView2, ImageView imageView3, CardView cardView) {
        super(obj, view, localFieldCount);
        this.constraintLayout = constraintLayout;
        this.firstImageView = imageView;
        this.textView = textView;
        this.linearLayout = linearLayout;
        this.secondImageView = imageView2;
        this.thirdImageView = imageView3;
        this.cardView = cardView;
    }
}
