/*
 * Binds a group lineup panel to a GroupProfileLineupActions object: an action button, an event
 * count view, and two containers toggled by whether the list is empty. setLineupGroup() sets bit
 * 0x10 and invalidateAll() sets 0x20, and both reach every branch. Changes in the four observed
 * LiveData slots set bits 0x1 to 0x8 and redo only the views that depend on them.
 * executeBindings() reads each LiveData, registers it for its slot, derives visibilities and the
 * count text, then applies them under the same masks. A click on the button is forwarded to
 * onEventClicked() when a group is set.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.norverex.android.gui.widget.TotalCountView;

public class LineupGroupBinding extends EventLineupBinding implements callback.ClickListenerImpl.ClickHandler {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids map to slots 5 to 9; the other slots (root, button, frame, count view, constraint
     * layout) are found by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.norverex.android.ViewIds.lineupComposeView, 5);
        sViewsWithIds.put(com.norverex.android.ViewIds.lineupImage, 6);
        sViewsWithIds.put(com.norverex.android.ViewIds.lineupSecondGuideline, 7);
        sViewsWithIds.put(com.norverex.android.ViewIds.lineupFirstGuideline, 8);
        sViewsWithIds.put(com.norverex.android.ViewIds.lineupText, 9);
    }
    // views
    private final FrameLayout mboundView2;
    private final ConstraintLayout mboundView4;
    private final LinearLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback;
    // old vars
    private int mOldCountViewVisibilityViewGone = 0;
    private long mDirtyFlags = -1;

    public LineupGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LineupGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 4 gives the four LiveData registration slots used in executeBindings().
        super(bindingComponent, root, 4,
                (TotalCountView)bindings[3]
                , (Button)bindings[1]
                , (ComposeView)bindings[5]
                , (ImageView)bindings[6]
                , (TextView)bindings[9]
                , (Guideline)bindings[8]
                , (Guideline)bindings[7]
                );
        this.mOldCountViewVisibilityViewGone = 0;
        this.countView.setTag(null);
        this.actionButton.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new callback.ClickListenerImpl(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x20 is part of the masks 0x39, 0x32, 0x34, 0x38 and 0x20 in executeBindings(),
            // so a full invalidation recomputes every view and reattaches the click listener.
            mDirtyFlags = 0x20L;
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


    @Override
    public void setLineupGroup(com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupActions lineupGroup) {
        this.lineupGroup = lineupGroup;
        synchronized(this) {
            // 0x10 is in the same masks as 0x20 except the click-listener one, so a new group
            // rereads all four LiveData without reattaching the listener.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.norverex.android.BindingVariables.lineupGroup);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the lineupGroup variable is accepted; other ids return false.
        if (com.norverex.android.BindingVariables.lineupGroup == variableId) {
            setLineupGroup((com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupActions) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot order must match the updateLiveDataRegistration calls in executeBindings(): 0 loading state, 1 isEmpty, 2 profile, 3
        // eventCount. The handler names do not follow that order.
        switch (localFieldId) {
            case 0 :
                return onChangeSelectedCount((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onChangeCounter((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onChangeItemCount((androidx.lifecycle.LiveData) object, fieldId);
            case 3 :
                return onChangeLoadingState((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectedCount(androidx.lifecycle.LiveData SelectedCount, int fieldId) {
        // Only a change with fieldId all marks the slot dirty; returning true tells
        // ViewDataBinding to schedule a rebind.
        if (fieldId == com.norverex.android.BindingVariables.all) {
            synchronized(this) {
                    // Bit 0x1 belongs to slot 0, the loading state, and only affects count
                    // visibility (mask 0x39).
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCounter(androidx.lifecycle.LiveData Counter, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.all) {
            synchronized(this) {
                    // Bit 0x2 belongs to slot 1, the isEmpty LiveData, and feeds the two container
                    // visibilities (mask 0x32).
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemCount(androidx.lifecycle.LiveData ItemCount, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.all) {
            synchronized(this) {
                    // Bit 0x4 belongs to slot 2, the profile LiveData, and drives only the action
                    // button (mask 0x34).
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingState(androidx.lifecycle.LiveData LoadingState, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.all) {
            synchronized(this) {
                    // Bit 0x8 belongs to slot 3, the event count, and redoes both the count text
                    // (0x38) and its visibility (0x39).
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and zeroed under the lock, so a change arriving during this pass
            // sets fresh bits and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupActions lineupGroup = this.lineupGroup;

        java.lang.Integer lineupGroupEventCountValue = null;
        androidx.lifecycle.LiveData lineupGroupEventCount = null;
        boolean loading;
        int mboundView2Visibility;
        int mboundView4Visibility;
        java.lang.String countViewText;
        int actionButtonVisibility;

        // 0x3f covers bits 0x1 to 0x20; with none of them set, every derived value takes its
        // default and no masked update below runs.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x39L) != 0) {
                // read lineupGroup.loadingState
                androidx.lifecycle.LiveData lineupGroupLoadingState = (lineupGroup != null) ? lineupGroup.getLoadingState() : null;
                // Registering slot 0 makes later changes to this LiveData call onFieldChange(0,
                // ...); a null LiveData unregisters the slot.
                updateLiveDataRegistration(0, lineupGroupLoadingState);

                // safeUnbox turns a missing LiveData or a null value into false, so loading stays
                // false until a value is posted.
                loading = safeUnbox((lineupGroupLoadingState != null) ? (java.lang.Boolean) lineupGroupLoadingState.getValue() : null);
                if ((dirtyFlags & 0x39L) != 0) {
                    // Bit 0x80 (loading) or 0x40 (not loading) records the branch; 0x40 later
                    // decides whether the event count is checked for zero.
                    if (loading) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
            else {
                loading = false;
            }
            // The default is GONE; it becomes VISIBLE below only when the profile grants
            // moderation.
            actionButtonVisibility = View.GONE;
            if ((dirtyFlags & 0x32L) != 0) {
                // read lineupGroup.isEmpty
                androidx.lifecycle.LiveData lineupGroupIsEmpty = (lineupGroup != null) ? lineupGroup.isEmpty() : null;
                updateLiveDataRegistration(1, lineupGroupIsEmpty);

                // A null isEmpty LiveData counts as not empty, which shows the frame and hides the
                // constraint layout.
                boolean empty = safeUnbox((lineupGroupIsEmpty != null) ? (java.lang.Boolean) lineupGroupIsEmpty.getValue() : null);
                if ((dirtyFlags & 0x32L) != 0) {
                    if (empty) {
                            dirtyFlags |= 0x8800L;
                    }
                    else {
                            dirtyFlags |= 0x4400L;
                    }
                }
                // The two containers are exclusive: empty = true gives frame GONE and constraint
                // layout VISIBLE, false gives the reverse.
                mboundView2Visibility = empty ? View.GONE : View.VISIBLE;
                mboundView4Visibility = empty ? View.VISIBLE : View.GONE;
            }
            else {
                mboundView2Visibility = 0;
                mboundView4Visibility = 0;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                // read lineupGroup.profile
                androidx.lifecycle.LiveData lineupGroupProfile = (lineupGroup != null) ? lineupGroup.getProfile() : null;
                updateLiveDataRegistration(2, lineupGroupProfile);

                com.norverex.android.base.profiles.ProfilePermissions lineupGroupProfileValue;
                if (lineupGroupProfile != null) {
                    // The value is cast to GroupMessagePermissions and held as ProfilePermissions;
                    // a value of another type throws ClassCastException here.
                    lineupGroupProfileValue = (com.norverex.android.base.profiles.GroupMessagePermissions) lineupGroupProfile.getValue();
                }
                else {
                    lineupGroupProfileValue = null;
                }
                boolean canModerate;
                // No profile or no value means canModerate is false, and the button stays GONE.
                if (lineupGroupProfileValue != null) {
                    canModerate = lineupGroupProfileValue.getCanModerate();
                }
                else {
                    canModerate = false;
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    if (canModerate) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if (canModerate) {
                    actionButtonVisibility = View.VISIBLE;
                }
            }
            else {
                actionButtonVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x38L) != 0) {
                // read lineupGroup.eventCount
                lineupGroupEventCount = (lineupGroup != null) ? lineupGroup.getEventCount() : null;
                updateLiveDataRegistration(3, lineupGroupEventCount);

                if (lineupGroupEventCount != null) {
                    lineupGroupEventCountValue = (java.lang.Integer) lineupGroupEventCount.getValue();
                }
                // A null count unboxes to 0. For a count of 3, the plural resource is chosen by
                // quantity 3 and its format argument is the string "3".
                Object[] formatArgs = {java.lang.String.valueOf(safeUnbox(lineupGroupEventCountValue))};
                countViewText = this.countView.getResources().getQuantityString(com.norverex.android.PluralIds.itemCount, safeUnbox(lineupGroupEventCountValue), formatArgs);
            }
            else {
                lineupGroupEventCountValue = null;
                countViewText = null;
            }
        }
        else {
            lineupGroupEventCountValue = null;
            countViewText = null;
            mboundView2Visibility = 0;
            mboundView4Visibility = 0;
            loading = false;
            actionButtonVisibility = 0;
        }
        // The count is hidden while loading or when there are no events.
        boolean countViewHidden;
        // Runs only when not loading (bit 0x40); it rereads the count LiveData, re-registers slot
        // 3 and hides the count when the value is 0.
        if ((dirtyFlags & 0x40L) != 0) {
            androidx.lifecycle.LiveData eventCount = (lineupGroup != null) ? lineupGroup.getEventCount() : lineupGroupEventCount;
            updateLiveDataRegistration(3, eventCount);
            countViewHidden = safeUnbox((eventCount != null) ? (java.lang.Integer) eventCount.getValue() : lineupGroupEventCountValue) == 0;
        }
        else {
            countViewHidden = false;
        }
        int countViewVisibility;
        if ((dirtyFlags & 0x39L) != 0) {
            if (loading) {
                // Loading forces hidden even when bit 0x40 was not set and the count was never
                // read.
                countViewHidden = true;
            }
            if ((dirtyFlags & 0x39L) != 0) {
                if (countViewHidden) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Hidden uses INVISIBLE rather than GONE, so the count view keeps its space in the
            // layout.
            countViewVisibility = countViewHidden ? View.INVISIBLE : View.VISIBLE;
        }
        else {
            countViewVisibility = 0;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.countView.setText(countViewText);
        }
        if ((dirtyFlags & 0x39L) != 0) {
            // The adapter gets the previous visibility and the new one; the old value is saved
            // only after all views are updated.
            com.norverex.android.gui.bindingadapter.TotalCountBindingAdapter.setCountVisibility(this.countView, this.mOldCountViewVisibilityViewGone, countViewVisibility);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Attached only on a full invalidation (0x20), not on every pass.
            this.actionButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Applied for profile changes; for example canModerate = true gives VISIBLE, while
            // false or no profile gives GONE.
            this.actionButton.setVisibility(actionButtonVisibility);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.mboundView2.setVisibility(mboundView2Visibility);
            this.mboundView4.setVisibility(mboundView4Visibility);
        }
        if ((dirtyFlags & 0x39L) != 0) {
                this.mOldCountViewVisibilityViewGone = countViewVisibility;
        }
    }
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupActions lineupGroup = this.lineupGroup;
        // lineupGroup != null
        boolean lineupGroupJavaLangObjectNull = false;

        // A click while no group is set does nothing.
        lineupGroupJavaLangObjectNull = (lineupGroup) != (null);
        if (lineupGroupJavaLangObjectNull) {


            lineupGroup.onEventClicked();
        }
    }
}
