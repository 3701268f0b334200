/*
 * Abstract binding exposing a ProgressBar, a message TextView and their LinearLayout container as
 * final fields. A subclass supplies the views through the protected constructor. There are no
 * inflate helpers, so instances come from that subclass.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class LoadingBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.LinearLayout container;

    protected LoadingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar progressBar
        , android.widget.TextView messageText
        , android.widget.LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.container = container;
    }
}
