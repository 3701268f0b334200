/*
 * Abstract binding for the chat fragment layout. Besides plain views, it exposes two nested
 * bindings for included layouts, plus Compose hosts, a fragment container, a media tray and a tip
 * ticker. A ChatScreenContract view model is its one variable, and subclasses implement
 * setViewModel. The static inflate methods inflate the layout without a parent and cast the result
 * to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.chat.ChatScreenContract;
import com.norverex.android.gui.widget.MediaTrayWidget;
import com.norverex.android.gui.widget.TipTickerWidget;

public abstract class ChatFragmentBinding extends ViewDataBinding {
    /**
     * This is the binding of an included layout, so its views are reached through it rather than
     * through fields here.
     */
    @NonNull
    public final AudioStageBinding headerBinding;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ComposeView composeView;

    /**
     * The input bar is also an included layout with its own binding, and its views and pending
     * state belong to that object.
     */
    @NonNull
    public final ChatBarBinding inputBinding;

    @NonNull
    public final RelativeLayout overlayLayout;

    @NonNull
    public final MediaTrayWidget mediaTray;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final Button sendButton;

    @NonNull
    public final FrameLayout emptyContainer;

    @NonNull
    public final ComposeView composeOverlay;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final ImageView attachIcon;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ComposeView composeBanner;

    @NonNull
    public final View separatorTop;

    @NonNull
    public final View separatorBottom;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final View overlayView;

    @NonNull
    public final TipTickerWidget tipTicker;

    @NonNull
    public final View footerView;

    /**
     * Holds the view model variable, left for the concrete subclass's setViewModel to assign.
     */
    protected ChatScreenContract viewModel;

    /**
     * The parameter bottombar is stored in the bottomBar field, and every other view goes to its
     * same-named field once. Several parameters share a type: four View, three ComposeView, two
     * FrameLayout and two LinearLayout. Because of this, a swapped argument would still compile
     * but would wire the wrong view.
     */
    protected ChatFragmentBinding(Object bindingComponent, View root, int localFieldCount, AudioStageBinding headerBinding, ImageView backgroundImage, FragmentContainerView fragmentContainer, ComposeView composeView, ChatBarBinding inputBinding, RelativeLayout overlayLayout, MediaTrayWidget mediaTray, LinearLayout bottombar, Button sendButton, FrameLayout emptyContainer, ComposeView composeOverlay, LinearLayout toolbarLayout, ImageView attachIcon, TextView statusText, ComposeView composeBanner, View separatorTop, View separatorBottom, FrameLayout progressContainer, ProgressBar loadingSpinner, View overlayView, TipTickerWidget tipTicker, View footerView) {
        super(bindingComponent, root, localFieldCount);
        this.headerBinding = headerBinding;
        this.backgroundImage = backgroundImage;
        this.fragmentContainer = fragmentContainer;
        this.composeView = composeView;
        this.inputBinding = inputBinding;
        this.overlayLayout = overlayLayout;
        this.mediaTray = mediaTray;
        this.bottomBar = bottombar;
        this.sendButton = sendButton;
        this.emptyContainer = emptyContainer;
        this.composeOverlay = composeOverlay;
        this.toolbarLayout = toolbarLayout;
        this.attachIcon = attachIcon;
        this.statusText = statusText;
        this.composeBanner = composeBanner;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.progressContainer = progressContainer;
        this.loadingSpinner = loadingSpinner;
        this.overlayView = overlayView;
        this.tipTicker = tipTicker;
        this.footerView = footerView;
    }

    public abstract void setViewModel(@Nullable ChatScreenContract viewModel);

    @NonNull
    public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, which is null if none was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToParent false returns an unattached root, so the caller must
        // attach or return the root view itself.
        return (ChatFragmentBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.chat_fragment, null, false, component);
    }
}
