/*
 * Holds the views of the sound configuration app bar, including a nested binding for the player
 * controls, and exposes setDjHandler so a SoundEffectsViewModel can drive them. Instances come
 * from the inflate overloads, which load fragment_sound_configuration through the data binding
 * runtime.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.R;
import com.norverex.android.gui.dj.SoundEffectsViewModel;

public abstract class DjAppBarBinding extends ViewDataBinding {
    public final AppBarLayout appBar;

    public final View divider;
    protected SoundEffectsViewModel djHandler;

    /**
     * This is the binding of the included player controls layout, so its views are reached through
     * this object rather than through the root view.
     */
    public final DjSoundConfigListBinding playerControls;
    protected DjAppBarBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout djAppBar, DjSoundConfigListBinding playerControls, View djAppBarDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = djAppBar;
        this.playerControls = playerControls;
        this.divider = djAppBarDivider;
    }

    public static DjAppBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DjAppBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (DjAppBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sound_configuration, root, attachToRoot, component);
    }

    /**
     * This method is abstract here; the subclass decides how the SoundEffectsViewModel reaches the
     * views.
     */
    public abstract void setDjHandler(SoundEffectsViewModel djHandler);
}
