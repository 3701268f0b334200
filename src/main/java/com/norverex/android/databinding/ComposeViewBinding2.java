/*
 * Gives typed access to a layout whose single bound view is a ComposeView, and declares no
 * variables; inflation goes through inflateInternal with LAYOUT_COMPOSE_VIEW.
 */
package com.norverex.android.databinding;

public abstract class ComposeViewBinding2 extends androidx.databinding.ViewDataBinding {

    public final androidx.compose.ui.platform.ComposeView composeView;

    protected ComposeViewBinding2(final java.lang.Object bindingComponent, android.view.View root_, int localFieldCount
        , androidx.compose.ui.platform.ComposeView composeView
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.composeView = composeView;
    }

    @androidx.annotation.NonNull
    public static ComposeViewBinding2 inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one has been set, and
        // otherwise behaves like the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ComposeViewBinding2 inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        // With attachToRoot false, the parent only supplies layout parameters and the caller must
        // add the returned root view itself.
        return androidx.databinding.ViewDataBinding.<ComposeViewBinding2>inflateInternal(inflater, com.norverex.android.ResourceIds3.LAYOUT_COMPOSE_VIEW, root, attachToRoot, bindingComponent);
    }

}
