/*
 * Abstract binding base that holds one ComposeView, passed in by a subclass constructor and
 * exposed as a final field.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ComposeHostBinding extends ViewDataBinding {
    public final ComposeView composeView;

    protected ComposeHostBinding(Object obj, View view, int i, ComposeView composeView) {
        super(obj, view, i);
        this.composeView = composeView;
    }
}
