/*
 * Declares typed final fields for a layout that binds one Button and one FrameLayout, with no
 * variables of its own. Both inflate overloads end in inflateInternal with LAYOUT_BUTTON_FRAME,
 * and the shorter one supplies DataBindingUtil's default component.
 */
package com.norverex.android.databinding;

public abstract class ButtonFrameBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.Button actionButton;
    public final android.widget.FrameLayout contentFrame;

    protected ButtonFrameBinding(final java.lang.Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.Button actionButton
        , android.widget.FrameLayout contentFrame
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.actionButton = actionButton;
        this.contentFrame = contentFrame;
    }

    @androidx.annotation.NonNull
    public static ButtonFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, using the current default binding component, which
        // is null unless one has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ButtonFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned root itself.
        return androidx.databinding.ViewDataBinding.<ButtonFrameBinding>inflateInternal(inflater, com.norverex.android.ResourceIds3.LAYOUT_BUTTON_FRAME, root, attachToRoot, bindingComponent);
    }

}
