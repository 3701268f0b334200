/*
 * Declares the typed view references and the two binding variables for the chat bar layout. All
 * fourteen view fields are final and are set once by a subclass through the protected constructor.
 * recorderBinding is a MicControlBinding of its own, exposed so callers can reach the views it
 * holds. The event handler and view model live in protected fields that only the abstract setters
 * change, so how a new value reaches the views is left to the subclass.
 */
package com.norverex.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ChatBarBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.norverex.android.LockedAlphaImageView attachButton;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @NonNull
    public final android.widget.ImageView emojiButton;

    @NonNull
    public final android.widget.ImageView gifButton;

    @NonNull
    public final com.norverex.android.LockedAlphaImageView stickerButton;

    @NonNull
    public final com.norverex.android.gui.widget.ChatBarEditText messageInput;

    @NonNull
    public final com.norverex.android.gui.widget.MessagePreviewWidget messagePreview;

    @NonNull
    public final com.norverex.android.LockedAlphaImageView sendButton;

    @NonNull
    public final com.google.android.material.progressindicator.CircularProgressIndicator uploadProgress;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final android.widget.TextView subtitleText;

    @NonNull
    public final com.norverex.android.android.widget.recordbutton.VoiceMessageRecorderLayout voiceRecorder;

    @NonNull
    public final com.norverex.android.databinding.MicControlBinding recorderBinding;

    @NonNull
    public final android.widget.ImageView sendIcon;

    /**
     * Current event handler variable; it stays null until a setter stores one, and a setter may
     * store null again.
     */
    protected com.norverex.android.gui.chat.ChatView mChatEventHandler;

    /**
     * Current view model variable, with the same null rules as the handler above.
     */
    protected com.norverex.android.gui.chat.ChatScreenContract mChatViewModel;

    /**
     * _localFieldCount goes to the base binding as the number of observable fields the subclass
     * may register; the view arguments are stored exactly as passed, with no null check here.
     */
    protected ChatBarBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount,
        com.norverex.android.LockedAlphaImageView attachButton,
        androidx.constraintlayout.widget.ConstraintLayout rootLayout,
        android.widget.ImageView emojiButton,
        android.widget.ImageView gifButton,
        com.norverex.android.LockedAlphaImageView stickerButton,
        com.norverex.android.gui.widget.ChatBarEditText messageInput,
        com.norverex.android.gui.widget.MessagePreviewWidget messagePreview,
        com.norverex.android.LockedAlphaImageView sendButton,
        com.google.android.material.progressindicator.CircularProgressIndicator uploadProgress,
        android.widget.TextView titleText,
        android.widget.TextView subtitleText,
        com.norverex.android.android.widget.recordbutton.VoiceMessageRecorderLayout voiceRecorder,
        com.norverex.android.databinding.MicControlBinding recorderBinding,
        android.widget.ImageView sendIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachButton = attachButton;
        this.rootLayout = rootLayout;
        this.emojiButton = emojiButton;
        this.gifButton = gifButton;
        this.stickerButton = stickerButton;
        this.messageInput = messageInput;
        this.messagePreview = messagePreview;
        this.sendButton = sendButton;
        this.uploadProgress = uploadProgress;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.voiceRecorder = voiceRecorder;
        this.recorderBinding = recorderBinding;
        this.sendIcon = sendIcon;
    }

    public abstract void setChatEventHandler(@Nullable com.norverex.android.gui.chat.ChatView chatEventHandler);

    public abstract void setChatViewModel(@Nullable com.norverex.android.gui.chat.ChatScreenContract chatViewModel);

}
