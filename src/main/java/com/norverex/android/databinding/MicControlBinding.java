/*
 * Declares typed references to the push-to-talk button, mic visualizer, controls container and mic
 * icon, each set once in the constructor. Subclasses must accept a ChatScreenContract through
 * setVoiceMessageViewModel. This class has no inflate methods, so instances come only from a
 * subclass.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.norverex.android.gui.chat.ChatScreenContract;
import com.norverex.android.gui.widget.broadcastcontroller.MicVisualizerView;
import com.norverex.android.gui.widget.broadcastcontroller.PushToTalkButton;

public abstract class MicControlBinding extends ViewDataBinding {

    public final PushToTalkButton pushToTalkButton;

    public final MicVisualizerView micVisualizer;

    public final LinearLayout controlsContainer;

    public final ImageView micIcon;

    /**
     * Protected so subclasses can store the value passed to setVoiceMessageViewModel; this class
     * never assigns it.
     */
    protected ChatScreenContract mVoiceMessageViewModel;

    protected MicControlBinding(Object _bindingComponent, View _root, int _localFieldCount, PushToTalkButton pushToTalkButton, MicVisualizerView micVisualizer, LinearLayout controlsContainer, ImageView micIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pushToTalkButton = pushToTalkButton;
        this.micVisualizer = micVisualizer;
        this.controlsContainer = controlsContainer;
        this.micIcon = micIcon;
    }

    public abstract void setVoiceMessageViewModel(ChatScreenContract voiceMessageViewModel);
}
