package com.norverex.android.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the view_failed_to_load_page layout, which the page container includes: the button
 * that asks for the page again.
 */
public abstract class DialogQueueItemBinding extends ViewDataBinding {

    @NonNull
    public final Button btnRetry;

    protected DialogQueueItemBinding(Object bindingComponent, View root, int localFieldCount, Button btnRetry) {
        super(bindingComponent, root, localFieldCount);
        this.btnRetry = btnRetry;
    }
}
