/*
 * Holds typed references to the voice recording input. These cover the text input and its
 * containers, and the attach, cancel, record, play, pause, delete and close controls. They also
 * cover the recorder waveform and preview playback views, two dividers, an overlay, and the
 * duration and hint texts. Each reference is final and set once in the constructor. Subclasses
 * pass in the views and implement setChatViewModel, which takes a ChatStoreProvider. The static
 * inflate methods inflate R.layout.voice_record through ViewDataBinding.inflateInternal and cast
 * the result to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;
import com.norverex.android.android.widget.recordbutton.NorverexRecordButton;
import com.norverex.android.android.widget.vm.waveform.RecorderWaveformView;
import com.norverex.android.android.widget.vm.waveform.VMPreviewPlaybackView;
import com.norverex.android.gui.chat.ChatStoreProvider;

public abstract class VoiceRecordBinding extends ViewDataBinding {

    public final RelativeLayout inputLayout;

    public final FrameLayout attachContainer;

    public final View topDivider;

    public final View bottomDivider;

    public final FrameLayout cancelContainer;

    public final ImageView attachButton;

    public final ImageView cancelButton;

    public final NorverexRecordButton recordButton;

    public final View recordOverlay;

    public final EditText inputText;

    public final FrameLayout inputContainer;

    public final ImageView playButton;

    public final ImageView pauseButton;

    public final ImageView deleteButton;

    public final VMPreviewPlaybackView playbackView;

    public final RecorderWaveformView waveformView;

    public final FrameLayout previewContainer;

    public final ImageView closeButton;

    public final TextView durationText;

    public final TextView hintText;

    /**
     * Protected for subclasses; nothing in this class assigns it.
     */
    protected ChatStoreProvider mChatViewModel;

    protected VoiceRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout inputLayout, FrameLayout attachContainer, View topDivider, View bottomDivider, FrameLayout cancelContainer, ImageView attachButton, ImageView cancelButton, NorverexRecordButton recordButton, View recordOverlay, EditText inputText, FrameLayout inputContainer, ImageView playButton, ImageView pauseButton, ImageView deleteButton, VMPreviewPlaybackView playbackView, RecorderWaveformView waveformView, FrameLayout previewContainer, ImageView closeButton, TextView durationText, TextView hintText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputLayout = inputLayout;
        this.attachContainer = attachContainer;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.cancelContainer = cancelContainer;
        this.attachButton = attachButton;
        this.cancelButton = cancelButton;
        this.recordButton = recordButton;
        this.recordOverlay = recordOverlay;
        this.inputText = inputText;
        this.inputContainer = inputContainer;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.deleteButton = deleteButton;
        this.playbackView = playbackView;
        this.waveformView = waveformView;
        this.previewContainer = previewContainer;
        this.closeButton = closeButton;
        this.durationText = durationText;
        this.hintText = hintText;
    }

    public static VoiceRecordBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static VoiceRecordBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast relies on inflateInternal returning the binding made for voice_record; with
        // attachToRoot false, root only supplies layout parameters and the caller attaches the
        // view.
        return (VoiceRecordBinding) ViewDataBinding.inflateInternal(inflater, R.layout.voice_record, root, attachToRoot, component);
    }

    public abstract void setChatViewModel(ChatStoreProvider chatViewModel);
}
