/*
 * Binds one group event row. A GroupEventHolder set through setGroupEvent or setVariable marks the
 * row dirty and asks for a rebind, and executeBindings later reads the holder's event to fill two
 * text views and load the avatar. The views come from ImageTextItemBinding2, and the holder is
 * kept in its dataModel field. Dirty bit 0x1 means a new holder was set and 0x2 means everything
 * was invalidated; either one triggers the full update.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norverex.android.BindingVariables;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter;
import com.norverex.android.base.groupevents.GroupEvent;
import lineupitems.GroupEventHolder;

public class GroupEventItemBinding extends ImageTextItemBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap = null;

    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public GroupEventItemBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // No ids are mapped, so all four slots come from binding tags.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, GroupEventItemBinding.includedLayouts, GroupEventItemBinding.viewIdMap));
    }

    private GroupEventItemBinding(@NonNull DataBindingComponent component, @NonNull View view, @NonNull Object[] bindings) {
        // Slot 1 is the image, slot 2 the first text and slot 3 the second; slot 0 is the root
        // layout.
        super(component, view, 0, (TextView) bindings[2], (TextView) bindings[3], (ImageView) bindings[1]);
        firstText.setTag(null);
        secondText.setTag(null);
        avatarImage.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        this.setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full invalidation, separate from the holder bit 0x1. The constructor
            // calls this, so the first pass runs even if no holder is ever set.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int index, Object object) {
        boolean result = false;
        // Any other variable id is refused with false.
        if (BindingVariables.groupEvent == index) {
            setGroupEvent((GroupEventHolder) object);
            result = true;
        }
        return result;
    }

    public void setGroupEvent(@Nullable GroupEventHolder groupEvent) {
        // The field is written before the flag is raised, so the pass scheduled by requestRebind
        // already sees the new holder.
        this.dataModel = groupEvent;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.groupEvent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int i1) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter running during this
            // pass raises them again and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        GroupEventHolder groupEvent = this.dataModel;
        String title = null;
        long eventId = 0L;
        String imageUrl = null;
        String subtitle = null;
        GroupEvent event = null;

        // With a null holder or event, the title and image URL stay null and the id stays 0, while
        // formatEventLabel still receives the null event.
        if ((dirtyFlags & 0x3L) != 0L) {
            event = (groupEvent != null ? groupEvent.getEvent() : null);
            if (event != null) {
                title = event.getTitle();
                eventId = event.getId();
                imageUrl = event.getImageUrl();
            }
            subtitle = LineupAdapter.formatEventLabel(getRoot().getContext(), event);
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            // The formatted label goes to firstText and the event title to secondText.
            TextViewBindingAdapter.setText(this.firstText, subtitle);
            TextViewBindingAdapter.setText(this.secondText, title);
            // The event id is passed alongside the URL, and it is 0 when there is no event.
            ImageViewBindingAdaptersKt.loadAvatarOrDefault(this.avatarImage, imageUrl, eventId);
        }
    }

}
