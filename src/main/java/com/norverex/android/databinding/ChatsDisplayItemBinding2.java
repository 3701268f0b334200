/*
 * Declares the views of the contactable_item row and the ChatsDisplayItem it shows, for a concrete
 * subclass to bind. The subclass passes the found views, including the two included layouts as
 * their own bindings, into the constructor. It implements setChatsDisplayItem, which this class
 * leaves abstract, using the protected chatsDisplayItem field. Both inflate overloads reach
 * inflateInternal with the default component, so the binding the mapper registers for
 * contactable_item is what comes back.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem;
import com.norverex.android.gui.widget.EllipsizingTextView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

/**
 * Base of the contactable_item row (a contact's or group's row in the lists): its views and the
 * ChatsDisplayItem that a subclass binds to them; menuView is the name include, badgeView the
 * supplementary icons include.
 */
public abstract class ChatsDisplayItemBinding2 extends ViewDataBinding {
    @NonNull
    public final AvatarViewCharmed avatar;
    @NonNull
    public final EllipsizingTextView nameText;
    @NonNull
    public final TextView lastMessageText;
    @NonNull
    public final ImageView typingImage;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final ImageView muteImage;
    @NonNull
    public final TextView unreadText;
    @NonNull
    public final ImageView pinImage;
    @NonNull
    public final ImageView statusImage;
    /**
     * An included layout is held as its own binding, so its views are reached through badgeView
     * rather than directly from this class.
     */
    @NonNull
    public final ChatsDisplayBinding2 badgeView;
    @NonNull
    public final TextView contactItemLabel;
    @NonNull
    public final ChatsDisplayBinding menuView;
    /**
     * Nullable and with no initializer: it stays null until a subclass stores an item. Both it and
     * the views are read by the subclass's binding code.
     */
    @Nullable
    protected ChatsDisplayItem chatsDisplayItem;

    /**
     * Stores each found view and the two include bindings once, in final fields. localFieldCount
     * is handed to the base class to size its observed-field tracking.
     */
    protected ChatsDisplayItemBinding2(Object bindingComponent, View root, int localFieldCount,
            AvatarViewCharmed avatar, EllipsizingTextView nameText, TextView lastMessageText, ImageView typingImage,
            TextView timeText, ImageView muteImage, TextView unreadText, ImageView pinImage, ImageView statusImage,
            ChatsDisplayBinding2 badgeView, TextView contactItemLabel, ChatsDisplayBinding menuView) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.nameText = nameText;
        this.lastMessageText = lastMessageText;
        this.typingImage = typingImage;
        this.timeText = timeText;
        this.muteImage = muteImage;
        this.unreadText = unreadText;
        this.pinImage = pinImage;
        this.statusImage = statusImage;
        this.badgeView = badgeView;
        this.contactItemLabel = contactItemLabel;
        this.menuView = menuView;
    }

    /**
     * Null is an accepted value, as the annotation says, so implementations must bind an empty row
     * as well as a filled one.
     */
    public abstract void setChatsDisplayItem(@Nullable ChatsDisplayItem chatsDisplayItem);

    @NonNull
    public static ChatsDisplayItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the row to its list
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatsDisplayItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The result is the binding that the app's mapper builds for contactable_item, returned as
        // this base type.
        return (ChatsDisplayItemBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.contactable_item, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
