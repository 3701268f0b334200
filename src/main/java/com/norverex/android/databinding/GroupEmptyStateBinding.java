/*
 * Binds a groups screen to a GroupsViewModelContract: three LiveData values from the view model
 * drive the empty-state visibility, the paged list in the RecyclerView and the total-count label.
 * setViewModel and the LiveData change callbacks OR bits into dirtyFlags. executeBindings reads
 * and clears those bits, then rereads and re-registers only the LiveData whose bit group is set.
 * The view model is also read by onClick, which forwards empty-state clicks to onCreateClick. Bit
 * 1 is isEmpty, 2 the chat items, 4 the subtitle, 8 the view model and 16 a full rebind.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickListenerImpl;

import com.norverex.android.BR;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.bindingadapter.RecyclerViewBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.TotalCountBindingAdapter;
import com.norverex.android.gui.groups.GroupsViewModelContract;

public class GroupEmptyStateBinding extends EmptyListBinding implements ClickListenerImpl.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the emptyListView id is looked up, landing in slot 4; it is passed to the parent as a
     * plain View.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.emptyListView, 4);
    }
    // views
    private final RelativeLayout rootLayout;
    // values
    private String oldLabel;
    /**
     * oldIcon and oldLabel keep what setCountImage received on the last pass, so the adapter gets
     * the old and new values side by side. Both start null.
     */
    private Drawable oldIcon;
    /**
     * invalidateAll() overwrites this with 16 at the end of the constructor, before any pass runs.
     */
    private long dirtyFlags = -1L;
    // listeners
    private final View.OnClickListener clickListener;

    public GroupEmptyStateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the RelativeLayout root at 0 and the bound views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GroupEmptyStateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 3 local fields, ids 0 to 2, matching the cases in onFieldChange and the updateLiveDataRegistration calls in executeBindings().
        super(bindingComponent, root, 3
                , (com.norverex.android.gui.widget.EmptyStateView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (com.norverex.android.gui.widget.TotalCountView) bindings[2]
                , (android.view.View) bindings[4]
        );
        // Clears the tags on the three views that executeBindings writes, and on the root below,
        // before setRootTag marks the root with this binding.
        this.emptyState.setTag(null);
        this.recyclerView.setTag(null);
        this.totalCount.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickListenerImpl(this, 1);
        // Called last, so clickListener and every view field are set before any pass is requested.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids match the registration order in executeBindings: 0 is isEmpty, 1 the chat items
        // and 2 the subtitle. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onEmptyChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onPageChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onListChanged((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onEmptyChanged(androidx.lifecycle.LiveData ObservableBoolean, int fieldId) {
        // Only a whole-value change (BR.all) counts; any other fieldId returns false, and no
        // rebind is requested.
        if (fieldId == BR.all) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }
    private boolean onPageChanged(androidx.lifecycle.LiveData ObservableList, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                // Bit 2 reruns only the chat-items group, mask 26.
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }
    private boolean onListChanged(androidx.lifecycle.LiveData ObservableList, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                // Bit 4 selects only the subtitle group, mask 28.
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false, so the caller learns the
        // value was not set.
        if (BR.viewModel == variableId) {
            setViewModel((com.norverex.android.gui.groups.GroupsViewModelContract) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    @Override
    public void setViewModel(@Nullable GroupsViewModelContract viewModel) {
        // The field is written before bit 8 is raised, so the pass that follows reads the new
        // model. A null model is allowed: the pass then gets no LiveData, isEmpty unboxes to false
        // and emptyState goes GONE.
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in all three group masks (25, 26, 28), so a new view model rereads every
            // LiveData.
            dirtyFlags |= 8L;
        }
        // Notifies listeners on this binding that viewModel changed; requestRebind then schedules
        // the pass.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    /**
     * Track viewModel interactions
     */
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // viewModel
        GroupsViewModelContract viewModel = this.mViewModel;
        // sourceId and the view are ignored; with no view model the click does nothing.
        if (viewModel != null) {
            viewModel.onCreateClick();
        }
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change flagged mid-pass then sets a fresh
        // bit and triggers a new pass rather than being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // field values
        androidx.paging.PagedList valuePageList = null;
        String valueSubtitle = null;
        boolean valueIsEmpty = false;
        // field LiveData's
        androidx.lifecycle.LiveData isEmpty = null;
        androidx.lifecycle.LiveData pageChatItems = null;
        androidx.lifecycle.LiveData subtitle = null;
        // int
        int visibilityBoolean = 0;
        // viewModel
        GroupsViewModelContract viewModel = this.mViewModel;

        // 31 covers bits 1, 2, 4, 8 and 16; when none is set, no LiveData is read.
        if ((dirtyFlags & 31L) != 0) {


            // 25 is isEmpty (1), the view model (8) and a full rebind (16).
            if ((dirtyFlags & 25L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEmpty
                        isEmpty = viewModel.isEmpty();
                    }
                    // Registering as local field 0 routes this LiveData's changes back to
                    // onFieldChange case 0. A new instance replaces the old observer, and null
                    // just drops it.
                    updateLiveDataRegistration(0, isEmpty);


                    // read viewModel.isEmpty value
                    valueIsEmpty = safeUnbox(isEmpty != null ? (Boolean) isEmpty.getValue() : null);


                    // By here safeUnbox has made valueIsEmpty false whenever isEmpty or its value
                    // is null. True selects View.VISIBLE and false View.GONE.
                    if((dirtyFlags & 25L) != 0) {
                        if(valueIsEmpty) {
                                dirtyFlags |= 64L;
                        }
                        else {
                                dirtyFlags |= 32L;
                        }
                    }


                        // read viewModel.isEmpty value ? View.VISIBLE : View.GONE
                        visibilityBoolean = ((valueIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 26 is the chat items (2), the view model (8) and a full rebind (16).
            if ((dirtyFlags & 26L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getChatItems()
                        pageChatItems = viewModel.getChatItems();
                    }
                    // Local field 1 carries the chat-items LiveData, matching onFieldChange case
                    // 1.
                    updateLiveDataRegistration(1, pageChatItems);


                    // With no LiveData the list stays null, and submitPagingData receives null.
                    if (pageChatItems != null) {
                        // read viewModel.getChatItems() value
                        valuePageList = (androidx.paging.PagedList) pageChatItems.getValue();
                    }
            }
            // 28 is the subtitle (4), the view model (8) and a full rebind (16).
            if ((dirtyFlags & 28L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getSubtitle()
                        subtitle = viewModel.getSubtitle();
                    }
                    // Local field 2 carries the subtitle LiveData, matching onFieldChange case 2.
                    updateLiveDataRegistration(2, subtitle);


                    if (subtitle != null) {
                        // read viewModel.getSubtitle() value
                        valueSubtitle = (String) subtitle.getValue();
                    }
            }
        }
        // Applied only under the same mask as the read, so the default 0 in visibilityBoolean is
        // never written to the view. Example: with only bit 2 set, 2 & 25 = 0, so the visibility
        // is left alone.
        if ((dirtyFlags & 25L) != 0) {

            this.emptyState.setVisibility(visibilityBoolean);
        }
        // Only invalidateAll() sets bit 16, so the listener is attached on the first pass and after each full
        // rebind.
        if ((dirtyFlags & 16L) != 0) {
            this.emptyState.setOnClickListener(this.clickListener);
        }
        // Example: a subtitle-only change (bit 4) gives 4 & 26 = 0, so the list is not
        // resubmitted.
        if ((dirtyFlags & 26L) != 0) {
            RecyclerViewBindingAdaptersKt.submitPagingData(this.recyclerView, valuePageList);
        }
        if ((dirtyFlags & 28L) != 0) {
            // The icon drawable is resolved from totalCount's context on every pass and passed
            // along with the previous icon and label.
            TotalCountBindingAdapter.setCountImage(this.totalCount, this.oldIcon, this.oldLabel, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.totalCount.getContext(), com.norverex.android.ResourceIds.totalCountIcon), valueSubtitle);
        }
        // Must follow the adapter call: storing first would pass the new values as the old ones.
        if ((dirtyFlags & 28) != 0) {

            this.oldIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.totalCount.getContext(), com.norverex.android.ResourceIds.totalCountIcon);
            this.oldLabel = valueSubtitle;
            }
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
    public void invalidateAll() {
        synchronized (this) {
            // Assigning drops any other pending bits. That is harmless, because 16 is in every
            // group mask and rereads everything.
            dirtyFlags = 16;
        }
        requestRebind();
    }
}
