/*
 * Abstract binding for the profile_stats layout: an avatar, an ellipsizing bio, four emoji text
 * fields, and a DisplayableSubscriber view model that the concrete subclass receives through
 * setViewModel. The static inflate methods create the view tree and its binding in one step and
 * return the concrete binding cast to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji.widget.EmojiTextView;

import com.norverex.android.gui.widget.EllipsizingTextView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class ProfileStatsBinding extends androidx.databinding.ViewDataBinding {


    @androidx.annotation.NonNull
    public final AvatarViewCharmed avatarView;
    @androidx.annotation.NonNull
    public final EmojiTextView nameText;
    @androidx.annotation.NonNull
    public final EmojiTextView levelText;
    @androidx.annotation.NonNull
    public final EllipsizingTextView bioText;
    @androidx.annotation.NonNull
    public final EmojiTextView rankText;
    @androidx.annotation.NonNull
    public final EmojiTextView scoreText;
    /**
     * Holds the model passed to setViewModel; it is protected so the concrete subclass can read it
     * while binding.
     */
    protected com.norverex.android.gui.group.profile.stats.DisplayableSubscriber viewModel;

    protected ProfileStatsBinding(Object bindingComponent, View root, int localFieldCount
        , AvatarViewCharmed avatarView
        , EmojiTextView nameText
        , EmojiTextView levelText
        , EllipsizingTextView bioText
        , EmojiTextView rankText
        , EmojiTextView scoreText
    ) {
        // The base records the root and the number of observable slots before the view fields are
        // stored.
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.levelText = levelText;
        this.bioText = bioText;
        this.rankText = rankText;
        this.scoreText = scoreText;
    }
    public abstract void setViewModel(@androidx.annotation.Nullable com.norverex.android.gui.group.profile.stats.DisplayableSubscriber ViewModel);

    @androidx.annotation.NonNull
    public static ProfileStatsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    public static ProfileStatsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // inflateInternal inflates profile_stats, attaching it to root only when attachToRoot is
        // true, and returns the binding created for that layout.
        return (ProfileStatsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.profile_stats, root, attachToRoot, bindingComponent);
    }
}
