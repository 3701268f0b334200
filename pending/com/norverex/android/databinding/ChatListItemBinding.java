package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.android.widget.TintDisableableImageView;

/**
 * Binds one ChatsDisplayItem to the title text and the tint image. Bit 0x1 marks a new chat item
 * and 0x2 marks the full rebind set by z(). The mask 0x3 covers both, so either one refreshes both
 * views.
 */
public class ChatListItemBinding extends com.norverex.android.databinding.TintImageTextBinding {
    private static final androidx.databinding.n_2.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    public ChatListItemBinding(androidx.databinding.e_2 bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.n_2.C(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChatListItemBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TintDisableableImageView)bindings[2]
                , (TextView)bindings[1]
                );
        // Every bit is set here only until z() at the end of the constructor replaces the flags
        // with 0x2.
        this.mDirtyFlags = -1;
        this.tintImage.setTag(null);
        this.titleText.setTag(null);
        // Slot 0 is the root LinearLayout. Slot 1 is passed up as the title text and slot 2 as the
        // tint image.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        P(root);
        z();
    }

    @Override
    public void z() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        I();
    }

    @Override
    public boolean x() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * The item is stored before the dirty bit is set, so the next l() reads the new value. A null
     * item is accepted.
     */
    public void setChatItem(com.norverex.android.gui.chatsdisplay.ChatsDisplayItem chatItem) {
        this.item = chatItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        this.d(com.norverex.android.BindingVariables.chatItem);
        super.I();
    }


    @Override
    public boolean R(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.norverex.android.BindingVariables.chatItem == variableId) {
            setChatItem((com.norverex.android.gui.chatsdisplay.ChatsDisplayItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean E(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void l() {
        // The flags are copied and cleared under the lock. A setter that runs while the views are
        // being updated then marks bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norverex.android.gui.chatsdisplay.ChatsDisplayItem chatItem = item;

        java.lang.String itemName = null;
        java.lang.Boolean itemSelected = null;
        Drawable chatItemSelecteditemTintImageAndroidDrawableDrawableF4itemTintImageAndroidDrawableDrawableG4 = null;
        boolean androidDatabindingDataBindUtilSafeUnboxChatItemSelected = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, itemName and itemSelected stay null, and the title is set to a
                // null text.
                if (chatItem != null) {
                    // read chatItem.name
                    itemName = chatItem.getName();
                    // read chatItem.selected
                    itemSelected = chatItem.getSelected();
                }


                // read androidx.databinding.n_2.M(chatItem.selected)
                androidDatabindingDataBindUtilSafeUnboxChatItemSelected = androidx.databinding.n_2.M(itemSelected);
            if((dirtyFlags & 0x3L) != 0) {
                if(androidDatabindingDataBindUtilSafeUnboxChatItemSelected) {
                        // Bits 0x4 and 0x8 only record which drawable branch was taken. Nothing
                        // later in this method reads them.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // The drawable is resolved with the image's own context: itemSelected when
                // selected, otherwise itemUnselected.
                chatItemSelecteditemTintImageAndroidDrawableDrawableF4itemTintImageAndroidDrawableDrawableG4 = d.a_2.b(tintImage.getContext(), androidDatabindingDataBindUtilSafeUnboxChatItemSelected ? com.norverex.android.ResourceIds2.itemSelected : com.norverex.android.ResourceIds2.itemUnselected);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.e_2.a(this.tintImage, chatItemSelecteditemTintImageAndroidDrawableDrawableF4itemTintImageAndroidDrawableDrawableG4);
            androidx.databinding.adapters.h_2.d(this.titleText, itemName);
        }
    }
}
