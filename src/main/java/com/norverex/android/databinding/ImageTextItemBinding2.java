/*
 * Abstract binding for an item with an avatar image and two text lines, plus a protected
 * GroupEventHolder field that serves as the data model for subclasses. Inflation goes through the
 * data-binding library with LAYOUT_IMAGE_TEXT_ITEM. The three-argument form passes the default
 * binding component to the four-argument form.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

import lineupitems.GroupEventHolder;

public abstract class ImageTextItemBinding2 extends ViewDataBinding {
    /**
     * Neither the constructor nor the inflate methods assign this field, so it starts as null.
     */
    protected GroupEventHolder dataModel;

    public final ImageView avatarImage;

    public final TextView firstText;

    public final TextView secondText;

    /**
     * Views arrive in the order first text, second text, avatar, and each goes into the field of
     * the same role.
     */
    protected ImageTextItemBinding2(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        TextView firstText,
        TextView secondText,
        ImageView avatarImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.avatarImage = avatarImage;
    }

    public static ImageTextItemBinding2 inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return ImageTextItemBinding2.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static ImageTextItemBinding2 inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot,
        Object _bindingComponent) {
        return ((ImageTextItemBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.LAYOUT_IMAGE_TEXT_ITEM,
            root, attachToRoot, _bindingComponent));
    }
}
