/*
 * Declares the abstract binding for a layout with ten text views, five image views and a divider.
 * A subclass constructor hands in the view references, and they are kept in public final fields.
 * The layout's one variable is a SoundEffectsViewModel held in the protected field mDj, and the
 * subclass implements setDj to receive it.
 */
package com.norverex.android.databinding;

import android.view.View;

public abstract class DjBaseBinding extends androidx.databinding.ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.widget.TextView title;
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitle;
    @androidx.annotation.NonNull
    public final android.widget.TextView dateText;
    @androidx.annotation.NonNull
    public final android.widget.TextView timeText;
    @androidx.annotation.NonNull
    public final android.widget.TextView genreText;
    @androidx.annotation.NonNull
    public final android.widget.TextView countText;
    @androidx.annotation.NonNull
    public final android.widget.TextView locationText;
    @androidx.annotation.NonNull
    public final android.widget.TextView statusText;
    @androidx.annotation.NonNull
    public final android.widget.TextView hostText;
    @androidx.annotation.NonNull
    public final android.widget.TextView durationText;
    @androidx.annotation.NonNull
    public final android.widget.ImageView primaryIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView secondaryIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView playIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView shareIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView moreIcon;
    @androidx.annotation.NonNull
    public final android.view.View divider;
    /**
     * Current view model for the layout. It has no initializer, so it is null until a subclass
     * stores one, and any code reading it must handle null.
     */
    protected com.norverex.android.gui.dj.SoundEffectsViewModel mDj;

    /**
     * Each argument is stored in the field of the same name, so a subclass must pass the views in
     * this parameter order or references end up under the wrong names.
     */
    protected DjBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView title
        , android.widget.TextView subtitle
        , android.widget.TextView dateText
        , android.widget.TextView timeText
        , android.widget.TextView genreText
        , android.widget.TextView countText
        , android.widget.TextView locationText
        , android.widget.TextView statusText
        , android.widget.TextView hostText
        , android.widget.TextView durationText
        , android.widget.ImageView primaryIcon
        , android.widget.ImageView secondaryIcon
        , android.widget.ImageView playIcon
        , android.widget.ImageView shareIcon
        , android.widget.ImageView moreIcon
        , android.view.View divider
    ) {
        // Java requires the base class to run first: it receives the binding component, the root
        // view and the count of observable fields the subclass tracks, before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.subtitle = subtitle;
        this.dateText = dateText;
        this.timeText = timeText;
        this.genreText = genreText;
        this.countText = countText;
        this.locationText = locationText;
        this.statusText = statusText;
        this.hostText = hostText;
        this.durationText = durationText;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.playIcon = playIcon;
        this.shareIcon = shareIcon;
        this.moreIcon = moreIcon;
        this.divider = divider;
    }
    /**
     * Abstract, so the concrete binding decides how a new view model, which may be null, is stored
     * and applied to the views.
     */
    public abstract void setDj(@androidx.annotation.Nullable com.norverex.android.gui.dj.SoundEffectsViewModel Dj);
}
