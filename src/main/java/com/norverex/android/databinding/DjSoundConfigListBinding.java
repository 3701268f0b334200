/*
 * Abstract holder for a sound-configuration list layout: a title, a RecyclerView and its
 * surrounding FrameLayout. A concrete subclass locates the views and passes them in; the
 * constructor only forwards the root and slot count and stores the views.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DjSoundConfigListBinding extends ViewDataBinding {

    public final TextView title;
    public final RecyclerView list;
    public final FrameLayout container;

    protected DjSoundConfigListBinding(final Object bindingComponent, final View root,
        final int localFieldCount, final TextView title, final RecyclerView list,
        final FrameLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.list = list;
        this.container = container;
    }

}
