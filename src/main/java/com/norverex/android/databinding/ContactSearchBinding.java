/*
 * Gives typed access to the ten views of the contact search layout and inflates it; the class
 * declares no binding variables, so it binds nothing beyond holding the views. Both inflate
 * overloads reach inflateInternal with no parent and attachToRoot false. The caller therefore gets
 * a detached root view and must add it to a container itself.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ContactSearchBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final android.widget.Button actionButton;

    @NonNull
    public final android.widget.EditText searchInput;

    @NonNull
    public final android.widget.ImageView clearButton;

    @NonNull
    public final android.widget.ImageView searchIcon;

    @NonNull
    public final android.widget.EditText nameInput;

    @NonNull
    public final android.widget.ImageView avatarImage;

    @NonNull
    public final android.widget.ImageView statusIcon;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final android.widget.TextView subtitleText;

    /**
     * Views are stored in the order passed, and _localFieldCount goes unchanged to the base
     * binding.
     */
    protected ContactSearchBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount,
        androidx.recyclerview.widget.RecyclerView recyclerView,
        android.widget.Button actionButton,
        android.widget.EditText searchInput,
        android.widget.ImageView clearButton,
        android.widget.ImageView searchIcon,
        android.widget.EditText nameInput,
        android.widget.ImageView avatarImage,
        android.widget.ImageView statusIcon,
        android.widget.TextView titleText,
        android.widget.TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.searchIcon = searchIcon;
        this.nameInput = nameInput;
        this.avatarImage = avatarImage;
        this.statusIcon = statusIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static ContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the library's default binding component when the caller has none to give.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContactSearchBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // With a null parent, LayoutInflater builds no layout params from the root element's
        // layout attributes, so the container that later adds this view has to supply them.
        return (ContactSearchBinding) inflateInternal(inflater, com.norverex.android.LayoutIds.contactSearchLayout, null, false, bindingComponent);
    }

}
