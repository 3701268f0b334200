/*
 * Shows one chat list row: a title text and a tinted image whose drawable depends on whether the
 * bound item is selected. setChatItem() stores the item and sets bit 0x1, invalidateAll() sets
 * 0x2, and either bit makes executeBindings() read the item's name and selected flag. The flags
 * are read and cleared under the instance lock, then the text and drawable are pushed into the
 * views.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.android.widget.TintDisableableImageView;

public class ChatListItemBinding extends com.norverex.android.databinding.TintImageTextBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id map, so mapBindings finds all three views (root at 0, title at 1, image at 2)
     * by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    public ChatListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChatListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TintDisableableImageView)bindings[2]
                , (TextView)bindings[1]
                );
        // All bits stay set until invalidateAll() at the end of the constructor replaces them with
        // 0x2.
        this.mDirtyFlags = -1;
        this.tintImage.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    public void setChatItem(com.norverex.android.gui.chatsdisplay.ChatsDisplayItem chatItem) {
        // The item is kept in the superclass field component, which executeBindings() reads back.
        this.component = chatItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers of this binding before the rebind is scheduled.
        notifyPropertyChanged(com.norverex.android.BindingVariables.chatItem);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the chatItem variable is accepted; any other id returns false, so the caller knows
        // nothing was stored.
        if (com.norverex.android.BindingVariables.chatItem == variableId) {
            setChatItem((com.norverex.android.gui.chatsdisplay.ChatsDisplayItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copied once into a local, so the whole pass works on the same item even if setChatItem()
        // runs meanwhile.
        com.norverex.android.gui.chatsdisplay.ChatsDisplayItem chatItem = component;

        java.lang.String itemName = null;
        java.lang.Boolean itemSelected = null;
        Drawable chatItemSelecteditemTintImageAndroidDrawableDrawableF4itemTintImageAndroidDrawableDrawableG4 = null;
        boolean androidDatabindingDataBindUtilSafeUnboxChatItemSelected = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves name and selected null, so the title is cleared and the
                // drawable falls back to the unselected one.
                if (chatItem != null) {
                    // read chatItem.name
                    itemName = chatItem.getName();
                    // read chatItem.selected
                    itemSelected = chatItem.getSelected();
                }


                // read androidx.databinding.n_2.M(chatItem.selected)
                androidDatabindingDataBindUtilSafeUnboxChatItemSelected = androidx.databinding.ViewDataBinding.safeUnbox(itemSelected);
            // Records which drawable branch was taken in bits 0x8 (selected) and 0x4 (unselected)
            // of the local copy.
            if((dirtyFlags & 0x3L) != 0) {
                if(androidDatabindingDataBindUtilSafeUnboxChatItemSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // safeUnbox turns a null selected value into false; for example selected == null
                // gives itemUnselected, and Boolean.TRUE gives itemSelected. AppCompatResources
                // resolves the drawable with the image view's context.
                chatItemSelecteditemTintImageAndroidDrawableDrawableF4itemTintImageAndroidDrawableDrawableG4 = androidx.appcompat.content.res.AppCompatResources.getDrawable(tintImage.getContext(), androidDatabindingDataBindUtilSafeUnboxChatItemSelected ? com.norverex.android.ResourceIds2.itemSelected : com.norverex.android.ResourceIds2.itemUnselected);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.tintImage, chatItemSelecteditemTintImageAndroidDrawableDrawableF4itemTintImageAndroidDrawableDrawableG4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemName);
        }
    }
}
