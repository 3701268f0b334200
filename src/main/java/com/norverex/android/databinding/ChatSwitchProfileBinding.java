/*
 * Binds the chat switch profile row layout to its views and to a ChatSwitchProfileViewModel. The
 * inflate overloads load the layout through the data binding runtime and return the concrete
 * subclass cast to this type; that subclass receives the views through the constructor and
 * implements setProfile to push profile data into them.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;

import com.norverex.android.R;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModel;

public abstract class ChatSwitchProfileBinding extends ViewDataBinding {

    public final AvatarViewCharmed avatar;
    public final LinearLayout container;

    public final EmojiTextView message;
    /**
     * Holds the value last given to setProfile; it is protected so the implementing subclass can
     * read it when it binds the views.
     */
    protected ChatSwitchProfileViewModel profile;

    public final TextView status;

    public final EmojiTextView name;

    public abstract void setProfile(ChatSwitchProfileViewModel chatSwitchProfileViewModel);

    /**
     * Each view is stored once in a final field and never reassigned, so callers may keep
     * references to them for the binding's lifetime.
     */
    protected ChatSwitchProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, AvatarViewCharmed avatarView, LinearLayout container, EmojiTextView chatSwitchProfileName, TextView chatSwitchProfileStatus, EmojiTextView chatSwitchProfileMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatarView;
        this.container = container;
        this.name = chatSwitchProfileName;
        this.status = chatSwitchProfileStatus;
        this.message = chatSwitchProfileMessage;
    }

    /**
     * Uses the app-wide default binding component, so callers without a custom component can
     * inflate directly.
     */
    public static ChatSwitchProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChatSwitchProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ChatSwitchProfileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.chat_switch_profile_view, root, attachToRoot, component);
    }
}
