/*
 * Declares the views and the model of one audio stage slot, for a concrete subclass to find and
 * bind. The subclass passes every view into the constructor, which keeps each in a final field,
 * and it implements setViewModel, which this class leaves abstract. audioSlot is the protected
 * field where that model is kept. Unlike the app bar bindings, this class has no inflate method of
 * its own.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;

import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithHighlightColor;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithProgress;
import com.norverex.android.gui.widget.rippleanimation.RippleBackground;

/**
 * The binding of one audio stage slot (layout audio_slot_view), one for each of the stage's five
 * seats: its views in the order AudioSlotItemBindingImpl hands them over, and the slot it shows.
 */
public abstract class AudioSlotBinding extends ViewDataBinding {

    /**
     * The view fields are public and final: screen code reads them directly, and each is set once
     * in the constructor, in the same order as the constructor's parameters.
     */
    public final ImageView avatarImage;
    public final ImageView badgeImage;
    public final EmojiTextView nameText;
    public final ImageView flagImage;
    public final EmojiTextView statusText;
    public final ImageView muteImage;
    public final EmojiTextView titleText;
    public final EmojiTextView subtitleText;
    public final ImageView speakingImage;
    public final EmojiTextView timeText;
    public final EmojiTextView countText;
    public final ImageView crownImage;
    public final AvatarViewCharmedWithHighlightColor highlightAvatar;
    public final AvatarViewCharmedWithProgress progressAvatar;
    public final ImageView handImage;
    public final ImageView micImage;
    public final ImageView overlayImage;
    public final RippleBackground rippleBackground;
    public final ConstraintLayout rootLayout;

    /**
     * No initializer, so this is null until a subclass stores a slot model here. It is protected
     * so that only subclasses and this package can write it.
     */
    protected AudioSlotViewModel audioSlot;

    protected AudioSlotBinding(Object bindingComponent, View root, int localFieldCount, ImageView avatarImage,
            ImageView badgeImage, EmojiTextView nameText, ImageView flagImage, EmojiTextView statusText, ImageView muteImage,
            EmojiTextView titleText, EmojiTextView subtitleText, ImageView speakingImage, EmojiTextView timeText,
            EmojiTextView countText, ImageView crownImage, AvatarViewCharmedWithHighlightColor highlightAvatar,
            AvatarViewCharmedWithProgress progressAvatar, ImageView handImage, ImageView micImage, ImageView overlayImage,
            RippleBackground rippleBackground, ConstraintLayout rootLayout) {
        // localFieldCount is handed to the base class, which sizes its table of observed fields by
        // it. The nineteen views are then stored one by one, each parameter into the field of the
        // same name.
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.nameText = nameText;
        this.flagImage = flagImage;
        this.statusText = statusText;
        this.muteImage = muteImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.speakingImage = speakingImage;
        this.timeText = timeText;
        this.countText = countText;
        this.crownImage = crownImage;
        this.highlightAvatar = highlightAvatar;
        this.progressAvatar = progressAvatar;
        this.handImage = handImage;
        this.micImage = micImage;
        this.overlayImage = overlayImage;
        this.rippleBackground = rippleBackground;
        this.rootLayout = rootLayout;
    }

    /**
     * The subclass decides how the model reaches the views. This class only declares the method.
     */
    public abstract void setViewModel(AudioSlotViewModel viewModel);
}
