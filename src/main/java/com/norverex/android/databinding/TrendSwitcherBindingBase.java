/*
 * Abstract data-binding holder for a message tips layout with a message list and two text
 * switchers; its inflate method loads that layout and returns the binding.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;

public abstract class TrendSwitcherBindingBase extends ViewDataBinding {

    @NonNull
    public final TextSwitcher firstSwitcher;
    @NonNull
    public final RecyclerView messagesList;
    @NonNull
    public final TextSwitcher secondSwitcher;

    /**
     * Positional order: the list first, then the first and second switcher; both switchers share a
     * type, so swapping them still compiles.
     */
    protected TrendSwitcherBindingBase(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull RecyclerView messagesList, @NonNull TextSwitcher firstSwitcher
        , @NonNull TextSwitcher secondSwitcher
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messagesList = messagesList;
        this.firstSwitcher = firstSwitcher;
        this.secondSwitcher = secondSwitcher;
    }

    /** Inflates the message tips layout (a merge: attached to root). */
    @NonNull
    public static TrendSwitcherBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The result type is inferred from the method's return type, and a null binding component
        // is passed rather than DataBindingUtil's default one.
        return ViewDataBinding.inflateInternal(inflater, R.layout.widget_message_tips, root, attachToRoot, null);
    }
}
