/*
 * Binds a chat list row to a ChatsDisplayItem: setVariable routes the item id to setViewModel,
 * which marks bit 0x1 and asks for a rebind, while invalidateAll marks 0x2. executeBindings
 * snapshots and clears the flags under the lock, reads the reputation, time, group role, group
 * status and audio state from the item, derives the visibility of the title, icon and subtitle,
 * and pushes every value through the app's binding adapters. Extra bits set during the pass (0x4,
 * 0x8, 0x100, 0x200 and others) live only in the local copy and steer which derived values are
 * computed in that same call.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.base.model.grouprole.GroupRole;

public class ChatsDisplayItemBinding extends ChatsDisplayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        INCLUDES = null;

        sViewsWithIds = new SparseIntArray();
        // Only the two compose views are mapped by id, to slots 6 and 7; mapBindings fills the
        // root at slot 0 and slots 1 to 5 from the layout itself.
        sViewsWithIds.put(com.norverex.android.ViewIds.chat_compose_view, 6);
        sViewsWithIds.put(com.norverex.android.ViewIds.chat_secondary_compose_view, 7);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // status bit flags
    private long dirtyFlags;

    public ChatsDisplayItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8 /* numBindings */, INCLUDES, sViewsWithIds));
    }

    private ChatsDisplayItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ComposeView) bindings[6]
                , (TextView) bindings[3]
                , (TintDisableableImageView) bindings[2]
                , (ComposeView) bindings[7]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (ImageView) bindings[4]
        );
        this.dirtyFlags = -1L;
        // The root is held here rather than in the base; this line and the following ones clear
        // the plain tags left on the mapped views.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(
            int mLocalFieldId
            , Object object
            , int fieldId
    ) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
        // Only BR.item is accepted; a value that is not a ChatsDisplayItem throws
        // ClassCastException, and null clears the model.
        if (com.norverex.android.BR.item == variableId) {
            setViewModel((com.norverex.android.gui.chatsdisplay.ChatsDisplayItem) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norverex.android.gui.chatsdisplay.ChatsDisplayItem ViewModel) {
        // The model is written before the flag is set, so the rebind requested below reads the new
        // item; notifyPropertyChanged reports the item change to this binding's observers.
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.norverex.android.BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot, then reset: a change arriving during the pass sets fresh bits and causes
            // another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            // reset
            this.dirtyFlags = 0;
        }
        com.norverex.android.gui.chatsdisplay.ChatsDisplayItem chatsDisplayItem = this.mViewModel;
        Integer groupRole = null;
        boolean isGroup = false;
        int subtitleVisibility = 0;
        String time = null;
        Boolean audioActive = null;
        Boolean audioEnabled = null;
        boolean isGroupRoleNull = false;

        // 0x3 covers both a new item (0x1) and invalidateAll (0x2). With a null item every value
        // keeps its default: no reputation, no time, not a group, a null role and null audio
        // state.
        if ((dirtyFlags & 0x3L) != 0L) {
            GroupRole role = null;

            if (chatsDisplayItem != null) {
                groupRole = chatsDisplayItem.getReputation();
                time = chatsDisplayItem.getAgo();
                role = chatsDisplayItem.getGroupRole();
                isGroup = chatsDisplayItem.isGroup();
                audioActive = chatsDisplayItem.getAudioActive();
                audioEnabled = chatsDisplayItem.getAudioEnabled();
            }

            if ((dirtyFlags & 0x3L) != 0) {
                // These masks are decimal: 20 is 0x14 and 40 is 0x28. A non-group row gets bit
                // 0x4, which lets the reputation check below run; a group row gets 0x8 instead.
                dirtyFlags |= isGroup ? 40L : 20L;
            }

            isGroupRoleNull = role == null;
            // 8 is View.GONE and 0 is View.VISIBLE, so the subtitle is hidden for groups.
            subtitleVisibility = isGroup ? 8 : 0;

            if ((dirtyFlags & 0x3L) != 0) {
                // Bit 0x200 is set only when the row has no group role, and it gates fetching the
                // privileges below.
                dirtyFlags |= isGroupRoleNull ? 0x200L : 0x100L;
            }
        }

        // labels are hidden for groups and for a reputation below -1
        boolean labelsHidden = false;
        if ((dirtyFlags & 0x4L) != 0L) {
            // Runs for non-group rows only. safeUnbox turns a null reputation into 0, so a missing
            // value keeps the labels shown; a reputation of -2 hides them, while -1 does not.
            labelsHidden = safeUnbox(groupRole) < -1;
        }

        Integer rolePrivileges = null;
        if ((dirtyFlags & 0x200L) != 0L) {
            // Privileges are read only when the role is null; otherwise the value stays null.
            rolePrivileges = chatsDisplayItem != null ? chatsDisplayItem.getPrivileges() : null;
        }

        int labelsVisibility = 0;

        // Example: a group row with reputation 5 gets labelsHidden true from isGroup; a single row
        // with reputation -3 gets it from the check above; a single row with reputation 0 keeps
        // the labels visible.
        if ((dirtyFlags & 0x3L) != 0) {
            if (isGroup) {
                labelsHidden = true;
            }
            // privileges are only shown when there is no group role
            if (!isGroupRoleNull) {
                rolePrivileges = null;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= labelsHidden ? 128L : 64L;
            }
            labelsVisibility = labelsHidden ? 8 : 0;
        } else {
            rolePrivileges = null;
        }

        // All views are written together whenever the item changed or the whole binding was
        // invalidated; the adapters get the reputation and privileges as they are, null included.
        if ((dirtyFlags & 0x3L) != 0) {
            com.norverex.android.gui.bindingadapter.TextViewBindingAdapter.setReputationText(this.titleText, groupRole);
            this.titleText.setVisibility(labelsVisibility);
            com.norverex.android.gui.bindingadapter.TintImageBindingAdapter.setReputationTint(this.iconImage, groupRole);
            this.iconImage.setVisibility(labelsVisibility);
            this.subtitleText.setVisibility(subtitleVisibility);
            com.norverex.android.gui.bindingadapter.TextViewBindingAdapter.setPrivilegesAndReputation(this.subtitleText, rolePrivileges, groupRole);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, time);
            // Both audio values stay null when there is no item.
            com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt.setAudioState(this.avatarImage, audioEnabled, audioActive);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's own flags are checked, since it holds no included bindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses bit 0x2, separate from setViewModel's 0x1; both fall inside the 0x3 mask, so
            // either one causes a full pass.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
