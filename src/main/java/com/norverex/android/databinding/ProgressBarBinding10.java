/*
 * Abstract binding for a layout with a single ProgressBar, which the constructor stores;
 * ConstraintContentBinding holds one of these for its included progress layout.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressBarBinding10 extends ViewDataBinding {

    public final ProgressBar progressBar;

    protected ProgressBarBinding10(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }
}
