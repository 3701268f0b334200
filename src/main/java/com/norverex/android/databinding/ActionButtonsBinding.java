/*
 * Holds typed references to the views of an action-button layout: back, confirm, cancel, more and
 * share buttons, a status text, a Compose host view and a nested binding for the toolbar layout.
 * It is abstract and declares no binding logic. A concrete subclass passes in views it has already
 * located, and the constructor forwards the root and the observable slot count to ViewDataBinding
 * before storing each view in a final field.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonsBinding extends ViewDataBinding {

    public final ImageButton backButton;
    public final Button confirmButton;
    public final Button cancelButton;
    public final ComposeHostBinding4 toolbarLayout;
    public final ComposeView composeView;
    public final ImageButton moreButton;
    public final TextView statusText;
    public final ImageButton shareButton;

    protected ActionButtonsBinding(final Object bindingComponent, final View root,
        final int localFieldCount, final ImageButton backButton, final Button confirmButton,
        final Button cancelButton, final ComposeHostBinding4 toolbarLayout,
        final ComposeView composeView, final ImageButton moreButton, final TextView statusText,
        final ImageButton shareButton) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.toolbarLayout = toolbarLayout;
        this.composeView = composeView;
        this.moreButton = moreButton;
        this.statusText = statusText;
        this.shareButton = shareButton;
    }

}
