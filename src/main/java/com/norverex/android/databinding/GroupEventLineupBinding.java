/*
 * Fills one lineup row from a GroupEventHolder view model: it shows the event title, a live status
 * text and color, a count text, an avatar, and fades rows whose event is removed. setViewModel
 * stores the holder, sets dirty bit 0x1 and requests a rebind. invalidateAll sets bit 0x2.
 * executeBindings snapshots and clears the flags under the lock, then rebuilds and writes every
 * view when either bit is set. The view fields and mViewModel are declared in
 * ListItemStatsBinding.
 */
package com.norverex.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norverex.android.BindingVariables;
import com.norverex.android.StringResources;
import com.norverex.android.base.groupevents.GroupEvent;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter;
import lineupitems.GroupEventHolder;

public class GroupEventLineupBinding extends ListItemStatsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills all seven slots without an id table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final FrameLayout frame;
    @NonNull
    private final ConstraintLayout container;

    /**
     * Starts at -1, so a pass is pending before anything is set.
     */
    private long mDirtyFlags = -1L;

    public GroupEventLineupBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // The count of 7 covers slots 0 to 6, which the private constructor casts one by one.
        this(component, view, mapBindings(component, view, 7, sIncludes, sViewsWithIds));
    }

    private GroupEventLineupBinding(DataBindingComponent component, View view, Object[] atHandlers) {
        // Slot order: title 6, subtitle 3, detail 4, count 5, icon 2; the frame is slot 0 and the
        // container is slot 1.
        super(component, view, 0, (TextView) atHandlers[6],
                (TextView) atHandlers[3], (TextView) atHandlers[4],
                (TextView) atHandlers[5], (ImageView) atHandlers[2]);
        titleText.setTag(null);
        subtitleText.setTag(null);
        detailText.setTag(null);
        countText.setTag(null);
        iconImage.setTag(null);
        this.frame = (FrameLayout) atHandlers[0];
        frame.setTag(null);
        this.container = (ConstraintLayout) atHandlers[1];
        container.setTag(null);
        // Links the binding to the root view so it can be found from that view later.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Flags are copied and cleared in one locked step, so a setViewModel that arrives
            // during the pass sets a fresh bit and leads to another pass.
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the view model once so the whole pass works from a single holder.
        GroupEventHolder viewModel = this.mViewModel;
        String alertText = null;
        int alertTextColor = 0;
        String groupName = null;
        int groupNameVisibility = 0;
        String avatarURL = null;
        String notificationCount = null;
        int notificationCountVisibility = 0;
        float background_color_alpha = 0;
        long avatarID = 0;
        boolean isHighlighted = false;

        boolean isRemoved = false;
        // Recomputes only when bit 0x1 (setViewModel) or 0x2 (invalidateAll) is set. For example,
        // flags 0x1 gives 0x1 & 0x3 = 1, so every value is rebuilt.
        if ((flags & ((long) 0x3)) != 0) {

            GroupEvent groupEvent = null;
            String notificationCountString = null;
            // With a null holder every value keeps its default: the event is not removed, not
            // live, and the count string is null.
            if (viewModel != null) {
                groupEvent = viewModel.getEvent();
                isHighlighted = viewModel.isLive();
                // The count text is built from getGroupName(), not from the event.
                notificationCountString = viewModel.getGroupName();
                if (groupEvent != null) {
                    isRemoved = groupEvent.isRemoved();
                    // The event id goes with the image URL, so loadAvatarOrDefault has a value to
                    // use when the URL is missing.
                    avatarID = groupEvent.getId();
                    avatarURL = groupEvent.getImageUrl();
                    groupName = groupEvent.getTitle();
                }
            }

            if ((flags & ((long) 0x3)) != 0) {
                if (isRemoved) {
                    flags |= 0x88L;
                } else {
                    flags |= 0x44L;
                }
            }
            // Both the color and the status text depend on isLive(); formatEventStatus also gets
            // the event, which may be null.
            alertTextColor = LineupAdapter.getLiveStatusColor(getRoot().getContext(), isHighlighted);
            alertText = LineupAdapter.formatEventStatus(getRoot().getContext(), groupEvent, isHighlighted);
            boolean notificationCountIsEmpty = TextUtils.isEmpty(notificationCountString);
            // The count text is always formatted, even when it will be hidden because the source
            // string is empty.
            notificationCount = countText.getResources().getString(StringResources.lineup_count_format, notificationCountString);
            if ((flags & ((long) 0x3)) != 0) {
                if (notificationCountIsEmpty) {
                    flags |= 0x20L;
                } else {
                    flags |= 0x10L;
                }
            }
            // The count view is GONE for a null or empty string and VISIBLE otherwise.
            notificationCountVisibility = notificationCountIsEmpty ? View.GONE : View.VISIBLE;
            // The title view is shown only for removed events. A removed event gives VISIBLE here
            // and an alpha of 0.4, while a live one that was not removed gives GONE and 1.0.
            groupNameVisibility = isRemoved ? View.VISIBLE : View.GONE;
            background_color_alpha = isRemoved ? 0.4f : 1.0f;
        }
        // Views are written only under the same 0x3 check, so a pass with no dirty bits leaves
        // them untouched.
        if ((flags & ((long) 0x3)) != 0) {
            titleText.setVisibility(groupNameVisibility);
            TextViewBindingAdapter.setText(subtitleText, alertText);
            subtitleText.setTextColor(alertTextColor);
            TextViewBindingAdapter.setText(detailText, groupName);
            TextViewBindingAdapter.setText(countText, notificationCount);
            countText.setVisibility(notificationCountVisibility);
            // Passes the URL and the id together so the adapter can choose between the image and a
            // default.
            ImageViewBindingAdaptersKt.loadAvatarOrDefault(iconImage, avatarURL, avatarID);
            // View.setAlpha exists only from API 11, so on older builds a removed row is not
            // faded.
            if (getBuildSdkInt() >= 11) {
                container.setAlpha(background_color_alpha);
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them, using bit 0x2 to force a full
            // rebuild.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BindingVariables.viewModel == variableId) {
            // The cast throws if a caller passes something other than a GroupEventHolder under
            // this id.
            setViewModel((GroupEventHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable GroupEventHolder viewModel) {
        // The field is written outside the lock, while the dirty bit is set inside it.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the viewModel property changed, then schedules
        // the pass that reads it.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so only setViewModel and invalidateAll cause a rebind.
        return false;
    }
}
