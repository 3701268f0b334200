/*
 * Abstract binding for an audio stage layout that holds direct references to its views. There are
 * five seat slots, each typed as a nested AudioSlotBinding, plus speaking and status texts,
 * avatar, badge, mic, mute and hand images, a speaking indicator, a loading spinner and a tip
 * receiver widget. A concrete subclass fills every field through the protected constructor. The
 * subclass also implements setAudioStage, whose AudioStageState argument matches the type of
 * mAudioStage.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.gui.chat.audiostage.AudioStageState;
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget;

public abstract class AudioStageBinding extends ViewDataBinding {

    /**
     * Protected so that the subclass implementing setAudioStage can keep the state here and read
     * it back.
     */
    protected AudioStageState mAudioStage;

    public final ConstraintLayout rootLayout;
    /**
     * Each seat is an AudioSlotBinding rather than a view, so callers reach a seat's own views
     * through that object.
     */
    public final AudioSlotBinding seatOne;
    public final AudioSlotBinding seatTwo;
    public final AudioSlotBinding seatThree;
    public final AudioSlotBinding seatFour;
    public final AudioSlotBinding seatFive;
    public final TextView speakingText;
    public final ImageView avatarImage;
    public final View nameDivider;
    public final ImageView badgeImage;
    public final ImageView micIcon;
    public final ImageView muteIcon;
    public final TextView statusText;
    public final View speakingIndicator;
    public final ImageView handIcon;
    public final ProgressBar loadingSpinner;
    public final AudioStageTipReceiverWidget tipReceiverWidget;

    /**
     * Each argument is stored unchanged. _localFieldCount tells the base class how many observable
     * fields the subclass tracks, and it is passed through as given.
     */
    protected AudioStageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout, AudioSlotBinding seatOne, AudioSlotBinding seatTwo,
            AudioSlotBinding seatThree, AudioSlotBinding seatFour, AudioSlotBinding seatFive,
            TextView speakingText, ImageView avatarImage, View nameDivider, ImageView badgeImage,
            ImageView micIcon, ImageView muteIcon, TextView statusText, View speakingIndicator,
            ImageView handIcon, ProgressBar loadingSpinner,
            AudioStageTipReceiverWidget tipReceiverWidget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.seatOne = seatOne;
        this.seatTwo = seatTwo;
        this.seatThree = seatThree;
        this.seatFour = seatFour;
        this.seatFive = seatFive;
        this.speakingText = speakingText;
        this.avatarImage = avatarImage;
        this.nameDivider = nameDivider;
        this.badgeImage = badgeImage;
        this.micIcon = micIcon;
        this.muteIcon = muteIcon;
        this.statusText = statusText;
        this.speakingIndicator = speakingIndicator;
        this.handIcon = handIcon;
        this.loadingSpinner = loadingSpinner;
        this.tipReceiverWidget = tipReceiverWidget;
    }

    /**
     * Abstract, so storing the state and refreshing the views are left to the subclass.
     */
    public abstract void setAudioStage(AudioStageState audioStage);
}
