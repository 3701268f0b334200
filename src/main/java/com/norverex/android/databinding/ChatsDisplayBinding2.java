/*
 * Abstract base that holds five icon views and a ChatsDisplayItem field; a subclass passes the
 * views to the constructor and must implement setChatsDisplay.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem;

public abstract class ChatsDisplayBinding2 extends androidx.databinding.ViewDataBinding {

    protected ChatsDisplayBinding2(Object _bindingComponent, View _root, int _localFieldCount
, ImageView iconView1
, ImageView iconView2
, ImageView iconView3
, ImageView iconView4
, ImageView iconView5
    ) {
        // The five ImageViews share one type, so only the argument order decides which field each
        // lands in; a swap still compiles.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView1 = iconView1;
        this.iconView2 = iconView2;
        this.iconView3 = iconView3;
        this.iconView4 = iconView4;
        this.iconView5 = iconView5;
    }

    public abstract void setChatsDisplay(@Nullable ChatsDisplayItem chatsDisplay);

    @NonNull
    public final ImageView iconView1;
    @NonNull
    public final ImageView iconView2;
    @NonNull
    public final ImageView iconView3;
    @NonNull
    public final ImageView iconView4;
    @NonNull
    public final ImageView iconView5;
    /**
     * Starts null; nothing in this class assigns it.
     */
    @Nullable
    protected ChatsDisplayItem mChatsDisplay;
}
