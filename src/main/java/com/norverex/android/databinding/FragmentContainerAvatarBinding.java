/*
 * Declares the views of a layout that holds a FragmentContainerView, a divider and an
 * AvatarViewCharmed, and inflates the fragment_container_avatar layout into a binding of this
 * type. Both inflate overloads end in inflateInternal, and the short one passes the default
 * component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class FragmentContainerAvatarBinding extends ViewDataBinding {

    /**
     * The host view that fragments are placed in; fragment transactions target its id.
     */
    public final FragmentContainerView fragmentContainer;
    public final View divider;
    public final AvatarViewCharmed avatar;

    protected FragmentContainerAvatarBinding(final Object component, final View view, final int localFieldCount,
                                             final FragmentContainerView fragmentContainer, final View divider, final AvatarViewCharmed avatar) {
        // localFieldCount tells the base class how many observable fields this binding tracks.
        super(component, view, localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.divider = divider;
        this.avatar = avatar;
    }

    @NonNull
    public static FragmentContainerAvatarBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards DataBindingUtil.getDefaultComponent() as the component. Use the four-argument overload to pass a different
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static FragmentContainerAvatarBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts the result of inflateInternal to this type, which only works when the layout
        // resolves to a subclass of it; attaching to root depends on attachToRoot.
        return (FragmentContainerAvatarBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.fragment_container_avatar,
                root, attachToRoot, component);
    }
}
