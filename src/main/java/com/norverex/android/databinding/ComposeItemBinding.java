/*
 * Abstract binding that exposes the views of the compose item layout as final fields: a
 * ComposeView, a ConstraintLayout, two TextViews and five ImageViews. It also inflates that
 * layout. Both inflate methods end in inflateInternal with ResourceIds3.composeItem, and that call
 * builds the concrete subclass whose constructor fills these fields.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ComposeItemBinding extends ViewDataBinding {

    public final ConstraintLayout constraintLayout;

    public final ImageView firstImageView;

    public final TextView firstTextView;

    public final ComposeView composeView;

    public final ImageView secondImageView;

    public final TextView secondTextView;

    public final ImageView thirdImageView;

    public final ImageView fourthImageView;

    public final ImageView fifthImageView;

    /**
     * Arguments arrive in the slot order chosen by the subclass. Same-typed views such as the five
     * ImageViews are told apart only by position.
     */
    protected ComposeItemBinding(Object obj, View view, int localFieldCount, ConstraintLayout constraintLayout, ImageView imageView, TextView textView, ComposeView composeView, ImageView imageView2, TextView textView2, ImageView imageView3, ImageView imageView4, ImageView imageView5) {
        super(obj, view, localFieldCount);
        this.constraintLayout = constraintLayout;
        this.firstImageView = imageView;
        this.firstTextView = textView;
        this.composeView = composeView;
        this.secondImageView = imageView2;
        this.secondTextView = textView2;
        this.thirdImageView = imageView3;
        this.fourthImageView = imageView4;
        this.fifthImageView = imageView5;
    }

    /**
     * Fills in the default DataBindingComponent. attachToParent decides whether the new root is
     * added to viewGroup or only takes layout parameters from it.
     */
    public static ComposeItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ComposeItemBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        // The cast holds only while this layout id is bound by a subclass of this type, and
        // otherwise throws ClassCastException.
        return (ComposeItemBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.composeItem, viewGroup, attachToParent, obj);
    }
}
