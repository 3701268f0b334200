/*
 * Abstract binding for a layout holding a tintable image and a title text. It has a
 * ChatsDisplayItem variable and static inflate methods that create it through the data-binding
 * runtime.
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

import com.norverex.android.ResourceIds3;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem;

public abstract class TintImageTextBinding extends ViewDataBinding { 

    /**
     * The constructor leaves this null; it is protected, so subclasses or this package assign it.
     */
    @androidx.annotation.Nullable
    protected ChatsDisplayItem component;

    @NonNull
    public final TintDisableableImageView tintImage;

    @NonNull
    public final TextView titleText;

    /**
     * Stores the image and title views that a subclass resolved; component is not set here.
     */
    protected TintImageTextBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final TintDisableableImageView tintImage,
            final TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.tintImage = tintImage;
        this.titleText = titleText;
    }

    /**
     * Delegates with DataBindingUtil's default component.
     */
    @NonNull
    public static TintImageTextBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return TintImageTextBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates tint_image_text with the given component and casts its binding to this abstract
     * type.
     */
    @NonNull
    public static TintImageTextBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((TintImageTextBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.tint_image_text, root, attachToRoot, bindingComponent));
    }
}
