/*
 * Exposes a FrameLayout and an ExoPlayer PlayerView from the view_element_video layout, so callers
 * can attach a player to the view. Instances come from inflate. The three-argument form supplies
 * the default DataBindingComponent and delegates to the four-argument form, which inflates through
 * ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.norverex.android.R;

public abstract class PlayerBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final PlayerView playerView;

    /**
     * The views are stored in final fields, so they stay fixed for the life of the binding.
     */
    protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, PlayerView playerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.playerView = playerView;
    }

    @NonNull
    public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.view_element_video is bound to a PlayerBinding subclass.
        return (PlayerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_element_video, root, attachToRoot, component);
    }

}
