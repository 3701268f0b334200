package com.norverex.android.databinding;

/**
 * Binding that holds one ImageSwitcher. Unlike its siblings it offers no inflate factory here.
 */
public abstract class ImageSwitcherBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageSwitcher imageSwitcher;

    protected ImageSwitcherBinding(final java.lang.Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageSwitcher imageSwitcher
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.imageSwitcher = imageSwitcher;
    }
}
