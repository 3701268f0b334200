/*
 * Holds one item and turns its five flags into icon visibility. setChatsDisplay stores the item
 * and sets bit 0x1, and invalidateAll sets bit 0x2; either one schedules a rebind. executeBindings
 * takes and clears the flags under the lock, then sets each icon from the item held at that
 * moment.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem;

/**
 * Binds a row's supplementary icons (palnav_contact_item_supp_icons, five icons in tag order) to its
 * ChatsDisplayItem: favourite, alerts on, spam, blocked and audio on, each shown only when the item
 * says so.
 */
public class PalnavContactItemSuppIconsBinding extends ChatsDisplayBinding2 {
    private long dirtyFlags = -1L;

    public PalnavContactItemSuppIconsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Six slots: slot 0 is the row's root view, and slots 1 to 5 are the icons in tag order,
        // which the superclass receives as iconView1 to iconView5.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 6, null, null));
    }

    private PalnavContactItemSuppIconsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3],
                (ImageView) bindings[4], (ImageView) bindings[5]);
        ((View) bindings[0]).setTag(null);
        iconView1.setTag(null);
        iconView2.setTag(null);
        iconView3.setTag(null);
        iconView4.setTag(null);
        iconView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setChatsDisplay(@Nullable ChatsDisplayItem chatsDisplay) {
        this.mChatsDisplay = chatsDisplay;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The item comes only through setChatsDisplay, so no variable id is taken here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them in. executeBindings treats 0x2 the same as
            // 0x1 and rebinds every icon.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // There is nothing to do when neither bit is set, for example on a second executeBindings
        // with no change in between.
        if ((flags & 0x3L) == 0) return;
        ChatsDisplayItem item = mChatsDisplay;
        show(iconView1, item != null ? item.getFavourite() : null);
        show(iconView2, item != null ? item.getAlert() : null);
        show(iconView3, item != null ? item.getSpam() : null);
        show(iconView4, item != null ? item.isBlocked() : null);
        show(iconView5, item != null ? item.getAudioEnabled() : null);
    }

    private static void show(ImageView view, Boolean shown) {
        // safeUnbox turns null into false, so a null item or a null flag hides the icon. The icon
        // becomes GONE and takes no space.
        view.setVisibility(safeUnbox(shown) ? View.VISIBLE : View.GONE);
    }
}
