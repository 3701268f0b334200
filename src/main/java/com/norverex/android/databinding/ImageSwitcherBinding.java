/*
 * Holds the ImageSwitcher of a single layout and offers one inflate method, leaving rebinding to a
 * concrete subclass.
 */
package com.norverex.android.databinding;

/**
 * Binding that holds one ImageSwitcher. Inflated as one tip of the message tips widget.
 */
public abstract class ImageSwitcherBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageSwitcher imageSwitcher;

    protected ImageSwitcherBinding(final java.lang.Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageSwitcher imageSwitcher
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.imageSwitcher = imageSwitcher;
    }

    @androidx.annotation.NonNull
    public static ImageSwitcherBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The layout id is read from R.layout directly, and the binding component passed is null
        // instead of DataBindingUtil's default component.
        return inflateInternal(inflater, com.norverex.android.R.layout.widget_message_tip_item, root, attachToRoot, null);
    }
}
